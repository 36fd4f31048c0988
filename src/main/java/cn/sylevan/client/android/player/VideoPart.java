/*
 * Holds one video segment, a URL and a duration, and passes it between Android components as a
 * Parcelable whose Parcel constructor mirrors writeToParcel.
 */
package cn.sylevan.client.android.player;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 储存视频分段信息
 */
public class VideoPart implements Parcelable {

  /**
   * Rebuilds instances through VideoPartCreator, which calls the Parcel constructor.
   */
  public static final Parcelable.Creator<VideoPart> CREATOR = new VideoPartCreator();

  private String url;
  /**
   * Milliseconds when filled by VideoResolver, and left at 0 when the source reports only one
   * part.
   */
  private int duration;

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public int getDuration() {
    return duration;
  }

  public void setDuration(int duration) {
    this.duration = duration;
  }

  public VideoPart() {
  }

  public VideoPart(Parcel parcel) {
    url =  parcel.readString();
    duration = parcel.readInt();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    /*
     * 写入约束： 写入必须要与取出的顺序一致。比如一个对象有两个属性，先a，再b.
     * 写入时 先write(a)=>write(b) 读出时 先get(a)=>get(b)
     */
    dest.writeString(url);
    dest.writeInt(duration);
  }


}
