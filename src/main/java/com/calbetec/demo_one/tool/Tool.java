/*
 * Holds stateless helpers: an account-text classifier, a foreground check, shared image-loader
 * options for the lists, and a trim of server times to minutes.
 */
package com.calbetec.demo_one.tool;

import java.util.List;

import android.app.ActivityManager;
import android.content.Context;

import com.calbetec.demo_one.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Small helpers shared by the screens.
 */
public class Tool {

	/** "phone", "email" or "other": the kind of account the text names. */
	public static String phoneOrEmail(String text) {
		if (text == null) {
			return "other";
		}
		// Matches only when the whole text is eleven digits starting with 1. For example,
		// 13800138000 is phone, while +8613800138000 is other.
		if (text.matches("1\\d{10}")) {
			return "phone";
		}
		if (text.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
			return "email";
		}
		return "other";
	}

	/** Whether one of this app's screens is in front. */
	public static boolean isTopActivity(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo info : processes) {
				// Returns at the first process whose name equals the package. If there is no list
				// or no matching process, the result is false.
				if (info.processName.equals(context.getPackageName())) {
					return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}

	/** Image options for the lists: a placeholder while loading, cached in memory and on disk. */
	public static DisplayImageOptions getOptions() {
		// A new options object is built on every call. The same logo1 drawable stands for loading,
		// an empty URI and a failure.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.logo1)
				.showImageForEmptyUri(R.drawable.logo1)
				.showImageOnFail(R.drawable.logo1)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	/** The server's "yyyy-MM-dd HH:mm:ss" shown without its seconds. */
	public static String getTime(String time) {
		// Texts shorter than 16 characters come back unchanged, and null becomes an empty string.
		// A 19-character "yyyy-MM-dd HH:mm:ss" keeps its first 16 characters, which drops ":ss".
		if (time == null || time.length() < 16) {
			return time == null ? "" : time;
		}
		return time.substring(0, 16);
	}
}
