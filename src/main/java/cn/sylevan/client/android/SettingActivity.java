package cn.sylevan.client.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.model.UserInfo;
import cn.sylevan.client.android.sync.Services;
import cn.sylevan.client.android.util.AccountHelper;
import cn.sylevan.client.android.widget.TitleView;
import cn.sylevan.common.net.HostAddressResolver;
import cn.sylevan.common.net.NetworkUtils;
import cn.sylevan.dongle.DongleController;
import cn.sylevan.dongle.DongleDiscovery;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONObject;

/**
 * 设备设置: lists the dongles on the Wi-Fi (station mode, sort order 1, found by discovery) and
 * the named Wi-Fi networks around (taken for dongles in hotspot mode, sort order 0), connects one
 * and shows the connected one. Opened for a result with "isContent", it returns 400 with
 * "position" once a device is connected.
 */
public class SettingActivity extends SlidingMenuActivity {

	TextView deviceNameView;
	TextView statusView;
	TextView deviceInfoView;
	View connectedView;
	View disconnectedView;

	/**
	 * Each entry: account number is the name, sort order 0 a hotspot and 1 a station device,
	 * password the address. For hotspots, joinHotspot reads the scan capabilities back through
	 * getNickName.
	 */
	List<UserInfo> deviceList = new ArrayList<UserInfo>();
	DeviceAdapter deviceAdapter;
	UserInfo selectedDevice;
	String selectedIp;
	/** The device being set up, and its address (its hotspot address while the phone is on it). */
	String currentDongle;
	String dongleAddress;
	/** The hotspot the phone is joining, till the Wi-Fi reports it connected. */
	private String joiningSsid;

	boolean finishAfterConnect;
	private int position;

	DongleController dongleClient;
	DongleDiscovery deviceFinder;
	WifiManager wifiManager;
	/** Shown while the phone joins a hotspot. */
	ProgressDialog progressDialog;
	/**
	 * SettingHandler gets message 0 once the phone is on the hotspot being joined and 9 once a
	 * chosen device answered. It runs on the main thread, where the activity is created.
	 */
	Handler handler = new SettingHandler(this);
	private DeviceScanner deviceScanner;
	private WifiReceiver wifiReceiver;

	/**
	 * Posted through the handler by the scan side, so the adapter is only notified on the UI
	 * thread.
	 */
	private final Runnable refreshList = new Runnable() {
		@Override
		public void run() {
			deviceAdapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// True only when opened for a result; finish then reports a connected device back.
		finishAfterConnect = getIntent().getBooleanExtra("isContent", false);
		// 0 when the extra is absent. It is only handed back in finish, never read here.
		position = getIntent().getIntExtra("position", 0);

		TitleView titleView = (TitleView) findViewById(R.id.layoutSettingTitle);
		titleView.configure(this, true, getResources().getString(R.string.main_tab_device), null);

		deviceNameView = (TextView) findViewById(R.id.lblSettingDeviceName);
		statusView = (TextView) findViewById(R.id.lblSettingDeviceStatus);
		deviceInfoView = (TextView) findViewById(R.id.lblSettingDeviceInfo);
		connectedView = findViewById(R.id.imvSettingConnected);
		disconnectedView = findViewById(R.id.imvSettingDisconnected);
		findViewById(R.id.btnSettingRefresh).setOnClickListener(new SettingClickListener(this));

		// The application context's Wi-Fi service, so the manager does not hold on to this
		// activity.
		wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		dongleClient = new DongleController();
		deviceFinder = new DongleDiscovery();
		deviceScanner = new DeviceScanner();
		wifiReceiver = new WifiReceiver();

		deviceAdapter = new DeviceAdapter();
		ListView deviceListView = (ListView) findViewById(R.id.lvSettingDevices);
		deviceListView.setAdapter(deviceAdapter);
		deviceListView.setOnItemClickListener(new DeviceClickListener());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered before scanDevices starts a scan, so the broadcast for that scan is not
		// missed.
		IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		registerReceiver(wifiReceiver, filter);
		showCurrentDevice();
		scanDevices();
	}

	@Override
	protected void onPause() {
		// The timer stops with the screen. Unregistering pairs with onResume; unregistering a
		// receiver that is not registered throws.
		deviceScanner.stop();
		unregisterReceiver(wifiReceiver);
		super.onPause();
	}

	@Override
	public void finish() {
		// opened for a result: with a device connected, the caller goes on with its item
		if (finishAfterConnect && UserInfo.getCurrent() != null) {
			Intent data = new Intent();
			data.putExtra("position", position);
			setResult(400, data);
		}
		// Without a connected device no result is set, and the caller gets the default
		// RESULT_CANCELED.
		super.finish();
	}

	/** Looks for devices again: a Wi-Fi scan for hotspots, discovery rounds for station devices. */
	void scanDevices() {
		// startScan only requests a scan; its results arrive later through WifiReceiver. Meanwhile
		// addHotspots shows the last known results, and start restarts any discovery rounds
		// already running.
		wifiManager.startScan();
		addHotspots();
		deviceScanner.start();
	}

	/** Named Wi-Fi networks not listed yet are taken for dongles in hotspot mode. */
	void addHotspots() {
		List<ScanResult> results = wifiManager.getScanResults();
		if (results != null) {
			for (ScanResult result : results) {
				// Only hotspot entries are compared, so a station device with the same name does
				// not hide its hotspot. A hotspot seen in several scans is added once.
				if (NetworkUtils.isDeviceSsid(result.SSID) && !isListed(result.SSID)) {
					UserInfo hotspot = new UserInfo(result.SSID, 0, result.capabilities);
					// on its own hotspot a dongle has the hotspot address
					hotspot.setPassword(HostAddressResolver.getHotspotAddress());
					deviceList.add(hotspot);
				}
			}
		}
		deviceAdapter.notifyDataSetChanged();
	}

	private boolean isListed(String name) {
		// A copy is iterated because deviceList can change outside the UI thread.
		for (UserInfo info : new ArrayList<UserInfo>(deviceList)) {
			if (info.getSortOrder() == 0 && info.getAccountNumber().equals(name)) {
				return true;
			}
		}
		return false;
	}

	/** Shows the connected device, or that there is none. */
	void showCurrentDevice() {
		UserInfo current = UserInfo.getCurrent();
		if (current != null) {
			showDeviceName(current.getAccountNumber());
			connectedView.setVisibility(View.VISIBLE);
			disconnectedView.setVisibility(View.GONE);
		} else {
			deviceNameView.setText("?");
			statusView.setText("未连接");
			deviceInfoView.setText("未知");
			connectedView.setVisibility(View.GONE);
			disconnectedView.setVisibility(View.VISIBLE);
		}
		// Refreshes the list too, so the "已连接" mark follows the current device.
		deviceAdapter.notifyDataSetChanged();
	}

	/** Shows the chosen device as the connected one, with its address. */
	void showDeviceName(String name) {
		deviceNameView.setText(name);
		statusView.setText("已连接");
		UserInfo current = UserInfo.getCurrent();
		// The name shown is the argument, but the address is the current device's password slot.
		// It shows "未知" when there is no current device or no address.
		deviceInfoView.setText(current != null && current.getPassword() != null ? current.getPassword() : "未知");
	}

	/** The SSID of the Wi-Fi the phone is on, without quotes. */
	private String getConnectedSsid() {
		WifiInfo info = wifiManager.getConnectionInfo();
		// Android reports the SSID inside double quotes. They are stripped so it compares equal to
		// scan SSIDs. Null without connection info.
		return info == null || info.getSSID() == null ? null : info.getSSID().replace("\"", "");
	}

	/** Asks to join a dongle's hotspot, with its password when it has one. */
	private void joinHotspot(UserInfo info) {
		String capabilities = info.getNickName();
		// Set before the dialog shows. WifiReceiver waits for the phone to report exactly this
		// SSID connected.
		joiningSsid = info.getAccountNumber();
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(joiningSsid)
				.setNegativeButton("取消", null);
		// Strength 0 asks for no password, and ConnectDeviceListener gets null for it.
		if (NetworkUtils.getPasswordStrength(capabilities) == 0) {
			builder.setMessage("是否连接到此设备的热点？")
					.setPositiveButton("确定", new ConnectDeviceListener(this, joiningSsid, capabilities, null));
		} else {
			EditText passwordField = new EditText(this);
			passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			passwordField.setHint("热点密码");
			builder.setView(passwordField)
					.setPositiveButton("确定", new HotspotPasswordListener(joiningSsid, capabilities, passwordField));
		}
		builder.show();
	}

	/** Saves the device the home screen reconnects at the next start. */
	public static void setSelectedDongle(Context context, String ssid) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("SelectedDevice", ssid);
		// commit writes synchronously, so the choice is stored before this returns.
		editor.commit();
	}

	public static void showMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	void showMessage(String message) {
		showMessage(this, message);
	}

	/** Station devices open their menu once they tell their state; hotspots are joined or set up. */
	class DeviceClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The item comes from the adapter's snapshot, so it is the entry the row showed.
			UserInfo info = (UserInfo) parent.getItemAtPosition(position);
			currentDongle = info.getAccountNumber();
			// Sort order 1 is a station device: its state is checked before anything else is
			// offered.
			if (info.getSortOrder() == 1) {
				new StateCheckTask(SettingActivity.this).execute(info);
			} else if (currentDongle.equals(getConnectedSsid())) {
				// the phone is on this hotspot already: the dongle is its gateway
				dongleAddress = HostAddressResolver.getGatewayIp(SettingActivity.this);
				new AlertDialog.Builder(SettingActivity.this).setTitle(currentDongle)
						.setMessage("是否要将云盒设备连接到无线路由器？")
						.setPositiveButton("确定", new ApSelectListener(SettingActivity.this, currentDongle))
						.setNegativeButton("取消", null).show();
			} else {
				// The phone is not on this hotspot, or on no Wi-Fi at all (null SSID). It joins
				// first, and WifiReceiver takes over once connected.
				joinHotspot(info);
			}
		}
	}

	/** Joins the hotspot with the password as typed. */
	class HotspotPasswordListener implements DialogInterface.OnClickListener {
		private final String ssid;
		private final String capabilities;
		private final EditText passwordField;

		HotspotPasswordListener(String ssid, String capabilities, EditText passwordField) {
			this.ssid = ssid;
			this.capabilities = capabilities;
			this.passwordField = passwordField;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The password goes on as typed, untrimmed. An empty field passes "" rather than the
			// null used for hotspots without a password.
			new ConnectDeviceListener(SettingActivity.this, ssid, capabilities,
					passwordField.getText().toString()).onClick(dialog, which);
		}
	}

	/**
	 * Adds hotspots from new Wi-Fi scan results. Once the phone is on the hotspot being joined,
	 * the dongle there is the one to set up (message 0).
	 */
	class WifiReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter holds only two actions, so anything else here is a network state change.
			if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
				addHotspots();
				return;
			}
			NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			// A join must be pending, the broadcast must say connected, and the phone must be on
			// that very SSID. Connecting to any other network is ignored.
			if (joiningSsid != null && info != null && info.isConnected() && joiningSsid.equals(getConnectedSsid())) {
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				// currentDongle and dongleAddress are set before message 0 goes out. joiningSsid
				// is cleared so later state broadcasts do not send it again.
				currentDongle = joiningSsid;
				// On the dongle's hotspot the dongle is the phone's gateway.
				dongleAddress = HostAddressResolver.getGatewayIp(SettingActivity.this);
				joiningSsid = null;
				handler.sendEmptyMessage(0);
			}
		}
	}

	/**
	 * Runs a discovery round (ServerScanTask) every 5 s, from start till stop or till the current
	 * device answers again.
	 */
	class DeviceScanner {
		final SettingActivity activity = SettingActivity.this;
		long scanStartTime;
		private Timer timer;

		/**
		 * start stops any running timer first, so at most one timer runs. Both methods are
		 * synchronized because stop is also reached through onDeviceFound.
		 */
		synchronized void start() {
			stop();
			scanStartTime = System.currentTimeMillis();
			timer = new Timer();
			// The first round runs at once, then one every 5000 ms: rounds at 0, 5 and 10 s, and
			// so on, till stopped.
			timer.schedule(new ServerScanTask(this), 0, 5000);
		}

		synchronized void stop() {
			if (timer != null) {
				// cancel lets a round already running finish but schedules no further rounds.
				timer.cancel();
				timer = null;
			}
		}

		/** The current device answered: no need to scan on. */
		void onDeviceFound() {
			stop();
		}

		/** A round ended: the list shows what it found. */
		void onScanFinished() {
			// Posted so the list is rebuilt on the UI thread, not on the timer thread.
			handler.post(refreshList);
		}
	}

	/**
	 * The device list. It shows a copy of deviceList taken at each notify, as the scan thread
	 * changes deviceList.
	 */
	class DeviceAdapter extends BaseAdapter {
		private List<UserInfo> rows = new ArrayList<UserInfo>();

		@Override
		public void notifyDataSetChanged() {
			// The snapshot is only taken here, so getCount, getItem and getView see the same list
			// between two notifies.
			rows = new ArrayList<UserInfo>(deviceList);
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are reused, so both texts are set on every call and no stale text remains.
				convertView = getLayoutInflater().inflate(R.layout.item_list_device, parent, false);
			}
			UserInfo info = rows.get(position);
			UserInfo current = UserInfo.getCurrent();
			// For station devices the password slot holds the address.
			String detail = info.getSortOrder() == 1 ? info.getPassword() : "热点模式";
			// Both name and sort order must match, so a hotspot and a station device of the same
			// name are not both marked.
			if (current != null && info.getAccountNumber().equals(current.getAccountNumber())
					&& info.getSortOrder() == current.getSortOrder()) {
				detail += "  已连接";
			}
			((TextView) convertView.findViewById(R.id.lblDeviceName)).setText(info.getAccountNumber());
			((TextView) convertView.findViewById(R.id.lblDeviceDetail)).setText(detail);
			return convertView;
		}
	}

	/** Connects the device at the given IP: it must answer its state; then it is saved (message 9). */
	class ConnectDeviceTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// 3000 ms timeout. The device counts as answering only when its state has
				// "success" true. A null state or an IOException counts as no answer.
				JSONObject state = dongleClient.getCurrentState(params[0], 3000);
				return state != null && state.optBoolean("success");
			} catch (IOException e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean answered) {
			UserInfo current = UserInfo.getCurrent();
			// doInBackground always returns true or false, never null. The name saved is the
			// current device's, which must still be set at this point.
			if (answered && current != null) {
				setSelectedDongle(SettingActivity.this, current.getAccountNumber());
				handler.sendEmptyMessage(9);
			} else {
				// The current device is cleared so the header and the list both show none
				// connected.
				UserInfo.clearCurrent();
				showMessage("所选设备已失去响应");
				showCurrentDevice();
			}
		}
	}

	/** Tells the device at the given IP the app's account, or that there is none. */
	class LoginTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			String account = AccountHelper.getAccountNum(SettingActivity.this);
			try {
				// With no account the device is logged out instead. Both calls time out after 5000
				// ms, and any exception, including one from the password lookup, gives false.
				if (account != null) {
					String password = Services.getCategoryRepository(SettingActivity.this).getAccountPassword(account);
					return dongleClient.login(params[0], account, password, 5000);
				}
				return dongleClient.logout(params[0], 5000);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	/** Switches the device at params[1] to the mode params[0]; "AP" makes it a hotspot. */
	class SwitchModeTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// Only "AP" is handled. Any other mode returns false without contacting the device
				// and shows "切换失败".
				if ("AP".equals(params[0])) {
					return dongleClient.setDongleAsAp(params[1], 5000);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean switched) {
			if (switched) {
				showMessage("设备正在切换到热点模式");
				// Scanning again lets the dongle's new hotspot be listed once it appears.
				scanDevices();
			} else {
				showMessage("切换失败");
			}
		}
	}
}
