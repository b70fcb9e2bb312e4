/*
 * Declares one callback, onGetCount, which receives a single integer count.
 */
package com.dalmelia.sdk;

public interface FBRequestCountListener {
	public void onGetCount(int count);
}
