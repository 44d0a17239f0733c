/*
 * Stand-in for ShareSDK's Sina Weibo sign-in platform: a Platform named NAME ("SinaWeibo"); its account comes from
 * the system properties sharesdk.SinaWeibo.userId / .userName / .userIcon / .userGender (see Platform).
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public SinaWeibo() {
		super(NAME);
	}
}
