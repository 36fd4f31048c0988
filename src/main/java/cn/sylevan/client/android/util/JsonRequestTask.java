/*
 * Base for tasks that GET a URL on a background thread, parse the body as a JSON object and route
 * it on the UI thread. Every task shares one client that keeps cookies, asks for gzip and unzips
 * gzipped replies. Requests are run one at a time by locking on that client. On the UI thread,
 * handleResult dismisses the loading dialog and falls back to a cached reply when the request
 * failed. It then reports a failure, logs in again and retries on error code 10001, reports a
 * server error, or caches the reply and passes it to the subclass's onResult.
 */
package cn.sylevan.client.android.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import cn.sylevan.client.android.sync.CacheManager;
import cn.sylevan.client.android.sync.Services;
import cn.sylevan.client.android.widget.LoadingDialog;
import cn.sylevan.core.net.PersistentCookieStore;
import cn.imotion.imove_control_android.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Execute a HTTP GET request and retrive a JSON string.
 * 
 * This class detects the {@code error_code} and triggers UI.
 * 
 */
public abstract class JsonRequestTask extends AsyncTask<String, Integer, JSONObject> {
	/**
	 * The URL last fetched. It is the cache key, and it is what a retry requests again.
	 */
	String requestUrl;
	Context context;
	private String message;

	private LoadingDialog progressDialog;

	/**
	 * Created lazily on first use and shared by every task, so cookies from one reply are sent on
	 * later requests.
	 */
	private static DefaultHttpClient httpClient;

	/**
	 * Execute the connection and callback for you.
	 * 
	 * @param context the context must be a activity
	 */
	public JsonRequestTask(Context context) {
		this.context = context;
		if (!(context instanceof Activity)) {
			throw new IllegalArgumentException("Do always pass an activity as the context");
		}
	}

	/**
	 * Execute the connection and callback for you.
	 * 
	 * @param context the context must be a activity
	 * @param messageResId the message string resource id to show while loading
	 */
	public JsonRequestTask(Context context, int messageResId) {
		this.context = context;
		this.message = context.getResources().getString(messageResId);
	}

	/**
	 * Execute the connection and callback for you.
	 * 
	 * @param context the context must be a activity
	 * @param message the message string to show while loading
	 */
	public JsonRequestTask(Context context, String message) {
		this.context = context;
		this.message = message;
	}

	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	public Context getContext() {
		return this.context;
	}

	@Override
	protected JSONObject doInBackground(String... urls) {
        return requestJson(urls);
	}

	/**
	 * Returns null on a non-200 status or on any network, parse or JSON error, and handleResult
	 * treats that null as a failure. Only urls[0] is used.
	 */
	protected JSONObject requestJson(String... urls) {
		JSONObject json = null;
		try {
			DefaultHttpClient client = getHttpClient(context);
			synchronized (client) { // Not run concurrently.
				// The query string may carry credentials, so it is not logged.
				int queryStart = urls[0] == null ? -1 : urls[0].indexOf('?');
				Log.v("client", "Requesting " + (queryStart >= 0 ? urls[0].substring(0, queryStart) : urls[0]));
				// Stored here so that handleResult and a retry use the URL that was actually
				// fetched, even when it was given only to execute.
				requestUrl = urls[0];
				HttpGet request = new HttpGet(urls[0]);
				HttpResponse response = client.execute(request);
				int responseCode = response.getStatusLine().getStatusCode();
				Log.v("client", "Response code: " + responseCode);
				if (HttpStatus.SC_OK == responseCode) {
					// UTF-8 is used only when the reply names no charset of its own.
					String jsonString = EntityUtils.toString(response.getEntity(), "UTF-8");
					json = new JSONObject(jsonString);
				} else {
					HttpEntity entity = response.getEntity();
					// The body of a non-OK reply is read and thrown away, which releases the
					// connection for the next request on the shared client.
					EntityUtils.toString(entity);
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	protected void onPostExecute(JSONObject result) {
		handleResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The cast needs context to be an Activity. No dialog is shown when the activity is
		// already finishing.
		if (message != null && !((Activity)context).isFinishing()) {
			progressDialog = LoadingDialog.showLoading(context, message, true);
		}
	}

	protected abstract void onResult(JSONObject jsonObject);

	/**
	 * final, so subclasses change the outcome only through onResult and onFailure.
	 */
	protected final void handleResult(JSONObject json) {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				// dismiss can throw once the window is gone, so any exception here is ignored.
				progressDialog.dismiss();
			} catch (Exception ignored) {
			}
			progressDialog = null;
		}
		if (json == null && !(this instanceof ImageUploadTask)) { // A failed upload gets no cached reply.
			// The cache holds the last reply stored under this exact URL, so a failed request can
			// still deliver that older data. The cached reply then goes through the same
			// error_code check as a fresh one.
			String jsonString = CacheManager.getInstance(context).getCache(requestUrl);
			if (jsonString != null) {
				try {
					json = new JSONObject(jsonString);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		if (json == null) {
			// onFailure receives null here, and the network-fault toast is shown after it returns.
			onFailure(json);
			Toast.makeText(context, R.string.prompt_network_fault, Toast.LENGTH_SHORT).show();
		} else if (json.has("error_code")) {
			try {
				// A non-integer error_code throws JSONException, which is only logged, so neither
				// onFailure nor onResult runs.
				int errorCode = json.getInt("error_code");
				// Error 10001 with a stored account triggers a quiet login using the saved
				// password. RetryRunnable then fetches requestUrl again and hands the reply to
				// this task's onResult. onFailure is not called on this path, and nothing happens
				// when no account is stored.
				if (errorCode == 10001 && AccountHelper.getAccountNum(this.context) != null) {
					String accountNum = AccountHelper.getAccountNum(this.context);
					if (accountNum != null) {
						String password = Services.getCategoryRepository(this.context).getAccountPassword(accountNum);
						AccountHelper.login(this.context, accountNum, password, false, new RetryRunnable(this));
					}
				} else {
					// TODO: Perhaps we should move all these error
					// reporting logic into the onFailure() method.
					Toast.makeText(context,
							String.format(context.getString(R.string.prompt_server_fault), json.getString("error_msg")),
							Toast.LENGTH_SHORT).show();
					onFailure(json);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// Only replies without error_code are cached, keyed by requestUrl.
			CacheManager.getInstance(context).putCache(requestUrl, json);
			onResult(json);
		}
	}

	protected void onFailure(JSONObject json) {

	}

	/**
	 * The cookie store is built from the context of the first caller. Later calls ignore their
	 * context and return the same client.
	 */
	public static DefaultHttpClient getHttpClient(Context context) {
		if (httpClient == null) {
			httpClient = new DefaultHttpClient();

			PersistentCookieStore cookieStore = new PersistentCookieStore(context);
			httpClient.setCookieStore(cookieStore);

			httpClient.addRequestInterceptor(new RequestInterceptor());
			httpClient.addResponseInterceptor(new ResponseInterceptor());
		}
		return httpClient;
	}

	// Asks the server for gzip.
	private static class RequestInterceptor implements HttpRequestInterceptor {
		@Override
		public void process(HttpRequest request, HttpContext context) {
			// A request that already sets Accept-Encoding keeps its own value.
			if (!request.containsHeader("Accept-Encoding")) {
				request.addHeader("Accept-Encoding", "gzip");
			}
		}
	}

	// Unwraps a reply that came gzipped.
	private static class ResponseInterceptor implements HttpResponseInterceptor {
		@Override
		public void process(HttpResponse response, HttpContext context) {
			HttpEntity entity = response.getEntity();
			Header encoding = entity == null ? null : entity.getContentEncoding();
			// The match ignores case and accepts gzip anywhere in the header value.
			if (encoding != null && encoding.getValue().toLowerCase().contains("gzip")) {
				response.setEntity(new GzipEntity(entity));
			}
		}
	}

	// Unwraps a gzip-compressed entity.
	private static class GzipEntity extends HttpEntityWrapper {
		public GzipEntity(HttpEntity wrapped) {
            super(wrapped);
        }

		@Override
        public InputStream getContent() throws IOException {
			return new GZIPInputStream(wrappedEntity.getContent());
        }

		@Override
        public long getContentLength() {
            // -1 means the length is unknown, because the unzipped size differs from the
            // compressed length in the header.
            return -1;
        }
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * AsyncTask calls this in place of onPostExecute, so a cancelled task dismisses its dialog and
	 * calls neither onResult nor onFailure.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}
		}
	}
}
