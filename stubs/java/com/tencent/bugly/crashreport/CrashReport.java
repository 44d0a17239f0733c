/*
 * Stand-in for Tencent Bugly's CrashReport (the crash-report service can't be had here). It reports
 * nothing; it only remembers the last initCrashReport call: initCount, appId, debug.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

	public static int initCount;
	public static String appId;
	public static boolean debug;

	public static void initCrashReport(Context context, String appId, boolean isDebug) {
		CrashReport.appId = appId;
		CrashReport.debug = isDebug;
		initCount++;
	}
}
