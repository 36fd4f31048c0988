/*
 * Starts a play-next request on its own thread when a user is set and a network is connected;
 * otherwise it shows a short disconnected toast and sends nothing.
 */
package cn.sylevan.client.android;

import android.view.View;
import android.widget.Toast;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.model.UserInfo;

class NextClickListener implements View.OnClickListener {
	final BaseControlActivity activity;

	NextClickListener(BaseControlActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (UserInfo.getCurrent() != null && activity.isNetworkConnected(activity)) {
			new Thread(new NextRunnable(this)).start();
		} else {
			Toast.makeText(activity, R.string.control_prompt_disconnected, Toast.LENGTH_SHORT).show();
		}
	}
}
