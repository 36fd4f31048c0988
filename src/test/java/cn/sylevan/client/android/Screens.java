package cn.sylevan.client.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.util.AccountHelper;
import cn.sylevan.client.android.util.Md5Utils;
import cn.sylevan.stub.AppDriver;
import cn.sylevan.stub.Dongle;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivityBase;

/**
 * What the tests share: the app started from its launcher, the seed account, the side menu's
 * rows, and a few taps and waits.
 */
final class Screens {

	/**
	 * Holds only static helpers.
	 */
	private Screens() {
	}

	/** Starts the app from its launcher and waits for the home screen's rows. */
	static RecommendActivity openHome() {
		Activity next = AppDriver.follow(AppDriver.launch(), 15000);
		// Checked first so a wrong screen fails as an assertion, not a ClassCastException.
		assertTrue(next instanceof RecommendActivity);
		RecommendActivity home = (RecommendActivity) next;
		assertTrue(AppDriver.waitFor(() -> home.recommendList != null, 10000));
		return home;
	}

	/** Signs in with the stand-in's seed account, as the login screen does. */
	static void signIn(Activity activity) {
		// The password is passed as its MD5, which is the form this call is given here.
		AccountHelper.login(activity, "10000001", Md5Utils.md5("123456"), true, null);
		assertTrue(AppDriver.waitFor(() -> AccountHelper.hasAccount(activity), 10000));
	}

	/** Taps a row of the side menu (its LinearLayout items, counted from 0). */
	static void clickMenuRow(Activity from, int row) {
		ViewGroup tabs = (ViewGroup) ((SlidingActivityBase) from).getSlidingMenu().findViewById(R.id.layoutTabMain);
		int rows = -1;
		for (int i = 0; i < tabs.getChildCount(); i++) {
			// Short-circuit: rows grows only for LinearLayout children, so other children are not
			// counted; a row past the end clicks nothing.
			if (tabs.getChildAt(i) instanceof LinearLayout && ++rows == row) {
				tabs.getChildAt(i).performClick();
			}
		}
	}

	/** Taps a row of the side menu and returns the screen it opens. */
	static Activity menuRow(Activity from, int row) {
		clickMenuRow(from, row);
		return AppDriver.follow(from, 5000);
	}

	/** Clicks every text view below root that shows the text. */
	static void clickText(View root, String text) {
		// Every matching view is clicked, not just the first.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			root.performClick();
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				clickText(((ViewGroup) root).getChildAt(i), text);
			}
		}
	}

	/** Presses a dialog's button and lets the main thread run what it posts. */
	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the stand-in dongle's state to show the value. */
	static void waitDongle(String key, Object value) {
		// On timeout the message names the key and the value.
		assertTrue(key + " " + value, AppDriver.waitFor(() -> value.equals(Dongle.state().get(key)), 8000));
	}

	/**
	 * A copy of the intent, as a real process passes it between screens (Robolectric hands on the
	 * same object).
	 */
	static Intent parcelled(Intent intent) {
		Parcel parcel = Parcel.obtain();
		intent.writeToParcel(parcel, 0);
		// The read position must go back to 0 before the copy is read.
		parcel.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return copy;
	}
}
