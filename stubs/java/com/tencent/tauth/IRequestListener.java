// Stand-in for the Tencent (QQ) SDK's IRequestListener, written for this app.
package com.tencent.tauth;

import org.json.JSONObject;

/** Told the reply of an Open API request; "ret" 0 is success, 100030 asks to sign in again. */
public interface IRequestListener {
	void onComplete(JSONObject response, Object state);
}
