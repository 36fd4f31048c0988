package cn.sylevan.client.android.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.cache.MediaServer;

//启动本地媒体服务器的服务
public class MediaServerService extends Service {

  /**
   * Static, so it outlives service instances. onStartCommand starts the server only while it is
   * still null and no thread is already starting it.
   */
  static MediaServer server;
  private static Thread launchServerThread;
  public MediaServerService() {
    super();
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    if (server == null && (launchServerThread == null || !launchServerThread.isAlive())) {
      launchServerThread = new ServerStartThread(this);
      // The 100 ms sleep only gives the thread a head start; it does not wait for the server to be
      // ready.
      launchServerThread.start();

      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    startForeground(1, new Notification(R.drawable.ic_notification, null, System.currentTimeMillis()));
    return Service.START_STICKY;
  }

  @Override
  public void onDestroy() {
    stopForeground(true);
    super.onDestroy();
  }
}
