/*
 * Handles the server's reply to a topic-creation request. A result of 1 shows a success toast,
 * returns code 200 to the caller and closes the activity; any other result only shows a failure
 * toast.
 */
package cn.sylevan.client.android;

import android.content.Context;
import android.widget.Toast;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.util.JsonRequestTask;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
class CreateTopicTask extends JsonRequestTask {

	final CreateTopicActivity activity;
	
	CreateTopicTask(CreateTopicActivity activity, Context context, int messageResId) {
		super(context, messageResId);
		this.activity = activity;
	}

	@Override
	protected void onResult(JSONObject response) {
		try {
			// A null reply shows nothing and leaves the screen open.
			if (response == null) return;
			// A reply with no integer result field throws JSONException, which is only logged, so
			// no toast appears.
			final int result = response.getInt("result");
			if (1 == result) {
				Toast.makeText(activity, R.string.mytopic_add_success, Toast.LENGTH_LONG).show();
				activity.setResult(200);
				activity.finish();
			} else {
				Toast.makeText(activity, R.string.mytopic_add_fail, Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
