/*
 * Handles the result of a third-party platform login. On completion it reads the nickname and user
 * id from the platform's stored data, asks the login activity to verify that account with type 1
 * and the weibo app key, then loads categories. Cancel and error do nothing.
 */
package cn.sylevan.client.android;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;

import cn.sylevan.client.android.sync.Services;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

class ShareLoginListener implements PlatformActionListener {
	final LoginActivity activity;
	
	ShareLoginListener(LoginActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
    public void onCancel(Platform plat, int action) {
    }

    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		try {
			PlatformDb db = plat.getDb();

			db.getToken();

			String displayName = db.get("nickname");

			String userId = String.valueOf(plat.getDb().getUserId());

			activity.verifyThirdParty(userId, 1, activity.weiboAppKey, displayName);

			Services.getCategoryRepository(activity).loadCategories(activity, null);

		} catch (UnsupportedEncodingException e) {
			// Only an encoding exception from the calls above is caught, and it is only printed.
			e.printStackTrace();
		}

	}

    @Override
    public void onError(Platform plat, int action, Throwable t) {
    }
}
