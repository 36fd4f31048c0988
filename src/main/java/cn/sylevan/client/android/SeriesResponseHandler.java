/*
 * Collects the episode list page by page and then prepares the detail screen. After the last page
 * arrives, it builds title, URL and episode-number lists that are index-aligned with seriesList,
 * and finds the resume position. It then either enables playing a movie's first entry or shows and
 * fills the episode grid for a series.
 */
package cn.sylevan.client.android;

import android.content.Context;
import android.view.View;

import cn.sylevan.client.android.domain.JsSeries;
import cn.sylevan.client.android.util.JsonRequestTask;

import java.util.ArrayList;

import org.json.JSONObject;

//获取所有的集数据的响应
class SeriesResponseHandler extends JsonRequestTask {
    final ContentActivity host;

    SeriesResponseHandler(ContentActivity host, Context context, int messageResId) {
        super(context, messageResId);
        this.host = host;
    }


    @Override
    protected void onResult(JSONObject response) {
        host.jsSeries = host.jsonParser.readValue(response.toString(), JsSeries.class);
        // The server sends the episodes a page at a time: later pages go after those already
        // loaded, and the next page is asked until the last one has come.
        if (host.jsSeries.getPageIndex() > 1) {
            // Prepending the episodes gathered so far keeps server order: if page 1 held episodes
            // 1–20, page 2's 21–40 produce the combined list 1–40.
            host.jsSeries.getSeries().addAll(0, host.seriesList);
        }
        host.seriesList.clear();
        host.seriesList = host.jsSeries.getSeries();
        if (host.jsSeries.getPageIndex() < host.jsSeries.getPageTotal()) {
            // Returning here defers all screen setup until the final page; a response whose
            // pageIndex equals pageTotal falls through.
            host.loadSeriesPage(host.jsSeries.getPageIndex() + 1);
            return;
        }
        host.urlList = new ArrayList<String>();

        host.titleList = new ArrayList<String>();
        host.seriesNumberList = new ArrayList<Integer>();
        // playingIndex is a position in seriesList, not an episode number. It stays 0 unless an
        // entry matches the history's episode, and the first match wins.
        host.playingIndex = 0;
        if (host.localPlay != null) {
            for (int i = 0; i < host.seriesList.size(); i++) {
                if (host.localPlay.getIndexNum() == host.seriesList.get(i).getIndexNum()) {
                    host.playingIndex = i;
                    break;
                }

            }
        }
        // The three lists are filled in seriesList order, so the same index refers to the same
        // episode in each.
        for (int j = 0; j < host.seriesList.size(); j++) {
            host.titleList.add(host.seriesList.get(j).getTitle());
            host.urlList.add(host.seriesList.get(j).getUrl());
            host.seriesNumberList.add(host.seriesList.get(j).getIndexNum());
        }

        // With an empty list neither branch runs, and only the focus steps below take effect.
        if (host.seriesList.size() != 0) {
            if (host.columnCount == host.movieColumnCount) {
                //此处为电影类型
                host.playButton.setEnabled(true);
                host.playLocalButton.setEnabled(true);
                //默认为第一集
                host.seriesNumber = host.seriesList.get(0).getIndexNum();
                host.currentUrl = host.seriesList.get(0).getUrl();
                host.currentSeries = host.seriesList.get(0);
            } else {//此处为电视剧类型
                //显示集数布局
                host.seriesLayout.setVisibility(View.VISIBLE);
                //动态增加集数按钮
                host.updateEpisodeInfo();
            }
        }

        // Focus moves to the resume label at the end of every completed load.
        host.resumePlayLabel.setFocusable(true);
        host.resumePlayLabel.setFocusableInTouchMode(true);
        host.resumePlayLabel.requestFocus();
    }
}
