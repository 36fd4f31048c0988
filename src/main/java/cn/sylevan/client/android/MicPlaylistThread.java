/*
 * Sends the whole local song list to the current device for playback, passing along the tapped
 * position. It runs on its own thread because it makes network calls. Each song's file and cover
 * art become URLs on port 10095 of this phone's local IP.
 */
package cn.sylevan.client.android;

import android.net.Uri;

import cn.sylevan.common.net.HostAddressResolver;
import cn.sylevan.client.android.model.UserInfo;
import cn.sylevan.dongle.DongleController;

import java.io.IOException;

//后台播放歌曲的线程
class MicPlaylistThread extends Thread {
    final ShowLocalMicActivity activity;
    private final int position;

    MicPlaylistThread(final ShowLocalMicActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        final DongleController controller = new DongleController();
        String localServerIp = HostAddressResolver.getLocalIp(activity);
        // Reads the list from this background thread and copies it item by item into four parallel
        // arrays, indexed like the list.
        int numOfMic = activity.micListView.getAdapter().getCount();
        String[] artists = new String[numOfMic];
        String[] titles = new String[numOfMic];
        String[] filePath = new String[numOfMic];
        String[] artPath = new String[numOfMic];
        for (int i = 0; i < numOfMic; i++) {
            UploadMicFragment.MicInfo localMic = (UploadMicFragment.MicInfo) activity.micListView.getItemAtPosition(i);
            artists[i] = localMic.artist;
            titles[i] = localMic.title;
            // The file paths are URL-encoded, as in the picture playlist.
            filePath[i] = "http://" + localServerIp + ":10095/media/resource?filePath=" + Uri.encode(localMic.filePath);
            artPath[i] = "http://" + localServerIp + ":10095/media/resource?filePath=" + Uri.encode(localMic.artPath);
        }
        try {
            // The device IP comes from the current user's password field; position and 3000 are
            // passed as given.
            controller.playAudio(UserInfo.getCurrent().getPassword(),
                    artists, titles, filePath, artPath, position, 3000);
        } catch (IOException e) {
            // A network failure is only logged; the user is not told.
            e.printStackTrace();
        }
    }
}
