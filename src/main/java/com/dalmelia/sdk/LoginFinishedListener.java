/*
 * Receives the final login result: user id and token, or failure code.
 */
package com.dalmelia.sdk;

public interface LoginFinishedListener {
	public void OnLoginSuccess(String userId,String access_token);
	public void OnLoginFail(String retCode,String message);
}
