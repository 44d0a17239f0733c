/*
 * Stand-in for ShareSDK's QQ sign-in platform: a Platform named NAME ("QQ"); its account comes from
 * the system properties sharesdk.QQ.userId / .userName / .userIcon / .userGender (see Platform).
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

	public static final String NAME = "QQ";

	public QQ() {
		super(NAME);
	}
}
