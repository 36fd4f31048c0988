/*
 * Runs one device scan for SettingActivity's DeviceScanner on a timer thread. It asks deviceFinder
 * for dongles on the local network, drops earlier entries from the shared deviceList and adds each
 * result whose SSID NetworkUtils accepts. It then looks for the current device among the results,
 * marks it logged in and signals both the owner and the activity's handler. It ends by calling
 * onScanFinished on the owner.
 */
package cn.sylevan.client.android;

import android.util.Log;

import cn.sylevan.common.net.NetworkUtils;
import cn.sylevan.client.android.model.UserInfo;

import java.io.IOException;
import java.util.Iterator;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

class ServerScanTask extends TimerTask {
    final SettingActivity.DeviceScanner owner;

    ServerScanTask(SettingActivity.DeviceScanner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String ssid, ip;
        JSONArray infoArray = null;
        Log.v("imove", "the task is startup");

        // discover each device in the local network
        try {
            // An IOException leaves infoArray null, which skips the adding step below.
            infoArray = owner.activity.deviceFinder.discoverDongles(owner.activity, 3000);
            Log.d("imove", "findAvailableServers result size: " + infoArray.length());
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Captured once, so the removal, adding and re-matching steps all compare against the same
        // current device.
        UserInfo userInfo = UserInfo.getCurrent();

        Iterator<UserInfo> iterator = owner.activity.deviceList.iterator();
        while (iterator.hasNext()) {
            UserInfo device = iterator.next();

            // Removes the entry that matches the current device by account number and sort order,
            // plus every other sort-order-1 entry. Entries of other sort orders stay, and every
            // scanned device is replaced by fresh results.
            if (userInfo != null &&
                device.getAccountNumber().equals(userInfo.getAccountNumber())
                    && device.getSortOrder() == userInfo.getSortOrder())
                iterator.remove();

            else if (device.getSortOrder() == 1)
                iterator.remove();
        }

        // 加入新的数据
        if (infoArray != null && infoArray.length() > 0) {
            // A malformed entry only logs its JSONException, and the later entries are still read.
            for (int i = 0; i < infoArray.length(); i++) {
                try {
                    ssid = infoArray.getJSONObject(i).getString("ssid");
                    ip = infoArray.getJSONObject(i).getString("ip");
                    // Only SSIDs passing isDeviceSsid are kept; each is stored with its IP in the
                    // password slot and sort order 1.
                    if (NetworkUtils.isDeviceSsid(ssid)) {
                        UserInfo info = new UserInfo(ssid, ip, 1);
                        owner.activity.deviceList.add(info);
                    }
                    Log.d("imove", "devices ssid: " + ssid);
                    Log.d("imove", "devices ip: " + ip);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            Log.d("imove", "Station mode devices: " + owner.activity.deviceList.size());
        }

        if (userInfo != null) {
            String accountName = userInfo.getAccountNumber();

            if (owner.activity.deviceList.size() > 0) {
                // The first entry with the current account number becomes the new current, which
                // takes its IP from this scan. Each non-matching entry seen before it marks the
                // old current object logged out.
                for (UserInfo info : owner.activity.deviceList) {
                    if (info.getAccountNumber().equals(accountName)) {
                        info.setLoggedIn(true);
                        UserInfo.setCurrent(info);
                        Log.v("imove", "devices ip:" + info.getPassword());
                        owner.onDeviceFound();
                        // Message 9 is posted to the activity's handler so the refresh happens on
                        // the handler's thread.
                        owner.activity.handler.sendEmptyMessage(9);
                        Log.v("imove", "send msg refresh");
                        break;
                    } else
                        userInfo.setLoggedIn(false);
                }
            } else userInfo.setLoggedIn(false);
        }

        // 100000 ms is 100 seconds after scanStartTime; passing that point is only logged and
        // changes nothing else here.
        if (System.currentTimeMillis() - 100000L > owner.scanStartTime) {
            Log.v("imove", "scanTimeOut");
        }
        owner.onScanFinished();
    }
}
