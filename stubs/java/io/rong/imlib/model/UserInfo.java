/*
 * Stand-in for RongIM's UserInfo model: a chat user, of which the app reads the user id (its uid as
 * text).
 */
package io.rong.imlib.model;

public class UserInfo {

	private final String userId;

	/**
	 * This stub takes only the id, while RongIM's UserInfo is built from an id, a name and a
	 * portrait Uri.
	 */
	public UserInfo(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}
}
