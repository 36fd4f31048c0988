/*
 * Shows the user's video downloads on two swipeable tabs, unfinished and finished, split from the
 * app database records in onCreate. A video passed in the Intent's "bundle" extra is stored and
 * queued when no record with its video id exists yet. Each unfinished video gets one
 * VideoDownloader kept in the static downloadTasks map by video id. The static activeIds list
 * orders the queue, and only its first id is shown as downloading; both statics outlive any single
 * instance of the activity. enterSelectionMode starts a multiple-choice action mode on the current
 * tab, whose delete action removes database rows, files, list items and queue entries.
 */
package cn.sylevan.client.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.sync.AppDatabase;
import cn.sylevan.client.android.domain.DownLoadVideos;
import cn.sylevan.client.android.util.VideoDownloader;
import cn.sylevan.client.android.util.VideoImageLoader;
import cn.sylevan.client.android.widget.CViewPager;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentDownLoadActivity extends SlidingMenuActivity {
    /**
     * All download records read from the database, plus a video added from the Intent; onCreate
     * searches it by video id.
     */
    private List<DownLoadVideos> videos;
    /**
     * Index of the shown page, starting at 0; every action-mode step reads listViews at this
     * index, and onPageSelected reads it to clear the old tab's strip.
     */
    int currentTab;
    /**
     * Underline drawn below the selected tab title by onPageSelected.
     */
    Drawable stripDrawable;
    private View contentTitleLayout;// 表外的titlebar
    LinearLayout tabLayout;
    CViewPager pager;
    LoadingAdapter loadingAdapter;
    LoadedAdapter loadedAdapter;
    private DownLoadVideos selectedVideo;// 通过Intent传进来的需要立即下载的影片
    private ImageButton menuButton;
    private ImageButton editButton;
    private String appFolder = "/imove";// 自己app在storage下的文件夹名
    /**
     * getDownloadPath picks the external storage folder when storageMode equals this flag; both
     * start at 0.
     */
    private int externalStorageFlag = 0;
    private int storageMode = 0;
    private List<RelativeLayout> tabLayouts = new ArrayList<RelativeLayout>();
    private List<TextView> emptyHints = new ArrayList<TextView>();
    /**
     * The adapters wrap these same list objects, so removing an item here shows in the list after
     * notifyDataSetChanged.
     */
    List<DownLoadVideos> downloadingVideos = new ArrayList<DownLoadVideos>();
    List<DownLoadVideos> downloadedVideos = new ArrayList<DownLoadVideos>();
    Handler handler = new Handler();
    private Runnable refreshTask = new ListRefreshTask(this);
    int maxConcurrentDownloads = 1;// 同时下载的最大数量
    /**
     * Static, so downloaders keep running across new instances of this activity; initTabs skips
     * any video id already present as a key, so no video gets two downloaders.
     */
    static Map<Integer, VideoDownloader> downloadTasks = new HashMap<Integer, VideoDownloader>();
    static List<Integer> activeIds = new ArrayList<Integer>();// 下载队列中的视频id，首个为正在下载的
    private List<ListView> listViews = new ArrayList<ListView>();
    static final DecimalFormat sizeFormat = new DecimalFormat("0.##");// 使用DecimalFormat格式化
    /**
     * Time of the back press that showed the exit toast; a second press within backPressInterval
     * ms exits.
     */
    private long lastBackPressTime = 0;
    private long backPressInterval = 2000;
    /**
     * Read from the Intent extra "showMenu", false when absent; it selects which back-key behavior
     * onKeyUp uses.
     */
    private boolean showMenu;
    AppDatabase downLoadStore;

    /**
     * The order here matters: the lists must be split and any Intent video added before initViews,
     * because initTabs builds the adapters and starts downloaders from downloadingVideos.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_load);
        Intent intent = this.getIntent();
        showMenu = intent.getBooleanExtra("showMenu", false);
        // May be null, in which case no video is added.
        Bundle bundle = intent.getBundleExtra("bundle");
        downLoadStore = AppDatabase.getInstance(this);
        videos = downLoadStore.getDownloads();
        // 将下载已完成的和正在下载的分开
        for (DownLoadVideos video : videos) {
            // A record counts as finished only when progress equals total progress exactly. A
            // record inserted by addDownloadingVideo has a total of 100, so it lands here only once
            // its progress reaches 100.
            if (video.getTotalProgress() == video.getProgress())
                downloadedVideos.add(video);
            else
                downloadingVideos.add(video);
        }
        contentTitleLayout = findViewById(R.id.layoutContentTitle);
        ((ImageButton) findViewById(R.id.btnLoadEdit)).setOnClickListener(
                new DownloadEditClickListener(this));
        // 检查传入的影片是否已在下载记录中，不在则加入正在下载的列表
        if (bundle != null) {
            // When a record with the same video id exists, selectedVideo is replaced by that
            // record, so its stored path and progress are kept and no duplicate row is inserted.
            selectedVideo = (DownLoadVideos) bundle.getSerializable("downLoadVideos");
            boolean isExist = false;// 视频是否已在下载记录中
            for (DownLoadVideos video : videos) {
                if (video.getVideoId() == selectedVideo.getVideoId()) {
                    selectedVideo = video;
                    isExist = true;
                    break;
                }
            }
            // Only a video not yet recorded gets a new local path and a database row.
            if (!isExist)
                addDownloadingVideo(getDownloadPath());
        }
        stripDrawable = getResources().getDrawable(R.drawable.strip_02);
        // setCompoundDrawables in onPageSelected draws a drawable using its own bounds, so the
        // bounds are set here to the drawable's minimum size.
        stripDrawable.setBounds(0, 0, stripDrawable.getMinimumWidth(),
                stripDrawable.getMinimumHeight());
        initViews();
    }

    private void initViews() {
        initTitleBar();
        initPager();
        initTabs();
    }

    private void initTitleBar() {
        menuButton = (ImageButton) findViewById(R.id.btnDownLoadTitleMenu);
        editButton = (ImageButton) findViewById(R.id.btnLoadEdit);
        menuButton.setOnClickListener(new MenuToggleListener(this));
    }

    /**
     * Every child of tabLayout is cast to TextView, and the child count sets the number of pages.
     */
    private void initPager() {
        tabLayout = (LinearLayout) findViewById(R.id.layoutDownLoadTab);
        pager = (CViewPager) findViewById(R.id.pagerDownLoad);
        final TabPagerAdapter pagerAdapter = new TabPagerAdapter();
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new PageChangeListener());
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            final TextView tab = (TextView) tabLayout.getChildAt(i);
            // The listener is given the tab's index so a click can switch to that page.
            tab.setOnClickListener(new TabSwitchClickListener(this, tab, i));
        }
    }

    /**
     * Builds one page per tab title. The order of listViews, tabLayouts and emptyHints matches the
     * tab index that currentTab and the pager use.
     */
    private void initTabs() {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            RelativeLayout view = new RelativeLayout(this);
            // The same full-size params serve both the list and the empty hint, so both fill the
            // page.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            view.setGravity(Gravity.CENTER);
            TextView emptyView = new TextView(this);
            emptyView.setGravity(Gravity.CENTER);
            emptyView.setText(R.string.empty_content);
            ListView listView;
            // Only indices 0 and 1 build a ListView and adapter; the hint is added for every
            // index.
            switch (i) {
                case 0:
                    if (downloadingVideos.size() > 0)
                        emptyView.setVisibility(View.GONE);
                    else
                        emptyView.setVisibility(View.VISIBLE);
                    listView = new ListView(this);
                    listViews.add(listView);
                    for (DownLoadVideos video : downloadingVideos) {
                        try {
                            // A downloader left from an earlier instance of the activity is reused
                            // as it stands instead of being created and started again.
                            if (!downloadTasks.containsKey(video.getVideoId())) {
                                VideoDownloader downloader = new VideoDownloader(video, this);
                                downloadTasks.put(video.getVideoId(), downloader);
                                // Marked running before start, so a new task begins downloading
                                // unless it is paused just below.
                                downloader.setRunning(true);
                                downloader.start();
                                // With maxConcurrentDownloads 1 and activeIds [5], adding video 7
                                // gives 1 + 1 > 1, so downloader 5 is paused; the add makes [5, 5]
                                // and the set makes [7, 5], putting the newest video first and the
                                // old head last.
                                if (activeIds.size() + 1 > maxConcurrentDownloads) {
                                    // 已超过最大同时下载数量，将队首的download设为未允许下载
                                    downloadTasks.get(activeIds.get(0)).setRunning(
                                            false);
                                    activeIds.add(activeIds.get(0));// 原队首移到队尾
                                    activeIds.set(0, video.getVideoId());// 新的放到队首
                                } else {
                                    activeIds.add(video.getVideoId());
                                }
                            }
                        } catch (IOException ex) {
                            // When creating or starting a downloader throws, the error is logged
                            // and the loop goes on to the next video.
                            ex.printStackTrace();
                        }
                    }
                    loadingAdapter = new LoadingAdapter(downloadingVideos, this);
                    listView.setAdapter(loadingAdapter);
                    view.addView(listView, params);
                    // Item clicks and long clicks on the unfinished list go to listeners that hold
                    // this activity.
                    listView.setOnItemClickListener(new DownloadingItemClickListener(this));
                    listView.setOnItemLongClickListener(new DownloadingItemLongClickListener(this));
                    break;
                case 1:
                    if (downloadedVideos.size() > 0)
                        emptyView.setVisibility(View.GONE);
                    else
                        emptyView.setVisibility(View.VISIBLE);
                    listView = new ListView(this);
                    listViews.add(listView);
                    loadedAdapter = new LoadedAdapter(downloadedVideos, this);
                    listView.setAdapter(loadedAdapter);
                    view.addView(listView, params);
                    listView.setOnItemClickListener(new DownloadedItemClickListener(this));
                    listView.setOnItemLongClickListener(new DownloadedItemLongClickListener(this));
                    break;
            }
            // Added after the list, so the hint sits on top of it within the page.
            view.addView(emptyView, params);
            tabLayouts.add(view);
            // updateEmptyHints toggles the empty-list hints by index.
            emptyHints.add(emptyView);
        }
    }

    /**
     * Assumes initTabs has already filled emptyHints with at least two entries.
     */
    final void updateEmptyHints() {
        // Called after deletions and on each page change, so both hints follow the current list
        // sizes.
        if (downloadingVideos.size() > 0)
            emptyHints.get(0).setVisibility(View.INVISIBLE);
        else
            emptyHints.get(0).setVisibility(View.VISIBLE);
        if (downloadedVideos.size() > 0)
            emptyHints.get(1).setVisibility(View.INVISIBLE);
        else
            emptyHints.get(1).setVisibility(View.VISIBLE);
    }

    /**
     * Returns the download folder path and creates the folder, including missing parents, if it
     * does not exist yet.
     */
    private String getDownloadPath() {
        String localPath = null;
        if (storageMode == externalStorageFlag) {
            try {
                PackageInfo info = getPackageManager().getPackageInfo(
                        getPackageName(), 0);
                // Resolves to the external storage root, then Android/data, then this package's
                // name, then appFolder.
                localPath = Environment.getExternalStorageDirectory()
                        + "/Android/data/" + info.packageName + appFolder;// 外部存储下的 Android/data/<包名>/imove
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else
            localPath = Environment.getRootDirectory() + appFolder;
        File file = new File(localPath);
        if (!file.exists() || !file.isDirectory())
            file.mkdirs();
        return localPath;
    }

    /**
     * Queues the video as unfinished. Its id comes from the list size plus one, so an empty list
     * gives it id 1.
     */
    private void addDownloadingVideo(String path) {
        // The file path is the folder, a slash and the video name; deleteVideo later deletes this
        // path and the same path with ".temp" added.
        selectedVideo.setLocalPath(path + "/" + selectedVideo.getVideoName());
        selectedVideo.setId(downloadingVideos.size() + 1);
        selectedVideo.setTotalProgress(100);
        downloadingVideos.add(selectedVideo);
        // Stored in the database and in videos too, so the record is found by video id the next
        // time the activity is created.
        downLoadStore.insertDownload(selectedVideo);
        videos.add(selectedVideo);
    }

    /**
     * Returns a size with at most two decimals. Values of 0 or below give "0M"; 512 gives "512B";
     * 1536 gives 1536 / 1024 = 1.5, so "1.5K"; 3,000,000 gives 3,000,000 / 1,048,576 ≈ 2.861, so
     * "2.86M".
     */
    public static CharSequence formatSize(long size) {
        if (size <= 0) {
            return "0M";
        } else if (size >= 1024 * 1024) { // 不小于1M
            return new StringBuilder(16).append(sizeFormat.format(
                    (double) size / (1024 * 1024))).append("M");
        } else if (size >= 1024) {
            return new StringBuilder(16).append(sizeFormat.format(
                    (double) size / 1024)).append("K");
        } else {
            return size + "B";
        }
    }

    /**
     * Without the menu, back closes an open side menu, or else finishes; in that case the event
     * still goes on to super.onKeyUp.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (showMenu) {
                // With the menu shown, a back press that finds the menu showing and the secondary
                // menu not showing asks for a second press within 2000 ms. Only that second press
                // ends the activity and kills the process.
                if (getSlidingMenu().isMenuShowing() && !getSlidingMenu().isSecondaryMenuShowing()) {
                    long time = System.currentTimeMillis();
                    // A first press at 10,000 ms shows the toast and stores the time; a second
                    // press at 11,500 ms gives a gap of 1,500, which is not over 2,000, so the
                    // activity finishes and the process ends.
                    if (time - lastBackPressTime > backPressInterval) {
                        Toast.makeText(ContentDownLoadActivity.this,
                                "再按一次返回键退出", Toast.LENGTH_SHORT).show();
                        lastBackPressTime = time;
                        return true;
                    }
                    finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                } else {
                    // An open secondary menu is closed back to the content; with no menu showing,
                    // toggle opens the main menu and the press is consumed.
                    if (getSlidingMenu().isSecondaryMenuShowing())
                        getSlidingMenu().showContent();
                    else
                        getSlidingMenu().toggle();
                    return true;
                }
            } else {
                if (getSlidingMenu().isMenuShowing() || getSlidingMenu().isSecondaryMenuShowing())
                    getSlidingMenu().showContent();
                else
                    finish();
            }
        }
        // Other key-up events are passed on to the superclass.
        return super.onKeyUp(keyCode, event);
    }

    /**
     * The in-memory lists are updated only when the main file or its temp file is deleted. If both
     * deletes fail, the database row is already gone while the item stays in its list.
     */
    private void deleteVideo(DownLoadVideos downLoadVideos) {
        // The database row is deleted before any file, and this step is not undone later.
        downLoadStore.deleteDownload(downLoadVideos.getVideoId());// 删除数据库中的
        File file = new File(downLoadVideos.getLocalPath());
        File tempFile = new File(file.getAbsolutePath() + ".temp");
        boolean fileIsDeleted = file.delete();
        // The |= runs both deletes, and success of either one counts as deleted.
        fileIsDeleted |= tempFile.delete();
        if (fileIsDeleted) {// 从List中删除
            if (downloadingVideos.contains(downLoadVideos)) {
                downloadingVideos.remove(downLoadVideos);
                // The video's downloader is cancelled, then dropped from the map.
                downloadTasks.get(downLoadVideos.getVideoId()).setCancelled(true);// 停止相应下载
                downloadTasks.remove(downLoadVideos.getVideoId());
                // Only the first matching id is removed from the queue.
                for (int i = 0; i < activeIds.size(); i++) {
                    if (activeIds.get(i) == downLoadVideos.getVideoId()) {
                        activeIds.remove(i);
                        break;
                    }
                }
                // Whatever id is now first is marked running, uncancelled and started, whether or
                // not the deleted video was the head; with [7, 5], deleting 7 leaves [5] and
                // starts downloader 5.
                if (activeIds.size() > 0) {
                    VideoDownloader downloader = downloadTasks.get(activeIds.get(0));
                    downloader.setRunning(true);
                    downloader.setCancelled(false);
                    downloader.start();
                }
            }
            if (downloadedVideos.contains(downLoadVideos))
                downloadedVideos.remove(downLoadVideos);
            updateEmptyHints();// 刷新空列表提示
        }
    }

    /**************************** start ActionMode part ********************************/

    protected ActionMode actionMode;
    /**
     * One callback instance serves every action mode this activity starts.
     */
    private ActionMode.Callback actionModeCallback = new ActionCallback();

    class ActionCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            // The action bar menu comes from menu_user_context, which provides the select-all and
            // delete items.
            inflater.inflate(R.menu.menu_user_context, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // actionMode is stored here, and updateSelectionTitle and the delete action use it;
            // returning false means the menu was not changed.
            actionMode = mode;
            mode.setTitle(R.string.select_history);
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                // Acts as a toggle: if any row is unchecked, all rows are checked, otherwise all
                // are unchecked. With 3 rows and 2 checked, all 3 become checked; a second tap
                // unchecks all. An empty list does nothing.
                case R.id.actionSelectAll:
                    ListView lv = listViews.get(currentTab);
                    boolean isSelectAll = false;
                    int count = lv.getCount();
                    for (int i = 0; i < count; i++) {
                        if (!lv.isItemChecked(i)) {
                            isSelectAll = true;
                            break;
                        }
                    }
                    for (int i = 0; i < count; i++) {
                        lv.setItemChecked(i, isSelectAll);
                    }
                    ((BaseAdapter) lv.getAdapter()).notifyDataSetChanged();
                    updateSelectionTitle();
                    break;
                case R.id.actionDelete:
                    lv = listViews.get(currentTab);
                    // The sparse array may hold positions with value false, so only entries whose
                    // value is true are taken.
                    SparseBooleanArray checkedItems = lv
                            .getCheckedItemPositions();
                    // The videos are gathered first and deleted afterwards, because deleting
                    // shrinks the list and would shift the positions still being read.
                    List<DownLoadVideos> deletedOnes = new ArrayList<DownLoadVideos>();
                    int num = checkedItems.size();
                    for (int i = 0; i < num; i++) {
                        if (checkedItems.valueAt(i))
                            deletedOnes
                                    .add((DownLoadVideos) ((BaseAdapter) lv
                                            .getAdapter()).getItem(checkedItems
                                                    .keyAt(i)));
                    }
                    for (DownLoadVideos video : deletedOnes)
                        deleteVideo(video);
                    // The checked positions refer to the list before deletion, so they are cleared
                    // before redrawing.
                    clearSelection();
                    ((BaseAdapter) listViews.get(currentTab).getAdapter())
                            .notifyDataSetChanged();
                    updateSelectionTitle();
                    // Finishing the mode calls onDestroyActionMode, which restores the title bar
                    // and paging.
                    actionMode.finish();
                    break;
                default:
                    // Returning false leaves any other menu item unhandled.
                    return false;
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Restores the state that enterSelectionMode changed: title bar shown, checks cleared,
            // choice mode off so checkboxes are hidden on redraw, and swiping back on.
            ListView lv = listViews.get(currentTab);
            contentTitleLayout.setVisibility(View.VISIBLE);
            mode.setSubtitle(null);
            clearSelection();
            lv.setChoiceMode(ListView.CHOICE_MODE_NONE);
            actionMode = null;
            pager.setSlide(true);
        }
    }

    /**
     * Depends on actionMode being set. Three checked rows give the selected label, then 3, then
     * the count unit; zero gives the select_history title.
     */
    final void updateSelectionTitle() {
        String selectedLabel = getResources().getString(R.string.selected);
        String countUnit = getResources().getString(R.string.number_unit);
        int selectedCount = getSelectedCount();

        if (selectedCount > 0)
            actionMode.setTitle(selectedLabel + selectedCount + countUnit);
        else
            actionMode.setTitle(R.string.select_history);
    }

    /**
     * Swiping is turned off so currentTab, which every action-mode step uses to pick its list,
     * cannot change while the mode is active.
     */
    public void enterSelectionMode() {
        contentTitleLayout.setVisibility(View.GONE);
        listViews.get(currentTab).setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        startActionMode(actionModeCallback);
        ((BaseAdapter) listViews.get(currentTab).getAdapter())
                .notifyDataSetChanged();
        pager.setSlide(false);
    }

    /**
     * Unchecks each row of the current tab's list one by one, then redraws it.
     */
    private void clearSelection() {
        ListView lv = listViews.get(currentTab);
        int count = lv.getCount();
        for (int i = 0; i < count; i++) {
            lv.setItemChecked(i, false);
        }
        ((BaseAdapter) lv.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Counts only the entries whose value is true, since unchecked positions can stay in the array
     * as false.
     */
    private int getSelectedCount() {
        ListView lv = listViews.get(currentTab);
        SparseBooleanArray checkedItems = lv.getCheckedItemPositions();
        int length = checkedItems.size();
        int count = 0;
        for (int i = 0; i < length; i++) {
            if (checkedItems.valueAt(i))
                count++;
        }
        return count;
    }

    /**************************** end ActionMode part ********************************/

    /*********************** Adapter part **************************/
    public class LoadedAdapter extends BaseAdapter {
        private List<DownLoadVideos> videos;
        private Context context;

        /**
         * Holds the list object it is given, so changes to downloadedVideos show here without a
         * new adapter.
         */
        public LoadedAdapter(List<DownLoadVideos> videos, Context context) {
            this.videos = videos;
            this.context = context;
        }

        @Override
        public int getCount() {
            return videos.size();
        }

        @Override
        public Object getItem(int position) {
            return videos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they change when an item before them is removed.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            DownLoadVideos downLoadVideos = videos.get(position);

            // A recycled row keeps its view lookups in a holder stored as the view's tag, so
            // findViewById runs only when the row is first inflated.
            LoadedHolder holder = null;
            if (view == null) {
                view = View.inflate(context, R.layout.item_listview_loaded,
                        null);
                holder = new LoadedHolder();
                holder.cover = (ImageView) view.findViewById(R.id.imvLoadedPic);
                holder.title = (TextView) view.findViewById(R.id.lblLoadedTitle);
                holder.store = (TextView) view.findViewById(R.id.lblLoadedStore);
                holder.actor = (TextView) view.findViewById(R.id.lblLoadedActor);
                holder.checkBox = (CheckBox) view.findViewById(R.id.cbxSelect);
                view.setTag(holder);
            } else {
                holder = (LoadedHolder) view.getTag();
            }
            holder.title.setText(downLoadVideos.getVideoName());
            // 设置评分和演员
            holder.store.setText("评分：" + downLoadVideos.getScore());
            holder.actor.setText("演员：" + downLoadVideos.getActor());
            VideoImageLoader.getInstance().displayImage(context, downLoadVideos.getPicUrl(), holder.cover);
            // The parent is cast to ListView to read its choice mode: the checkbox is shown only
            // in selection mode, and it takes its checked state from the list.
            ListView listView = (ListView) parent;
            if (listView.getChoiceMode() != ListView.CHOICE_MODE_NONE) {
                holder.checkBox.setVisibility(View.VISIBLE);
                if (listView.isItemChecked(position))
                    holder.checkBox.setChecked(true);
                else
                    holder.checkBox.setChecked(false);
            } else
                holder.checkBox.setVisibility(View.GONE);
            return view;
        }

        class LoadedHolder {
            ImageView cover;
            TextView title, store, actor;
            CheckBox checkBox;
        }
    }

    /**
     * Binds each unfinished video to its VideoDownloader, showing sizes and progress and a start
     * or stop button whose image depends on the video's queue position.
     */
    public class LoadingAdapter extends BaseAdapter {
        /**
         * Reference to the enclosing activity, kept in a field.
         */
        final ContentDownLoadActivity activity = ContentDownLoadActivity.this;
        private List<DownLoadVideos> videos;
        private Context context;
        private int externalStorageFlag = 0;
        private int storageMode = 0;

        public LoadingAdapter(List<DownLoadVideos> videos, Context context) {
            this.videos = videos;
            this.context = context;
        }

        @Override
        public int getCount() {
            return videos.size();
        }

        @Override
        public Object getItem(int position) {
            return videos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            DownLoadVideos downLoadVideos = videos.get(position);
            final int downLoadVideoId = downLoadVideos.getVideoId();
            final LoadingHolder holder;
            if (view == null) {
                view = View.inflate(context, R.layout.item_listview_loading,
                        null);
                holder = new LoadingHolder();
                holder.cover = (ImageView) view.findViewById(R.id.imvLoadingPic);
                holder.title = (TextView) view.findViewById(R.id.lblLoadingTitle);
                holder.size = (TextView) view.findViewById(R.id.lblLoadingSize);
                holder.progressText = (TextView) view.findViewById(R.id.lblDownLoadProgress);
                holder.speed = (TextView) view.findViewById(R.id.lblLoadingSpeed);
                holder.controlButton = (Button) view.findViewById(R.id.btnLoadingControl);
                holder.progressBar = (ProgressBar) view.findViewById(R.id.barDownLoadProgress);
                holder.checkBox = (CheckBox) view.findViewById(R.id.cbxSelect);
                view.setTag(R.id.tag_first, holder);
            } else
                holder = (LoadingHolder) view.getTag(R.id.tag_first);
            try {
                // 只有队首的视频处于下载状态
                boolean downloadActive = false;
                // Only the first queue id counts as active. With activeIds [7, 5], the row for 7
                // shows the stop image and the row for 5 shows the start image.
                for (int i = 0; i < activeIds.size(); i++)
                    if (activeIds.get(i) == downLoadVideos.getVideoId()
                    		&&i==0) {
                        downloadActive = true;
                        break;
                    }
                // When the map holds no entry for this id, the calls below throw and the catch
                // logs it, leaving only title, cover and checkbox set.
                final VideoDownloader videoDownLoader = downloadTasks
                        .get(downLoadVideoId);
                final VideoDownloader previousDownloader = (VideoDownloader) view
                        .getTag(R.id.tag_second);
                // A recycled row may still be bound to another video's downloader, so that
                // downloader's pending message 2 is removed and its handler cleared, stopping it
                // from updating a row that now shows a different video.
                if (previousDownloader != null
                        && previousDownloader.getHandler() != null) {
                    previousDownloader.getHandler().removeMessages(2);
                    previousDownloader.setHandler(null);
                }
                view.setTag(R.id.tag_second, videoDownLoader);
                // Sizes are scaled down by 1000 for the ProgressBar.
                holder.progressBar.setMax((int) (videoDownLoader.getTotalLength() / 1000));
                // Speed and progress text are reset for a recycled row until the new handler posts
                // updates.
                holder.speed.setText("0k/s");
                holder.progressText.setText("");
                holder.size.setText(formatSize(videoDownLoader.getDownloadedLength()) + "/"
                        + formatSize(videoDownLoader.getTotalLength()));
                holder.progressBar.setProgress((int) (videoDownLoader.getDownloadedLength() / 1000));

                // A new handler per bind ties the downloader's updates to this row's holder and
                // video.
                videoDownLoader.setHandler(new DownloadProgressHandler(this,
                        videoDownLoader, holder, downLoadVideos,
                        downLoadVideoId));

                // 开关按钮处理
                if (downloadActive)
                    holder.controlButton
                            .setBackgroundResource(R.drawable.btn_download_stop);
                else
                    holder.controlButton
                            .setBackgroundResource(R.drawable.btn_download_start);
                // The toggle listener gets the same downloader, holder and id, so it acts on the
                // video this row shows.
                holder.controlButton.setOnClickListener(new DownloadToggleClickListener(this, videoDownLoader, holder, downLoadVideoId, downLoadVideos));
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.title.setText(downLoadVideos.getVideoName());
            VideoImageLoader.getInstance().displayImage(context,
                    downLoadVideos.getPicUrl(), holder.cover);

            ListView listView = (ListView) parent;
            // In selection mode the control button is hidden and the checkbox takes its place.
            if (listView.getChoiceMode() != ListView.CHOICE_MODE_NONE) {
                holder.controlButton.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
                if (listView.isItemChecked(position))
                    holder.checkBox.setChecked(true);
                else
                    holder.checkBox.setChecked(false);
            } else {
                holder.controlButton.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.GONE);
            }
            return view;
        }

        class LoadingHolder {
            ImageView cover;
            TextView title, size, speed, progressText;
            Button controlButton;
            ProgressBar progressBar;
            CheckBox checkBox;
        }
    }

    /*********************** Adapter part **************************/

    /*********************** Pager part **************************/

    private class TabPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // One page per tab title.
            return tabLayout.getChildCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are the views prebuilt by initTabs; they are only attached and detached, never
            // recreated.
            container.addView(tabLayouts.get(position));
            return tabLayouts.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(tabLayouts.get(position));
        }
    }

    private class PageChangeListener implements
            ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * currentTab still holds the old index here, so the old tab's strip is cleared before the
         * new tab gets it and currentTab is updated.
         */
        @Override
        public void onPageSelected(int position) {
            ((TextView) tabLayout.getChildAt(currentTab))
                    .setCompoundDrawables(null, null, null, null);
            ((TextView) tabLayout.getChildAt(position))
                    .setCompoundDrawables(null, null, null, stripDrawable);
            currentTab = position;
            updateEmptyHints();
        }
    }

    /*********************** Pager part **************************/

}
