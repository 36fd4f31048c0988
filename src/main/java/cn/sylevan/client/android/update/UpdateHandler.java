/*
 * Handler that turns the codes posted by VersionFetchTask, VersionChecker and ApkDownloader into
 * UpdateListener calls on the thread that created it. It keeps no state: version info and progress
 * are read from the checker when a message is handled, so progress reports the latest value
 * written, not the value at sending time.
 */
package cn.sylevan.client.android.update;

import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler
{
	/** 下载完成 */
	final static int DOWNLOAD_COMPLETE = 0;
	/** APK更新过程进度更改 */
	final static int UPDATING_PROCESS_CHANGED = 1;
	/** 没有更新 */
	final static int NO_UPDATE = 2;
	/** 有新版本 */
	final static int FOUND_NEW_VERSION = 3;
	/** 获取新版本信息过程中出错 */
	final static int CANT_FETCH_NEW_VERSION = 5;
	/** 下载APK文件出错 */
	final static int APK_DOWNLOAD_FAILED = 4;

	/** 版本信息获取完成，开始比较版本 */
	final static int VERSION_COMPARE_COMPLETE = 10;

	final VersionChecker checker;

	UpdateHandler(VersionChecker checker)
	{
		this.checker = checker;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if (checker.listener == null)
			return;

		switch (msg.what)
		{
			case DOWNLOAD_COMPLETE:
				//新版本下载完成
				checker.listener.onDownloadComplete(checker.versionInfo);
				break;

			case UPDATING_PROCESS_CHANGED:
				//下载更新到APK过程中
				checker.listener.onProgress(checker.progress);
				break;

			// Handled by the checker rather than the listener: the comparison runs on this thread
			// and posts FOUND_NEW_VERSION or NO_UPDATE back.
			case VERSION_COMPARE_COMPLETE:
				//比较本地与服务器版本
				checker.compareVersion();
				break;

			case NO_UPDATE:
				//没有新版本
				checker.listener.onNoUpdate();
				break;

			case FOUND_NEW_VERSION:
				//发现新版本
				checker.listener.onUpdateFound(checker.versionInfo);
				break;

			case CANT_FETCH_NEW_VERSION:
				//检测升级失败
				checker.listener.onCheckFailed();
				break;

			case APK_DOWNLOAD_FAILED:
				//下载APK失败
				checker.listener.onDownloadFailed();
				break;

			default:
				break;
		}
	}

}
