/*
 * Lets the signed-in user change their password. onCreate binds three input fields and a confirm
 * button. onClick validates the input, serializes it with the user's uid into a JSON body, and
 * posts it to the server on a background thread. The reply is handled on the UI thread: the exact
 * body "1" means success, and anything else is parsed as a JSON object whose "message" field is
 * shown. On success, a password already remembered in the "liec" preferences is replaced with the
 * new one, and then the screen closes.
 */
package com.calbetec.demo_one.activity;

import com.calbetec.demo_one.Constants;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calbetec.demo_one.MyApplication;
import com.calbetec.demo_one.R;
import com.calbetec.demo_one.tool.HttpTool;
import com.calbetec.demo_one.tool.JsonUtils;
import com.calbetec.demo_one.tool.ToastTool;
import com.calbetec.demo_one.view.BaseActivity2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswdActivity extends BaseActivity2 implements
		View.OnClickListener {

	private EditText oldPassWdEdit;
	private EditText newPassWdEdit;
	private EditText rePassWdEdit;
	private Button ok;
	/**
	 * JSON request body built in onClick and read by the worker thread; it is a field so the
	 * anonymous Thread can reach it after onClick builds it.
	 */
	private String json;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		oldPassWdEdit = (EditText) findViewById(R.id.change_oldPasswd);
		newPassWdEdit = (EditText) findViewById(R.id.change_newpasswd);
		rePassWdEdit = (EditText) findViewById(R.id.change_repasswd);
		ok = (Button) findViewById(R.id.change_ok);
		ok.setOnClickListener(this);
		findViewById(R.id.diy_tag_back).setOnClickListener(this);
		// Hides the shared header's save control, since this screen submits through its own
		// confirm button.
		findViewById(R.id.accomp_save).setVisibility(View.GONE);
		((TextView) findViewById(R.id.name)).setText("修改密码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.diy_tag_back:
			onBackPressed();
			break;

		case R.id.change_ok:
			// 判断输入密码是否为空；判断两次密码输入是否一致；进行更新操作----本地及服务器
			final String oldPassWd = oldPassWdEdit.getText().toString();
			final String newPassWd = newPassWdEdit.getText().toString();
			String rePassWd = rePassWdEdit.getText().toString();
			// Checks run in order and stop at the first failure, so one tap shows at most one
			// toast; the mismatch check comes last so empty fields are reported before a mismatch.
			if (TextUtils.isEmpty(oldPassWd)) {
				ToastTool.makeToast(this, "请输入原密码");
				return;
			} else if (TextUtils.isEmpty(newPassWd)) {
				ToastTool.makeToast(this, "请输入新密码");
				return;
			} else if (TextUtils.isEmpty(rePassWd)) {
				ToastTool.makeToast(this, "请输入再次输入密码");
				return;
			} else if (!newPassWd.equals(rePassWd)) {
				ToastTool.makeToast(this, "两次密码输入不一致，请重新输入");
				return;
			}
			Map<String, String> map = new HashMap<String, String>();
			// The uid is taken from the user info map cached in MyApplication and sent alongside
			// all three typed passwords.
			map.put("uid", MyApplication.getUserInfo().get("uid"));
			map.put("originalPassword", oldPassWd);
			map.put("newPassword", newPassWd);
			map.put("reNewPassword", rePassWd);
			try {
				json = JsonUtils.toJsonString(map);
			} catch (Exception e) {

			}
			// The HTTP call blocks, so it runs off the main thread; the reply is handed back
			// through runOnUiThread because toasts and onBackPressed belong on the main thread.
			new Thread() {

				public void run() {
					try {
						final String sendHttp = HttpTool
								.sendHttp(Constants.IP + "/NieChuang/user/findPasswordByUid.action?", json);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Only the exact body "1" counts as success; a body such as
								// {"message":"..."} falls into the else branch and its message is
								// shown.
								if ("1".equals(sendHttp)) {
									ToastTool.makeToast(
											ChangePasswdActivity.this, "密码修改成功");
									SharedPreferences sharedPreferences = getSharedPreferences(
											"liec", MODE_PRIVATE);
									String pass = sharedPreferences.getString(
											"loginpasswd", "");
									// The stored password is overwritten only when one is already
									// saved; with the empty default, nothing is written, so this
									// screen never adds a remembered password.
									if (!TextUtils.isEmpty(pass)) {
										sharedPreferences
												.edit()
												.putString("loginpasswd",
														newPassWd).commit();
									}
									onBackPressed();
								} else {
									JSONObject fromJson;
									try {
										fromJson = new JSONObject(sendHttp);
										ToastTool.makeToast(
												ChangePasswdActivity.this,
												fromJson.getString("message"));
									} catch (JSONException e) {
										e.printStackTrace();
										// A reply that is neither "1" nor JSON containing a
										// "message" key ends here with a generic failure toast.
										ToastTool.makeToast(ChangePasswdActivity.this, "密码修改失败");
									}
								}
							}
						});
					} catch (IOException e) {
						e.printStackTrace();
						ToastTool.makeToast(ChangePasswdActivity.this,
								"网络异常，请重试");
					}
				};
			}.start();
			break;
		default:
			break;
		}
	}

}
