/*
 * Repeats a request and hands a successful reply to the original task's onResult, so the original
 * task receives it as its own result.
 */
package cn.sylevan.client.android.util;

import android.content.Context;

import org.json.JSONObject;

class RetryTask extends JsonRequestTask {

    final RetryRunnable retry;

    RetryTask(RetryRunnable retry, Context context) {
        super(context);
        this.retry = retry;
    }

    @Override
    protected void onResult(JSONObject jsonObject) {
        this.retry.task.onResult(jsonObject);
    }
}
