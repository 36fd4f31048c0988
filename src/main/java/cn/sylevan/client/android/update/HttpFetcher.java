/*
 * Blocking HTTP GET that returns the response body as one string; in this package it is called
 * from the worker thread of VersionFetchTask.
 */
package cn.sylevan.client.android.update;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpFetcher
{
    /**
     * 通过指定的URL地址请求服务器返回数据
     * 
     * @param fullPath
     *            访问服务器的地址
     * @return 返回的数据
     * @throws IOException
     *             如果访问服务器超时或其他异常情况
     */
    public static String fetch(String fullPath) throws IOException
    {
        try
        {
            URL url = new URL(fullPath);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setConnectTimeout(5000 /* milliseconds */) ;
            conn.connect();
            InputStream in = conn.getInputStream();

            // readLine strips line terminators, so lines are joined with nothing between them,
            // e.g. "{" and "}" become "{}".
            BufferedReader reader = new BufferedReader(new InputStreamReader(in), 512);

            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null)
                sb.append(line);

            in.close();
            conn.disconnect();
            return sb.toString();
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
            Log.e("#####", "load data failed");
        }
        // Reached only after a malformed URL; an IOException from connecting or reading propagates
        // to the caller instead.
        return null;
    }
}
