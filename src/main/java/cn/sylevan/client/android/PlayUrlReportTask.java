package cn.sylevan.client.android;

import cn.sylevan.client.android.sync.Services;
import cn.sylevan.client.android.domain.EnvData;
import cn.sylevan.client.android.model.UserInfo;
import cn.sylevan.client.android.util.AccountHelper;

class PlayUrlReportTask implements Runnable {
    private final String sourceUrl;
    private final String sourceId;
    private final int episodeIndex;
    private final String format;
    private final int quality;

    final ContentActivity host;

    PlayUrlReportTask(ContentActivity host, String sourceId, String sourceUrl, int episodeIndex, String format,
            int quality) {
        this.host = host;
        this.sourceId = sourceId;
        this.sourceUrl = sourceUrl;
        this.episodeIndex = episodeIndex;
        this.format = format;
        this.quality = quality;
    }

    @Override
    public void run() {
        try {
            // A film with a single series is reported as a single play; anything else is reported
            // as a series play with device type and quality.
            if (host.columnCount == host.movieColumnCount && host.jsSeries.getSeries().size() == 1) {
                host.dongleController.playVideo(UserInfo.getCurrent().getPassword(), host.videoDetail.getId(),
                        host.webFirmId, sourceId, sourceUrl, host.videoDetail.getSmallImageUrl(), episodeIndex,
                        format, host.commandTimeoutMs);
            } else {
                host.dongleController.playSeries(UserInfo.getCurrent().getPassword(), sourceId, host.videoDetail.getSmallImageUrl(), host.videoId,
                        EnvData.DEVICE_TYPE, host.webFirmId, quality, episodeIndex,
                        format, host.commandTimeoutMs);
            }
            //获取当前的account 信息
            String account = AccountHelper.getAccountNum(host);
            if (account != null) {
                String accountCate = Services.getCategoryRepository(host).getAccountPassword(account);
                host.dongleController.login(UserInfo.getCurrent().getPassword(), account, accountCate, host.commandTimeoutMs);
            } else {
                //当前没有账号
                host.dongleController.logout(UserInfo.getCurrent().getPassword(), host.commandTimeoutMs);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
