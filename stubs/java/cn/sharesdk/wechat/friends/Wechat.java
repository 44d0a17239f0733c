/*
 * Stand-in for ShareSDK's WeChat sign-in platform: a Platform named NAME ("Wechat"); its account comes from
 * the system properties sharesdk.Wechat.userId / .userName / .userIcon / .userGender (see Platform).
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public Wechat() {
		super(NAME);
	}
}
