/*
 * Handles the JSON answer to the series-list request made by HistoryAdapter.playItem. It takes the
 * url of the first entry in the "series" array and starts SeriesHistoryUploadRunnable on a new
 * thread with it.
 */
package cn.sylevan.client.android.adapter;

import android.content.Context;

import cn.sylevan.client.android.domain.ImLocalPlay;
import cn.sylevan.client.android.util.JsonRequestTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SeriesFetchTask extends JsonRequestTask {

    final HistoryAdapter adapter;
    private final ImLocalPlay play;
    private final String deviceId;
    private final String token;


    SeriesFetchTask(HistoryAdapter adapter, Context context, ImLocalPlay play, String deviceId, String token) {
        super(context);
        this.adapter = adapter;
        this.play = play;
        this.deviceId = deviceId;
        this.token = token;
    }

    @Override
    protected void onResult(JSONObject json) {
        try {
            JSONArray seriesList = json.getJSONArray("series");
            String url = seriesList.getJSONObject(0).getString("url");

            new Thread(new SeriesHistoryUploadRunnable(this, play, url, deviceId, token)).start();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
