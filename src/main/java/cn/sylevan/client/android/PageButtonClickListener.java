/*
 * Handles a tap on a page-number button. It recolours the buttons so only the tapped one is blue,
 * copies that page's slice of seriesList into visibleSeries, and rebuilds the episode buttons for
 * the page.
 */
package cn.sylevan.client.android;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import cn.imotion.imove_control_android.R;

//点击页面
class PageButtonClickListener implements View.OnClickListener {
    private final int page;
    final ContentActivity host;

    PageButtonClickListener(ContentActivity host, int page) {
        this.host = host;
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        //点击后,需要修改所有页码按钮的状态
        for (int j = 0; j < host.breakEpisodesLayout
                .getChildCount(); j++) {
            TextView title = (TextView) host.breakEpisodesLayout
                    .getChildAt(j);
            title.setTextColor(Color.BLACK);
        }
        //设置选中按钮
        TextView tx = (TextView) v;
        tx.setTextColor(host.getResources().getColor(R.color.blue));

        // sourceIndex is stored as the one-based page number.
        host.sourceIndex = page + 1;
        host.visibleSeries.clear();
        // The last page takes whatever remains. Example with pageSize 30 and 75 series: page 2
        // copies indices 60 to 74, while page 1 copies 30 to 59.
        if ((page + 1) == host.pageCount) {

            for (int j = host.pageSize * page; j < host.seriesList
                    .size(); j++) {

                host.visibleSeries.add(host.seriesList.get(j));

            }

        } else {
            for (int j = host.pageSize * page; j < host.pageSize
                    * (page + 1); j++) {
                host.visibleSeries.add(host.seriesList.get(j));
            }
        }
        //重新生成集数按钮布局
        host.renderSeriesButtons(page);
    }
}
