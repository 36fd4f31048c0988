package cn.sylevan.client.android;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.sylevan.client.android.util.AccountHelper;
import cn.sylevan.client.android.util.Md5Utils;
import cn.sylevan.stub.AppDriver;

/**
 * The steps most tests begin with: the app started from its launcher, and the seed account.
 */
final class Screens {

	private Screens() {
	}

	/** Starts the app from its launcher and waits for the home screen's rows. */
	static RecommendActivity openHome() {
		Activity next = AppDriver.follow(AppDriver.launch(), 15000);
		assertTrue(next instanceof RecommendActivity);
		RecommendActivity home = (RecommendActivity) next;
		assertTrue(AppDriver.waitFor(() -> home.recommendList != null, 10000));
		return home;
	}

	/** Signs in with the stand-in's seed account, as the login screen does. */
	static void signIn(Activity activity) {
		AccountHelper.login(activity, "10000001", Md5Utils.md5("123456"), true, null);
		assertTrue(AppDriver.waitFor(() -> AccountHelper.hasAccount(activity), 10000));
	}
}
