/*
 * Shows a grid of videos picked at random by the server, loading a new set through RandomVideoTask
 * when the screen opens and each time the try button is pressed. Taps on a grid item are handled
 * by FindVideoItemClickListener.
 */
package cn.sylevan.client.android;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.domain.ImChannelVideo;
import cn.sylevan.client.android.util.JsonMapper;
import cn.sylevan.client.android.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 在寻找页面，引导用户试用
 *
 */
public class FindVideoToTryActivity extends BaseActivity implements OnClickListener {

	private Button tryButton;

	JsonMapper jsonParser = new JsonMapper();

	GridView videoGrid;

	TextView emptyLabel;

	/** 服务端返回的视频列表 */
	List<ImChannelVideo> videos = new ArrayList<ImChannelVideo>();


	@Override
	public View createContentView() {
		return layoutInflater.inflate(R.layout.activity_findvideo_try, null);
	}

	@Override
	public void initViews() {
		TitleView titleView = (TitleView) findViewById(R.id.layoutFindVideoToTryTitle);
		String title = getResources().getString(R.string.main_tab_try);
		titleView.configure(this, true, title, new int[] { 0, 1 });

		videoGrid = (GridView) findViewById(R.id.griFindVideos);
		emptyLabel = (TextView) findViewById(R.id.lblVideoEmpty);
		tryButton = (Button) findViewById(R.id.btnFindVideoToTry);
		tryButton.setOnClickListener(this);
		videoGrid.setOnItemClickListener(new FindVideoItemClickListener(this));

		// The first batch is requested as soon as the views are set up, so the grid fills without
		// any user action.
		loadRandomVideos();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnFindVideoToTry:
			// Each press sends a new request to the same endpoint, which returns a different
			// random set.
			loadRandomVideos();
			break;

		default:
			break;
		}
	}

	private void loadRandomVideos() {
		new RandomVideoTask(this, this, R.string.loading).execute(getRandomVideoUrl());
	}

	private String getRandomVideoUrl() {
		return "http://video-v3.app.example/api/video/randomSelect/";
	}

}
