/*
 * Shows live channels as category tabs over a ViewPager of lists, with an inline video player
 * above them. initViews sets sizes, the wake lock and the views, then starts ChannelLoadTask,
 * whose callback fills categoryIds, categoryVideos and listViews and calls addCategoryTab once per
 * category. Tapping an item sets currentVideo and shows the player. Orientation changes switch the
 * player between landscape full screen and a portrait box three quarters of the screen width high.
 * currentTab is shared by the tab click listener and TabPageListener to move the highlight, and a
 * result code of 400 hides the player and sends the channel to a device through PlayStreamThread.
 */
package cn.sylevan.client.live;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.BaseActivity;
import cn.sylevan.client.android.util.JsonMapper;
import cn.sylevan.client.android.util.DisplayUtil;
import cn.sylevan.client.android.widget.TitleView;
import cn.sylevan.client.live.domain.ImLiveVideo;
import cn.sylevan.client.live.domain.YouWantToDo;
import cn.sylevan.client.live.task.NetworkTask;
import cn.sylevan.client.live.view.LayoutVideoView;

import java.util.ArrayList;
import java.util.List;

public class LiveActivity extends BaseActivity{

    /**标签布局**/
    LinearLayout tabLayout;

    /**视频布局**/
    LayoutVideoView videoView;
    /**
     * Portrait player height is the screen width times 3 / 4, so a screen 1080 px wide gives 810
     * px.
     */
    private int portraitHeight;
    private int screenWidth;
    /**
     * Static, so every instance shares it; onConfigurationChanged sets it false on landscape and
     * true on portrait.
     */
    public static boolean isPortrait =true;

    TitleView titleView;
    /**
     * The video picked last in a list; TitleUpdateHandler reads it for the title and
     * PlayStreamThread reads it when sending to the device.
     */
    ImLiveVideo currentVideo;

    //当前选中的Tab
    int	 currentTab;
    /**
     * Page i of the pager is listViews.get(i) and matches tab i in tabLayout.
     */
    ViewPager pager;

    //每一个Tab绑定一个ListView
    List<ListView> listViews = new ArrayList<ListView>();

    private List<ImLiveVideo> videoBuffer = new ArrayList<ImLiveVideo>();
    private List<ImLiveVideo> videoCache = new ArrayList<ImLiveVideo>();
    private List<ImLiveVideo> videoHistory = new ArrayList<ImLiveVideo>();
    /**
     * Parallel to categoryVideos: index i holds the category id whose videos are in
     * categoryVideos.get(i).
     */
    List<Integer> categoryIds = new ArrayList<Integer>();
    List<List<ImLiveVideo>> categoryVideos = new ArrayList<List<ImLiveVideo>>();

    JsonMapper jsonParser = new JsonMapper();

    private PowerManager.WakeLock wakeLock =null;//电源锁，播放时保持屏幕常亮
    /**
     * Bottom strip marking the selected tab.
     */
    Drawable stripDrawable;

    /**
     * True until the first accepted item tap, which calls videoView.init; later taps only change
     * the video.
     */
    boolean firstPlayPending=true;

    /**
     * Starts at construction time, so item taps within the first second after the activity is
     * created fail the one-second gap check.
     */
    long lastClickTime = System.currentTimeMillis();

    /**
     * Given to videoView.init; each message it gets sets the title bar to the current channel
     * name.
     */
    Handler titleHandler=new TitleUpdateHandler(LiveActivity.this);


    private void loadChannels() {
        fetchChannelList();
    }

    private void fetchChannelList() {
        // The activity serves as both owner and context, R.string.loading is the progress message,
        // and the task's onResponse builds the tabs.
        NetworkTask task = new ChannelLoadTask(LiveActivity.this, LiveActivity.this, R.string.loading);
        String serviceURL = "http://live.tvapp.example/ApiLiveChannel/ApiCurrentLive?method=channel.allprograms";
        task.execute(serviceURL);
    }

    /**
     * Tab 0 starts highlighted (20 sp with the strip) to match currentTab's initial 0, while the
     * others are 15 sp. Weight 1 shares the row width evenly among the tabs.
     */
    void addCategoryTab(String title, int index) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtil.dipToPx(this, 60), DisplayUtil.dipToPx(this, 50));
        lp.weight = 1;
        lp.gravity = Gravity.CENTER;

        TextView tv = new TextView(this);
        tv.setTextColor(0xff000000);
        tv.setText(title);
        tv.setGravity(Gravity.CENTER);
        if (index == 0) {
            tv.setTextSize(20);
            tv.setCompoundDrawables(null, null, null, stripDrawable);
        } else {
            tv.setTextSize(15);
        }
        tv.setOnClickListener(new TabClickListener(this, tv, index));
        tabLayout.addView(tv, lp);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        int orientation = newConfig.orientation;
        // Going landscape only hides the chrome and fills the screen when the player is not GONE;
        // isPortrait is updated either way.
        if (orientation==Configuration.ORIENTATION_LANDSCAPE) {
            if(videoView.getVisibility()!=View.GONE){
                tabLayout.setVisibility(View.GONE);
                pager.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                videoView.setFullScreen(true);
                //全屏播放
                setVideoSize(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                //全屏时隐藏系统状态栏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            isPortrait =false;
        }else if (orientation==Configuration.ORIENTATION_PORTRAIT){
            tabLayout.setVisibility(View.VISIBLE);
            pager.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            videoView.setFullScreen(false);
            setVideoSize(LinearLayout.LayoutParams.MATCH_PARENT,portraitHeight);
            isPortrait =true;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // FORCE_NOT_FULLSCREEN replaces FULLSCREEN so the status bar comes back.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        super.onConfigurationChanged(newConfig);
    }


    /**
     * 退出全屏：标题、标签和列表重新显示，视频窗口回到竖屏大小
     */
    void restoreScreenState() {
        tabLayout.setVisibility(View.VISIBLE);
        pager.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        videoView.setFullScreen(false);
        setVideoSize(LinearLayout.LayoutParams.MATCH_PARENT,portraitHeight);
        // Unlike the portrait branch of onConfigurationChanged, this neither sets
        // FORCE_NOT_FULLSCREEN nor changes isPortrait.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Resizes the player container and, when present, the inner video view it holds. Both layout
     * params must be LinearLayout.LayoutParams or the cast throws.
     */
    private void setVideoSize(int width, int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)videoView.getLayoutParams();
        lp.width=width;
        lp.height=height;
        videoView.setLayoutParams(lp);
        if (videoView.getmVV()!=null){
            LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams)videoView.getmVV().getLayoutParams();
            lp2.width=width;
            lp2.height=height;
            videoView.getmVV().setLayoutParams(lp2);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
        // 离开本页时释放电源锁，回来时 onResume 再申请
        if (wakeLock!=null&&wakeLock.isHeld()){
            wakeLock.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Acquires the lock only if it is not already held, and resumes playback only when the
        // player is on screen.
        if (wakeLock!=null&&!wakeLock.isHeld()){
            wakeLock.acquire();
        }
        if(videoView.getVisibility()==View.VISIBLE){
            videoView.play();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the wake lock if it is still held and stops the video view's handler thread.
        if (wakeLock.isHeld()){
            wakeLock.release();
        }
        if(videoView.getmHandlerThread()!=null){
            videoView.getmHandlerThread().quit();
        }
    }

    /**
     * 结果码为400且视频窗口可见时，暂停并隐藏视频窗口，
     * 然后在后台线程中把当前频道发送到设备播放。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode== 400) {

            if (videoView.getVisibility()==View.VISIBLE){
                restoreScreenState();
                videoView.pause();
                videoView.setVisibility(View.GONE);
                titleView.setTitleName(getResources().getString(R.string.main_tab_live));
                // Pins the orientation again now that the player is gone.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                // The device call runs on its own thread; PlayStreamThread reads currentVideo and
                // the player's video source.
                new PlayStreamThread(this).start();
            }
        }
    }


    public static String stripBom(String str){
        if(null!=str&&str.startsWith("\ufeff"))
            return str.substring(1);
        return str;
    }

    /**
     * Moves the tab highlight when the pager is swiped. The old currentTab is read before it is
     * overwritten; reversing these steps would leave the old tab highlighted.
     */
    class TabPageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            TextView tv = (TextView) tabLayout.getChildAt(currentTab);
            tv.setCompoundDrawables(null, null, null, null);
            tv.setTextSize(15);

            tv = (TextView) tabLayout.getChildAt(position);
            tv.setCompoundDrawables(null, null, null, stripDrawable);
            tv.setTextSize(20);

            currentTab = position;
        }
    }

    /**
     * Hide action handed to videoView.init; it does the same steps as the 400 result in
     * onActivityResult but sends nothing to a device.
     */
    public class HideVideoAction extends YouWantToDo{
        /**
         * 隐藏视频播放窗口
         */
        @Override
        public void toDo() {
            if (videoView.getVisibility()==View.VISIBLE){
                restoreScreenState();
                videoView.pause();
                videoView.setVisibility(View.GONE);
                titleView.setTitleName(getResources().getString(R.string.main_tab_live));
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            }
        }
    }

    /**
     * Back first closes an open sliding menu. Otherwise it stops, not just pauses, and hides a
     * visible player. Only when neither applies does it fall through to the default handling, and
     * other keys always go to the default.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(getSlidingMenu().isMenuShowing() || getSlidingMenu().isSecondaryMenuShowing()){
                getSlidingMenu().showContent();
            }else if (videoView.getVisibility()==View.VISIBLE){
                videoView.stop();
                videoView.setVisibility(View.GONE);
                titleView.setTitleName(getResources().getString(R.string.main_tab_live));
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
            }else{
                flag = super.onKeyUp(keyCode, event);
            }
        }else{
            flag = super.onKeyUp(keyCode, event);
        }
        return flag;
    }

    @Override
    public void initViews() {
        /**
         * 重力感应开着时本页不随它转屏；系统的自动旋转设置不改
         */
        if(Settings.System.getInt(getContentResolver(),Settings.System.ACCELEROMETER_ROTATION,1) ==1){
            // A missing setting is read as 1, so the page is pinned in that case too.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }

        //        电源锁在本页显示时申请，离开本页时释放
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        //注意在Mainifest.xml文件中加入权限,否则会出现无法获得wakelock的错误信息
        wakeLock =powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK|PowerManager.ON_AFTER_RELEASE,"LiveActivity");


        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        //小视频的宽度为屏幕宽度，高度为宽度的3/4
        portraitHeight = wm.getDefaultDisplay().getWidth()*3/4;

        titleView = (TitleView) findViewById(R.id.viewTitle);
        titleView.configure(this, true, getResources().getString(R.string.main_tab_live),null);

        tabLayout = (LinearLayout) findViewById(R.id.layoutLiveTab);
        pager = (ViewPager) findViewById(R.id.pagerLive);

        stripDrawable = getResources().getDrawable(R.drawable.strip_02);
        // Bounds are set to the drawable's minimum size because setCompoundDrawables draws with
        // bounds that must already be set.
        stripDrawable.setBounds(0, 0, stripDrawable.getMinimumWidth(), stripDrawable.getMinimumHeight());

        videoView = (LayoutVideoView) findViewById(R.id.layoutLiveVideoView);
        //默认是竖屏模式
        setVideoSize(LinearLayout.LayoutParams.MATCH_PARENT,portraitHeight);
        // Started last because the load callback uses tabLayout, pager and stripDrawable, which
        // are all set above.
        loadChannels();
    }

    @Override
    public View createContentView() {
        return layoutInflater.inflate(R.layout.activity_live, null);
    }
}
