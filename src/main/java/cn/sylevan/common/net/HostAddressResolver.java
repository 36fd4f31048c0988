package cn.sylevan.common.net;

import android.app.ActivityManager;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * The phone's own Wi-Fi address and running-service checks.
 */
public class HostAddressResolver {

	/** The Wi-Fi address of this device as dotted text. */
	public static String getLocalIp(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		int ip = wifiManager.getConnectionInfo().getIpAddress();
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
	}

	/** The Wi-Fi gateway as dotted text, null without DHCP: on a dongle's hotspot, the dongle. */
	public static String getGatewayIp(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcp = wifiManager.getDhcpInfo();
		// Returns null when there is no DHCP info.
		if (dhcp == null) {
			return null;
		}
		int ip = dhcp.gateway;
		return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
	}

	/** A dongle's address on its own hotspot; the system property "dongle.hotspot.address" points it elsewhere. */
	public static String getHotspotAddress() {
		// The property is read on each call, so setting it later still takes effect.
		return System.getProperty("dongle.hotspot.address", "192.168.43.1");
	}

	/** Whether a service of the given class name runs in this process; tag only names the caller. */
	public static boolean isServiceRunning(String tag, Context context, String className) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 100 running services are checked, and className must be the full class
		// name.
		List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(100);
		for (ActivityManager.RunningServiceInfo info : services) {
			if (info.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}
}
