// Run tool for the start command and the tests: starts the stand-ins and drives the app from its
// launcher activity under Robolectric, as a person would.
package cn.sylevan.stub;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public final class AppDriver {

	/** The app's process-wide singletons, cleared so each test starts as a fresh process would. */
	private static final String[][] SINGLETONS = {
		{"cn.sylevan.client.android.sync.AppDatabase", "instance"},
		{"cn.sylevan.client.android.sync.CacheManager", "instance"},
		{"cn.sylevan.client.android.sync.Services", "historyStore"},
		{"cn.sylevan.client.android.sync.Services", "favoriteStore"},
		{"cn.sylevan.client.android.sync.Services", "categoryRepository"},
		{"cn.sylevan.client.android.sync.Services", "downloadStore"},
		{"cn.sylevan.client.android.util.JsonRequestTask", "httpClient"},
		{"cn.sylevan.client.android.model.UserInfo", "current"},
	};

	private AppDriver() {
	}

	/** Starts the stand-in server and forgets what an earlier test left in the process. */
	public static void freshProcess() throws Exception {
		ContentServer.start();
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric's Wi-Fi gets a loopback address, so the app's broadcasts stay on this machine.
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x0100007f;
		dhcp.gateway = 0x0100007f;
		dhcp.netmask = 0x00ffffff;
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
		// The play log is kept per device id.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		for (String[] s : SINGLETONS) {
			Field f = Class.forName(s[0]).getDeclaredField(s[1]);
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	/** Starts the activity that the manifest names as the launcher. */
	public static Activity launch() {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return start(intent);
	}

	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits for the screen that {@code from} starts and starts it in turn. */
	public static Activity follow(Activity from, long millis) {
		Intent[] next = new Intent[1];
		if (!waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, millis)) {
			throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
		}
		return start(next[0]);
	}

	/** Runs the main looper, letting background tasks finish, until the condition holds. */
	public static boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
		}
		return condition.getAsBoolean();
	}

	/** The texts a person sees under a view. */
	public static List<String> shownTexts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}
}
