/*
 * Runs the home recommendation screen. initViews requests the index JSON through
 * RecommendResponseHandler, starts dongle discovery in the background and starts
 * MediaServerService if it is not running. addBannerHeader and RecommendListAdapter read
 * bannerVideos and recommendList, so those must be filled before either runs. The banner is a
 * ViewPager holding a prompt page plus one page per video, with a row of dots kept in step. Below
 * it, each list row holds a category title and a one-row grid of its videos. Between onStart and
 * onStop, a single-thread scheduler runs AutoScrollRunnable every five seconds.
 */
package cn.sylevan.client.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.imotion.imove_control_android.R;
import cn.sylevan.common.net.HostAddressResolver;
import cn.sylevan.client.android.model.UserInfo;
import cn.sylevan.client.android.domain.EnvData;
import cn.sylevan.client.android.domain.ImCategory;
import cn.sylevan.client.android.domain.ImChannelVideo;
import cn.sylevan.client.android.domain.JsRecommend;
import cn.sylevan.client.android.service.MediaServerService;
import cn.sylevan.client.android.sync.Services;
import cn.sylevan.client.android.update.UpdateChecker;
import cn.sylevan.client.android.util.DisplayUtil;
import cn.sylevan.client.android.util.JsonMapper;
import cn.sylevan.client.android.util.VideoImageLoader;
import cn.sylevan.client.android.widget.CusRecommendListView;
import cn.sylevan.client.android.widget.TitleView;
import cn.sylevan.dongle.DongleDiscovery;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

public class RecommendActivity extends BaseActivity {
	JsonMapper jsonParser = new JsonMapper();
	ViewPager bannerPager;
	List<ImChannelVideo> bannerVideos;
	/**
	 * One ImageView per banner page, with index 0 the prompt image; pager positions map onto it by
	 * modulo.
	 */
	private List<ImageView> bannerImages = new ArrayList<ImageView>();
	/**
	 * Parallel to bannerImages: dot i marks page i.
	 */
	private ArrayList<View> dotViews = new ArrayList<View>();
	private LinearLayout dotsLayout;
	/**
	 * Raw pager position last selected, which in endless mode can be far above the number of
	 * images.
	 */
	int bannerPosition = 0;
	/**
	 * Index of the currently focused dot, so the next page change knows which dot to clear.
	 */
	private int bannerIndex = 0;
	private CusRecommendListView recommendListView;
	RelativeLayout recommendLayout;
	/**
	 * Screen width in pixels; the banner height (4/9) and grid item width (2/7) derive from it.
	 */
	private int screenWidth;
	/**
	 * Snapshot of the saved categories, compared in onActivityResult to decide on a reload.
	 */
	private List<ImCategory> categories = new ArrayList<ImCategory>();
	/**
	 * Supplies each category's image type and videos per line, matched by id in the row adapter.
	 */
	private List<ImCategory> categoryMenu;
	List<JsRecommend> recommendList;
	
	private ImageButton categoryButton;
	/**
	 * Static, so it stays cleared for the rest of the process once the guide check has run.
	 */
	public static boolean showGuide = true;
	
	Handler handler = new AutoScrollHandler(this);
	/**
	 * Created anew in every onStart and shut down in onStop, because a shut-down executor cannot
	 * be reused.
	 */
	private ScheduledExecutorService bannerScheduler;
	private int scrollIntervalSeconds = 5;
	
	int videoChannelType = 0;
	
	@Override
	public View createContentView() {
		// Inflated without a parent; BaseActivity places the returned view.
		return layoutInflater.inflate(R.layout.activity_recommend2,null);
	}
	
	@Override
	public void initViews() {
		TitleView titleView = (TitleView) findViewById(R.id.layoutLocalRecommendTitle);
		String title = getResources().getString(R.string.main_tab_recommend);
		titleView.configure(this, true, title, new int[]{0, 1});
		screenWidth = ((WindowManager)getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getWidth(); 
		// These views come from the activity layout; addBannerHeader later replaces bannerPager
		// and dotsLayout with the ones in the list header.
		bannerPager = (ViewPager) findViewById(R.id.pagerBanner);
		dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
		categoryButton = (ImageButton) findViewById(R.id.btnIntoCategory);
		recommendListView = (CusRecommendListView) findViewById(R.id.lstRecommend);
		recommendLayout = (RelativeLayout) findViewById(R.id.layoutRecommend);
		categoryButton.setOnClickListener(new AddCategoryClickListener(this));
		String tipString = getResources().getString(R.string.loading);
		// On the first load in the process, the static flag is still false: it is set and the tip
		// is nulled, so no loading text shows. Every later load shows the loading string.
		if (!EnvData.isShowLoad) {
			EnvData.isShowLoad = true;
			tipString = null;
		}
		new RecommendResponseHandler(this, this, tipString).execute("http://video-v3.example/api/index/all/");
		
		//dongle
		new DiscoverDongleTask().execute(new Integer[]{2000});
		
		// The service is started only when the running check on its class name says it is absent.
		if (!HostAddressResolver.isServiceRunning("mediaclient", this, MediaServerService.class.getName())) {
			this.startService(new Intent(this, MediaServerService.class));
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reload the index when the saved category list has changed
        if (resultCode == 200 || resultCode == RESULT_CANCELED) {
            // Reads the saved categories again from the repository.
            List<ImCategory> newCategories = Services.getCategoryRepository(this).getCategories();

            // Compares the two lists by their string forms, so the result depends on how
            // ImCategory renders as a string, and a change of order also counts as a change. The
            // request code is not checked.
            if (!categories.toString().equals(newCategories.toString())) {
                // Reloads the index with a loading message, only when the categories changed.
                new RecommendRefreshHandler(this, this, R.string.loading).execute("http://video-v3.example/api/index/all/");
            }
        }
    }
	
	/**
	 * Refreshes both category lists before setting a new adapter, because the adapter reads
	 * categoryMenu for every row. It then starts an update check only when the network is
	 * available and the launching intent carries isSplash=true.
	 */
	final void loadCategories() {
		categories = Services.getCategoryRepository(this).getCategories();
		categoryMenu = EnvData.getCategoryMenuCategoryList(this);
		RecommendListAdapter adapter = new RecommendListAdapter();
		recommendListView.setAdapter(adapter);
		LaunchUpdateChecker updateChecker = new LaunchUpdateChecker(this);
		if(updateChecker.isNetworkAvailable()){
			Intent intent = getIntent();
			if(intent.getBooleanExtra("isSplash", false)){
				updateChecker.startUpdateCheck();
			}
		}
	}
	
	/**
	 * Each call inflates a new header and adds it to the list. Example: 3 banner videos make the
	 * loop run i = 0..3, giving 4 pages (prompt plus 3 videos) and 4 dots, so the adapter then
	 * pages endlessly. On older Android versions, a ListView accepts header views only before its
	 * adapter is set, so this should run before loadCategories.
	 */
	@SuppressWarnings({ "deprecation", "unchecked" })
	public void addBannerHeader() {
		View headerView = LayoutInflater.from(this).inflate(R.layout.item_recommend_listview_head, null);
		// Also reassigns the field, so later code works on the header's pager rather than the
		// layout's.
		ViewPager pager = bannerPager = (ViewPager) headerView.findViewById(R.id.pagerBanner);
		pager.setOnPageChangeListener(new BannerPageListener());
		dotsLayout = (LinearLayout) headerView.findViewById(R.id.layoutDots);
		
		ViewGroup.LayoutParams pagerParams = pager.getLayoutParams();
		// Gives a 4:9 banner; for example, a 1080 px wide screen yields a height of 480 px.
		pagerParams.height = screenWidth * 4 / 9;
		pager.setLayoutParams(pagerParams);
		
		// With no banner videos, the header is still added, but with no pages, no dots and no
		// adapter.
		if (bannerVideos != null && bannerVideos.size() > 0 ) {
			// The first page is a fixed prompt image, followed by one page per video
			for (int i = 0; i <= bannerVideos.size(); i++) {
				ImageView img = new ImageView(this);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				
				if (i == 0) {
					img.setBackgroundResource(R.drawable.banner_prompt);
					img.setOnClickListener(new RecommendShareListener(this));
				} else {
					ImChannelVideo adVideo = bannerVideos.get(i - 1);
				
					String adImageUrl = adVideo.getImageUrl();
					// Relative image paths get the server prefix; absolute http URLs are kept as
					// they are.
					if (adImageUrl != null && !adImageUrl.equals("") && !adImageUrl.startsWith("http")) {
						adImageUrl = "http://video-v3.example/" + adImageUrl;
					}
					
					int videoId = adVideo.getVideoId();
					int channelType = adVideo.getType();
					String videoName = adVideo.getTitle();
					// Tapping a video page opens that video using its channel type, id and title.
					img.setOnClickListener(new RecommendItemClickListener(this, channelType, videoId, videoName));
					
					// A missing or empty image URL shows the default failure image instead of
					// loading.
					if (adImageUrl != null 
							&& adImageUrl.length() > 0) {
						VideoImageLoader.getInstance().displayImage(this, adImageUrl, img);
                    } else {
                    	img.setImageResource(R.drawable.ic_default_fail);
                    }
				}
				bannerImages.add(img);
				
                View dotView = new View(this);
                // Each dot is an 8 dp square with 2 dp margin on each side, converted to pixels
                // for this screen.
                int dotWidth = DisplayUtil.dipToPx(this, 8);
                int dotMargin = DisplayUtil.dipToPx(this, 2);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotWidth, dotWidth);
                params.setMargins(dotMargin, 0, dotMargin, 0);
                // The first dot starts focused, matching the pager's initial page 0.
                if (i == 0) {
                	dotView.setBackgroundResource(R.drawable.dot_focused);
                } else {
                	dotView.setBackgroundResource(R.drawable.dot_normal);
                }
                dotViews.add(dotView);
                dotsLayout.addView(dotView, params);
			}
			// The adapter is set only after all pages exist, because getCount reads the size of
			// bannerImages.
			pager.setAdapter(new BannerPagerAdapter());
		}
		
		recommendListView.addHeaderView(headerView);	
	}
	
	private class BannerPagerAdapter extends PagerAdapter {

		// With four or more banners the pager scrolls endlessly
		@Override
		public int getCount() {
			// Example: 3 images give 3 fixed pages. With 4 or more images, the count is
			// Integer.MAX_VALUE, and each position maps to image position % size.
			return bannerImages.size() < 4 ? bannerImages.size() : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		/**
		 * Maps the position to an image by modulo and detaches it first if it is already attached.
		 * A View can have only one parent, so adding it again while attached would throw. Example:
		 * with 4 images, position 5 uses image 1.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			int index = position % bannerImages.size();
			
			for (int i = 0; i < container.getChildCount(); i++) {
				if (container.getChildAt(i) == bannerImages.get(index)) {
					container.removeView(bannerImages.get(index));
					break;
				}
			}
			container.addView(bannerImages.get(index));
			return bannerImages.get(index);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the image that this position maps to, using the same modulo rule as
			// instantiateItem.
			int index = position % bannerImages.size();
			container.removeView(bannerImages.get(index));
		}
	}
	
	private class BannerPageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}
		@Override
		public void onPageSelected(int position) {
			// Focuses the new dot before clearing the old one. Example: with 4 images, moving from
			// position 7 to 8 focuses dot 0 and clears dot 3.
			int index = position % bannerImages.size();
			dotViews.get(index).setBackgroundResource(R.drawable.dot_focused);
            dotViews.get(bannerIndex).setBackgroundResource(R.drawable.dot_normal);
            bannerPosition = position;
			bannerIndex = index;
		}
	}
	
	@Override
	public  void onStart(){
		super.onStart();
		// The first auto-scroll runs 5 s after start; each later run follows 5 s after the
		// previous one ends.
		bannerScheduler = Executors.newSingleThreadScheduledExecutor();  
		bannerScheduler.scheduleWithFixedDelay (
				new AutoScrollRunnable(this),
				scrollIntervalSeconds,
				scrollIntervalSeconds, TimeUnit.SECONDS); 
	}
	
	@Override
	public void onStop() {
		bannerScheduler.shutdown();
		super.onStop();
	};
	
	/**
	 * One row per JsRecommend; getCount assumes recommendList has been set.
	 */
	class RecommendListAdapter extends BaseAdapter{
		final RecommendActivity activity = RecommendActivity.this;

		@Override
		public int getCount() {
			return recommendList.size();
		}

		@Override
		public Object getItem(int position) {
			return recommendList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			JsRecommend recommend = recommendList.get(position);
            // Recycled rows keep their ViewHolder in the tag, so the child views are looked up
            // only when the row is first inflated.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(getApplicationContext(),R.layout.item_list_recommend_buttom, null);
                holder = new ViewHolder();
                holder.titleImage = (ImageView) convertView.findViewById(R.id.imvRecommendButtomTitle);
                holder.titleText = (TextView) convertView.findViewById(R.id.lblRecommendButtomTitle);
                holder.videosLayout = (LinearLayout) convertView.findViewById(R.id.layoutRecommendButtom);
                
                holder.videosGrid = (GridView) convertView.findViewById(R.id.gridRecommendButtom);
                
                holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.layoutRecommendButtomTitle);
                convertView.setTag(holder);
            }
            
            String imgUrl = recommend.getPhoneSmallImageUrl();
            // A null small image URL is passed on as it is and shows no picture.
            if(imgUrl != null && !imgUrl.startsWith("http")){
				// Relative small-image paths get the server prefix before loading.
				imgUrl = "http://video-v3.example/" + imgUrl;
			}
            
            VideoImageLoader.getInstance().displayImage(RecommendActivity.this, imgUrl, holder.titleImage);
            holder.titleText.setText(recommend.getCategoryName());
            
            // Defaults, used when the row's category is not in categoryMenu: image type 0 (3:4
            // portrait covers) and 3 videos per line.
            int imageType = 0;
            int lineVideoNum = 3;
            
            if(categoryMenu.size() > 0){
            	for (ImCategory ic : categoryMenu) {
            		// The first menu category with the same id supplies the layout values.
            		if(recommend.getCategoryId() == ic.getId()){
            			imageType = ic.getImageType();
            			lineVideoNum = ic.getLineVideoNum();
            			break;
            		}
            	}
            }

            RecommendCategoryClickListener listener = new RecommendCategoryClickListener(this, recommend, imageType, lineVideoNum);
            holder.titleLayout.setOnClickListener(listener);
            
            List<ImChannelVideo> videos = recommend.getVideo();
            // The grid is sized to show every video in one row: the column count equals the video
            // count, and the grid width is n item widths plus 10 px between neighbours. Example:
            // on a 1080 px screen the item width is 308, so 5 videos need 5*308 + 4*10 = 1580 px.
            int videosize = videos.size();
            holder.videosGrid.setNumColumns(videos.size());
            int itemWidth = screenWidth * 2/7;
            
            int gridWidth = itemWidth * videosize + (videosize -1) * 10;
            ViewGroup.LayoutParams params = holder.videosGrid.getLayoutParams();
            params.width = gridWidth;
            holder.videosGrid.setLayoutParams(params);
            holder.videosGrid.setColumnWidth(itemWidth);//每个item宽度
            holder.videosGrid.setHorizontalSpacing(10);
            holder.videosGrid.setStretchMode(GridView.NO_STRETCH);
            holder.videosGrid.setNumColumns(videosize);
            
	        // A new cell adapter is made on every getView, even for a recycled row.
	        RecommendVideoAdapter recommendVideoAdapter = new RecommendVideoAdapter(videos, RecommendActivity.this, imageType, itemWidth);
	        holder.videosGrid.setAdapter(recommendVideoAdapter);
	        holder.videosGrid.setOnItemClickListener(new RecommendVideoItemClickListener(this));
			return convertView;
		}
	}
	/**
	 * Builds one grid cell per video, with the cover sized from the row's item width and image
	 * type.
	 */
	public class RecommendVideoAdapter extends BaseAdapter{
		private List<ImChannelVideo> videos;
		private Context context;
		private int imageType;
		private int itemWidth;
		
		public RecommendVideoAdapter(List<ImChannelVideo> videos,Context context,int imageType,int itemWidth){
			this.videos = videos;
			this.context = context;
			this.imageType = imageType;
			this.itemWidth = itemWidth;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			ImChannelVideo video = videos.get(position);
			if(convertView != null){
				holder = (ViewHolder) convertView.getTag();
			}else{
				convertView = View.inflate(context, R.layout.item_recommend, null);
				holder = new ViewHolder();
				holder.nameText = (TextView) convertView.findViewById(R.id.lblName);
				holder.coverImage = (ImageView) convertView.findViewById(R.id.imgCover);
				convertView.setTag(holder);
			}
			holder.nameText.setText(video.getTitle());
			ViewGroup.LayoutParams params =holder.coverImage.getLayoutParams(); 
			 params.width=itemWidth;
			 if(imageType ==0){//方形图 3:4
				// Integer arithmetic: a 308 px item gives a cover 410 px high here, and 231 px
				// high in the 4:3 branch below.
				params.height=params.width * 4/3;
			 }else{//长方形 4:3
				params.height=params.width * 3/4;
			 }
			 holder.coverImage.setLayoutParams(params);
			String imgUrl = video.getImageUrl();
			// A missing or empty cover URL shows the default failure image; relative paths get the
			// server prefix.
			if(imgUrl != null && imgUrl.length() > 0){
				if(!imgUrl.startsWith("http")){
					imgUrl =  "http://video-v3.example/" + imgUrl;
				}
				VideoImageLoader.getInstance().displayImage(RecommendActivity.this, imgUrl, holder.coverImage);
			}else{
				holder.coverImage.setImageResource(R.drawable.ic_default_fail);
			}
			return convertView;
		}

	}
	/**
	 * Shared by both adapters: row views use the title, layout and grid fields, while cell views
	 * use only the cover and name.
	 */
	class ViewHolder{
		ImageView coverImage;
		TextView nameText;
		LinearLayout videosLayout;
		LinearLayout titleLayout;
		ImageView titleImage;
		TextView titleText;
		GridView videosGrid;
	}
	
	private boolean shouldShowGuide(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // True only if guide_preference has been stored as true; when unset, the default is false.
        return (prefs.getBoolean("guide_preference", false));
    }
	
	/**
	 * Clears guide_preference; commit writes it synchronously.
	 */
	private void markGuideShown() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putBoolean("guide_preference", false);
        editor.commit();
    }
	
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
    	// Runs at most once per process because of the static flag, and again in a later process
    	// only if the preference has been set true again. It clears both flags; nothing else is
    	// done here.
    	if (hasFocus
    			&& shouldShowGuide(this)
    			&& showGuide) {
    		markGuideShown();
    		showGuide = false;
    	}
    }
	
	/**
	 * Its empty onNoUpdate keeps the launch-time check silent when the app is current.
	 */
	class LaunchUpdateChecker extends UpdateChecker{

		public LaunchUpdateChecker(Activity activity) {
			super(activity);
		}

		@Override
		public void onNoUpdate() {
			
		}
		
	}
	
	/**
	 * Looks up dongles off the UI thread and, back on the UI thread, makes the one whose SSID
	 * matches the saved selection the current user.
	 */
	class DiscoverDongleTask extends AsyncTask<Object, String, Object> {
    	@Override
		protected Object doInBackground(Object... params) {
			// The cast works because initViews passes an Integer[] array itself; passing separate
			// Integer arguments would create an Object[] and throw ClassCastException.
			return discoverDongles((Integer[])params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			// Runs on the UI thread with the result of discoverDongles.
			handleDiscoveredDevices((JSONArray)result);
		}
		
        protected JSONArray discoverDongles(Integer... params) {
        	JSONArray devices = null;
        	
			// An IOException is printed and leaves devices null, which handleDiscoveredDevices
			// treats as no devices found.
			try {
				long startTime = System.currentTimeMillis();
				DongleDiscovery dongleDiscovery = new DongleDiscovery();
		    	devices = dongleDiscovery.discoverDongles(RecommendActivity.this, params[0]);
		    	long elapsedTime = System.currentTimeMillis() - startTime;
		    	Log.d("mediaclient", "DiscoverDongleTask cost " + elapsedTime + "ms");
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return devices;
        }
        
        protected void handleDiscoveredDevices(JSONArray devices) {
        	// A null or empty result leaves the current user unchanged.
        	if (devices == null || devices.length() <= 0) {
        		return;
        	}
        	
			for (int i = 0; i < devices.length(); i++) {
				try {
					String ssid = devices.getJSONObject(i).getString("ssid");
					String host = devices.getJSONObject(i).getString("ip");
					
					// Each device whose SSID equals the saved selection replaces the current user,
					// so if several match, the last one wins.
					if (ssid.equals(getSelectedDeviceSsid())) {
						UserInfo newCurrentUser = new UserInfo(ssid, host, 1);
						newCurrentUser.setLoggedIn(true);
						UserInfo.setCurrent(newCurrentUser);
					}
					
					Log.d("mediaclient", "Station mode devices SSID: " + ssid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
        }
        
        private String getSelectedDeviceSsid() {
        	SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(RecommendActivity.this);
        	return sharedPreferences.getString("SelectedDevice", "");
        }
    }
}
