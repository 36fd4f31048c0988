/*
 * Sends the whole track list to the device on a background thread, starting at the tapped
 * position. Each track's file and art path becomes an HTTP link on this device's local address,
 * and the player call goes out with the current user's password.
 */
package cn.sylevan.client.android;

import android.net.Uri;

import cn.sylevan.client.android.model.UserInfo;
import cn.sylevan.common.net.HostAddressResolver;
import cn.sylevan.dongle.DongleController;

import java.io.IOException;

class UploadMicThread extends Thread {
	private final UploadMicFragment fragment;
	private final int position;

	UploadMicThread(UploadMicFragment fragment, int position) {
		this.fragment = fragment;
		this.position = position;
	}

	public void run() {
		DongleController sender = new DongleController();
		String address = HostAddressResolver.getLocalIp(fragment.context);
		// The arrays are sized from the list adapter, so the full track list is sent, not just the
		// tapped track.
		int adapterCount = fragment.micListView.getAdapter().getCount();
		String[] artists = new String[adapterCount];
		String[] titles = new String[adapterCount];
		String[] urls = new String[adapterCount];
		String[] covers = new String[adapterCount];
		for (int i = 0; i < adapterCount; i++) {
			// The cast holds because the list view only ever holds mode 0 adapters, whose items
			// are MicInfo.
			UploadMicFragment.MicInfo item = (UploadMicFragment.MicInfo) fragment.micListView.getItemAtPosition(i);
			artists[i] = item.artist;
			titles[i] = item.title;
			// The file path is URI-encoded into a query parameter, so slashes and spaces survive
			// inside the link.
			urls[i] = "http://" + address + ":10095/media/resource?filePath=" + Uri.encode(item.filePath);
			covers[i] = "http://" + address + ":10095/media/resource?filePath=" + Uri.encode(item.artPath);
		}
		try {
			UserInfo current = UserInfo.getCurrent();
			sender.playAudio(current.getPassword(), artists, titles, urls, covers, position, 3 * 1000);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
