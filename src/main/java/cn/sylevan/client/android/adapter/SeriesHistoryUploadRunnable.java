/*
 * Runs on a worker thread started by SeriesFetchTask and sends a single-video play request to the
 * device, with the fetched series url and the record's stop position. It then calls login with the
 * account token and its stored password, or logout when there is no token.
 */
package cn.sylevan.client.android.adapter;

import cn.sylevan.client.android.model.UserInfo;
import cn.sylevan.client.android.domain.ImLocalPlay;
import cn.sylevan.client.android.sync.Services;
import cn.sylevan.dongle.DongleController;

import java.io.IOException;

class SeriesHistoryUploadRunnable implements Runnable {

    final SeriesFetchTask task;
    private final ImLocalPlay play;
    private final String url;
    private final String deviceId;
    private final String token;

    SeriesHistoryUploadRunnable(SeriesFetchTask task, ImLocalPlay play, String url, String deviceId, String token) {
        this.task = task;
        this.play = play;
        this.url = url;
        this.deviceId = deviceId;
        this.token = token;
    }

    @Override
    public void run() {
        DongleController dongleController = new DongleController();
        try {
            dongleController.playVideo(
                    UserInfo.getCurrent().getPassword(), play.getVideoId(),
                    play.getWebFirmId(), play.getVideoName(), url,
                    play.getSmallImageUrl(), play.getStopTime()*1000,
                    deviceId, 5000);

            if(token !=null) {
                // Only the task is held here, so the context for the password lookup is reached
                // through the task's adapter.
                String password = Services.getCategoryRepository(task.adapter.context).getAccountPassword(token);
                dongleController.login(UserInfo.getCurrent().getPassword(), token, password, 5000);
            } else {
                dongleController.logout(UserInfo.getCurrent().getPassword(), 5000);
            }


        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
