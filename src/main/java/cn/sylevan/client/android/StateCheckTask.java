/*
 * Queries a device's current state in the background, then, on the UI thread, shows either the
 * device menu or a message. queryState stores the device name and IP in fields that showResult and
 * the menu listeners read later. This way the task object also holds the menu's shared state.
 */
package cn.sylevan.client.android;

import android.app.AlertDialog;
import android.os.AsyncTask;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.model.UserInfo;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

class StateCheckTask extends AsyncTask<UserInfo, Void, Integer> {
    /**
     * Set in queryState from the first parameter: the account number becomes the name, and the
     * password field becomes the IP.
     */
    String deviceName, deviceIp;
    final SettingActivity activity;

    StateCheckTask(final SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(UserInfo... params) {
        return queryState(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        showResult(result);
    }


    /**
     * Returns the device's reported state when it answers with success true, and -1 on an I/O
     * failure. It returns 0 when there is no response, when success is false, or when a JSON field
     * is missing.
     */
    protected Integer queryState(final UserInfo... info) {
        int ret = 0;

        // Only the first UserInfo is used; calling with none throws
        // ArrayIndexOutOfBoundsException.
        deviceName = info[0].getAccountNumber();
        deviceIp = info[0].getPassword();

        try {
            JSONObject response = activity.dongleClient.getCurrentState(deviceIp, 3000);
            if (response != null)
                if (response.getBoolean("success"))
                    ret = response.getInt("state");
                else ret = 0;
        } catch (IOException e) {
            ret = -1;
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Only state 2 opens the menu. States 1, 0 and any other value show the invalid-operation
     * message, and -1 shows that the device stopped responding.
     */
    protected void showResult(final Integer state) {
        if (state == 2) {
            final AlertDialog.Builder setDeviceDialog = new AlertDialog.Builder(activity)
                    .setItems(R.array.setting_as_station_menu, new DeviceMenuClickListener(this));

            setDeviceDialog.setTitle(deviceName);
            final AlertDialog dialog = setDeviceDialog.create();
            // Set before show(), so the row states are adjusted once the list's row views exist.
            dialog.setOnShowListener(new MenuStateListener(this));
            dialog.show();
        } else if (state == 1) {
            activity.showMessage("当前状态下操作无效");
        } else if (state == -1) {
            activity.showMessage("所选设备已失去响应");
        } else {
            activity.showMessage("当前状态下操作无效");
        }
    }
}
