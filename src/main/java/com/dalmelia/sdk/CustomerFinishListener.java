/*
 * Declares one no-argument callback, onFinish, for implementers to receive.
 */
package com.dalmelia.sdk;

public interface CustomerFinishListener {
	public void onFinish();
}
