/*
 * Handles the play-history response. It replaces the activity's history list, looks for the entry
 * that matches the current video to fill the resume label, and then loads the series list.
 */
package cn.sylevan.client.android;

import android.content.Context;

import cn.sylevan.client.android.domain.ImLocalPlay;
import cn.sylevan.client.android.domain.JsLocalPlayList;
import cn.sylevan.client.android.util.JsonRequestTask;

import org.json.JSONObject;

//获取本地播放历史记录的响应
class LocalPlayHistoryResponseHandler extends JsonRequestTask {
    final ContentActivity host;

    LocalPlayHistoryResponseHandler(ContentActivity host, Context context) {
        super(context);
        this.host = host;
    }

    @Override
    protected void onResult(JSONObject response) {
        host.localPlays.clear();
        host.localPlays = host.jsonParser.readValue(response.toString(), JsLocalPlayList.class).getResult();
        // Clearing the label first leaves it empty when no entry matches;
        // SeriesButtonClickListener treats an empty label as having no resume point.
        host.resumePlayLabel.setText("");
        //更新原有数据
        for (int i = 0; i < host.localPlays.size(); i++) {
            ImLocalPlay item = host.localPlays.get(i);
            if (item.getVideoId() == host.videoDetail.getId()) {
                host.localPlay = item;
                // A movie shows only the stop time, while a series also shows the episode number.
                if (host.columnCount == host.movieColumnCount) {
                    host.resumePlayLabel.setText("上次看到：" + host.formatDuration(host.localPlay.getStopTime()));
                } else {
                    host.resumePlayLabel.setText("上次看到：第" + host.localPlay.getIndexNum() + "集" + host.formatDuration(host.localPlay.getStopTime()));
                }
                break;
            }
        }
        // The series load runs after localPlay has been chosen, whether or not a match was found.
        host.loadAllSeries();

    }

    @Override
    protected void onFailure(JSONObject response) {
        super.onFailure(response);
    }
}
