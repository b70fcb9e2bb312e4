package com.dalmelia.sdk;

/**
 * A signed-in user as the SDK returns it: the user id, and whether it is a guest.
 */
public class User {
	private String userId;
	private boolean anonymous;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setAnonymous(boolean anonymous) {
		this.anonymous = anonymous;
	}
}
