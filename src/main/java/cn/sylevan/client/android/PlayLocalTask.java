/*
 * Runs as a three-step AsyncTask: the loading dialog goes up on the UI thread, the first page link
 * is resolved off it, and back on the UI thread the dialog is dismissed before the result picks
 * the next screen.
 */
package cn.sylevan.client.android;

import android.os.AsyncTask;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.player.VideoPart;
import cn.sylevan.client.android.player.VideoResolver;
import cn.sylevan.client.android.widget.LoadingDialog;

import java.util.ArrayList;

/**
 * Resolves an episode page into playable parts in the background, then opens the phone player, or
 * shows the no-resource reminder when nothing playable comes back.
 */
class PlayLocalTask extends AsyncTask<String, Void, ArrayList<VideoPart>> {
	final ContentActivity activity;
	private LoadingDialog progressDialog;

	PlayLocalTask(ContentActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = LoadingDialog.showLoading(activity, R.string.content_resolving, true);
		super.onPreExecute();
	}

	@Override
	protected ArrayList<VideoPart> doInBackground(String... pageLinks) {
		try {
			return VideoResolver.parseParts(pageLinks[0]);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while resolving comes back as null, which onPostExecute treats the same
			// as an empty list.
			return null;
		}
	}

	@Override
	protected void onPostExecute(ArrayList<VideoPart> parts) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// Only the first part's url is checked; a list whose first url is empty counts as no
		// resource.
		if (parts != null && !parts.isEmpty() && parts.get(0).getUrl().length() > 0) {
			activity.startPlayer(parts);
		} else {
			ContentActivity.showRemind(activity, activity.playRemindTexts, R.drawable.ic_noresource);
		}
	}
}
