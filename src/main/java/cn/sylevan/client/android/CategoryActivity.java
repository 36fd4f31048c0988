/*
 * Shows one video category as a paged grid of videos, with a sort bar (all, latest, popular), a
 * grid of category icons and a popup that filters by label groups. onCreate reads the category id,
 * name and column count from the intent and, if EnvData reports ready, initViews wires the views
 * and starts two background tasks, one for labels and one for videos. The query state lives in
 * fields (categoryId, sortType, pageIndex, selectedLabelIds), and buildVideoUrl reads it each time
 * loadVideos runs, so a change must be made before that call. Label clicks in the popup go to
 * pendingLabelIds, while selectedLabelIds drives both the popup's highlights and the video query.
 * Category changes made in another screen come back through onActivityResult, and finish reports
 * them to this screen's caller.
 */
package cn.sylevan.client.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.adapter.VideoGridAdapter;
import cn.sylevan.client.android.domain.EnvData;
import cn.sylevan.client.android.domain.ImCategory;
import cn.sylevan.client.android.domain.ImChannelVideo;
import cn.sylevan.client.android.domain.ImLabel;
import cn.sylevan.client.android.domain.JsLabels;
import cn.sylevan.client.android.domain.JsVideos;
import cn.sylevan.client.android.sync.Services;
import cn.sylevan.client.android.util.AccountHelper;
import cn.sylevan.client.android.util.DisplayUtil;
import cn.sylevan.client.android.util.JsonMapper;
import cn.sylevan.client.android.util.VideoImageLoader;
import cn.sylevan.client.android.widget.TitleView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is itself the click listener for the three sort buttons; the other listeners are
 * separate classes that are handed this activity.
 */
public class CategoryActivity extends SlidingMenuActivity implements OnClickListener{
	private ImageButton typeButton;
	private TextView popularButton,latestButton, allButton;
	PopupWindow typePopup;
	private Drawable underlineDrawable;
	private RelativeLayout topLayout, itemLayout ,categoryLayout;
	TextView emptyView;
	private String categoryName;
	/**
	 * selectedIndex is the position in categoryList whose id equals categoryId; it keeps its
	 * earlier value, 0 at first, when nothing matches.
	 */
	private int columnCount, selectedIndex;
	int imageType, categoryId;
	GridView gridView;
	/**
	 * Starts at 1, and every sort change resets it to 1, so a new sort always asks for the first
	 * page.
	 */
	int pageIndex = 1;
	List<ImCategory> categories;
	JsVideos videoData = new JsVideos();
	List<ImChannelVideo> videoList = new ArrayList<ImChannelVideo>();// 视频列表
	List<ImLabel> labelList = new ArrayList<ImLabel>(); // 标签组
	JsLabels labelData = new JsLabels(); // 接口数据
	JsonMapper jsonParser = new JsonMapper();
	/**
	 * 0 means all, 1 latest and 2 popular, as set in onClick and sent as the sort parameter.
	 */
	private int sortType = 0; // 排序
	public VideoGridAdapter videoAdapter;
	public CategoryAdapter adapter;
	private boolean isFirstLoad = true;
	/**
	 * Indexed by label group in labelList order; selectType and LabelClickListener read and write
	 * by that index, so the list needs one entry per group.
	 */
	List<Integer> selectedLabelIds = new ArrayList<Integer>(); // 记录每组标签选中的id，全部记录-1
	List<Integer> pendingLabelIds = new ArrayList<Integer>(); // 记录待确认每组标签选中的id，全部记录-1
	PullToRefreshGridView refreshGrid;
	List<ImCategory> categoryList; //类别列表
	/**
	 * finish compares this with categories by reference, not by content, so only a reassignment of
	 * categories counts as a change.
	 */
	private List<ImCategory> originalCategories = new ArrayList<ImCategory>(); // 用来标志是否改变了分类

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The image loader is a process-wide singleton; this setup is skipped when it is already
		// initialized, so these settings apply only if this is the first init.
		if(!com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
			// RGB_565 stores two bytes per pixel instead of four, and EXACTLY scales each image to
			// its target size; both keep grid thumbnails small in memory.
			com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_default_video)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY)
            .build();
			// Two loader threads, a weak memory cache that the garbage collector may clear, and a
			// disk cache of 15 * 1024 * 1024 = 15,728,640 bytes.
			com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(this)
            .threadPoolSize(2)
            .memoryCache(new com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache())
            .diskCacheSize(15 * 1024 * 1024)
            .defaultDisplayImageOptions(options)
            .build();
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(config); // 全局初始化此配置
        	Log.v("vidclient", "init ImageLoader");
		}
		setContentView(R.layout.activity_category);
		Intent intent = getIntent();
		// A missing extra gives categoryId -1, imageType 0 and 3 grid columns.
		categoryId = intent.getIntExtra("categoryId", -1);
		imageType = intent.getIntExtra("imageType", 0);
		categoryName = intent.getStringExtra("categoryName");
		columnCount = intent.getIntExtra("lineVideoNum", 3);
		TitleView titleView = (TitleView)findViewById(R.id.layoutCategoryTitle);

		titleView.configure(this, true, categoryName, new int[] { 0, 1 });
		// When EnvData is not ready, initViews is skipped, and the screen gets no listeners,
		// adapter or data.
		if (EnvData.isReady(this)) {
			initViews();
		}
	}

	private void initViews() {
		underlineDrawable = getResources().getDrawable(R.drawable.strip_02); // 标识线
		// setCompoundDrawables draws with the bounds a drawable already has, so they are set once
		// here from its minimum size before any button uses it.
		underlineDrawable.setBounds(0, 0, underlineDrawable.getMinimumWidth(), underlineDrawable.getMinimumHeight());
		
		categories = Services.getCategoryRepository(this).getCategories();// 分类数据库
		// Keeps the same list reference so finish can detect a later reassignment.
		originalCategories = categories;
		// A null or empty repository list falls back to the category menu list from EnvData.
		if(categories != null && categories.size() > 0) {
			setCategoryList(categories);
		}else {
			setCategoryList(EnvData.getCategoryMenuCategoryList(this.getApplicationContext()));
		}
		
		categoryLayout = (RelativeLayout) findViewById(R.id.layoutCategory);
		topLayout = (RelativeLayout) findViewById(R.id.relTopBtn);
		refreshGrid = (PullToRefreshGridView)findViewById(R.id.griChannel_Type);
		popularButton = (TextView) findViewById(R.id.btnPopularChannel);// 人气
		latestButton = (TextView) findViewById(R.id.btnLatestChannel);// 最新
		allButton = (TextView) findViewById(R.id.btnAllChannel);// 综合
		popularButton.setOnClickListener(this);
		latestButton.setOnClickListener(this);
		allButton.setOnClickListener(this);
		allButton.setCompoundDrawables(null, null, null, underlineDrawable);// 综合button点击就加下划线
		itemLayout = (RelativeLayout) findViewById(R.id.layoutItem);
		gridView = (GridView) findViewById(R.id.grdDifferentType);
		emptyView = (TextView) findViewById(R.id.lblVideoEmpty);
		// Paging by pulling from the end stays off until a label is clicked in the popup.
		refreshGrid.setMode(Mode.DISABLED);
		refreshGrid.getRefreshableView().setNumColumns(columnCount);
		
		// 顶部 刷新分类名称
		final TextView categoryTextView = new TextView(this);
		categoryTextView.setBackgroundResource(com.actionbarsherlock.R.drawable.abs__spinner_ab_holo_light);
		categoryTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		categoryTextView.setGravity(Gravity.CENTER);
		categoryTextView.setTextColor(getResources().getColor(R.color.white));
		categoryTextView.setOnClickListener(new AllLabelClickListener(this));
		((LinearLayout) findViewById(R.id.layoutTitleEnd)).addView(categoryTextView, 0);

		typeButton = (ImageButton)findViewById(R.id.btnIntoCategory);
		
		// 如果已登陆且没有缓存分类，则拉取服务器数据
		if(AccountHelper.hasAccount(this) && Services.getCategoryRepository(this).getCategories().isEmpty()) {
			Services.getCategoryRepository(this).loadCategories(this, getResources().getString(R.string.loading));
		}
		
		typeButton.setOnClickListener(new TypeButtonClickListener(this));

		// Takes the last index whose id equals categoryId; with no match, index 0 is used, so the
		// first category's name is shown in the title.
		if (categoryList != null) {
			for (int i = 0; i < categoryList.size(); i++) {
				if(categoryId == categoryList.get(i).getId()) {
					selectedIndex = i;
				}
			}
			categoryTextView.setText(categoryList.get(selectedIndex).getName());
		}
		// Labels and videos load as two tasks started back to back; the first video request uses
		// the label selection as it is now, an empty labelIds on first load.
		loadLabels();

		loadVideos(getResources().getString(R.string.loading)); // 加载视频
		
		// The adapter holds this list reference; onActivityResult builds a new adapter rather than
		// changing this one in place.
		adapter = new CategoryAdapter(categoryList, CategoryActivity.this);
		gridView.setAdapter(adapter);// 适配器
		gridView.setOnItemClickListener(new GridItemClickListener(this, categoryTextView));

		refreshGrid.setOnItemClickListener(new ChannelItemClickListener(this));
		refreshGrid.setOnRefreshListener(new PullRefreshListener(this));
	}

	@Override
	public void finish() {
		// Reports code 200, the same code onActivityResult reacts to, whenever categories no
		// longer points at the list loaded in initViews.
		if(originalCategories != categories) {
			setResult(200, getIntent());
		}
		super.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The reload and the super call both happen only when data is non-null.
		if (data != null) {
			if (resultCode == 200){
				// If the repository returns a new list object, this reassignment also makes finish
				// report 200 to this activity's own caller.
				categories = Services.getCategoryRepository(this).getCategories();
				// The adapter is rebuilt on the reloaded list, as initViews does.
				if (categories.size() > 0) {
					setCategoryList(categories);
				}
				adapter = new CategoryAdapter(categoryList, CategoryActivity.this);
				gridView.setAdapter(adapter);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void loadLabels() {
		LoadLabelsTask task = new LoadLabelsTask(this, this);
		// The label request depends only on categoryId, so it is sent once per initViews, not on
		// sort or page changes.
		task.execute(new String[] { "http://video-v3.example/api/label/?categoryId=" + categoryId });
	}

	void loadVideos(String loading) {
		// The URL is built now, from the current sortType, pageIndex and label selection; loading
		// is the progress message handed to the task.
		CategoryVideosTask task = new CategoryVideosTask(this, this, loading);
		task.execute(new String[] { buildVideoUrl() });
	}

	@Override
	public void onClick(View v) {
		// Each sort button underlines itself and turns blue, clears the other two, sets sortType
		// and restarts at page 1 before reloading.
		switch (v.getId()) {
		case R.id.btnAllChannel:
			allButton.setTextColor(getResources().getColor(R.color.blue));
			popularButton.setTextColor(Color.BLACK);
			latestButton.setTextColor(Color.BLACK);
			allButton.setCompoundDrawables(null, null, null, underlineDrawable);
			popularButton.setCompoundDrawables(null, null, null, null);
			latestButton.setCompoundDrawables(null, null, null, null);
			sortType = 0;
			pageIndex = 1;
			loadVideos(getResources().getString(R.string.loading));
			break;
		case R.id.btnLatestChannel:
			allButton.setCompoundDrawables(null, null, null, null);
			popularButton.setCompoundDrawables(null, null, null, null);
			latestButton.setCompoundDrawables(null, null, null, underlineDrawable);
			latestButton.setTextColor(getResources().getColor(R.color.blue));
			popularButton.setTextColor(Color.BLACK);
			allButton.setTextColor(Color.BLACK);
			sortType = 1;
			pageIndex = 1;
			loadVideos(getResources().getString(R.string.loading));
			break;
		case R.id.btnPopularChannel:
			allButton.setCompoundDrawables(null, null, null, null);
			popularButton.setCompoundDrawables(null, null, null, underlineDrawable);
			latestButton.setCompoundDrawables(null, null, null, null);
			popularButton.setTextColor(getResources().getColor(R.color.blue));
			allButton.setTextColor(Color.BLACK);
			latestButton.setTextColor(Color.BLACK);
			sortType = 2;
			pageIndex = 1;
			loadVideos(getResources().getString(R.string.loading));
			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds the label popup from labelList each time it opens: one block per group, rows of
	 * four equal-width cells, with groups separated by a strip image.
	 */
	public void selectType(View v) {
		// 选择标签Layout; choices not confirmed last time are dropped
		pendingLabelIds = new ArrayList<Integer>(selectedLabelIds);
		View view = View.inflate(getApplicationContext(), R.layout.popup_type, null);
		LinearLayout layoutTypeShow = (LinearLayout) view.findViewById(R.id.layoutTypeShow);
		if (labelList.size() != 0) {
			for (int idx = 0; idx < labelList.size(); idx++) { // 一级分类标签
				ImLabel label = labelList.get(idx); // 父标签
				List<ImLabel> childList = label.getChildLabels(); // 子标签
				LinearLayout typeView = new LinearLayout(this);
				typeView.setPadding(DisplayUtil.dipToPx(getApplicationContext(), 5.0F), DisplayUtil.dipToPx(getApplicationContext(), 10.0F), DisplayUtil.dipToPx(getApplicationContext(), 5.0F), 0);
				typeView.setOrientation(LinearLayout.VERTICAL);
				/*
				 * 行数 4个一行，+ 2 为父标签名和"所有"
				 */
				int rows = ((childList.size() + 2) % 4 != 0) ? ((childList.size() + 2) / 4 + 1) : ((childList.size() + 2) / 4);
				// Starting at -1 lets the "all" cell raise it to 0 so that the next cell shows
				// child 0; cells past the last child stay empty text views with no listener and
				// keep the row weights even.
				int childIndex = -1;
				for (int row = 0; row < rows; row++) {
					LinearLayout rowLayout = new LinearLayout(this);
					rowLayout.setPadding(0, 0, 0, DisplayUtil.dipToPx(getApplicationContext(), 15.0F)); // 下边距
					for (int column = 0; column < 4; column++) {
						TextView childTextView = new TextView(getApplicationContext());
						childTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
						childTextView.setGravity(Gravity.CENTER);
						LayoutParams params = new LayoutParams(
								LayoutParams.FILL_PARENT,
								LayoutParams.FILL_PARENT);
						params.weight = 1;// 设置比重
						// 添加父标签名字在行首
						if (row == 0 && column == 0) {
							childTextView.setTextColor(getResources().getColor(R.color.light_blue));
							childTextView.setText(label.getName() + "：");
						} else if (row == 0 && column == 1) {
							childTextView.setTextColor(Color.BLACK);
							childTextView.setText("所有");

							// -1 stands for "all" in this group, so this cell is highlighted when
							// no child of the group was chosen.
							if (selectedLabelIds.get(idx) == -1) {
								childTextView.setBackgroundColor(getResources().getColor(R.color.light_blue));
								childTextView.setTextColor(Color.WHITE);
							}
							// labelIndex -1 tells LabelClickListener to record "all" for group
							// idx.
							childTextView.setOnClickListener(new LabelClickListener(typeView, childTextView, label, -1, idx));
							childIndex++;
						} else {
							if (childIndex < childList.size()) {
								ImLabel child = childList.get(childIndex);
								childTextView.setText(child.getName());
								childTextView.setTextColor(Color.BLACK);

								// 上次选中标签,设置背景
								if (selectedLabelIds.get(idx) == child.getLabelId()) {
									childTextView.setBackgroundColor(getResources().getColor(R.color.light_blue));
									childTextView.setTextColor(Color.WHITE);
								}

								// childIndex is passed by value, so each listener keeps the child
								// position it was built with.
								childTextView.setOnClickListener(new LabelClickListener(typeView, childTextView, label, childIndex, idx));
								childIndex++;
							}
						}
						rowLayout.addView(childTextView, params);
					}
					typeView.addView(rowLayout);
				}
				layoutTypeShow.addView(typeView);
				// Adds a 7dp separator after every group except the last.
				if (idx != labelList.size() - 1) {
					ImageView imageView = new ImageView(this);
					imageView.setBackgroundResource(R.drawable.strip_03);
					layoutTypeShow.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dipToPx(getApplicationContext(), 7.0F)));
				}
			}

			TextView okButton = (TextView) view.findViewById(R.id.labelDefine);
			TextView cancelButton = (TextView) view.findViewById(R.id.labelCancel);
			cancelButton.setOnClickListener(new CancelTypeListener(this));

			okButton.setOnClickListener(new ConfirmTypeListener(this));

			typePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			typePopup.setFocusable(true);
			// A PopupWindow needs a background drawable to close on outside touches and the back
			// key on older Android; an empty BitmapDrawable supplies one.
			typePopup.setBackgroundDrawable(new BitmapDrawable());
			typePopup.showAsDropDown(topLayout); // 加在标题下方
		} else {
			// With an empty labelList, whether because labels have not arrived or because the
			// category has none, only a toast is shown.
			Toast.makeText(getApplicationContext(), R.string.nottype, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Its categories field is separate from the activity's field of the same name, while
	 * categoryId is read from the activity to decide which icon is shown in color.
	 */
	public class CategoryAdapter extends BaseAdapter {
		private List<ImCategory> categories;
		private Context context;

		public CategoryAdapter(List<ImCategory> list, Context context) {
			this.categories = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			return categories.size();
		}

		@Override
		public Object getItem(int position) {
			return categories.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImCategory category = categories.get(position);
			ViewHolder holder;
			// A recycled row carries its holder in its tag, so findViewById runs only for newly
			// inflated rows.
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = View.inflate(context, R.layout.item_grid_category, null);
				holder = new ViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.lbl_ImCategory);
				holder.imageView = (ImageView) convertView.findViewById(R.id.img_ImCategory);
				convertView.setTag(holder);
			}
			if (categoryId == category.getId()) { // 点击后当前类别才变色
				VideoImageLoader.getInstance().displayImage(context, category.getPhoneSmallImageUrl(), holder.imageView);
				
			} else {
				// Other categories lose the row background and show their grey image, while the
				// current category shows its small phone image.
				convertView.setBackgroundResource(0);

				// 灰色显示
				VideoImageLoader.getInstance().displayImage(context, category.getAshImageUrl(), holder.imageView);
			}

			holder.nameView.setText(category.getName());
			return convertView;
		}

		class ViewHolder {
			TextView nameView;
			ImageView imageView;
		}
	}

	/**
	 * 选择标签点击监听
	 * 
	 */
	class LabelClickListener implements OnClickListener {
		/**
		 * container is the group block whose children are row layouts of text cells; labelIndex is
		 * the child position or -1 for "all", and typeIndex is the group position.
		 */
		LinearLayout container;
		TextView selectedView;
		ImLabel label;
		int labelIndex, typeIndex;

		public LabelClickListener(LinearLayout container, TextView selectedView, ImLabel label, int labelIndex, int typeIndex) {
			this.container = container;
			this.selectedView = selectedView;
			this.label = label;
			this.labelIndex = labelIndex;
			this.typeIndex = typeIndex;
		}

		@Override
		public void onClick(View v) {
			// Choosing a label turns on pull-from-end paging; the page goes back to 1 on confirm.
			refreshGrid.setMode(Mode.PULL_FROM_END);
			// Clears every cell of this group except row 0, column 0, which holds the group name,
			// so only one choice per group stays highlighted; other groups are left as they are.
			for (int i = 0; i < container.getChildCount(); i++) {
				LinearLayout rowLayout = (LinearLayout) container.getChildAt(i);
				for (int j = 0; j < rowLayout.getChildCount(); j++) {
					if (!(i == 0 && j == 0)) {
						TextView textView = (TextView) rowLayout.getChildAt(j);
						textView.setBackgroundColor(Color.TRANSPARENT);
						textView.setTextColor(Color.BLACK);
					}
				}
			}
			selectedView.setBackgroundColor(getResources().getColor(R.color.light_blue));
			selectedView.setTextColor(Color.WHITE);

			// Only pendingLabelIds changes here; selectedLabelIds, which the video query reads, is
			// not touched by this listener.
			if (labelIndex == -1) {
				pendingLabelIds.set(typeIndex, -1);
			} else {
				pendingLabelIds.set(typeIndex, label.getChildLabels().get(labelIndex).getLabelId());
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Marks the page as active in the Umeng analytics session; onPause closes it, so the two
		// calls stay paired.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Joins the ids that are not -1 with commas and drops the trailing comma: [3, -1, 7] gives
	 * "3,7", and an empty list or one holding only -1 gives an empty string.
	 */
	final String getSelectedLabelIds() {
		StringBuilder sb = new StringBuilder();
		if (selectedLabelIds.size() > 0) {
			for (int index = 0; index < selectedLabelIds.size(); index++) {
				if (selectedLabelIds.get(index) != -1) {
					sb.append(String.valueOf(selectedLabelIds.get(index)) + ",");
				}
			}
			if (sb.length() > 0) {
				String ids = sb.toString();
				// Cutting the text at the last comma removes only the separator that was appended
				// after the final id.
				int last = sb.lastIndexOf(",");
				sb = new StringBuilder();
				sb.append(ids.substring(0, last));
			}
		}
		return sb.toString();
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public int getSortType() {
		return sortType;
	}
	
	/**
	 * Stores the reference as given, with no copy; an adapter built afterwards shares this list.
	 */
	public void setCategoryList(List<ImCategory> categoryList) {
		this.categoryList = categoryList;
	}
	
	/**
	 * 视频列表url地址
	 */
	public String buildVideoUrl() {
		// Reads every value at call time: category 5, labels 3 and 7, page 1 and sort 0 give
		// categoryId=5&labelIds=3,7&deviceType=…&pageIndex=1&sort=0; the values are concatenated
		// without URL encoding.
		return "http://video-v3.example/api/video/list/?categoryId=" + getCategoryId() + 
				"&labelIds=" + getSelectedLabelIds() + 
				"&deviceType=" + EnvData.DEVICE_TYPE + 
				"&pageIndex=" + getPageIndex() + 
				"&sort=" + getSortType();
	}
}
