package cn.sylevan.videoaddress;

import android.util.Log;

public class VideoAddress {

	static {
		// If either library fails to load, the error is only logged, so a later call to the native
		// method throws UnsatisfiedLinkError.
		try {
			System.loadLibrary("curl");
			System.loadLibrary("videoaddress");
		} catch (UnsatisfiedLinkError e) {
			Log.i("HVnative====", "Can not load library");
			e.printStackTrace();
		}
	}
	
	/**
	 * 调用so库解析库
	 * @param url 视频路径 
	 * @param part 取第几段
	 * @param timeoutInterval 过期时间
	 * @param agent 标识
	 * @return 解析地址
	 */
	public native String videodownloadurl(String url, int part,int timeoutInterval, boolean getDefinition, String agent);


}
