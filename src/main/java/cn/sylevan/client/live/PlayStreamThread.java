/*
 * Sends the activity's current channel to a device on a background thread. It makes the icon URL
 * absolute, then calls DongleController.playMedia with the current user's password, the channel
 * name and the player's video source; an IOException is only printed.
 */
package cn.sylevan.client.live;

import cn.sylevan.client.android.model.UserInfo;
import cn.sylevan.dongle.DongleController;

import java.io.IOException;

class PlayStreamThread extends Thread {
    final LiveActivity activity;

    PlayStreamThread(LiveActivity liveActivity) {
        this.activity = liveActivity;
    }

    @Override
    public void run() {

        DongleController controller = new DongleController();

        try {
            String iconPathUrl = activity.currentVideo.getIconURL();
            if (!iconPathUrl.startsWith("http"))
                iconPathUrl = "http://" + System.getProperty("live.icon.host", "203.0.113.10") + "/" + iconPathUrl;
            controller.playMedia(UserInfo.getCurrent().getPassword(), activity.currentVideo.getChannelName(),
                    activity.videoView.getmVideoSource(), iconPathUrl, false, 3000);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
