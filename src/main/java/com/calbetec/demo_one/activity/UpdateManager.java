/*
 * Runs an update in stages. checkUpdate reads the installed versionCode and queries
 * Constants.URL_UPDATA. onSuccess compares the server's code and opens a notice dialog, and
 * accepting that opens a progress dialog and starts download on its own thread. The thread writes
 * update.apk into the external cache dir, posting progress and the final step to the main looper
 * through handler. If the download was not cancelled, it opens the package installer on the file.
 * The cancelled flag is shared by the dialog's cancel button and the download thread.
 */
package com.calbetec.demo_one.activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.calbetec.demo_one.Constants;
import com.calbetec.demo_one.R;
import com.calbetec.demo_one.tool.JsonUtils;
import com.calbetec.demo_one.tool.ToastTool;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Asks the server for the newest version and, when it is newer than this one, offers to download it.
 * The reply is {"versionCode":"…","versionName":"…","url":"…"}, with the url of the newer version.
 */
public class UpdateManager {

	private final Context context;
	/**
	 * Bound to the main looper so runnables posted from the download thread can touch the progress
	 * bar and dialog.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ProgressBar progress;
	private Dialog downloadDialog;
	/**
	 * volatile because the cancel button sets it on the main thread while the download loop reads
	 * it on its own thread; nothing in this class clears it.
	 */
	private volatile boolean cancelled;

	public UpdateManager(Context context) {
		this.context = context;
	}

	public void checkUpdate(final Context context) {
		final int versionCode;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			// If the installed versionCode can't be read, the method returns with no request and
			// no toast.
			return;
		}
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.GET, Constants.URL_UPDATA + "versionCode=" + versionCode, new RequestCallBack<Object>() {

			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				try {
					Map<?, ?> map = JsonUtils.toObject(responseInfo.result.toString(), Map.class);
					// The reply's versionCode must be a String of digits; a missing or differently
					// typed value throws, and the catch shows the failure toast. With 12
					// installed, "13" opens the notice dialog and "12" shows the no-update toast.
					if (Integer.parseInt((String) map.get("versionCode")) > versionCode) {
						showNoticeDialog((String) map.get("url"));
					} else {
						ToastTool.makeToast(context, context.getString(R.string.soft_update_no));
					}
				} catch (Exception e) {
					ToastTool.makeToast(context, "检查更新失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastTool.makeToast(context, "网络错误，请重试");
			}
		});
	}

	private void showNoticeDialog(final String url) {
		new AlertDialog.Builder(context).setTitle(R.string.soft_update_title).setMessage(R.string.soft_update_info)
				.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Downloading starts only from this button; the negative button just
						// closes the dialog.
						showDownloadDialog(url);
					}
				}).setNegativeButton(R.string.soft_update_later, null).show();
	}

	private void showDownloadDialog(String url) {
		View v = LayoutInflater.from(context).inflate(R.layout.softupdate_progress, null);
		progress = (ProgressBar) v.findViewById(R.id.update_progress);
		downloadDialog = new AlertDialog.Builder(context).setTitle(R.string.soft_updating).setView(v)
				.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only raises the flag; the loop stops at its next check, and the final
						// runnable then skips the install.
						cancelled = true;
					}
				}).show();
		// progress and downloadDialog are assigned before the thread starts, so the runnables it
		// posts find them set.
		download(url);
	}

	private void download(final String url) {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// getContentLength gives -1 when the length is unknown, which keeps percent at
					// 0.
					int length = conn.getContentLength();
					InputStream in = conn.getInputStream();
					final File apk = new File(context.getExternalCacheDir(), "update.apk");
					FileOutputStream out = new FileOutputStream(apk);
					byte[] buf = new byte[4096];
					int count = 0;
					// The loop ends on cancel or when read returns -1 at the end of the stream.
					// cancelled is checked before each read, so at most the chunk already in
					// progress is written after a tap.
					for (int n; !cancelled && (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
						count += n;
						// Whole percent of the bytes written so far: with length 2,000,000 and
						// count 500,000, this gives 25. A length of 0 or less shows 0.
						final int percent = length > 0 ? count * 100 / length : 0;
						handler.post(new Runnable() {
							@Override
							public void run() {
								progress.setProgress(percent);
							}
						});
					}
					out.close();
					in.close();
					handler.post(new Runnable() {
						@Override
						public void run() {
							downloadDialog.dismiss();
							// The dialog is closed either way; after a cancel the partial file
							// stays in the cache and nothing is opened.
							if (!cancelled) {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
								// context need not be an Activity, and starting an activity from a
								// non-activity context requires a new task.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
							}
						}
					});
				} catch (Exception e) {
					ToastTool.makeToast(context, "下载失败");
					// Any failure in connecting, reading or writing ends here, and the dialog is
					// dismissed on the main thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							downloadDialog.dismiss();
						}
					});
				}
			}
		}.start();
	}
}
