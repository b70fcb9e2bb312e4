/*
 * Callback pair that RestfulService invokes with a parsed JSON reply or an error code and message.
 */
package com.dalmelia.sdk;

import org.json.JSONObject;

public interface ResponseListener {
	 void onResponse(JSONObject jsonObject);
	 void onErrorResponse(String returncode, String message);
}
