/*
 * Receives the video-detail JSON for ContentActivity and fills that activity from it. onResult
 * first parses the detail into activity.videoDetail, which every later step reads, then refreshes
 * the favourite state and records the category and column count. Next it sets up the web-firm
 * display: the first firm as default, a pending id for firm 9 or 5, a count label, an image and,
 * when there are several firms, a tab row. It then fills the text fields and the poster, shows
 * recommendations and finally starts loading play history.
 */
package cn.sylevan.client.android;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.domain.ImVideoDetail;
import cn.sylevan.client.android.domain.ImWebFirm;
import cn.sylevan.client.android.util.DisplayUtil;
import cn.sylevan.client.android.util.JsonRequestTask;
import cn.sylevan.client.android.util.VideoImageLoader;

import java.text.DecimalFormat;

import org.json.JSONObject;

class VideoDetailCallback extends JsonRequestTask{
	
	final ContentActivity activity;

	VideoDetailCallback(ContentActivity activity,Context context,int messageResId) {
		super(context, messageResId);
		this.activity = activity;
	}
	
	@Override
	protected void onResult(JSONObject result) {
		activity.videoDetail = activity.jsonParser.readValue(result.toString(),
				ImVideoDetail.class);

		activity.refreshFavorite();
		
		activity.categoryId = activity.videoDetail.getCategoryId();
		activity.columnCount = activity.getCategoryLineSeriesNum();
		// An empty firm list skips the whole block below, leaving the activity's previous firm
		// fields as they were.
		int webSize = activity.videoDetail.getWebFirms().size();
		if(webSize > 0)
		{
			// The old list is emptied and then replaced by the detail's own list, so the activity
			// shares that list object from here on.
			activity.webFirms.clear();
			activity.webFirms = activity.videoDetail.getWebFirms();
			// The first firm is the default, and its id and name become webFirmId and videoTitle.
			activity.webFirmId = activity.webFirms.get(0).getId();
			activity.videoTitle = activity.webFirms.get(0).getName();
			
			pickSourceFirm();
			
			activity.webFilmName.setText(activity.webFirms.get(0).getName());
			
			if(activity.webFirms.size() > 1)
			{
				// For example, 3 firms shows "（等3个）" next to the first firm's name.
				activity.webFilmCount.setText("（等" + activity.webFirms.size() + "个）");
			}
			
			// Relative image paths get the service host prefixed; an empty or missing path skips loading.
			if(activity.webFirms.get(0).getImageUrl() != null && !"".equals(activity.webFirms.get(0).getImageUrl()))
				{
					String webImageUrl = activity.webFirms.get(0).getImageUrl();
					if (!webImageUrl.startsWith("http")) {
						webImageUrl = "http://video-v3.service.example/" + webImageUrl;
					}
					VideoImageLoader.getInstance().displayImage(activity, webImageUrl,
							activity.webFilmImage);
				}
			
			// The icon, the tab row and the toggle listener appear only with more than one firm;
			// with a single firm they keep their layout state.
			if(webSize > 1)
			{
				activity.webFilmIcon.setVisibility(View.VISIBLE);
			}

			if(webSize > 1)
			{
				activity.webFirms = activity.videoDetail.getWebFirms();
				addWebFirmViews(webSize);
				
				// Taps on the firm area are handled by a ToggleVisibilityListener built with this
				// callback.
				activity.contentWebFilmLayout.setOnClickListener(new ToggleVisibilityListener(this));
			}
		
		}
		activity.initRecommendAdapter(activity);
		
		
		activity.titleView.setText(activity.videoDetail.getTitle());
		
			// The score keeps one decimal place, so 7 is shown as "评分：7.0".
			activity.scoreText.setText("评分："
					+ new DecimalFormat("0.0").format(activity.videoDetail
							.getScore()));
			activity.yearText.setText("时间：" + activity.videoDetail.getYear());
			activity.typeText.setText("类型：" + activity.videoDetail.getType());
			activity.actorText.setText("演员："
					+ activity.videoDetail.getActors());
			String depict = activity.videoDetail.getDepict();

			// Only one leading newline is removed, so a text starting with two newlines keeps one
			// of them.
			if (depict.startsWith("\n")) {
				depict = depict.substring(1);
			}
			activity.descText.setText(depict);
	
		

		String bigImgUrl = activity.videoDetail.getImageUrl();
		// A null or empty poster URL shows the failure placeholder, and a relative path gets the
		// service host prefixed, as for the firm images.
		if (bigImgUrl != null && bigImgUrl.length() > 0) {
			if (!bigImgUrl.startsWith("http")) {
				bigImgUrl = "http://video-v3.service.example/" + bigImgUrl;
			}

			VideoImageLoader.getInstance().displayImage(activity, bigImgUrl,
					activity.bigImage);
			
		} else {
			activity.bigImage.setImageResource(R.drawable.ic_default_fail);
		}
		
		
		activity.showRecommend();
		// The play log comes next; it goes on to load the episodes.
		activity.loadPlayHistory();
	}

	// Remembers the id of a web firm with id 9 or 5, if any.
	private void pickSourceFirm()
	{
		// The loop does not stop at a match, so when both ids are present the later one in list
		// order wins. When neither is present, pendingWebFirmId is left unchanged.
		for(int i = 0; i < activity.webFirms.size(); i++)
		{
			ImWebFirm firm = activity.webFirms.get(i);
			if(firm.getId() == 9 || firm.getId() == 5)
			{
				activity.pendingWebFirmId = firm.getId();
			}
		}
		
	}
	
	/**
	 * Rebuilds the tab row from scratch with one inflated item per firm, each 100×40 dp and
	 * centred. Every item gets a FirmTabClickListener holding its index, and the first item is
	 * highlighted and copied into the header fields.
	 */
	private void addWebFirmViews(int count)
	{

		activity.webFirmLayout.removeAllViews();
		if(count > 1)
		{
			activity.webFirmScroll.setVisibility(View.VISIBLE);
			activity.webFilmIcon.setVisibility(View.VISIBLE);
		}
		for (int i = 0; i < count; i++) {
			View view = LayoutInflater.from(
					activity.getApplicationContext()).inflate(
					R.layout.item_contentactivity_weblist, null);
			LinearLayout layout = (LinearLayout) view
					.findViewById(R.id.layoutContentWeb);
			ImageView image = (ImageView) view
					.findViewById(R.id.imgWeb);
			TextView nameView = (TextView) view
					.findViewById(R.id.lblWeb);
			
			if(activity.webFirms.get(i).getImageUrl() != null && !"".equals(activity.webFirms.get(i).getImageUrl()))
			{
				String imageUrl = activity.webFirms.get(i).getImageUrl();
				if (!imageUrl.startsWith("http")) {
					imageUrl = "http://video-v3.service.example/" + imageUrl;
				}
				VideoImageLoader.getInstance().displayImage(activity, imageUrl,
						image);
			}
			// dipToPx converts the dp sizes to pixels for this device's density, so the tabs keep
			// the same physical size across screens.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtil.dipToPx(activity.getApplicationContext(),
					100.0F),DisplayUtil.dipToPx(activity.getApplicationContext(),
							40.0F));
			layoutParams.gravity = Gravity.CENTER_VERTICAL
					| Gravity.CENTER_HORIZONTAL;
			

			nameView.setText(activity.webFirms.get(i).getName());

			// Index 0 sets webFirmId and videoTitle to the first firm again; the value chosen by
			// pickSourceFirm is unaffected because it lives in pendingWebFirmId.
			if (i == 0) {

				activity.webFirmId = activity.webFirms.get(0).getId();
				activity.videoTitle = activity.webFirms.get(0).getName();

				if(activity.webFirms.get(0).getImageUrl() != null && !"".equals(activity.webFirms.get(0).getImageUrl()))
				{
					String webImageUrl = activity.webFirms.get(0).getImageUrl();
					if (!webImageUrl.startsWith("http")) {
						webImageUrl = "http://video-v3.service.example/" + webImageUrl;
					}
					VideoImageLoader.getInstance().displayImage(activity, webImageUrl,
							activity.webFilmImage);
				}
				
				activity.webFilmName.setText(activity.webFirms.get(0).getName());

				layout.setBackgroundResource(R.drawable.ic_source_wiring_select);
			} else {
				layout.setBackgroundResource(R.drawable.ic_source_wiring);
			}
			
			layout.setOnClickListener(new FirmTabClickListener(this, i));

			activity.webFirmLayout.addView(layout, layoutParams);
		}
	}
	
	
}
