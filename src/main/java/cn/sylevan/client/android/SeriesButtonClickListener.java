/*
 * Handles a tap on one episode button. It first resets every non-blank button in the grid to
 * normal. It then restores the blue resume marker when this button's page is the current page and
 * a resume label is shown. Finally it marks the tapped button as selected and stores its episode
 * number, URL and series as the current choice.
 */
package cn.sylevan.client.android;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.domain.ImSeries;

//选择一集或一季
class SeriesButtonClickListener implements View.OnClickListener {
    private final int row;
    private final int pageIndex;
    private final int column;
    private final int rowCount;
    private final ImSeries series;

    final ContentActivity host;

    SeriesButtonClickListener(ContentActivity host, int rowCount, int pageIndex, int row,
            int column, ImSeries series) {
        this.host = host;
        this.rowCount = rowCount;
        this.pageIndex = pageIndex;
        this.row = row;
        this.column = column;
        this.series = series;
    }

    @Override
    public void onClick(View v) {
        //先把所有的按钮背景色，恢复成正常的颜色
        for (int i = 0; i < rowCount; i++) {
            // The first rowCount children of episodeTabLayout are walked as rows, each a
            // LinearLayout of TextView buttons.
            LinearLayout linearLayout = (LinearLayout) host.episodeTabLayout
                    .getChildAt(i);
            for (int j = 0; j < linearLayout.getChildCount(); j++) {
                // Buttons with empty text are left untouched.
                if (!"".equals(((TextView) linearLayout.getChildAt(j))
                        .getText())) {
                    linearLayout.getChildAt(j).setBackgroundResource(
                            R.drawable.btn_02_normal);
                    ((TextView) linearLayout.getChildAt(j))
                            .setTextColor(Color.BLACK);
                }
            }
        }
        //此处如果是属于当前集播放按钮，直接回退到蓝色
        if (pageIndex == host.currentPage) {
            //当前有效上次播放信息
            int resumeRow = 0;
            int resumeColumn = 0;
            // A non-empty resume label means a resume point exists, and playingIndex is turned
            // into a cell on this page. Example: playingIndex 37, pageIndex 1, pageSize 30 and
            // columnCount 5 give offset 7, which is row 1, column 2.
            if (host.resumePlayLabel.getText().length()
                    != 0) {
                resumeRow = (host.playingIndex - pageIndex * host.pageSize)
                        / host.columnCount;
                resumeColumn = (host.playingIndex - pageIndex * host.pageSize)
                        % host.columnCount;
                LinearLayout linearLayout = (LinearLayout) host.episodeTabLayout
                        .getChildAt(resumeRow);
                ((TextView) linearLayout.getChildAt(resumeColumn)).setBackgroundResource(
                        R.drawable.btn_02_bule_normal);
            }
        }
        //将点击的按钮背景色修改为选中，并且文体颜色修改为白色
        LinearLayout linearLayout = (LinearLayout) host.episodeTabLayout
                .getChildAt(row);
        // The selection is applied after the reset and the resume marker, so a tapped resume
        // button ends up showing as selected.
        linearLayout.getChildAt(column).setBackgroundResource(R.drawable.btn_02_selected);
        ((TextView) linearLayout.getChildAt(column)).setTextColor(Color.WHITE);
        //保存集数
        host.seriesNumber = series.getIndexNum();
        host.currentUrl = series.getUrl();
        host.currentSeries = series;
    }
}
