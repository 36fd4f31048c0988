/*
 * Handles a tap on one video-source tab. The tapped tab is the only one left highlighted. When its
 * id differs from the current source, the activity's source id and title switch to it, all series
 * reload, and the source icon and name update. The source picker is hidden after every tap.
 */
package cn.sylevan.client.android;

import android.view.View;

import cn.imotion.imove_control_android.R;
import cn.sylevan.client.android.util.VideoImageLoader;

//选择视频网站
class FirmTabClickListener implements View.OnClickListener {
    private final int position;

    final VideoDetailCallback host;

    FirmTabClickListener(VideoDetailCallback host, int position) {
        this.host = host;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // sourceIndex is reset to 1 on every tap, including a tap on the source that is already
        // current.
        host.activity.sourceIndex = 1;
        int firmId = host.activity.webFirms.get(position).getId();
        //先清除所有的源背景图片
        for (int i = 0; i < host.activity.webFirmLayout.getChildCount(); i++) {
            View childLayout = host.activity.webFirmLayout.getChildAt(i);
            childLayout.setBackgroundResource(R.drawable.ic_source_wiring);
        }
        //点击的源设置成选择中的背景图片
        v.setBackgroundResource(R.drawable.ic_source_wiring_select);
        // Reloading happens only on a real change of source, so tapping the current source does
        // not fetch the series again.
        if (host.activity.webFirmId != firmId) {
            host.activity.webFirmId = host.activity.webFirms.get(position).getId();
            host.activity.videoTitle = host.activity.webFirms.get(position).getName();
            host.activity.loadAllSeries();
            //设置所支持的网站图标（相对路径加上服务地址，同 VideoDetailCallback）
            String imageUrl = host.activity.webFirms.get(position).getImageUrl();
            // Relative image paths get the service host prefixed, while null values and paths that
            // already start with "http" pass through unchanged.
            VideoImageLoader.getInstance().displayImage(host.activity, imageUrl == null || imageUrl.startsWith("http") ? imageUrl
                    : "http://video-v3.service.example/" + imageUrl, host.activity.webFilmImage);
            host.activity.webFilmName.setText(host.activity.webFirms.get(position).getName());
        }
        host.activity.webFirmScroll.setVisibility(View.GONE);
    }
}
