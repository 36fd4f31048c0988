// Run tool for the start command and the tests: starts the stand-ins and drives the app from its
// launcher activity under Robolectric, as a person would.
package cn.sylevan.stub;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Pair;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.AbstractList;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

public final class AppDriver {

	/** The app's process-wide singletons, cleared so each test starts as a fresh process would. */
	private static final String[][] SINGLETONS = {
		{"cn.sylevan.client.android.sync.AppDatabase", "instance"},
		{"cn.sylevan.client.android.sync.CacheManager", "instance"},
		{"cn.sylevan.client.android.sync.Services", "historyStore"},
		{"cn.sylevan.client.android.sync.Services", "favoriteStore"},
		{"cn.sylevan.client.android.sync.Services", "categoryRepository"},
		{"cn.sylevan.client.android.sync.Services", "specialTopicStore"},
		{"cn.sylevan.client.android.util.JsonRequestTask", "httpClient"},
		{"cn.sylevan.client.android.model.UserInfo", "current"},
		{"cn.sylevan.client.android.domain.EnvData", "playerStatus"},
	};

	/** The app's services that run, as Android would run them. */
	private static final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();

	/** The screens started, paused when the next test begins so their timers stop. */
	private static final List<ActivityController<? extends Activity>> shown = new ArrayList<>();

	private AppDriver() {
	}

	/** The Wi-Fi router the phone and the stand-in dongle are on. */
	public static final String ROUTER = "HomeRouter";

	/** Starts the stand-ins and forgets what an earlier test left in the process. */
	public static void freshProcess() throws Exception {
		ContentServer.start();
		// the dongle's hotspot address the code names is this machine
		System.setProperty("dongle.hotspot.address", "127.0.0.1");
		// so is the host the code puts before a live channel's relative icon
		System.setProperty("live.icon.host", "127.0.0.1");
		Dongle.start();
		Dongle.reset();
		for (ActivityController<? extends Activity> c : shown) {
			try {
				c.pause();
			} catch (RuntimeException e) {
				// finished or never resumed
			}
		}
		shown.clear();
		for (ServiceController<? extends Service> c : services.values()) {
			c.destroy();
		}
		services.clear();
		Application app = RuntimeEnvironment.getApplication();
		// Robolectric's Wi-Fi gets a loopback address, so the app's broadcasts stay on this machine.
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x0100007f;
		dhcp.gateway = 0x0100007f;
		dhcp.netmask = 0x00ffffff;
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setDhcpInfo(dhcp);
		shadowOf(wifi).setScanResults(new Air());
		shadowOf(wifi).setConnectionInfo(wifiInfo(ROUTER));
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// The play log is kept per device id.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		// The phone has a few songs, videos and pictures.
		PhoneMedia.install();
		// Only the fields listed in SINGLETONS are set back to null; any other static state of the
		// app is kept from the earlier test, unlike a new Android process.
		for (String[] s : SINGLETONS) {
			Field f = Class.forName(s[0]).getDeclaredField(s[1]);
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	/**
	 * The phone joins the network the app enabled last, if it is in the air, and Android tells the
	 * app so. Returns the network's name, or null.
	 */
	public static String joinEnabledWifi() {
		Application app = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		Pair<Integer, Boolean> last = shadowOf(wifi).getLastEnabledNetwork();
		WifiConfiguration config = last == null ? null : shadowOf(wifi).getWifiConfiguration(last.first);
		String ssid = config == null ? null : config.SSID.replace("\"", "");
		boolean inAir = false;
		for (ScanResult r : wifi.getScanResults()) {
			inAir |= r.SSID.equals(ssid);
		}
		if (!inAir) {
			return null;
		}
		shadowOf(wifi).setConnectionInfo(wifiInfo(ssid));
		Intent changed = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		changed.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				android.net.ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(changed);
		return ssid;
	}

	/**
	 * Ends the services the app stopped, then creates and starts those it started, as Android
	 * would; call it after the step that starts or stops them.
	 */
	@SuppressWarnings("unchecked")
	public static void runServices() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		ShadowApplication shadow = shadowOf(app);
		for (Intent i; (i = shadow.getNextStoppedService()) != null;) {
			ServiceController<? extends Service> c = services.remove(i.getComponent().getClassName());
			if (c != null) {
				c.destroy();
			}
		}
		for (Intent i; (i = shadow.getNextStartedService()) != null;) {
			String name = i.getComponent().getClassName();
			ServiceController<? extends Service> c = services.get(name);
			if (c == null) {
				c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), i).create();
				services.put(name, c);
			}
			// The start id passed is the number of services now running, not a number that rises
			// with each start request as Android gives, and the flags are always 0.
			c.withIntent(i).startCommand(0, services.size());
		}
		List<ActivityManager.RunningServiceInfo> running = new ArrayList<ActivityManager.RunningServiceInfo>();
		for (String name : services.keySet()) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(app, name);
			running.add(info);
		}
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
	}

	private static WifiInfo wifiInfo(String ssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		try {
			shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		} catch (java.net.UnknownHostException e) {
			throw new IllegalStateException(e);
		}
		return info;
	}

	/** The Wi-Fi networks around: the router, and the dongle's open hotspot while it has one. */
	static final class Air extends AbstractList<ScanResult> {
		/**
		 * The list is rebuilt on every read, so the dongle's hotspot shows or goes the moment its
		 * mode changes; Android returns the results of the last scan instead.
		 */
		private List<ScanResult> now() {
			List<ScanResult> l = new ArrayList<ScanResult>();
			l.add(ShadowScanResult.newInstance(ROUTER, "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -50, 2437));
			if ("ap".equals(Dongle.state().get("mode"))) {
				l.add(ShadowScanResult.newInstance(Dongle.SSID, "02:00:00:00:00:02", "[ESS]", -40, 2462));
			}
			return l;
		}

		@Override
		public ScanResult get(int i) {
			return now().get(i);
		}

		@Override
		public int size() {
			return now().size();
		}
	}

	/**
	 * Starts the activity that the manifest names first as a launcher, as Android's launch intent
	 * for the package does (Robolectric's goes by another order).
	 */
	public static Activity launch() {
		Context context = RuntimeEnvironment.getApplication();
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		List<String> launchers = new ArrayList<String>();
		for (ResolveInfo r : pm.queryIntentActivities(intent, 0)) {
			launchers.add(r.activityInfo.name);
		}
		try {
			for (ActivityInfo a : pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
				if (launchers.contains(a.name)) {
					return start(intent.setClassName(context, a.name));
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		throw new IllegalStateException("no launcher activity");
	}

	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
			shown.add(c);
			return c.get();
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
