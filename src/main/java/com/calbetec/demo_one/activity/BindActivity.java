/*
 * Shows and changes the user's account bindings. The phone and email rows open BindPhoneActivity
 * or BindEmailActivity for a result, while the Sina Weibo and QQ rows authorize through ShareSDK
 * and report the platform user id to the server. init() reads the cached user map from
 * MyApplication to set each row's label: "绑定" to bind, "更换" to change, or "已绑定" for a bound row
 * that no longer takes taps. The field type carries the server field name from sdkBind through the
 * authorization callback to the handler. The progress dialog opened by sdkBind is closed on every
 * outcome.
 */
package com.calbetec.demo_one.activity;

import com.calbetec.demo_one.Constants;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.calbetec.demo_one.MyApplication;
import com.calbetec.demo_one.R;
import com.calbetec.demo_one.tool.DialogTool;
import com.calbetec.demo_one.tool.HttpTool;
import com.calbetec.demo_one.tool.ToastTool;
import com.calbetec.demo_one.view.BaseActivity2;
import com.calbetec.demo_one.view.ViewInfoTv3;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 账号绑定
 *
 *
 */
public class BindActivity extends BaseActivity2 {

	private ImageView back;
	private ViewInfoTv3 phone, email, sina, qq;
	private DialogTool dialogTool;
	/**
	 * Request codes matched in onActivityResult.
	 */
	private static int PHONE = 1;
	private static int EMAIL = 2;
	/**
	 * Server field name of the pending third-party bind ("uweiboid", "uqqid" or "uweixinid"). It
	 * is set in sdkBind and read by both pl and handler.
	 */
	private String type;
	private Map<String, String> userinfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind);
		init();
		((TextView) findViewById(R.id.name)).setText("账号绑定");
		findViewById(R.id.accomp_save).setVisibility(View.GONE);
	}

	private void init() {
		back = (ImageView) findViewById(R.id.diy_tag_back);
		phone = (ViewInfoTv3) findViewById(R.id.bind_phone);
		email = (ViewInfoTv3) findViewById(R.id.bind_email);
		sina = (ViewInfoTv3) findViewById(R.id.bind_sina);
		qq = (ViewInfoTv3) findViewById(R.id.bind_qq);
		back.setOnClickListener(listener);
		phone.setOnClickListener(listener);
		email.setOnClickListener(listener);
		sina.setOnClickListener(listener);
		qq.setOnClickListener(listener);

		// The labels chosen here are what the click listener later compares against.
		userinfo = MyApplication.getUserInfo();
		Log.i("ress",userinfo.toString());
		if(TextUtils.isEmpty(userinfo.get("phone"))){
			phone.setText("绑定");
		}else{
			phone.setText("更换");
			// Masks the middle by keeping characters 0–2 and everything from index 7 on. An
			// 11-digit number shows 3 digits, four stars, then its last 4.
			phone.setNumText(userinfo.get("phone").substring(0, 3)+"****"+userinfo.get("phone").substring(7));
		}
		
		if(TextUtils.isEmpty(userinfo.get("uemail"))){
			email.setText("绑定");
		}else{
			email.setText("更换");
			String uemail = userinfo.get("uemail");
			// Math.min caps both cut points at the length, so short addresses still mask. A
			// 4-character value keeps its first 3 characters, then the stars, and nothing after
			// them.
			email.setNumText(uemail.substring(0, Math.min(3, uemail.length()))+"****"+uemail.substring(Math.min(7, uemail.length())));
		}
		
		if(TextUtils.isEmpty(userinfo.get("uweiboid"))){
			sina.setText("绑定");
		}else{
			sina.setText("已绑定");
			sina.setClickable(false);
		}
		
		if(TextUtils.isEmpty(userinfo.get("uqqid"))){
			qq.setText("绑定");
		}else{
			qq.setText("已绑定");
			qq.setClickable(false);
		}
		dialogTool = new DialogTool(this);
	}

	View.OnClickListener listener = new View.OnClickListener() {
		Intent intent;

		@Override
		public void onClick(View v) {
			if (v == back) {
				finish();
			} else if (v == phone) {
				// The row's label, not the user map, decides between binding and changing. In
				// change mode, the masked text shown on the row is passed along as "phone".
				if (phone.getText().equals("绑定")) {
					intent = new Intent(BindActivity.this, BindPhoneActivity.class);
					startActivityForResult(intent, PHONE);

				} else {
					intent = new Intent(BindActivity.this, BindPhoneActivity.class);
					intent.putExtra("phone", phone.getNumText());
					startActivityForResult(intent, PHONE);

				}

			} else if (v == email) {
				if (email.getText().equals("绑定")) {
					intent = new Intent(BindActivity.this, BindEmailActivity.class);
					startActivityForResult(intent, EMAIL);

				} else {
					intent = new Intent(BindActivity.this, BindEmailActivity.class);
					intent.putExtra("email", email.getNumText());
					startActivityForResult(intent, EMAIL);

				}

			} else if (v == sina) {
				sdkBind("sina");
			} else if (v == qq) {
				sdkBind("qq");
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK updates a row: the returned value is shown as given and the label
		// switches to change mode. Any exception, such as from null data, is swallowed and leaves
		// the row as it was.
		if (requestCode == PHONE && resultCode == RESULT_OK) {
			try {
				phone.setNumText(data.getStringExtra("phone"));
				phone.setText("更换");
			} catch (Exception e) {

			}
		} else if (requestCode == EMAIL && resultCode == RESULT_OK) {
			try {
				email.setNumText(data.getStringExtra("email"));
				email.setText("更换");
			} catch (Exception e) {

			}
		}
	}

	Gson mGson = new Gson();

	PlatformActionListener pl = new PlatformActionListener() {

		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			ToastTool.makeToast(BindActivity.this, "第三方绑定错误");
			dialogTool.dialogDismiss();
		}

		@Override
		public void onComplete(Platform pf, int action,
				HashMap<String, Object> hashMap) {
			// The platform's user id obtained by the authorization is the value that gets bound.
			String id = pf.getDb().getUserId();
			Map<String, String> map = new HashMap<String, String>();
			// The request body is JSON holding type, the id under that same field name, and the
			// current uid.
			map.put("type", type);
			if (type.equals("uweixinid")) {
				map.put("uweixinid", id);
			} else if (type.equals("uqqid")) {
				map.put("uqqid", id);
			} else if (type.equals("uweiboid")) {
				map.put("uweiboid", id);
			}
			map.put("uid", MyApplication.getUserInfo().get("uid"));
			String params = mGson.toJson(map);

			try {
				// A blocking HTTP post. The reply string goes to handler as message 2, so the row
				// updates run on the handler's thread.
				String s = HttpTool.sendHttp(
						Constants.IP + "/NieChuang/user/bunding.action", params);
				Message msg = new Message();
				msg.obj = s;
				msg.what = 2;
				handler.sendMessage(msg);
			} catch (IOException e) {
				e.printStackTrace();
				// On a network failure no message reaches handler, so this path dismisses the
				// dialog itself.
				runOnUiThread(new Runnable() {
					public void run() {
						ToastTool.makeToast(BindActivity.this, "第三方绑定超时");
						dialogTool.dialogDismiss();
					}
				});
			}
		}

		@Override
		public void onCancel(Platform platform, int action) {
			dialogTool.dialogDismiss();
		}
	};

	/**
	 * Created as a field of the activity, so it runs on the main thread's looper. Server replies
	 * are "1" for bound, "2" for an account already in use, and anything else for failure.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 2) {
				String result = (String) msg.obj;
				if (result.equals("1")) {
					Map<String, String> map = MyApplication.getUserInfo();
					if (type.equals("uqqid")) {
						qq.setText("已绑定");
						// A non-empty value makes init() show this row as bound next time; the
						// platform id itself is not kept locally.
						map.put("uqqid", "xxx");
						qq.setClickable(false);
					} else if (type.equals("uweiboid")) {
						sina.setText("已绑定");
						map.put("uweiboid", "xxx");
						sina.setClickable(false);
					}
					MyApplication.setUserInfo(map);
				} else if (result.equals("2")) {
					ToastTool.makeToast(BindActivity.this, "该三方账号已使用");
				} else {
					ToastTool.makeToast(BindActivity.this, "绑定失败");
				}
			}
			// Reached for every message, whatever the reply, so the progress dialog always closes.
			dialogTool.dialogDismiss();
			return false;
		}
	});

	private void sdkBind(String platformName) {
		// The dialog stays up until pl or handler dismisses it.
		dialogTool.showDialog("绑定中...");
		ShareSDK.initSDK(this);
		Platform pf = null;
		if (platformName.equals("sina")) {
			pf = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			type = "uweiboid";
		} else if (platformName.equals("qq")) {
			pf = ShareSDK.getPlatform(this, QQ.NAME);
			type = "uqqid";
		} else if (platformName.equals("weixin")) {
			pf = ShareSDK.getPlatform(this, Wechat.NAME);
			type = "uweixinid";
		}
		// Authorization outcomes arrive in pl.
		pf.setPlatformActionListener(pl);
		pf.authorize();
	}
}
