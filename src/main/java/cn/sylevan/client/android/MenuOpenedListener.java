/*
 * Prepares the panel each time the sliding menu opens. It starts the dongle service and registers
 * the status receiver, and shows the account or a not-connected label. It sets control state from
 * the last cached player status and acquires a lock chosen by a preference. MenuClosedListener
 * releases what this sets up.
 */
package cn.sylevan.client.android;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.sylevan.client.android.domain.EnvData;
import cn.sylevan.client.android.model.UserInfo;
import cn.sylevan.client.android.service.DongleService;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.json.JSONException;
import org.json.JSONObject;

class MenuOpenedListener implements SlidingMenu.OnOpenedListener{
	final ControlPanel panel;
	
	MenuOpenedListener(ControlPanel panel) {																
		this.panel = panel;
	}
	
	@Override
	public void onOpened() {
		// The service is started and the receiver registered only when slidingMenu.isSecondaryMenuShowing() returns
		// true.
		if(panel.slidingMenu.isSecondaryMenuShowing()){
			 panel.slidingMenu.getContext().startService(new Intent(panel.slidingMenu.getContext(),DongleService.class)); 
			 panel.localBroadcastManager.registerReceiver(panel.playerStatusReceiver,new IntentFilter("player_status_action"));
		}
		boolean connected = panel.isNetworkConnected(panel.slidingMenu.getContext());
		if (EnvData.getPlayerStatus() != null) {
			
		}
		// The account shows only when a user exists and a network is up; otherwise a fixed
		// not-connected label is shown.
		if (UserInfo.getCurrent() != null && connected) {
			panel.addressView.setText(UserInfo.getCurrent().getAccountNumber());
		} else {
			panel.addressView.setText("未连接");
		}
		JSONObject status = EnvData.getPlayerStatus();		
		// Uses the cached status so the controls match the player before the first broadcast
		// arrives; a missing key throws JSONException and leaves the controls as they were.
		if (UserInfo.getCurrent() != null && status != null) {
			try {
				panel.isPlaying = status.getBoolean("isPlaying");
				panel.inPlaybackState = status
						.getBoolean("isInPlaybackState");
				panel.setControlsEnabled(UserInfo.getCurrent() != null && panel.inPlaybackState);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			panel.setControlsEnabled(false);
		}
		
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(panel.slidingMenu.getContext());
		// The default 2 falls to the default branch, so no lock is taken; 0 takes the screen-dim
		// wake lock and 1 the Wi-Fi lock. A non-numeric value makes the Integer constructor throw
		// NumberFormatException.
		String lockPreference = sharedPreferences.getString("lock_preference", "2");
		int lock = new Integer(lockPreference);
		switch (lock) {
		case 0:
			wakelock();
			break;
		case 1:
			wifilock();
			break;
		default:
			break;
		}
		
	}
	
	private void wifilock() {
		panel.wifiLock.acquire();
	}
	
	private void wakelock() {
		panel.screenWakeLock.acquire();
		
	}

}
