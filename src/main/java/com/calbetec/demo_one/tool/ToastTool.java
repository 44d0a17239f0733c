/*
 * Shows a short toast with the application context. The toast is posted to the main looper so it
 * can be called from any thread, and the application context keeps it from holding on to an
 * activity.
 */
package com.calbetec.demo_one.tool;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts. Callers reach it from worker threads too, so the toast is posted to the main thread.
 */
public class ToastTool {

	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void makeToast(final Context context, final String text) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
