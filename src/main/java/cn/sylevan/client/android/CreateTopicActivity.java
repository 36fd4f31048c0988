/*
 * Builds the screen for creating a topic, or for editing one when the intent carries a
 * "topicInfoId", out of a name field and a three-column grid of chosen videos. In edit mode
 * initView first loads the topic through TopicInitTask; otherwise the grid is drawn at once with
 * only the add cell. The grid is rebuilt from the shared videos list each time that list changes,
 * including after the selection screen returns a new list through onActivityResult. Pressing the
 * create area checks the name and the list, then sends an add or update request built from the
 * same fields through CreateTopicTask.
 */
package cn.sylevan.client.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.domain.ImChannelVideo;
import cn.sylevan.client.android.util.DisplayUtil;
import cn.sylevan.client.android.util.JsonMapper;
import cn.sylevan.client.android.util.VideoImageLoader;
import cn.sylevan.client.android.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建专题
 * @update	更新专题内容  参数 topicInfoId(int)
 * 			专题内容为空时是添加专题 修改专题名，专题添加视频
 * @intentData  返回带数据
 * 			 videos  (List<ImChannelVideo>)专题视频列表
 */
public class CreateTopicActivity extends SlidingMenuActivity implements OnClickListener {

	private LinearLayout createLayout;
	private LinearLayout topicListLayout;

	EditText topicNameInput;

	List<ImChannelVideo> videos = new ArrayList<ImChannelVideo>();
	/**
	 * Number of cells per grid row; refreshVideoGrid uses it both to count rows and as the inner
	 * loop bound.
	 */
	private int columnCount = 3;

	/**
	 * privacy, priority and depict are sent unchanged in every add or update request.
	 */
	private int privacy = 0;
	private int priority = 0;
	private String depict = "";

	/** 选取封面图片路径 */
	String imageUrl = null;

	/**
	 * Holds -1 when the intent has no "topicInfoId", which is what keeps the screen in create
	 * mode.
	 */
	private int topicId;
	private boolean editing = false;

	JsonMapper jsonParser = new JsonMapper();

	Dialog dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_topic);

		initView();
	}

	public void initView() {
		Intent intent = getIntent();
		topicId = intent.getIntExtra("topicInfoId", -1);

		TitleView titleView = (TitleView) findViewById(R.id.layoutMyTopicTitle);
		String title = getResources().getString(R.string.mytopic_create_topic);
		titleView.configure(this, true, title, null);

		createLayout = (LinearLayout) findViewById(R.id.layoutCreateMyTopic);

		topicListLayout = (LinearLayout) findViewById(R.id.layoutCreateMyTopicList);
		topicNameInput = (EditText) findViewById(R.id.txtMytopicName);

		createLayout.setOnClickListener(this);

		dialog = new AlertDialog.Builder(this).create();
		if (topicId != -1) {
			editing = true;
			loadTopicInfo();
		} else {
			refreshVideoGrid();
		}
	}

	private void loadTopicInfo() {
		new TopicInitTask(this, this).execute("http://video-v3.app.example/api/specialTopic/initupdate/?"
				+ "id=" + topicId);
	}

	/**
	 * Rebuilds the whole grid from videos, so it must run again after any change to that list.
	 */
	final void refreshVideoGrid() {
		/**
		 * 列表添加"添加视频"按钮
		 */
		int cellCount = videos.size() + 1;
		// Ceiling division: 4 videos give 5 cells, 5 % 3 is 2, so 5 / 3 + 1 = 2 rows and 6 slots,
		// of which the last stays empty.
		int rowCount = (cellCount % columnCount) == 0 ? (cellCount / columnCount) : (cellCount / columnCount + 1);

		// The old rows are removed first, so repeated calls replace the grid instead of appending
		// to it.
		topicListLayout.removeAllViews();

		// A running cell index across all rows. It equals the position in the videos list while it
		// is below the list size.
		int cellIndex = 0;

		for (int row = 0; row < rowCount; row++) {
			LinearLayout layout = new LinearLayout(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams.weight = 1;
			layoutParams.setMargins(DisplayUtil.dipToPx(this, 3), DisplayUtil.dipToPx(this, 3), DisplayUtil.dipToPx(this, 3),
					DisplayUtil.dipToPx(this, 3));

			for (int col = 0; col < columnCount; col++) {
				View cellView = LayoutInflater.from(this).inflate(R.layout.item_text_show_mytopic, null);
				TextView nameLabel = (TextView) cellView.findViewById(R.id.lblItemShowMyTopicName);
				ImageView coverImage = (ImageView) cellView.findViewById(R.id.imgItemShowMyTopicCover);

				LayoutParams params = coverImage.getLayoutParams();
				// 适应手机分辨率
				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				int width = wm.getDefaultDisplay().getWidth();
				// Cover size follows screen width: at 1080 px wide a cover is 308 px wide (1080 *
				// 2 / 7) and 400 px tall (1080 * 10 / 27).
				params.width = width * 2 / 7;
				params.height = width * 10 / 27;

				// 专题名称最大显示宽度
				nameLabel.setMaxWidth(width * 2 / 7);

				coverImage.setLayoutParams(params);

				// The slot just after the last video is always the add button, even when the list
				// is empty, in which case it is the only cell.
				if (cellIndex == videos.size()) {
					nameLabel.setText(R.string.mytopic_add_text);
					coverImage.setImageResource(R.drawable.more_topic);
					cellView.setOnClickListener(new AddVideoClickListener(this));
				} else if (cellIndex < videos.size()) {
					ImChannelVideo video = videos.get(cellIndex);
					nameLabel.setText(video.getTitle());
					String pathString = video.getSmallImageUrl();
					if (pathString != null && pathString.length() > 0) {
						// Relative image paths are prefixed with the server address, so both
						// relative and absolute paths load.
						if (!pathString.startsWith("http")) {
							pathString = "http://video-v3.app.example/" + pathString;
						}
						VideoImageLoader.getInstance().displayImage(this, pathString, coverImage);
					} else {
						coverImage.setImageResource(R.drawable.ic_default_fail);
					}
					cellView.setOnClickListener(new VideoClickListener(this, cellIndex));
					cellView.setOnLongClickListener(new VideoLongClickListener(this, cellIndex));
				} else {
					// Slots past the add button only pad the last row; they stay invisible but
					// keep their width so the row lines up.
					cellView.setVisibility(View.INVISIBLE);
					cellView.setClickable(false);
				}
				cellIndex++;
				layout.addView(cellView, layoutParams);
			}
			topicListLayout.addView(layout);
		}
	}

	private TextView createLabel(String text, ImChannelVideo video) {
		TextView label = new TextView(this);
		label.setGravity(Gravity.CENTER);
		label.setText(text);
		label.setTextSize(18);
		label.setSingleLine();
		label.setEllipsize(TextUtils.TruncateAt.END);
		label.setMaxWidth(DisplayUtil.dipToPx(getApplicationContext(), 160));
		label.setPadding(0, DisplayUtil.dipToPx(getApplicationContext(), 8), 0, DisplayUtil.dipToPx(getApplicationContext(), 8));
		return label;
	}

	/**
	 * Builds a vertical white panel with the video title in light blue, then a delete action and a
	 * set-as-cover action, each bound to this video.
	 */
	final View createVideoActionView(ImChannelVideo video) {
		LinearLayout actionLayout = new LinearLayout(this);
		actionLayout.setOrientation(LinearLayout.VERTICAL);
		actionLayout.setBackgroundColor(Color.WHITE);
		actionLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		TextView videoTitleLabel = createLabel(video.getTitle(), video);
		videoTitleLabel.setTextColor(this.getResources().getColor(R.color.light_blue));

		TextView deleteVideoLabel = createLabel("删除", video);
		deleteVideoLabel.setTextColor(Color.BLACK);
		deleteVideoLabel.setOnClickListener(new DeleteVideoClickListener(this, video));

		TextView setCoverLabel = createLabel("设置为专题封面", video);
		setCoverLabel.setTextColor(Color.BLACK);
		setCoverLabel.setOnClickListener(new SetCoverClickListener(this, video));

		actionLayout.addView(videoTitleLabel, layoutParams);
		actionLayout.addView(deleteVideoLabel, layoutParams);
		actionLayout.addView(setCoverLabel, layoutParams);

		return actionLayout;
	}

	/** 点击添加视频从视频选择界面返回数据 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the picker's result (200, with its selection) changes the list; a cancel has no data.
		if (requestCode != 100 || resultCode != 200) {
			return;
		}
		Bundle intentData = data.getBundleExtra("bundleBack");
		videos.clear();
		// The list is replaced by the one returned from the selection screen, not merged with it.
		videos = (List<ImChannelVideo>) intentData.getSerializable("videos");
		refreshVideoGrid();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutCreateMyTopic:
			if (topicNameInput.getText().toString().trim().length() == 0) { // 名字为空
				Toast.makeText(getApplicationContext(), R.string.mytopic_add_fail_noname, Toast.LENGTH_LONG)
						.show();
				break;
			}
			if (videos.size() == 0) { // 视频为空
				Toast.makeText(getApplicationContext(), R.string.mytopic_add_fail_novideos, Toast.LENGTH_LONG).show();
				break;
			}
			// The name, depict and imageUrl are URL-encoded so that they cannot break the query.
			String topicName = Uri.encode(topicNameInput.getText().toString()); // 专题名称
			String videoIds = ""; // 视频id

			// The first video's small image becomes the cover only when none was chosen; once set,
			// imageUrl keeps that value for later presses.
			for (int i = 0; i < videos.size(); i++) {
				ImChannelVideo video = videos.get(i);

				if (i == 0 && imageUrl == null) {
					imageUrl = video.getSmallImageUrl();
				}
				// Each video adds an encoded bar followed by "id,0", so ids 5 and 9 give
				// "%7C5,0%7C9,0".
				videoIds += Uri.encode("|") + video.getId() + "," + 0; // 视频
			}

			String url;
			// Editing sends to the update endpoint with the topic id; otherwise the same fields go
			// to the add endpoint without an id.
			if (editing) {
				// 专题id, 专题名称, 专题可见性, 专题优先级, 专题内视频, 专题描述, 专题预览地址
				url = "http://video-v3.app.example/api/specialTopic/update/?" + "id=" + topicId + "&name="
						+ topicName + "&privacy=" + privacy + "&priority=" + priority
						+ "&videos=" + videoIds + "&depict=" + Uri.encode(depict) + "&imageUrl=" + Uri.encode(imageUrl);
			} else {
				url = "http://video-v3.app.example/api/specialTopic/add/?" + "name="
						+ topicName + "&privacy=" + privacy + "&priority=" + priority
						+ "&videos=" + videoIds + "&depict=" + Uri.encode(depict) + "&imageUrl=" + Uri.encode(imageUrl);
			}
			new CreateTopicTask(this, this, R.string.loading).execute(url);

			break;

		default:
			break;
		}
	}
}
