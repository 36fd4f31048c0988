/*
 * Saves the preset network: starts a ConnectTask with "station", the device address, the preset
 * SSID and encryption and a null password, then closes the dialog.
 */
package cn.sylevan.client.android;

import android.content.DialogInterface;

class WifiDefaultSaveListener implements DialogInterface.OnClickListener {
	final WifiSettingDialog dialog;
	private final String ssid;
	private final String encryption;

	WifiDefaultSaveListener(WifiSettingDialog dialog, String ssid,
			String encryption) {
		this.dialog = dialog;
		this.ssid = ssid;
		this.encryption = encryption;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		dialog.new ConnectTask().execute("station", dialog.deviceAddress, this.ssid,
				this.encryption, null);
		
		dialogInterface.dismiss();
	}
}
