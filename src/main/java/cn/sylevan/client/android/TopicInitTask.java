/*
 * Loads an existing topic into the editor. The reply is parsed as topic info, the activity's video
 * list is replaced and the name field filled, and then the grid is redrawn.
 */
package cn.sylevan.client.android;

import android.content.Context;

import cn.sylevan.client.android.domain.JsSpecialTopicInfo;
import cn.sylevan.client.android.util.JsonRequestTask;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
class TopicInitTask extends JsonRequestTask {

	final CreateTopicActivity outer;

	TopicInitTask(CreateTopicActivity outer, Context context) {
		super(context);
		this.outer = outer;
	}

	@Override
	protected void onResult(JSONObject response) {
		// The reply object is turned back into a string for the activity's JSON parser.
		JsSpecialTopicInfo topicInfo = outer.jsonParser.readValue(
				response.toString(), JsSpecialTopicInfo.class);
		// 处理话题的影片列表及名称
		outer.videos = topicInfo.getVideos();
		outer.topicNameInput.setText(topicInfo.getName());
		// The redraw comes last so the grid reads the newly assigned video list.
		outer.refreshVideoGrid();
	}
	
}
