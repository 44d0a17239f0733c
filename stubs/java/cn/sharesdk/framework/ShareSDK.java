/*
 * Stand-in for ShareSDK, the third-party sign-in service (QQ, Sina Weibo, WeChat), which can't be
 * had here. getPlatform(context, name) gives one Platform per name for the whole process, so an
 * account authorized once stays authorized for later screens and app starts in the same process.
 * Who signs in is set by system properties, see Platform. Tests read initCount and may call
 * reset() to forget every authorization.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

	/** How many times initSDK was called. */
	public static volatile int initCount;

	private static final Map<String, Platform> PLATFORMS = new HashMap<String, Platform>();

	public static void initSDK(Context context) {
		initCount++;
	}

	public static Platform getPlatform(Context context, String name) {
		synchronized (PLATFORMS) {
			Platform platform = PLATFORMS.get(name);
			if (platform == null) {
				if (QQ.NAME.equals(name)) {
					platform = new QQ();
				} else if (SinaWeibo.NAME.equals(name)) {
					platform = new SinaWeibo();
				} else if (Wechat.NAME.equals(name)) {
					platform = new Wechat();
				} else {
					platform = new Platform(name);
				}
				PLATFORMS.put(name, platform);
			}
			return platform;
		}
	}

	/** For tests: forgets every platform and its authorized account. */
	public static void reset() {
		synchronized (PLATFORMS) {
			PLATFORMS.clear();
		}
		initCount = 0;
	}
}
