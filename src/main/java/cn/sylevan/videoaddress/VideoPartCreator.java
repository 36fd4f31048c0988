/*
 * Rebuilds VideoPart objects and arrays for Android parceling. The untyped createFromParcel and
 * newArray forward to the typed create and createArray.
 */
package cn.sylevan.videoaddress;

import android.os.Parcel;
import android.os.Parcelable;

class VideoPartCreator implements Parcelable.Creator {
	public VideoPart create(Parcel source) {
		return new VideoPart(source);
	}

	public VideoPart[] createArray(int size) {
		return new VideoPart[size];
	}

	@Override
	   public Object createFromParcel(Parcel source) {
	    return create(source);
	   }

	@Override
	   public Object[] newArray(int size) {
	    return createArray(size);
	   }
}
