package cn.sylevan.client.android.update;

import java.io.IOException;

class VersionFetchTask implements Runnable {

	final VersionChecker checker;

	VersionFetchTask(VersionChecker checker) {
		this.checker = checker;
	}

	/**
	 * Runs on the worker thread started by startCheck. An IOException from the fetch, or a
	 * version.json that is empty or unreadable, is reported as CANT_FETCH_NEW_VERSION.
	 */
	@Override
	public void run() {
		String json;
		try {
			json = HttpFetcher.fetch("http://download.vendor.example/apk/update/sjbsp/version.json");
			checker.versionInfo = VersionParser.parse(json);
			if (checker.versionInfo != null)
				checker.handler.sendEmptyMessage(UpdateHandler.VERSION_COMPARE_COMPLETE);
			else
				checker.handler.sendEmptyMessage(UpdateHandler.CANT_FETCH_NEW_VERSION);
		} catch (IOException e) {
			checker.handler.sendEmptyMessage(UpdateHandler.CANT_FETCH_NEW_VERSION);
		}
	}

}
