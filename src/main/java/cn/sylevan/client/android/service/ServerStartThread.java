/*
 * Builds the local MediaServer off the calling thread and publishes it in
 * MediaServerService.server. If construction throws IOException, the error is logged and the field
 * keeps its previous value.
 */
package cn.sylevan.client.android.service;

import android.util.Log;

import cn.sylevan.client.android.cache.MediaServer;

import java.io.IOException;

/**
 * 启动本地媒体服务线程
 */
  class ServerStartThread extends Thread {
    final MediaServerService mediaService;
    ServerStartThread(MediaServerService service) {
      super();
      mediaService = service;
    }
    @Override
    public void run() {
      try {
        MediaServerService.server = new MediaServer(mediaService);
      } catch (IOException ioe) {
        Log.e("imove", "Couldn't start server", ioe);
      }
      Log.v("imove", "Listening on port...");
    }

  }
