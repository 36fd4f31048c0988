/*
 * Keeps HTTP client cookies as a JSON array in a private preferences file so the session survives
 * a restart. The constructor loads the array into the in-memory store; each add or clear then
 * rewrites the whole array from getCookies.
 */
package cn.sylevan.core.net;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A cookie store kept in preferences, so the server session outlives the process.
 */
public class PersistentCookieStore extends BasicCookieStore {
	private final SharedPreferences prefs;

	public PersistentCookieStore(Context context) {
		prefs = context.getSharedPreferences("cookie_store", Context.MODE_PRIVATE);
		try {
			JSONArray saved = new JSONArray(prefs.getString("cookies", "[]"));
			for (int i = 0; i < saved.length(); i++) {
				JSONObject c = saved.getJSONObject(i);
				BasicClientCookie cookie = new BasicClientCookie(c.getString("name"), c.getString("value"));
				cookie.setDomain(c.optString("domain", null));
				cookie.setPath(c.optString("path", "/"));
				// A cookie saved without an expiry is loaded again as a session cookie.
				if (c.has("expiry")) {
					cookie.setExpiryDate(new Date(c.getLong("expiry")));
				}
				// This calls the parent directly so that loading does not rewrite the file once
				// per cookie.
				super.addCookie(cookie);
			}
		} catch (JSONException e) {
			// On bad JSON, the cookies read before the fault stay loaded.
			e.printStackTrace();
		}
	}

	@Override
	public synchronized void addCookie(Cookie cookie) {
		super.addCookie(cookie);
		save();
	}

	@Override
	public synchronized void clear() {
		super.clear();
		save();
	}

	private void save() {
		JSONArray saved = new JSONArray();
		List<Cookie> cookies = getCookies();
		try {
			for (Cookie cookie : cookies) {
				JSONObject c = new JSONObject();
				c.put("name", cookie.getName());
				c.put("value", cookie.getValue());
				c.put("domain", cookie.getDomain());
				c.put("path", cookie.getPath());
				if (cookie.getExpiryDate() != null) {
					c.put("expiry", cookie.getExpiryDate().getTime());
				}
				saved.put(c);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// commit writes synchronously, so the file is current by the time add or clear returns.
		prefs.edit().putString("cookies", saved.toString()).commit();
	}
}
