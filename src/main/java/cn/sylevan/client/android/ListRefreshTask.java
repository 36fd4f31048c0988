/*
 * Redraws the downloading list about once a second by reposting itself on the activity's handler
 * after each run.
 */
package cn.sylevan.client.android;

class ListRefreshTask implements Runnable {
    final ContentDownLoadActivity host;

    ListRefreshTask(ContentDownLoadActivity host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.loadingAdapter.notifyDataSetChanged();
        //每隔1秒
        host.handler.postDelayed(this, 1000);
    }
}
