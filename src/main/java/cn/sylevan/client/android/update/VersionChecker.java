/*
 * Holds the state of one update run, namely the listener, the fetched VersionInfo, the download
 * percentage and the cancel flag, which VersionFetchTask, ApkDownloader and UpdateHandler read and
 * write through package access. Work runs on new threads, and results go through the UpdateHandler
 * made in the constructor. Call order is setListener, startCheck, then startDownload once an
 * update is accepted.
 */
package cn.sylevan.client.android.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

public class VersionChecker
{

	public VersionChecker(Context context)
	{
		this.context = context;
		// The handler binds to the looper of the thread running this constructor, so the checker
		// must be built on a thread that has one, such as the main thread.
		this.handler = new UpdateHandler(this);
	}

	private Context context;
	/**
	 * 事件监听器
	 */
	UpdateListener listener;
	/**
	 * 版本信息，通过web服务器查询获得
	 */
	VersionInfo versionInfo = null;
	/**
	 * 线程处理器
	 */
	Handler handler;
	/**
	 * 执行下载进度
	 */
	int progress = 0;

	/**
	 * 是否取消更新
	 */
	boolean cancelled = false;

	/**
	 * 下载更新apk的任务
	 */
	private Runnable downloadTask = new ApkDownloader(this);

	/**
	 * Compares only the last dot-separated part of each version: local 1.2.15 gives 15, so a
	 * server build of 16 posts FOUND_NEW_VERSION and 15 or less posts NO_UPDATE. A non-numeric
	 * local part posts NO_UPDATE.
	 */
	final void compareVersion()
	{
		int local, server;
		try
		{
			String[] vs;
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			vs = packInfo.versionName.split("\\.");

			local = Integer.valueOf(vs[vs.length - 1]);
			server = versionInfo.getBuild();

			Log.d("AppUpdate", "Local version: " + local + ", Server version: " + server);

			if (local < server)
				handler.sendEmptyMessage(UpdateHandler.FOUND_NEW_VERSION);
			else
				handler.sendEmptyMessage(UpdateHandler.NO_UPDATE);
		}
		catch (NumberFormatException ne)
		{
			Log.e("AppUpdate", "Invalid local version, skipped update");
			handler.sendEmptyMessage(UpdateHandler.NO_UPDATE);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 开始升级检查，如果发现新版本将会通知主控的{@link Activity}，
	 * 如果没有发现或网络数据访问异常，同样会返回信息给{@link Activity}。
	 */
	public void startCheck()
	{
		new Thread(new VersionFetchTask(this)).start();
	}

	/**
	 * 开始下载，执行的工作在子线程中完成，下载的进度等信息通过事件监听器报告给主控Activity实例，
	 * 主线程的{@link Handler}处理事件通知实例
	 */
	public void startDownload()
	{
		// Each call starts a new thread running the same ApkDownloader instance.
		new Thread(downloadTask).start();
	}

	/**
	 * 取消更新
	 *
	 * @param cancelled
	 *            是否取消更新
	 */
	public void setCancelled(boolean cancelled)
	{
		this.cancelled = cancelled;
	}

	/**
	 * 设置事件监听器
	 *
	 * @param listener
	 *            事件监听器实例
	 */
	public void setListener(UpdateListener listener)
	{
		this.listener = listener;
	}

	/**
	 * 事件监听器接口，用于向主控 {@link Activity} 报告升级状态
	 */
	public interface UpdateListener
	{
		/**
		 * 当有新版本时执行的逻辑
		 *
		 * @param info
		 *            版本信息
		 */
		public void onUpdateFound(VersionInfo info);

		/**
		 * 下载进度发生改变时执行的逻辑
		 *
		 * @param progress
		 *            下载百分比
		 */
		public void onProgress(int progress);

		/**
		 * 没有新版本
		 */
		public void onNoUpdate();

		/**
		 * 下载完成
		 */
		public void onDownloadComplete(VersionInfo info);

		/**
		 * 检查更新失败
		 */
		public void onCheckFailed();

		/**
		 * 下载更新失败
		 */
		public void onDownloadFailed();
	}

}
