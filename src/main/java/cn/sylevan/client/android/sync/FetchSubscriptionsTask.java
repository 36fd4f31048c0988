/*
 * Rebuilds the manager's subscription list from a listing reply that holds an account number and
 * an array of topics. Each topic keeps its id, name, description, small image, collect count and
 * nick name, plus its videos with titles only. Each becomes a SpecialTopicSubscription carrying
 * the listing's account number and the item's own id.
 */
package cn.sylevan.client.android.sync;

import android.content.Context;

import cn.sylevan.client.android.domain.ImChannelVideo;
import cn.sylevan.client.android.domain.JsSpecialTopic;
import cn.sylevan.client.android.util.JsonRequestTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FetchSubscriptionsTask extends JsonRequestTask {
	final SpecialTopicManager manager;

	FetchSubscriptionsTask(SpecialTopicManager manager, Context context) {
		super(context);
		this.manager = manager;
	}

	@Override
	protected void onResult(JSONObject result) {
		try {
			// The list is cleared before parsing and each subscription is added as soon as it is
			// built, so if a field is missing partway through, the JSONException is printed and
			// the list keeps only the topics parsed before it; an empty array leaves it empty.
			this.manager.subscriptions.clear();
			JSONArray items = result.getJSONArray("mySpecialTopics");
			String accountNum = result.getString("accountNum");
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				JsSpecialTopic topic = new JsSpecialTopic();
				topic.setId(item.getInt("specialTopicId"));
				topic.setName(item.getString("name"));
				topic.setDepict(item.getString("depict"));
				topic.setImageUrl(item.getString("smallImageUrl"));
				topic.setCollectCount(item.getInt("collectCount"));
				topic.setNickName(item.getString("nickName"));
				// Only the title is copied from each video; the other ImChannelVideo fields stay
				// at their defaults.
				JSONArray videos = item.getJSONArray("videos");
				List videoList = new ArrayList(videos.length());
				for (int j = 0; j < videos.length(); j++) {
					JSONObject v = videos.getJSONObject(j);
					ImChannelVideo video = new ImChannelVideo();
					video.setTitle(v.getString("title"));
					videoList.add(video);
				}
				topic.setVideos(videoList);

				SpecialTopicSubscription subscription = new SpecialTopicSubscription();
				subscription.setTopic(topic);
				// The item's id field, not specialTopicId, becomes the subscription id; the topic
				// id is read from specialTopicId.
				subscription.setId(item.getInt("id"));
				subscription.setAccount(accountNum);
				this.manager.subscriptions.add(subscription);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
