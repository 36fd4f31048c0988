/*
 * Asks the dongle, on a background thread, to play a local video: it builds a stream url and a
 * thumbnail url served on this phone's local IP at port 10095 and sends them with the title and
 * the current user's password. An IOException is printed and the thread ends.
 */
package cn.sylevan.client.android;

import cn.sylevan.client.android.model.UserInfo;
import cn.sylevan.common.net.HostAddressResolver;
import cn.sylevan.dongle.DongleController;

import java.io.IOException;
import java.net.URLEncoder;

class StreamUrlThread extends Thread {
	final UploadVideoFragment fragment;
	private final UploadVideoFragment.VideoItem item;

	StreamUrlThread(UploadVideoFragment fragment, UploadVideoFragment.VideoItem item) {
		super();
		this.fragment = fragment;
		this.item = item;
	}

	@Override
	public void run() {
		DongleController controller = new DongleController();
		String localIP = HostAddressResolver.getLocalIp(fragment.context);
		try {
			String title = this.item.title;
			// URLEncoder turns a path such as /sdcard/a b.mp4 into %2Fsdcard%2Fa+b.mp4 so it fits
			// in the query string.
			String contentUrl = "http://" + localIP + ":10095/media/resource?filePath="
					+ URLEncoder.encode(this.item.filePath, "utf-8");
			String thumbnailUrl = "http://" + localIP + ":10095/media/video/thumbnail?filePath="
					+ URLEncoder.encode(this.item.filePath, "utf-8");
			controller.playMedia(UserInfo.getCurrent().getPassword(), title,
					contentUrl, thumbnailUrl, false, 3000);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
}
