/*
 * Callback for a process outcome: success receives a token, failure a code and message.
 */
package com.dalmelia.sdk;

public interface ProcessFinishedListener {
	 void OnSuccess(String token);
	 void OnFail(String returncode, String message);
}
