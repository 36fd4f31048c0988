/*
 * Downloads the live channel list and builds the channel screen from it. The text has any leading
 * BOM removed, is parsed as JSON into ImLiveVideo items, and those are grouped by category into
 * the activity's parallel categoryIds and categoryVideos lists. Each category then gets one
 * ListView and one tab, so tab i, list i and pager page i all mean category i. Any exception while
 * building is reported through onFailure.
 */
package cn.sylevan.client.live;

import android.content.Context;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.live.adapter.ListViewPagerAdapter;
import cn.sylevan.client.live.adapter.VideoListAdapter;
import cn.sylevan.client.live.task.NetworkTask;
import cn.sylevan.client.live.domain.ImLiveVideo;

import java.util.ArrayList;
import java.util.List;

class ChannelLoadTask extends NetworkTask {
    final LiveActivity activity;

    ChannelLoadTask(LiveActivity liveActivity, Context context, int messageResId) {
        super(context, messageResId);

        this.activity = liveActivity;
    }

    /**
     * Builds the list for one category and appends it to listViews, so its place there must match
     * the category's index. The click listener gets the same list, so a tapped position maps
     * straight to its video.
     */
    private void addVideoList(List<ImLiveVideo> videos) {
        //每一个Tab下的每一个ListView的更新
        //依次获得当前分类的视频列表
        ListView listView = new ListView(activity);
        listView.setOnItemClickListener(new VideoItemClickListener(this, videos));
        ListAdapter adapter = new VideoListAdapter(videos, activity);
        listView.setAdapter(adapter);
        activity.listViews.add(listView);
    }


    @Override
    protected void onResponse(String response) {
        try {
            //此处需要去掉txt文本中的BOM头
            String serviceContent = LiveActivity.stripBom(response);
            // Create from JSON
            List<ImLiveVideo> categoryList = activity.jsonParser.readList(serviceContent,
                    ImLiveVideo.class);

            // First pass: registers each new category id with an empty bucket at the same index.
            // For example, categories 3, 5, 3 give ids [3, 5] and two buckets.
            for (ImLiveVideo video : categoryList) {

                if (!activity.categoryIds.contains(video.getCategory())) {
                    activity.categoryIds.add(video.getCategory());
                    List<ImLiveVideo> videos = new ArrayList<ImLiveVideo>();
                    activity.categoryVideos.add(videos);
                }
            }

            // Second pass: puts each video into the bucket whose id matches, so A(3), B(5), C(3)
            // become [[A, C], [B]].
            for (ImLiveVideo video : categoryList) {
                for (int i = 0; i < activity.categoryIds.size(); i++) {
                    if (video.getCategory() == activity.categoryIds.get(i)) {
                        activity.categoryVideos.get(i).add(video);
                    }
                }
            }

            // Every bucket holds at least the video that created it, so get(0) always has an
            // element and supplies the tab title.
            for (int i = 0; i < activity.categoryVideos.size(); i++) {
                List<ImLiveVideo> videos = activity.categoryVideos.get(i);
                addVideoList(videos);
                activity.addCategoryTab(videos.get(0).getCategoryName(), i);
            }

            // Create Adapter
            ListViewPagerAdapter lvPagerAdapter = new ListViewPagerAdapter(activity.listViews);
            activity.pager.setAdapter(lvPagerAdapter);
            activity.pager.setCurrentItem(activity.currentTab);
            // The listener is attached after setCurrentItem, so that first move does not go
            // through it.
            activity.pager.setOnPageChangeListener(activity.new TabPageListener());
        } catch (Exception e) {
            e.printStackTrace();
            // a list that cannot be read or built shows the same fault as no answer
            onFailure(e.toString());
        }
    }


    @Override
    protected void onFailure(String error) {
        // Uses the application context for the toast, then passes the error on to the base task.
        Toast.makeText(activity.getApplicationContext(),
                R.string.prompt_network_fault, Toast.LENGTH_LONG).show();

        super.onFailure(error);
    }
}
