/*
 * Wraps one untitled dialog built from dialog_info with a single text line. showDialog sets the
 * text and shows the dialog, and dialogDismiss hides it. Both post to the main looper, so they run
 * on the UI thread in the order they were called. A touch outside does not close the dialog, but
 * back still cancels it.
 */
package com.calbetec.demo_one.tool;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.TextView;

import com.calbetec.demo_one.R;

/**
 * The loading dialog. Callers show and dismiss it from worker threads too, so both are posted to the main thread.
 */
public class DialogTool {

	public interface MyDialogCancel {
		void onDialogCancel();
	}

	/**
	 * Bound to the main looper, so posted runnables run on the UI thread in the order they were
	 * posted.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Dialog dialog;
	private final TextView textView;

	public DialogTool(Context context) {
		this(context, null);
	}

	public DialogTool(Context context, final MyDialogCancel cancel) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_info);
		textView = (TextView) dialog.findViewById(R.id.dialog_info_tv);
		dialog.setCanceledOnTouchOutside(false);
		// Without a callback, a cancel only closes the dialog.
		if (cancel != null) {
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface d) {
					cancel.onDialogCancel();
				}
			});
		}
	}

	public void showDialog(final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				textView.setText(msg);
				dialog.show();
			}
		});
	}

	public void dialogDismiss() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Checked so that a dismiss with nothing showing does nothing.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}
}
