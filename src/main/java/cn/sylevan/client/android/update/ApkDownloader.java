/*
 * Background task that downloads the APK named in the checker's VersionInfo into a folder on
 * external storage and reports each step to the checker's handler as an UpdateHandler code. It
 * writes the checker's progress field before each progress message and reads the cancelled flag
 * after each chunk. It ends with DOWNLOAD_COMPLETE or APK_DOWNLOAD_FAILED, or with no message at
 * all when cancelled.
 */
package cn.sylevan.client.android.update;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class ApkDownloader implements Runnable {

	final VersionChecker checker;

	ApkDownloader(VersionChecker checker) {
		this.checker = checker;
	}

	@Override
	public void run()
	{
		// 首先判断SD卡是否已经插入并处于可写状态，如果不是，则无法下载更新的APK文件
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			checker.handler.sendEmptyMessage(
					UpdateHandler.APK_DOWNLOAD_FAILED
			);
			return;
		}

		URL url;
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream output = null;
		try
		{
			url = new URL(checker.versionInfo.getApkUrl());
			conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			int totalBytes = conn.getContentLength();
			in = conn.getInputStream();

			File file = new File(
					Environment.getExternalStorageDirectory().getAbsolutePath()
							+ "/" + "IMOVE/APK" + "/"
			);
			if (!file.exists())
				file.mkdirs();

			String fullPath = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/"
					+ "IMOVE/APK"
					+ "/"
					+ checker.versionInfo.getApkName();
			file = new File(fullPath);

			output = new FileOutputStream(file);
			byte buf[] = new byte[3072];
			int read, downloaded = 0;
			do {
				read = in.read(buf);
				// Math.max keeps the -1 end-of-stream value from being subtracted from the byte
				// count.
				downloaded += Math.max(read, 0);
				// Example: 30720 of 102400 bytes gives 0.3 * 100, cast to 30 percent; the float
				// cast keeps integer division from yielding 0 until the last byte.
				checker.progress = (int) (((float) downloaded / totalBytes) * 100);
				checker.handler.sendEmptyMessage(UpdateHandler.UPDATING_PROCESS_CHANGED);

				// The progress message for the final pass has already been sent when this
				// end-of-stream branch runs.
				if (read <= 0)
				{
					// The file is closed before the installer is told to read it.
					output.close();
					checker.handler.sendEmptyMessage(UpdateHandler.DOWNLOAD_COMPLETE);
					return;
				}
				output.write(buf, 0, read);
			} while (!checker.cancelled);
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
			checker.handler.sendEmptyMessage(UpdateHandler.APK_DOWNLOAD_FAILED);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			checker.handler.sendEmptyMessage(UpdateHandler.APK_DOWNLOAD_FAILED);
		}
		finally
		{
			closeQuietly(in);
			closeQuietly(output);
			if (conn != null)
				conn.disconnect();
		}
	}

	private static void closeQuietly(java.io.Closeable stream)
	{
		if (stream != null)
		{
			try
			{
				stream.close();
			}
			catch (IOException ignored)
			{
			}
		}
	}
}
