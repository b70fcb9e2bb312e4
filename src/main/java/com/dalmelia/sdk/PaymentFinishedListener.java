/*
 * Callback for a payment outcome: success carries nothing, failure a code and message.
 */
package com.dalmelia.sdk;

public interface PaymentFinishedListener {
	void OnSuccess();
	 void OnFail(String returncode, String message);
}
