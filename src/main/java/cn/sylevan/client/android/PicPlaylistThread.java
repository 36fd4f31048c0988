/*
 * Sends every picture in the local grid to the current device through helper.playSlide, passing
 * the tapped position. It runs on a background thread because the call does network I/O. Each
 * picture and its thumbnail become URLs on port 10095 of the phone's local IP.
 */
package cn.sylevan.client.android;

import cn.sylevan.common.net.HostAddressResolver;
import cn.sylevan.client.android.model.UserInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class PicPlaylistThread extends Thread {
    final ShowLocalPicActivity activity;
    private final int position;

    PicPlaylistThread(final ShowLocalPicActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        final String localServerIp = HostAddressResolver.getLocalIp(activity);
        // All three arrays are sized from the grid's count and filled at matching indices.
        final String[] titles = new String[activity.picGrid.getCount()];
        final String[] paths = new String[activity.picGrid.getCount()];
        final String[] thumbPaths = new String[activity.picGrid.getCount()];
        for (int i = 0; i < activity.picGrid.getCount(); i++) {
            UploadPicFragment.PicInfo pic = (UploadPicFragment.PicInfo) activity.picGrid.getItemAtPosition(i);
            titles[i] = pic.title;
            try {
                // URLEncoder turns spaces into '+' and slashes into %2F, so /sdcard/a b.jpg
                // becomes %2Fsdcard%2Fa+b.jpg.
                paths[i] = "http://" + localServerIp + ":10095/media/resource?filePath="
                        + URLEncoder.encode(pic.path, "utf-8");
                thumbPaths[i] = "http://" + localServerIp + ":10095/media/resource?filePath="
                        + URLEncoder.encode(pic.thumbPath, "utf-8");
            } catch (UnsupportedEncodingException e) {
                // If encoding failed, both URLs for that picture would stay null; every Java
                // platform must support UTF-8, so this branch does not run in practice.
                e.printStackTrace();
            }
        }
        try {
            // The device IP again comes from the current user's password field; position, false
            // and 3000 are passed as given.
            activity.helper.playSlide(UserInfo.getCurrent().getPassword(), titles, paths, thumbPaths, position, false, 3000);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
