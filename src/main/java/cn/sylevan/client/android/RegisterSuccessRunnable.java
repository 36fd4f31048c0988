/*
 * RegisterResponseHandler passes this to AccountHelper.login. When run, it fetches the user's
 * topic subscriptions, opens MyProfileActivity and finishes the register screen.
 */
package cn.sylevan.client.android;

import android.content.Intent;

import cn.sylevan.client.android.sync.Services;

class RegisterSuccessRunnable implements Runnable {
    final RegisterResponseHandler responseHandler;

    RegisterSuccessRunnable(RegisterResponseHandler handler) {
        responseHandler = handler;
    }

    @Override
    public void run() {
        Services.getSpecialTopicStore(responseHandler.registerClick.activity).fetchSubscriptions(responseHandler.registerClick.activity);
        Intent intent = new Intent(responseHandler.registerClick.activity, MyProfileActivity.class);
        responseHandler.registerClick.activity.startActivity(intent);
        // Finishing means pressing back from the profile does not return to registration.
        responseHandler.registerClick.activity.finish();
    }
}
