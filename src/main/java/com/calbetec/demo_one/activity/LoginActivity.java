/*
 * Runs the login screen: a username/password login or a WeChat, QQ or Weibo login through
 * ShareSDK, then routes the user on to FirstLogin or HomeActivity. The password login posts JSON
 * from a worker thread. A third-party login first authorizes with the platform, then posts the
 * profile it gets back from pl.onComplete. Both send the server's reply to handler, tagged with
 * what 1 or 2. On the UI thread, handler parses the reply, checks for a ban, stores the user map
 * in MyApplication and picks the next screen. The "liec" SharedPreferences hold the last username,
 * the password and the chosen platform between visits.
 */
package com.calbetec.demo_one.activity;

import com.calbetec.demo_one.Constants;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import com.calbetec.demo_one.tool.JsonUtils;
import com.calbetec.demo_one.tool.ToastTool;
import com.calbetec.demo_one.view.BaseActivity2;
import com.calbetec.demo_one.view.ViewLoginEdit;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;

public class LoginActivity extends BaseActivity2 implements View.OnClickListener,
		ViewLoginEdit.onEditChanged {
	public static final int TYPE_USERNAME = 33;
	private TextView mLoginTv;
	private TextView mRegistTv;
	private Button mLoginBtn;
	private ViewLoginEdit mUsernameEdt;
	private ViewLoginEdit mPasswdEdt;
	private View mForgetPasswd;
	private View weichatLogin;
	private View qqLogin;
	private View weiboLogin;
	private MyApplication application;
	private DialogTool dialogTool;
	private Gson mGson;
	/**
	 * Holds the last raw response body. Either the login thread or the third-party callback writes
	 * it, then hands it to handler in a Message.
	 */
	String sendHttp;
	/**
	 * Set by sdkLogin before authorize is called, because onComplete reads it both as the "type"
	 * value and to choose which map key carries the platform user id.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		init();
	}

	@Override
	protected void onStart() { // 再次进入该界面时，重新读取一次
		super.onStart();
		SharedPreferences sp = getSharedPreferences("liec", Context.MODE_PRIVATE);
		mUsernameEdt.setText(sp.getString("loginuser", ""));

	}

	private void init() {
		mLoginTv = (TextView) findViewById(R.id.login_tv);
		mRegistTv = (TextView) findViewById(R.id.login_register_tv);
		mLoginBtn = (Button) findViewById(R.id.login_login_btn);
		mUsernameEdt = (ViewLoginEdit) findViewById(R.id.login_username_edit);
		mPasswdEdt = (ViewLoginEdit) findViewById(R.id.login_passwd_edit);
		mForgetPasswd = findViewById(R.id.login_forgetPassWd_tv);
		weichatLogin = findViewById(R.id.login_weichat);
		qqLogin = findViewById(R.id.login_qq);
		weiboLogin = findViewById(R.id.login_weibo);

		mForgetPasswd.setOnClickListener(this);
		mRegistTv.setOnClickListener(this);
		mLoginBtn.setOnClickListener(this);
		mPasswdEdt.setOnEditChanged(this);
		mUsernameEdt.setOnEditChanged(this);
		weichatLogin.setOnClickListener(this);
		qqLogin.setOnClickListener(this);
		weiboLogin.setOnClickListener(this);

		application = (MyApplication) getApplication(); // 获取对象。
		mGson = new Gson(); // 上传json数据

		// Any failure while reading preferences is swallowed, which leaves the username field as
		// it was.
		try {
			SharedPreferences sp = getSharedPreferences("liec", Context.MODE_PRIVATE);
			mUsernameEdt.setText(sp.getString("loginuser", ""));
		} catch (Exception e) {
		}

		// The font comes from the app's assets and is applied only to the title view.
		Typeface tf = Typeface.createFromAsset(getAssets(), "FZLTHJW.TTF");
		mLoginTv.setTypeface(tf);

		dialogTool = new DialogTool(this);
	}

	@Override
	public void onClick(View v) {
		// Every click restarts the 3-second timer and disables the login button and the three
		// social views, even on register or forgot-password. A second tap during that window
		// therefore can't start a parallel login.
		countDownTimer.start();
		mLoginBtn.setEnabled(false);
		weiboLogin.setEnabled(false);
		qqLogin.setEnabled(false);
		weichatLogin.setEnabled(false);
		if (v == mRegistTv) {
			startActivity(new Intent(this, RegisterActivity.class));
		} else if (v == mLoginBtn) {
			doLogin();
		} else if (v == mForgetPasswd) {
			// Forgot-password opens the same RegisterActivity, marked with the boolean extra
			// "forget".
			Intent intent = new Intent(this, RegisterActivity.class);
			intent.putExtra("forget", true);
			startActivity(intent);
		} else if (v == weichatLogin) {
			sdkLogin(weichatLogin);
		} else if (v == qqLogin) {
			sdkLogin(qqLogin);

		} else if (v == weiboLogin) {
			sdkLogin(weiboLogin);

		}

	}

	// 账号密码登录
	private void doLogin() {
		// The dialog stays up until handler or the IOException path dismisses it. The body is a
		// Gson object such as {"loginName":"abc","loginPass":"123"}, posted on a new thread so the
		// network call stays off the UI thread.
		dialogTool.showDialog("登录中");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("loginName", mUsernameEdt.getText());
		map.put("loginPass", mPasswdEdt.getText());
		final String params = mGson.toJson(map);
		new Thread() {
			@Override
			public void run() {

				try {
					sendHttp = HttpTool
							.sendHttp(
									Constants.IP + "/NieChuang/user/login.action",
									params);
					Message msg = new Message();
					msg.obj = sendHttp;
					msg.what = 1;
					// what=1 tells handler this reply came from the password login, so it also
					// saves the credentials.
					handler.sendMessage(msg);// sendHttp打印的就是json字符串。
				} catch (final IOException e) {
					e.printStackTrace();
					// The toast and dialog must be touched on the UI thread, so the timeout path
					// posts back with runOnUiThread.
					runOnUiThread(new Runnable() {
						public void run() {
							ToastTool.makeToast(LoginActivity.this, "登录超时");
							dialogTool.dialogDismiss();
						}
					});
				}
			};

		}.start();
	}

	// 第三方登录
	private void sdkLogin(View v) {
		// The chosen platform is recorded under "sdklogin" and in type before authorize. The
		// result arrives only through the callbacks in pl.
		ShareSDK.initSDK(this);
		dialogTool.showDialog("登录中");
		Platform pf = null;
		if (v == weichatLogin) {
			pf = ShareSDK.getPlatform(this, Wechat.NAME);
			SharedPreferences sp = getSharedPreferences("liec", Context.MODE_PRIVATE);
			sp.edit().putString("sdklogin", "weichat").commit();
			type="weixin";
		} else if (v == qqLogin) {
			pf = ShareSDK.getPlatform(this, QQ.NAME);
			SharedPreferences sp = getSharedPreferences("liec", Context.MODE_PRIVATE);
			sp.edit().putString("sdklogin", "qq").commit();
			type="qq";
		} else if (v == weiboLogin) {
			pf = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			SharedPreferences sp = getSharedPreferences("liec", Context.MODE_PRIVATE);
			sp.edit().putString("sdklogin", "weibo").commit();
			type="weibo";
		}
		pf.setPlatformActionListener(pl);
		pf.authorize();

	}

	PlatformActionListener pl = new PlatformActionListener() {
		@Override
		public void onError(Platform pf, int arg1, Throwable arg2) {
			ToastTool.makeToast(LoginActivity.this, "第三方登录错误");
			dialogTool.dialogDismiss();
		}

		@Override
		public void onComplete(Platform pf, int arg1, HashMap<String, Object> arg2) {
			// The profile fields are read from the platform's local record, which is filled by the
			// successful authorization.
			String iconString = pf.getDb().getUserIcon();
			String nameString = pf.getDb().getUserName();
			String idString = pf.getDb().getUserId();
			String sex = pf.getDb().getUserGender();
			Log.i("ress", "id:" + pf.getDb().getUserId());
			// For a QQ login the map becomes Icon, usex, type="qq", qq=<platform user id> and
			// name. Only the key for the current type gets the id.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("Icon", iconString);
			map.put("usex", sex);
			map.put("type", type);
			if (type.equals("weixin")) {
				map.put("weixin", idString);
			} else if (type.equals("qq")) {
				map.put("qq", idString);
			} else if (type.equals("weibo")) {
				map.put("weibo", idString);
			}
			map.put("name", nameString);
			final String params1 = mGson.toJson(map);
			try {
				sendHttp = HttpTool
						.sendHttp(
								Constants.IP + "/NieChuang/user/otherLogin.action",
								params1);
				Message msg = new Message();
				msg.obj = sendHttp;
				// what=2 selects handler's third-party branch, which does not store the typed
				// credentials.
				msg.what = 2;
				handler.sendMessage(msg);// sendHttp打印的就是json字符串。
			} catch (final IOException e) {
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					public void run() {
						ToastTool.makeToast(LoginActivity.this, "第三方登录超时");
						dialogTool.dialogDismiss();
					}
				});
			}
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
			ToastTool.makeToast(LoginActivity.this, "第三方取消登录");
			dialogTool.dialogDismiss();
		}
	};

	/**
	 * Created while the activity is constructed on the main thread, so both reply branches run on
	 * the UI thread. There they can update views and start activities.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {
				String json = (String) msg.obj;
				dialogTool.dialogDismiss();
				try {
					HashMap<String, String> userInfMap = (HashMap) JsonUtils.toObject(json, Map.class);
					String shutUp=userInfMap.get("shutupDay");
					// A missing or empty shutupDay becomes "0", so parseInt never receives an
					// empty string and an unbanned account passes the check below.
					if(TextUtils.isEmpty(shutUp)){
						shutUp="0";
					}
					// Above the threshold, a toast is shown and the method returns before
					// setUserInfo. No user info is stored and the screen stays open.
					if(Integer.parseInt(shutUp)>30000000){
						ToastTool.makeToast(application, "该账号已被永久封号");
						return false;
					}
					MyApplication.setUserInfo(userInfMap);
					Log.d("hy","loginname"+ MyApplication.getUserInfo().get("loginname"));
					// An empty "message" means success. Otherwise the server's message is shown as
					// a toast and the user stays on this screen.
					if(TextUtils.isEmpty(userInfMap.get("message"))){
						String pre=userInfMap.get("pre");    //为空，代表新用户。
						SharedPreferences sp = getSharedPreferences("liec", Context.MODE_PRIVATE);
						// Saves the typed username and password and clears "sdklogin", so onStart
						// refills the username next time.
						SharedPreferences.Editor ed = sp.edit();
						ed.putString("loginuser", mUsernameEdt.getText());
						ed.putString("loginpasswd", mPasswdEdt.getText());
						ed.putString("sdklogin", "");
						ed.commit();
						// An empty "pre" sends the user to FirstLogin with the whole reply map as
						// extra "msg", and any other value goes to HomeActivity. finish removes
						// the login screen from the back stack in both cases.
						if(TextUtils.isEmpty(pre)){
							Intent intent = new Intent(LoginActivity.this,FirstLogin.class);
							intent.putExtra("msg", userInfMap);
							startActivity(intent);
							finish();	
						}else{
							startActivity(new Intent(LoginActivity.this,HomeActivity.class));
							finish();									
						}
					}else{
						ToastTool.makeToast(LoginActivity.this, userInfMap.get("message"));
					}
				} catch (JsonParseException e) {
					e.printStackTrace();
				} catch (JsonMappingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else if(msg.what==2){
				String json = (String) msg.obj;
				dialogTool.dialogDismiss();
				try {
					HashMap<String, String> userInfMap = (HashMap) JsonUtils.toObject(json, Map.class);
					String shutUp=userInfMap.get("shutupDay");
					if(TextUtils.isEmpty(shutUp)){
						shutUp="0";
					}
					if(Integer.parseInt(shutUp)>30000000){
						ToastTool.makeToast(LoginActivity.this, "该账号已被永久封号");
						return false;
					}
					MyApplication.setUserInfo(userInfMap);
					Log.d("hy","loginname"+ MyApplication.getUserInfo().get("loginname"));
					if(TextUtils.isEmpty(userInfMap.get("message"))){
						String pre=userInfMap.get("pre");    //为空，代表新用户。
						if(TextUtils.isEmpty(pre)){
							Intent intent = new Intent(LoginActivity.this,FirstLogin.class);
							intent.putExtra("msg", userInfMap);
							startActivity(intent);
							finish();	
						}else{
							// A returning third-party user has the saved username and password
							// wiped, but only on this HomeActivity path.
							SharedPreferences sp = getSharedPreferences("liec", Context.MODE_PRIVATE);
							sp.edit().putString("loginuser", "").putString("loginpasswd", "").commit();
							startActivity(new Intent(LoginActivity.this,HomeActivity.class));
							finish();									
						}
					}else{
						ToastTool.makeToast(LoginActivity.this, userInfMap.get("message"));
					}
				} catch (JsonParseException e) {
					e.printStackTrace();
				} catch (JsonMappingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
			
			return false;
		}
	});
	@Override
	public void textChanged(String editStr) {
		// Called by either edit field. Login is enabled only when both are non-empty: username
		// "abc" with an empty password leaves it grey and disabled.
		if ((!TextUtils.isEmpty(mUsernameEdt.getText()))
				&& !TextUtils.isEmpty(mPasswdEdt.getText())) {
			mLoginBtn.setTextColor(getResources().getColor(R.color.blue));
			mLoginBtn.setEnabled(true);
		} else {
			mLoginBtn.setTextColor(0xFF999999);
			mLoginBtn.setEnabled(false);
		}
	}

	/**
	 * Runs for 3000 ms with 1000 ms ticks that do nothing. It starts once when the field is
	 * initialized, and start() in onClick moves the end point to 3 s after each click.
	 */
	CountDownTimer countDownTimer = new CountDownTimer(3000, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {

			// Turns the login button and the three social views back on when the countdown ends.
			mLoginBtn.setEnabled(true);
			weiboLogin.setEnabled(true);
			qqLogin.setEnabled(true);
			weichatLogin.setEnabled(true);
		}
	}.start();
}
