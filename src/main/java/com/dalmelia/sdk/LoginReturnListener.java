/*
 * Receives one SDK call's result: a User, or failure code and message.
 */
package com.dalmelia.sdk;

public interface LoginReturnListener {
	public void onReturnUser(User returnUser);
	public void onFail(String retCode, String message);
}
