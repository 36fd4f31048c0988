/*
 * Turns version JSON text into a VersionInfo, or returns null for empty text or a JSON error such
 * as a missing key.
 */
package cn.sylevan.client.android.update;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionParser
{
    public static VersionInfo parse(String json)
    {
        JSONObject jo = null;
        VersionInfo info = null;
        if (!TextUtils.isEmpty(json))
        {
            try
            {
                jo = new JSONObject(json);
                info = new VersionInfo();
                info.setApkUrl(jo.getString("apkUrl"));
                info.setMessage(jo.getString("message"));
                info.setVersion(jo.getString("version"));
                info.setApkName("手机棒.apk");
                info.setUpgrade(Integer.valueOf(jo.getString("upgrade")));

                // Example: version 2.0.7 splits into 2, 0 and 7, so the build is 7.
                String[] vs = jo.getString("version").split("\\.");
                int build = Integer.valueOf(vs[vs.length - 1]);
                info.setBuild(build);
            }
            catch (NumberFormatException ne)
            {
                // Reached when upgrade or the last part of version is not a number; info is still
                // returned with build 0, so the comparison finds no update for any local build of
                // 0 or more.
                info.setBuild(0);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                // A version.json missing a field cannot be used.
                info = null;
            }
        }
        return info;
    }
}
