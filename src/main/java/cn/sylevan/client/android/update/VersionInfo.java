/*
 * Plain holder for the update description parsed by VersionParser: display version, download URL,
 * release notes, the numeric build used for comparison, the forced-upgrade flag and the APK file
 * name. ApkDownloader writes the file under apkName and UpdateChecker finds it by the same name.
 */
package cn.sylevan.client.android.update;

public class VersionInfo
{
    private String version;
    private String apkUrl;
    private String message;
    /** 服务器版本号的最后一段，用于版本比较 */
    private int build;
    /** 是否强制升级 */
    private int upgrade;
    /** 升级包名称 */
    private String apkName = "手机棒.apk";

    public String getVersion()
    {
        return version;
    }

    public boolean isUpgradeForced()
    {
        // Only 1 marks a forced upgrade; 0 or any other number means optional.
        return upgrade == 1;
    }

    public void setUpgrade(int upgrade)
    {
        this.upgrade = upgrade;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public String getApkUrl()
    {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl)
    {
        this.apkUrl = apkUrl;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public int getBuild()
    {
        return build;
    }

    public void setBuild(int build)
    {
        this.build = build;
    }

    public String getApkName()
    {
        return apkName;
    }

    public void setApkName(String apkName)
    {
        this.apkName = apkName;
    }

}
