/*
 * Closes the dialog and opens SettingActivity for a result with request code 100. It passes
 * isContent as true and passes the activity's playPosition as position.
 */
package cn.sylevan.client.android;

import android.content.DialogInterface;
import android.content.Intent;

class ContentOpenSettingsListener implements DialogInterface.OnClickListener {

	final ContentActivity outer;

	ContentOpenSettingsListener(final ContentActivity outer) {
		this.outer = outer;
	}

	@Override
	public void onClick(final DialogInterface dialog, int which) {
		dialog.dismiss();
		final Intent intent = new Intent(outer, SettingActivity.class);
		intent.putExtra("isContent", true);
		intent.putExtra("position", outer.playPosition);
		outer.startActivityForResult(intent, 100);
	}
}
