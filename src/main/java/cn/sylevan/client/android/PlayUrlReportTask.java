/*
 * Sends the chosen video to the dongle controller and then syncs the account on it. It logs in
 * with the stored password for the current account, or logs out when there is none. Every call
 * passes the current user's password first and the activity's command timeout last. Any exception
 * is printed, and the remaining steps of the run are skipped.
 */
package cn.sylevan.client.android;

import cn.sylevan.client.android.sync.Services;
import cn.sylevan.client.android.domain.EnvData;
import cn.sylevan.client.android.model.UserInfo;
import cn.sylevan.client.android.util.AccountHelper;

class PlayUrlReportTask implements Runnable {
    private final String url;
    private final String title;
    private final int position;
    private final String imei;
    private final int seriesNumber;

    final ContentActivity host;

    PlayUrlReportTask(ContentActivity host, String title, String url, int position, String imei,
            int seriesNumber) {
        this.host = host;
        this.title = title;
        this.url = url;
        this.position = position;
        this.imei = imei;
        this.seriesNumber = seriesNumber;
    }

    @Override
    public void run() {
        try {
            // A film with a single series is reported as a single play; anything else is reported
            // as a series play with device type and episode number.
            if (host.columnCount == host.movieColumnCount && host.jsSeries.getSeries().size() == 1) {
                host.dongleController.playVideo(UserInfo.getCurrent().getPassword(), host.videoDetail.getId(),
                        host.webFirmId, title, url, host.videoDetail.getSmallImageUrl(), position,
                        imei, host.commandTimeoutMs);
            } else {
                host.dongleController.playSeries(UserInfo.getCurrent().getPassword(), title, host.videoDetail.getSmallImageUrl(), host.videoId,
                        EnvData.DEVICE_TYPE, host.webFirmId, seriesNumber, position,
                        imei, host.commandTimeoutMs);
            }
            //获取当前的account 信息
            String account = AccountHelper.getAccountNum(host);
            // When no account is returned, a logout is sent in place of a login.
            if (account != null) {
                // The account's password is read from the category repository and passed through
                // to login.
                String password = Services.getCategoryRepository(host).getAccountPassword(account);
                host.dongleController.login(UserInfo.getCurrent().getPassword(), account, password, host.commandTimeoutMs);
            } else {
                //当前没有账号
                host.dongleController.logout(UserInfo.getCurrent().getPassword(), host.commandTimeoutMs);
            }

        } catch (Exception e) {
            // Errors are only printed; nothing is retried or shown to the user.
            e.printStackTrace();
        }
    }
}
