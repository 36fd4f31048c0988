/*
 * Deletes each given path that still exists, on its own thread after a half-second pause; an
 * interrupted pause is only logged and deletion still runs.
 */
package cn.sylevan.client.android.cache;

import java.io.File;

/**
 * 缓存清理线程
 */
class CacheCleaner extends Thread {
	final ProxyHandler proxy;
	
	private final String[] paths;

	CacheCleaner(ProxyHandler proxy, String[] paths) {
		this.proxy = proxy;
		this.paths = paths;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(500);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		for (String path : paths) {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		}
	}
}
