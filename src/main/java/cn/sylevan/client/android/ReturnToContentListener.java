/*
 * Leaves the player for the content screen, passing back one position across all parts plus the
 * current series url and number with result code 200.
 */
package cn.sylevan.client.android;

import android.content.DialogInterface;
import android.content.Intent;

class ReturnToContentListener implements DialogInterface.OnClickListener {
	final VideoViewPlayingActivity activity;

	ReturnToContentListener(VideoViewPlayingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.saveProgress();
		// Adds the durations of all earlier parts to the scaled in-part position; for partIndex 2,
		// partPosition 5 and durations 100 and 200 it yields 5000 + 300 = 5300.
		int position = activity.partPosition * 1000;
		for (int i = 0; i < activity.partIndex; i++) {
			position += activity.videoParts.get(i).getDuration();
		}
		Intent intent = new Intent(activity.getApplicationContext(),
				ContentActivity.class);
		intent.putExtra("position", position);
		intent.putExtra("playSeriesUrl", activity.urlList
				.get(activity.urlListIndex));
		intent.putExtra("playSeriesNum", activity.seriesNumber);
		activity.setResult(200, intent);
		activity.finish();
	}
}
