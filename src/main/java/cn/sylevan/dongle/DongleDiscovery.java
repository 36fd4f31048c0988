/*
 * Finds devices on the local Wi-Fi subnet by broadcasting the UDP payload ["PING"] to port 16120,
 * then collecting JSON replies until timeout ms have passed. The broadcast address comes from the
 * Wi-Fi DHCP info. A reply that is malformed or lacks "ssid" is skipped. A reply whose ssid is
 * already in the result is dropped, so the result keeps the first reply seen for each ssid.
 */
package cn.sylevan.dongle;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DongleDiscovery {

	/**
	 * The elapsed time is checked only before each receive, so the call can run past timeout by up
	 * to one receive wait. For example, with timeout 2000 and a receive starting at 1900 ms, the
	 * wait is 2500 ms and the call ends near 4400 ms.
	 */
	public JSONArray discoverDongles(Context appContext, int timeout)
			throws IOException {

		int count = 0;
		InetAddress broadcast = getBroadcastAddress(appContext);
		// getBroadcastAddress gives null when no DHCP info is available, and that case is reported
		// as an unchecked IllegalArgumentException.
		if (broadcast == null) {
			throw new IllegalArgumentException("address must not be null");
		}

		Log.v("imove", "broadcast address:" + broadcast.getHostAddress());

		JSONArray ping = new JSONArray();
		ping.put("PING");
		String pingString = ping.toString();
		JSONArray result = new JSONArray();

		DatagramSocket datagramSocket = new DatagramSocket();
		try {
			datagramSocket.setBroadcast(true);
			// The character count equals the byte count here only because the payload is plain
			// ASCII.
			DatagramPacket datagramPacket = new DatagramPacket(pingString.getBytes(), pingString.length(), broadcast, 16120);
			datagramSocket.send(datagramPacket);

			long startTime = System.currentTimeMillis();
			while (System.currentTimeMillis() - startTime <= timeout) {
				// receive timeout grows with elapsed time, capped at 3 seconds
				int diffTime = (int) (System.currentTimeMillis() - startTime);
				// The wait grows with elapsed time: for example, 0 ms elapsed gives 600, 1500 ms
				// gives 2100, and anything from 2400 ms on gives the 3000 cap.
				int timeoutMs = 600 + diffTime;
				if (timeoutMs > 3000) {
					timeoutMs = 3000;
				}
				datagramSocket.setSoTimeout(timeoutMs);
				Log.d("imove", "timeout ms:" + timeoutMs);
				// A datagram longer than 1024 bytes is cut short by receive, and the cut text
				// normally fails to parse and is ignored.
				byte[] recvBuf = new byte[1024];
				datagramPacket = new DatagramPacket(recvBuf, recvBuf.length);
				try {
					Log.d("imove", "before receive");
					datagramSocket.receive(datagramPacket);
					Log.d("imove", "after receive");
					String receivedData = new String(recvBuf, 0,
							datagramPacket.getLength());
					JSONObject dongle = new JSONObject(receivedData);
					if (dongle.has("ssid")) {
						if (!isDuplicate(result, dongle)) {
							result.put(dongle);
						}
					}
				} catch (SocketTimeoutException e) {
					System.out.println(e.getMessage() + "--" + "SocketTimeout");
					// count is only logged and has no effect on the loop.
					count++;
					Log.d("imove", "SocketTimeout--count"+count);
				} catch (JSONException e) {
					System.out.println("Ignored illegal result from "
							+ datagramPacket.getAddress().getHostAddress());
				}

			}
		} finally {
			datagramSocket.close();
		}
		return result;

	}

	/**
	 * Scans the collected replies in a linear search and compares ssid strings exactly.
	 */
	private boolean isDuplicate(JSONArray array, JSONObject dongle)
			throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			JSONObject d = array.getJSONObject(i);
			if (d.getString("ssid").equals(dongle.getString("ssid"))) {
				return true;
			}
		}
		return false;
	}

	private InetAddress getBroadcastAddress(Context appContext)
			throws UnknownHostException {
		WifiManager wifi = (WifiManager) appContext.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		DhcpInfo dhcp = wifi.getDhcpInfo();

		if (dhcp == null) {

			return null;
		} else {
			// DhcpInfo stores addresses little-endian
			int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
			byte[] quads = new byte[4];
			for (int k = 0; k < 4; k++)
				quads[k] = (byte) (broadcast >> k * 8);
			return InetAddress.getByAddress(quads);
		}

	}

}
