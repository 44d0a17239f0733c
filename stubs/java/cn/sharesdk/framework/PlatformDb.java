/*
 * Stand-in for ShareSDK's PlatformDb: the signed-in account of one platform, kept in memory for
 * the process. Every field is null until the platform has been authorized (see Platform).
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class PlatformDb {

	private String userId;
	private String userName;
	private String userIcon;
	private String userGender;

	public synchronized String getUserId() {
		return userId;
	}

	public synchronized String getUserName() {
		return userName;
	}

	public synchronized String getUserIcon() {
		return userIcon;
	}

	public synchronized String getUserGender() {
		return userGender;
	}

	synchronized void set(String userId, String userName, String userIcon, String userGender) {
		this.userId = userId;
		this.userName = userName;
		this.userIcon = userIcon;
		this.userGender = userGender;
	}

	synchronized HashMap<String, Object> toMap() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("userId", userId);
		map.put("userName", userName);
		map.put("userIcon", userIcon);
		map.put("userGender", userGender);
		return map;
	}
}
