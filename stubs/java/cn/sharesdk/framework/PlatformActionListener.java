/*
 * Stand-in for ShareSDK's PlatformActionListener: how a Platform reports a sign-in.
 * onComplete comes on a background thread, onCancel on the main thread (see Platform).
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
