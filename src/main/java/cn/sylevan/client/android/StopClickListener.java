/*
 * Starts a stop request on its own thread when a user is set and a network is connected; otherwise
 * it shows a short disconnected toast.
 */
package cn.sylevan.client.android;

import android.view.View;
import android.widget.Toast;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.model.UserInfo;

class StopClickListener implements View.OnClickListener {
	final BaseControlActivity activity;

	StopClickListener(BaseControlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (UserInfo.getCurrent() != null && activity.isNetworkConnected(activity)) {
			new Thread(new StopRunnable(this)).start();
			// Set at once on the UI thread, without waiting for the call, so the next pause/resume
			// press sends resume.
			activity.playing = false;
		} else {
			Toast.makeText(activity, R.string.control_prompt_disconnected, Toast.LENGTH_SHORT).show();
		}
	}
}
