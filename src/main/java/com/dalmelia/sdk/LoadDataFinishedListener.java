package com.dalmelia.sdk;

import org.json.JSONObject;

/**
 * Callback pair that delivers either a JSONObject result or a failure code and message.
 */
public interface LoadDataFinishedListener {
	public void onSuccess(JSONObject data);
	public void onFail(String code,String message);
}
