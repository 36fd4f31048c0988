/*
 * Shows videos related to one video in a grid. The video id comes from the launching intent. After
 * the title and grid are set up, RelatedRecommendResponseHandler fetches the related list from the
 * server with that id. Taps on grid items go to RelatedVideoItemClickListener.
 */
package cn.sylevan.client.android;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.adapter.VideoGridAdapter;
import cn.sylevan.client.android.domain.ImChannelVideo;
import cn.sylevan.client.android.util.JsonMapper;
import cn.sylevan.client.android.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

public class RelatedRecommendActivity extends SlidingMenuActivity {

	GridView relatedGrid;
	VideoGridAdapter relatedAdapter;
	JsonMapper jsonParser = new JsonMapper();
	/**
	 * Starts empty rather than null.
	 */
	List<ImChannelVideo> relatedVideos = new ArrayList<ImChannelVideo>();
	int columnCount = 9;
	private int videoId;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_related_recommend);
        
        Intent intent = getIntent();
        // If the intent has no videoId extra, it is -1, and that value is still sent in the
        // request.
        videoId = intent.getIntExtra("videoId", -1);

        initTitleAndGrid();
    }
	
	private void initTitleAndGrid() {
		TitleView relatedTitle = (TitleView) findViewById(R.id.layoutRelatedRecommendTitle);
        String titleText = getResources().getString(R.string.related_recommend_title);
        // The false argument differs from the other screens' title setup, which pass true.
        relatedTitle.configure(this, false, titleText, new int[]{0, 1});

        relatedGrid = (GridView) findViewById(R.id.griRelatedRecommend);
        // The click listener is attached before any data arrives, so it is in place once the grid
        // fills.
        relatedGrid.setOnItemClickListener(new RelatedVideoItemClickListener(this));
        loadRelatedVideos();
	}
	
	private void loadRelatedVideos() {
        RelatedRecommendResponseHandler handler = new RelatedRecommendResponseHandler(this, this, R.string.loading);
		// The request shows the loading string while it runs; the video id is appended as the only
		// query parameter.
		handler.execute("http://video-v3.example/api/video/recommendvideo/?videoId=" + videoId);
	}
}
