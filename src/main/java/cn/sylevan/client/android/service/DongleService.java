/*
 * Runs as a foreground service that, once started, polls the player every 3 seconds through
 * StatusPollTask on a Timer thread. onCreate must run first, because the task reads the
 * localBroadcast and dongleClient fields set there. START_STICKY asks the system to restart the
 * service after it is killed.
 */
package cn.sylevan.client.android.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import cn.sylevan.dongle.DongleController;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 保持播放器持续连接
 */
public class DongleService extends Service {
  private Timer timer;
  /**
   * Package-private so StatusPollTask can broadcast its results and query the player.
   */
  LocalBroadcastManager localBroadcast;
  DongleController dongleClient;
  private TimerTask statusTask;

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public void onCreate() {
    localBroadcast = LocalBroadcastManager.getInstance(this.getApplicationContext());
    dongleClient = new DongleController();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {

    // a start while running replaces the timer, so one timer polls and destroy stops it
    if (timer != null) {
      timer.cancel();
    }
    timer = new Timer();
    statusTask = new StatusPollTask(this);
    // A delay of zero makes the first poll run at once, then every 3000 ms.
    timer.scheduleAtFixedRate(statusTask, 0, 3000);
    // the id must not be 0; MediaServerService takes 1
    startForeground(2, new Notification());
    return Service.START_STICKY;
  }

  @Override
  public void onDestroy() {
    stopForeground(true);
    timer.cancel();
    super.onDestroy();
  }

}
