/*
 * Runs on a worker thread started by HistoryAdapter.playItem and sends a history record to the
 * device. It first calls playSeries with the video's id, name, image, episode index and stop
 * position. It then calls login with the account token and the password stored for it, or logout
 * when no token was given.
 */
package cn.sylevan.client.android.adapter;

import cn.sylevan.client.android.model.UserInfo;
import cn.sylevan.client.android.domain.EnvData;
import cn.sylevan.client.android.domain.ImLocalPlay;
import cn.sylevan.client.android.sync.Services;
import cn.sylevan.dongle.DongleController;

import java.io.IOException;

class HistoryUploadRunnable implements Runnable {

    final HistoryAdapter adapter;
    private final ImLocalPlay play;
    private final String deviceId;
    private final String token;

    HistoryUploadRunnable(HistoryAdapter adapter, ImLocalPlay play, String deviceId, String token) {
        this.adapter = adapter;
        this.play = play;
        this.deviceId = deviceId;
        this.token = token;
    }

    @Override
    public void run() {
        DongleController dongleController = new DongleController();
        try {
            // The stop time is multiplied by 1000 here, the same conversion the history row
            // applies before display.
            dongleController.playSeries(
                    UserInfo.getCurrent().getPassword(), play.getVideoName(),
                    play.getSmallImageUrl(), play.getVideoId(),
                    EnvData.DEVICE_TYPE, play.getWebFirmId(),
                    play.getIndexNum(), play.getStopTime()*1000,
                    deviceId, 5000);

            if(token!=null) {
                String password = Services.getCategoryRepository(adapter.context).getAccountPassword(token);
                dongleController.login(UserInfo.getCurrent().getPassword(), token, password, 5000);
            } else {
                dongleController.logout(UserInfo.getCurrent().getPassword(), 5000);
            }


        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
