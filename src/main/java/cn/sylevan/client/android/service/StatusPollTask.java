/*
 * Runs on each tick of DongleService's timer. When the device is online and a user with a usable
 * password exists, it asks the player for its status and marks the user logged in or out. It then
 * stores the status in EnvData and broadcasts it locally.
 */
package cn.sylevan.client.android.service;

import android.content.Intent;

import cn.sylevan.client.android.domain.EnvData;
import cn.sylevan.client.android.model.UserInfo;
import cn.sylevan.common.net.HostAddressResolver;
import cn.sylevan.common.net.NetworkUtils;

import java.io.IOException;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 后台动态轮询与播放器同步播放状态
 */
class StatusPollTask extends TimerTask {
  final DongleService dongleService;

  StatusPollTask(DongleService dongleService) {
    super();
    this.dongleService = dongleService;
  }
  @Override
  public void run() {
    Intent statusUpdate = new Intent("player_status_action");
    UserInfo currentUser = UserInfo.getCurrent();
    JSONObject status = null;
    // The password must be non-null and must differ from the hotspot address before any request is
    // made.
    if (NetworkUtils.isConnected(dongleService) && currentUser != null
        && currentUser.getPassword() != null && !currentUser.getPassword().equals(HostAddressResolver.getHotspotAddress())) {
      try {
        status = dongleService.dongleClient.getAppStatus(
            currentUser.getPassword(), 5000);
        if (status != null) {
          statusUpdate.putExtra("status", status.toString());
        }
        currentUser.setLoggedIn(true);
      } catch (IOException e) {
        currentUser.setLoggedIn(false);
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
    // Runs on every tick, so a skipped or failed poll stores null and broadcasts an intent with no
    // status extra.
    EnvData.setPlayerStatus(status);
    dongleService.localBroadcast.sendBroadcast(statusUpdate);


  }
}
