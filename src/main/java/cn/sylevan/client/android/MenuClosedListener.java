/*
 * Undoes the setup done when the panel opened, once the sliding menu closes. It releases whichever
 * lock is held. If the dongle service is found running, it also unregisters the status receiver
 * and stops the service.
 */
package cn.sylevan.client.android;

import android.content.Intent;

import cn.sylevan.client.android.service.DongleService;
import cn.sylevan.common.net.HostAddressResolver;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

class MenuClosedListener implements SlidingMenu.OnCloseListener{
	final ControlPanel panel;
	
	MenuClosedListener(ControlPanel panel) {																
		this.panel = panel;
	}

	@Override
	public void onClose() {
		// Checking isHeld first skips any lock that onOpened did not acquire under the current
		// preference.
		if(panel.screenWakeLock.isHeld()){
			panel.screenWakeLock.release();
		}
		if(panel.wifiLock.isHeld()){
			panel.wifiLock.release();
		}
		// 判断后台Service是否在运行
		if (HostAddressResolver.isServiceRunning("",panel.slidingMenu.getContext(), "cn.sylevan.client.android.service.DongleService")) {			
			panel.localBroadcastManager.unregisterReceiver(panel.playerStatusReceiver);
			panel.slidingMenu.getContext().stopService(new Intent(panel.slidingMenu.getContext(), DongleService.class));
		}
	}

}
