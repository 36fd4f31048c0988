/*
 * Repeats a task's last request in a new RetryTask after a fresh login.
 */
package cn.sylevan.client.android.util;

class RetryRunnable implements Runnable {

    final JsonRequestTask task;

    RetryRunnable(JsonRequestTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        RetryTask retryTask = new RetryTask(this, this.task.context);
        // requestUrl is the URL the original task last fetched.
        retryTask.execute(this.task.requestUrl);
    }
}
