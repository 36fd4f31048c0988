/*
 * Handles the reply to an avatar upload. It shows the returned face URL in the profile avatar view
 * and saves the stored account with the new URL.
 */
package cn.sylevan.client.android;

import android.content.Context;

import cn.sylevan.client.android.util.AccountHelper;
import cn.sylevan.client.android.util.ImageUploadTask;
import cn.sylevan.client.android.util.VideoImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

class ProfileFaceCallback extends ImageUploadTask {
	final MyProfileActivity activity;
	
	ProfileFaceCallback(MyProfileActivity activity, Context context,
			int messageResId) {
		super(context, messageResId);
		this.activity = activity;
	}

	@Override
	protected void onResult(JSONObject response) {
		try {
			// getString throws JSONException when faceUrl is missing, and then neither the display
			// nor the save happens.
			String faceUrl = response.getString("faceUrl");
			// A null or empty URL skips the image load but is still passed to the save below.
			if (faceUrl != null && faceUrl.length() != 0) {
				VideoImageLoader.getInstance().displayImage(activity, faceUrl, activity.avatarView);
			}
			
			//保存用户信息
			AccountHelper.saveAccount(activity, AccountHelper.getAccountNum(activity),
					AccountHelper.getShowName(activity),
					faceUrl, AccountHelper.getShowName(activity));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
