/*
 * Shows the scanned networks, rebuilt each time a scan-results broadcast arrives while the screen
 * is resumed, and asks the dongle once at creation which network it is on, when an address was
 * passed. Choosing a listed network leads to a confirm dialog for open ones or to the password
 * dialog otherwise, and the other button opens a form for a typed-in network. ConnectTask closes
 * the screen only once the dongle accepts the settings. deviceAddress, currentDongle,
 * securityMode, dongleClient and handler are package-private, so the listener and handler classes
 * given this activity can reach them.
 */
package cn.sylevan.client.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.imotion.imove_control_android.R;
import cn.sylevan.common.net.NetworkUtils;
import cn.sylevan.dongle.DongleController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Puts a dongle on a router: lists the Wi-Fi networks around, asks for the chosen one's password
 * and sends DONGLE_AS_STATION to the dongle at extra "dongleAddress" (extra "currentDongle" names
 * it). A network not in the list is typed in with its security mode.
 */
public class WifiSettingDialog extends Activity {
	/**
	 * Null when the caller passed no "dongleAddress" extra; the current network is then never
	 * fetched.
	 */
	String deviceAddress;
	/**
	 * Also keeps the dongle's own hotspot out of the network list.
	 */
	String currentDongle;
	/** The mode chosen for a typed-in network, one of R.array.setting_encry_mode. */
	String securityMode;
	DongleController dongleClient;
	Handler handler = new WifiSettingHandler(this);

	private WifiManager wifiManager;
	private InputMethodManager inputManager;
	private TextView currentApView;
	private ArrayAdapter<String> networkAdapter;
	/**
	 * Kept in the same order as networkAdapter's rows, so a list position indexes both;
	 * showNetworks rebuilds the two together.
	 */
	private List<ScanResult> networks = new ArrayList<ScanResult>();
	private ScanReceiver scanReceiver = new ScanReceiver();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_setting);
		deviceAddress = getIntent().getStringExtra("dongleAddress");
		currentDongle = getIntent().getStringExtra("currentDongle");
		// Starts as the first entry of the mode array, so a typed-in network has a mode before any
		// spinner choice arrives.
		securityMode = getResources().getStringArray(R.array.setting_encry_mode)[0];

		wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		dongleClient = new DongleController();

		((TextView) findViewById(R.id.lblWifiDongle)).setText(currentDongle);
		currentApView = (TextView) findViewById(R.id.lblWifiCurrentAp);
		networkAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView networkList = (ListView) findViewById(R.id.lvWifiNetworks);
		networkList.setAdapter(networkAdapter);
		networkList.setOnItemClickListener(new NetworkClickListener());
		findViewById(R.id.btnWifiOther).setOnClickListener(new OtherNetworkListener());

		// Without an address there is no dongle to ask, and the current-network label stays as
		// laid out.
		if (deviceAddress != null) {
			new CurrentApTask().execute(deviceAddress);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is registered only while resumed; startScan's results arrive later through
		// ScanReceiver, while showNetworks fills the list at once from the last known results.
		registerReceiver(scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		wifiManager.startScan();
		showNetworks();
	}

	@Override
	protected void onPause() {
		// Pairs with the registration in onResume; unregistering a receiver that is not registered
		// throws.
		unregisterReceiver(scanReceiver);
		super.onPause();
	}

	/** Lists each named network once, but not the dongle's own hotspot. */
	void showNetworks() {
		// Both are cleared first, so with no scan results the list shows empty rather than stale
		// rows.
		networks.clear();
		networkAdapter.clear();
		List<ScanResult> results = wifiManager.getScanResults();
		if (results == null) {
			return;
		}
		for (ScanResult result : results) {
			// The adapter lookup drops repeated SSIDs: two results both named X add one row,
			// holding the first result's capabilities.
			if (NetworkUtils.isDeviceSsid(result.SSID) && !result.SSID.equals(currentDongle)
					&& networkAdapter.getPosition(result.SSID) < 0) {
				networks.add(result);
				networkAdapter.add(result.SSID);
			}
		}
	}

	/** The password dialog; for WPA its confirm button waits for 8 characters. */
	void askPassword(String ssid, String capabilities) {
		EditText passwordField = new EditText(this);
		passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordField.setHint("密码");
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(ssid).setView(passwordField)
				.setPositiveButton("确定", new WifiPasswordConfirmListener(this, passwordField, ssid, capabilities, inputManager))
				.setNegativeButton("取消", new WifiDialogDismissListener(this, inputManager))
				.create();
		// The dialog is shown before getButton, which returns no button until then; the confirm
		// button starts disabled only for strength 2, and the length watcher decides from there.
		dialog.show();
		passwordField.addTextChangedListener(new WifiPasswordLengthWatcher(this, capabilities, dialog));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(NetworkUtils.getPasswordStrength(capabilities) != 2);
		// both buttons toggle the keyboard away again
		inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}

	void showMessage(String message) {
		new AlertDialog.Builder(this).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", null).show();
	}

	void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/** Open networks are joined at once; others ask for the password. */
	class NetworkClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes networks, which stays aligned with the adapter's rows.
			ScanResult network = networks.get(position);
			// Strength 0 means the network asks for no password.
			if (NetworkUtils.getPasswordStrength(network.capabilities) == 0) {
				new AlertDialog.Builder(WifiSettingDialog.this).setTitle(network.SSID)
						.setMessage("将设备连接到此无线网络？")
						.setPositiveButton("确定", new WifiDefaultSaveListener(WifiSettingDialog.this, network.SSID, network.capabilities))
						.setNegativeButton("取消", null).show();
			} else {
				askPassword(network.SSID, network.capabilities);
			}
		}
	}

	/** A network not in the list: name, security mode and password typed in. */
	class OtherNetworkListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The form is inflated anew on each click, so its fields start empty.
			View form = getLayoutInflater().inflate(R.layout.dialog_wifi_setting, null);
			EditText ssidField = (EditText) form.findViewById(R.id.edtWifiSsid);
			EditText passwordField = (EditText) form.findViewById(R.id.edtWifiPassword);
			Spinner modeSpinner = (Spinner) form.findViewById(R.id.spnWifiEncryMode);
			ArrayAdapter<CharSequence> modes = ArrayAdapter.createFromResource(WifiSettingDialog.this,
					R.array.setting_encry_mode, android.R.layout.simple_spinner_item);
			modes.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			modeSpinner.setAdapter(modes);
			modeSpinner.setOnItemSelectedListener(new WifiSpinnerListener(WifiSettingDialog.this, passwordField));
			new AlertDialog.Builder(WifiSettingDialog.this).setTitle("其他无线网络").setView(form)
					.setPositiveButton("保存", new WifiSaveListener(WifiSettingDialog.this, ssidField, passwordField))
					.setNegativeButton("取消", null).show();
		}
	}

	class ScanReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			showNetworks();
		}
	}

	/** Shows which network the dongle is on now. */
	class CurrentApTask extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected JSONObject doInBackground(String... params) {
			try {
				return dongleClient.getCurrentAp(params[0], 3000);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// An IOException ends as null, and onPostExecute then leaves the label unchanged.
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject ap) {
			// A reply without "ssid" also leaves the label as it was.
			if (ap != null && ap.has("ssid")) {
				currentApView.setText("设备当前网络：" + ap.optString("ssid"));
			}
		}
	}

	/**
	 * Sends DONGLE_AS_STATION. Params: the mode ("station"), the dongle address, the SSID, its
	 * security and the password (null for none). On success the screen closes.
	 */
	class ConnectTask extends AsyncTask<String, Void, Boolean> {
		private String ssid;

		@Override
		protected Boolean doInBackground(String... params) {
			// Kept in a field for the toast in onPostExecute, since only doInBackground receives
			// the params.
			ssid = params[2];
			try {
				// params[0], the mode, is not passed on; params 1 to 4 go to the dongle in order,
				// with 5000 as the timeout.
				return dongleClient.setDongleAsStation(params[1], params[2], params[3], params[4], 5000);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			if (success) {
				showToast("设备正在连接到" + ssid);
				// The screen closes only on success; after a failure the user stays here and can
				// choose again.
				finish();
			} else {
				showMessage("设置失败，请确认设备在线");
			}
		}
	}
}
