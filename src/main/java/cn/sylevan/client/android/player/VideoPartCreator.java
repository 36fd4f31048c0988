/*
 * Rebuilds VideoPart objects from a Parcel and allocates VideoPart arrays: the raw Creator methods
 * delegate to the typed helpers below.
 */
package cn.sylevan.client.android.player;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 从 Parcel 还原 VideoPart 的 Creator
 */
class VideoPartCreator implements Parcelable.Creator {

  @Override
  public Object createFromParcel(Parcel in) {
    return parseFromParcel(in);
  }

  @Override
  public Object[] newArray(int size) {
    return newPartArray(size);
  }

  public VideoPart parseFromParcel(Parcel in) {
    return new VideoPart(in);
  }

  public VideoPart[] newPartArray(int size) {
    return new VideoPart[size];
  }

}
