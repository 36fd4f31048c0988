/*
 * Handler that sets the title bar to the current video's channel name on any message; the message
 * contents are ignored.
 */
package cn.sylevan.client.live;

import android.os.Handler;
import android.os.Message;

class TitleUpdateHandler extends Handler {
    private final LiveActivity activity;

    TitleUpdateHandler(LiveActivity liveActivity) {
        activity = liveActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.titleView.setTitleName(activity.currentVideo.getChannelName());
        super.handleMessage(msg);
    }
}
