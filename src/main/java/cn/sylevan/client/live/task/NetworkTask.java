/*
 * Runs the request in doInBackground and hands the outcome back on the UI thread through
 * onPostExecute, which first dismisses the dialog opened in onPreExecute. Success and failure
 * share one return value: a null body means failure, and the reason is kept in the error field
 * between the two steps. Only the first url passed to execute is fetched. Subclasses must
 * implement onResponse, while onFailure does nothing unless overridden.
 */
package cn.sylevan.client.live.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import cn.sylevan.client.android.widget.LoadingDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs a url as UTF-8 text, showing a loading dialog meanwhile; the text goes to onResponse, a
 * fault to onFailure.
 */
public abstract class NetworkTask extends AsyncTask<String, Integer, String> {
    private final Context context;
    private final int messageResId;
    private LoadingDialog progressDialog;
    /**
     * Written on the background thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground returns. Every null return sets it first.
     */
    private String error;

    public NetworkTask(Context context, int messageResId) {
        this.context = context;
        this.messageResId = messageResId;
    }

    @Override
    protected void onPreExecute() {
        // The dialog is shown only for an Activity that is not finishing. Otherwise progressDialog
        // stays null and onPostExecute skips the dismiss.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            progressDialog = LoadingDialog.showLoading(context, messageResId, true);
        }
    }

    @Override
    protected String doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            // 10 seconds each for connecting and reading; a timeout raises an IOException handled
            // below.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200, other 2xx codes included, counts as failure, with text
            // such as "HTTP 404".
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                error = "HTTP " + connection.getResponseCode();
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1;) {
                out.write(buffer, 0, n);
            }
            in.close();
            // Decoded as UTF-8, whatever charset the server declares.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            error = e.toString();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String response) {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                // Any exception from dismiss is swallowed, so the result is still delivered below.
                progressDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
        if (response != null) {
            onResponse(response);
        } else {
            onFailure(error);
        }
    }

    protected abstract void onResponse(String response);

    /**
     * The default ignores the error. It receives an exception description or an "HTTP" status
     * text, never null.
     */
    protected void onFailure(String error) {
    }
}
