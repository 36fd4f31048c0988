package cn.sylevan.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

/**
 * Wi-Fi helpers: connection state, security type of a network and joining one.
 */
public class NetworkUtils {

	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// False when there is no active network.
		return info != null && info.isConnected();
	}

	/** A discovered dongle names its network; a blank name is no device. */
	public static boolean isDeviceSsid(String ssid) {
		// Null, empty and whitespace-only names are rejected.
		return ssid != null && ssid.trim().length() > 0;
	}

	/** Security of a scan result's capabilities: 0 open, 1 WEP, 2 WPA. */
	public static int getPasswordStrength(String capabilities) {
		if (capabilities == null) {
			return 0;
		}
		// WPA is tested first, so "WPA2" entries and lists naming both WPA and WEP give 2.
		if (capabilities.contains("WPA")) {
			return 2;
		}
		return capabilities.contains("WEP") ? 1 : 0;
	}

	/** Joins the network with the given security and password. */
	public static boolean connect(Context context, String ssid, String capabilities, String password, boolean hidden) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiConfiguration config = new WifiConfiguration();
		// The SSID and keys are quoted so they are read as text, not hex.
		config.SSID = "\"" + ssid + "\"";
		config.hiddenSSID = hidden;
		switch (getPasswordStrength(capabilities)) {
		case 2:
			config.preSharedKey = "\"" + password + "\"";
			break;
		case 1:
			config.wepKeys[0] = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			config.wepTxKeyIndex = 0;
			break;
		default:
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			break;
		}
		int networkId = wifiManager.addNetwork(config);
		// addNetwork returns -1 on failure. Passing true to enableNetwork disables the other saved
		// networks.
		return networkId != -1 && wifiManager.enableNetwork(networkId, true);
	}
}
