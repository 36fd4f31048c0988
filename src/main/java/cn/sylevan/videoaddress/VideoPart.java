/*
 * Holds one resolved video segment, its url and a duration in milliseconds, and carries both
 * through an Android Parcel. The Parcel constructor must read the fields in the same order
 * writeToParcel writes them: url, then duration.
 */
package cn.sylevan.videoaddress;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 视频切片信息bean类，用于接收视频解析结果。
 *
 */
public class VideoPart implements Parcelable{

	private String url;

	public String getUrl() {
		return url;
	} 

	public void setUrl(String url) {
	   this.url = url;
	}

	public VideoPart(){
		
	}
	
	/**
	 * Android reads this static field to rebuild VideoPart instances from a Parcel.
	 */
	public static final Creator<VideoPart>CREATOR=new VideoPartCreator();
	
	public VideoPart(Parcel parcel) {
		url = parcel.readString();
		duration = parcel.readInt();
	}

	private int duration;
	
	public void setDuration(int duration) {
		this.duration = duration;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(url);
		parcel.writeInt(duration);
	}
}
