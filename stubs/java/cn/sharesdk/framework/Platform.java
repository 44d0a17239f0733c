/*
 * Stand-in for a ShareSDK sign-in platform (the service can't be had here).
 * authorize() and showUser(account) sign in as the identity the system properties give for this
 * platform's name (QQ.NAME "QQ", SinaWeibo.NAME "SinaWeibo", Wechat.NAME "Wechat"):
 *   sharesdk.<NAME>.userId, sharesdk.<NAME>.userName, sharesdk.<NAME>.userIcon, sharesdk.<NAME>.userGender
 * On a new background thread the platform's db is filled and the listener's onComplete(platform,
 * action, fields) is called there (action 1 for authorize, 8 for showUser; fields holds
 * userId/userName/userIcon/userGender). Without a userId property an account authorized earlier in
 * the process is reported again; with neither, onCancel(platform, action) is called on the main
 * thread.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

	private static final int ACTION_AUTHORIZING = 1;
	private static final int ACTION_USER_INFOR = 8;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private volatile PlatformActionListener listener;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void authorize() {
		signIn(ACTION_AUTHORIZING);
	}

	public void showUser(String account) {
		signIn(ACTION_USER_INFOR);
	}

	private void signIn(final int action) {
		new Thread("ShareSDK-" + name) {
			@Override
			public void run() {
				String prefix = "sharesdk." + name + ".";
				String userId = System.getProperty(prefix + "userId");
				if (userId != null && userId.length() > 0) {
					db.set(userId, System.getProperty(prefix + "userName"), System.getProperty(prefix + "userIcon"),
							System.getProperty(prefix + "userGender"));
				} else if (db.getUserId() == null) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							PlatformActionListener l = listener;
							if (l != null) {
								l.onCancel(Platform.this, action);
							}
						}
					});
					return;
				}
				HashMap<String, Object> fields = db.toMap();
				PlatformActionListener l = listener;
				if (l != null) {
					l.onComplete(Platform.this, action, fields);
				}
			}
		}.start();
	}
}
