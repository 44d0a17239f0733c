/*
 * Runs one screen for both sign-up and password reset, chosen by the "forget" intent extra. The
 * username box decides whether the clear button shows and whether the code button is enabled.
 * Requesting a code starts a worker thread that reads the server reply and passes it to the
 * handler as message 4. That thread also keeps the session cookie, and the later submit sends it
 * back. The same click starts a 60-second button countdown driven by repeated message 1.
 * Submitting checks the input, posts a JSON body from a second thread, and lets the handler parse
 * the reply as message 3; a successful sign-up then closes the screen through message 2.
 */
package com.calbetec.demo_one.activity;

import com.calbetec.demo_one.Constants;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calbetec.demo_one.MyApplication;
import com.calbetec.demo_one.R;
import com.calbetec.demo_one.tool.HttpTool;
import com.calbetec.demo_one.tool.JsonUtils;
import com.calbetec.demo_one.tool.ToastTool;
import com.calbetec.demo_one.tool.Tool;
import com.calbetec.demo_one.view.BaseActivity2;
import com.calbetec.demo_one.view.ViewLoginEdit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity2 implements View.OnClickListener {

	private Button registerBtn;// 注册
	private Button registerVerificationBtn;//发送验证码
	private EditText registerVerificationEdit;//验证码EditText;
	private ViewLoginEdit passWdEdit;//密码
	private ViewLoginEdit rePassWdEdit;// 二次密码
	private EditText usernameEdit;//输入用户名
	private View cleanUname;//清除用户名
	private View backImg;// 头部返回按钮
	/**
	 * True while the countdown runs; the text watcher checks it so typing cannot re-enable the
	 * code button partway through.
	 */
	private boolean isLoding = false;// 是否正在进行验证码倒计时
	/**
	 * Decremented before it is shown, so the first label is 59; after 60 ticks it reaches 0 and
	 * the next tick resets it to 60.
	 */
	int time = 60;// 重新发送验证码等待时间
	/**
	 * Written by the submit worker thread and read by the handler when message 3 arrives.
	 */
	String result = null;//返回结果
	Gson gson;
	/**
	 * Holds the part of the code request's set-cookie header before the first ';', and is sent
	 * with the submit; it stays null if no code reply carried a cookie.
	 */
	String sessionid;
	/**
	 * Switches the title, button label, code endpoint, submit field names and success handling.
	 */
	private boolean isforget;// 是否是忘记密码进入
	String userNameStr;//用户名
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initview();
	}

	/**
	 * 初始化控件
	 */
	private void initview() {
		registerBtn = (Button) findViewById(R.id.register_btn);// 注册
		registerVerificationBtn = (Button) findViewById(R.id.register_sendverification_btn);//获取验证码
		
		registerVerificationEdit = (EditText) findViewById(R.id.register_sendverification_edit);// 验证码
		
		passWdEdit = (ViewLoginEdit) findViewById(R.id.register_passwd_edit);//密码
		rePassWdEdit = (ViewLoginEdit) findViewById(R.id.register_repasswd_edit);// 二次密码
		backImg = findViewById(R.id.register_back);// 返回按钮

		usernameEdit = (EditText) findViewById(R.id.register_username_edit);// 用户名
		cleanUname = findViewById(R.id.register_clean);// 清除用户名
		cleanUname.setOnClickListener(this);
		
		backImg.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		registerVerificationBtn.setOnClickListener(this);
		findViewById(R.id.register_userxy).setOnClickListener(this);
		usernameEdit.addTextChangedListener(watcher);// 添加改变监听器,用于显示清除按钮和切换验证码按钮状态

		gson = new Gson();
		// The extra defaults to false, so an intent without it opens the sign-up flow.
		isforget = getIntent().getBooleanExtra("forget", false);
		if (isforget) {
			TextView titleTVTitle = (TextView) findViewById(R.id.forget_top_name);
			titleTVTitle.setText("忘记密码");
			registerBtn.setText("提    交");			
		}

		
	}

	/**
	 * 设置点击事件监听器
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_back:
			onBackPressed();// 返回
			break;

		case R.id.register_clean:// 清除用户名
			usernameEdit.setText("");
			break;
			
		case R.id.register_sendverification_btn:// 发送验证码
			if (isforget) {
				sendForgetVerification();
			} else {
				sendVerification();
			}
			// The countdown starts right on click, whatever the request outcome; each message 1
			// tick queues the next one itself.
			handler.sendEmptyMessage(1);
			break;
		case R.id.register_userxy:// 用户协议
			startActivity(new Intent(this, UserProtocolActivity.class));
			break;
		case R.id.register_btn:// 注册/提交
			//首先判断用户输入的数据是否符合要求
			
		if("phone".equals(Tool.phoneOrEmail(usernameEdit.getText().toString()))){//判断用户输入的手机格式是否正确
			// Checks run in order: empty, mismatch, too short, missing code. The first one that
			// fails shows a toast and stops; a mismatch clears only the confirmation box.
			if(TextUtils.isEmpty(passWdEdit.getText())){
				ToastTool.makeToast(this, "密码不能为空");
			}else if(!passWdEdit.getText().equals(rePassWdEdit.getText())){
				ToastTool.makeToast(this, "两次密码输入不一致，请重新输入");
				rePassWdEdit.setText("");
			}else if(passWdEdit.getText().length()<6){
				ToastTool.makeToast(this, "密码长度不能小于6位");
			}else if(TextUtils.isEmpty(registerVerificationEdit.getText().toString())){
				ToastTool.makeToast(this, "验证码 不能为空");
			}else{//数据输入完成
				registerFromInternet();
			}
		}else{
			ToastTool.makeToast(this, "手机号输入不正确");
		}
		break;		
		}
	}


	/**
	 * 网络请求获取注册验证码
	 */
	private void sendVerification() {
		// Network I/O runs off the main thread; reply lines are joined with no line breaks.
		new Thread() {
			public void run() {
				try {
					String path = Constants.IP + "/NieChuang/user/getValidateCode.action?phone="
							+ usernameEdit.getText().toString();
					URL url = new URL(path);
					HttpURLConnection connect = (HttpURLConnection) url
							.openConnection();
					InputStream is = connect.getInputStream();
					BufferedReader br = new BufferedReader(new InputStreamReader(
							is));
					StringBuffer sb = new StringBuffer();
					String line = null;

					while ((line = br.readLine()) != null) {
						Log.d("hy", line);
						sb.append(line);
					}
					br.close();

					Log.d("hy", sb.toString() + "abc");

					// The body goes to the main thread as message 4 before the cookie header is
					// read.
					Message msg = handler.obtainMessage();
					msg.what = 4;
					msg.obj = sb.toString();
					handler.sendMessage(msg);
					
					String cookieval = connect.getHeaderField("set-cookie");   
					if(cookieval!= null){
						Log.d("hy", "进入");
						// For example, "sid=abc; Path=/" gives "sid=abc"; a header with no ';' is
						// kept whole.
						int end = cookieval.indexOf(";");
						sessionid = end >= 0 ? cookieval.substring(0, end) : cookieval;
					}
					connect.disconnect();
					
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} 

			}
		}.start();
	}
	
	
	/**
	 * 获取忘记密码的验证码
	 */
	private void sendForgetVerification(){
		// Follows the same flow as sendVerification, but against a different endpoint whose query
		// parameter is phoneOrEmail.
		new Thread() {
			@Override
			public void run() {
				try {
					Log.d("hy", "获取忘记密码的验证码");
					String path = Constants.IP + "/NieChuang/user/getEmailValidateCode.action?phoneOrEmail="
							+ usernameEdit.getText().toString();
					Log.d("hy", path);
					URL url = new URL(path);
					HttpURLConnection connect = (HttpURLConnection) url
							.openConnection();
					InputStream is = connect.getInputStream();
					BufferedReader br = new BufferedReader(new InputStreamReader(
							is));
					StringBuffer sb = new StringBuffer();
					String line = null;

					while ((line = br.readLine()) != null) {
						Log.d("hy", line);
						sb.append(line);
					}
					br.close();

					Log.d("hy", sb.toString() + "abc");

					Message msg = handler.obtainMessage();
					msg.what = 4;
					msg.obj = sb.toString();
					handler.sendMessage(msg);
					
					String cookieval = connect.getHeaderField("set-cookie");   
					if(cookieval!= null){
						Log.d("hy", "进入");
						int end = cookieval.indexOf(";");
						sessionid = end >= 0 ? cookieval.substring(0, end) : cookieval;
					}
					connect.disconnect();
					
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} 
				
			}
		}.start();
	}

	/**
	 * 点击发送验证码,倒计时并改变按钮样式
	 */
	Handler handler = new Handler(new Handler.Callback() {

		// Built with no Looper, so it runs on the thread that creates the activity. Messages: 1 is
		// a countdown tick, 2 closes the screen, 3 is the submit reply, 4 is the code reply.
		@Override
		public boolean handleMessage(Message msg) {

			if (msg.what == 1) {
				isLoding = true;

				if (time > 0) {// 判断时间是否结束
					registerVerificationBtn.setText(--time + "");
					registerVerificationBtn.setEnabled(false);
					handler.sendEmptyMessageDelayed(1, 1000);// 延时发送msg
				} else {// 恢复
					time = 60;
					registerVerificationBtn.setText("获取验证码");
					// Once the countdown ends, the button is enabled again only if the username
					// still has 11 characters; otherwise it stays disabled and takes the other
					// text color.
					if (usernameEdit.getText().length() == 11) {
						registerVerificationBtn.setEnabled(true);
					}else{
						registerVerificationBtn.setTextColor(0xff999999);
					}
					isLoding = false;
				}

			}
			
			if(msg.what==2){
				Log.d("hy", "进入2");	
				// Arrives after FirstLogin has started, so this screen closes behind it.
				finish();
			}
			
			if(msg.what==3){
				Log.d("hy", "进入3");
				
				try {
					// In reset mode only a body of exactly "1" counts as success; any other body
					// falls through to JSON parsing, in both modes.
					if(isforget && result.equals("1")){
						ToastTool.makeToast(RegisterActivity.this, "修改成功");
						startActivity(new Intent(RegisterActivity.this,LoginActivity.class));
					}else{
	
						// A non-empty "message" field means an error; otherwise the reply counts
						// as a successful sign-up and is expected to carry "uid".
						Map<String, String> m = JsonUtils.toObject(result, Map.class);
						if(!TextUtils.isEmpty(m.get("message"))){//注册错误
							Log.d("hy", "注册错误");
							ToastTool.makeToast(RegisterActivity.this.getApplicationContext(), m.get("message"));
						}else{//注册成功
							Log.d("hy", "注册成功");
							// 注册成功,从服务器返回uid
							String uid = m.get("uid");
							// Built now but sent only after the user info, the preferences and the
							// FirstLogin start are done.
							Message msg1 = handler.obtainMessage();
							msg1.what = 2;
							msg1.obj = uid;
							
							Context context = RegisterActivity.this.getApplicationContext();							
							Intent intent = new Intent(context,FirstLogin.class);
							
							Map<String,String> userini = new HashMap<String,String>();
							Log.d("hy", "uid:"+uid);
							userini.put("uid", uid);//保存UID
							
							MyApplication.setUserInfo(userini);
							
							
							// commit writes the entered username and password to the private
							// "liec" preferences synchronously, before the next screen opens.
							SharedPreferences sp = getSharedPreferences("liec", MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();//获取编辑器,写入用户名和密码
							editor.putString("loginuser", usernameEdit.getText().toString());
							editor.putString("loginpasswd", passWdEdit.getText().toString());
							editor.putString("sdklogin","");
							editor.commit();
							
							startActivity(intent);							
							handler.sendMessage(msg1);
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			if(msg.what==4){
				Log.d("hy", "handler4");
				
				try {
					// "1" means success and shows nothing; any other body is parsed and its
					// "message" is shown.
					if(!msg.obj.toString().equals("1")){
						Map<String, String> m = JsonUtils.toObject(msg.obj.toString(), Map.class);
						ToastTool.makeToast(RegisterActivity.this.getApplicationContext(), m.get("message"));
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			

			// Returning false also lets the Handler's own handleMessage run.
			return false;
		}

	});

	/**
	 * 监听 用户名是否为手机号码
	 */
	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() > 0) {
				cleanUname.setVisibility(View.VISIBLE);
			} else {
				cleanUname.setVisibility(View.GONE);
			}
			if (!isLoding) {
				// 改变 验证码 button的默认颜色
				if (s.length() == 11) {
					registerVerificationBtn.setTextColor(0xff3e9dde);
					registerVerificationBtn.setEnabled(true);
				} else {
					registerVerificationBtn.setTextColor(0xff999999);
					registerVerificationBtn.setEnabled(false);
				}
			}
		}
	};
	
	
	public void registerFromInternet(){
		
		// The two modes use different field names; both send the password and its confirmation
		// separately.
		Map<String,String> datamap = new HashMap<String,String>();
		String path;
		if(isforget){
			datamap.put("phoneOrEmail", usernameEdit.getText().toString());
			datamap.put("password", passWdEdit.getText());
			datamap.put("repassword", rePassWdEdit.getText());
			datamap.put("code",registerVerificationEdit.getText().toString());
			path = Constants.IP + "/NieChuang/user/forgetPassword.action";
			Log.d("hy", "忘记");
		}else{
			datamap.put("loginName", usernameEdit.getText().toString());
			datamap.put("upassword", passWdEdit.getText());
			datamap.put("reupassword", rePassWdEdit.getText());
			datamap.put("validateCode", registerVerificationEdit.getText().toString());
			path = Constants.IP + "/NieChuang/user/register.action";
			Log.d("hy", "注册");
		}
		
		String data = gson.toJson(datamap);
		
		new Thread(){
			
			public void run(){
				Log.d("hy", path);
				try {
					// The cookie captured by the code request is passed along. An IOException is
					// only logged and message 3 is never sent, so the user gets no feedback.
					result = HttpTool.sendHttp(path, data,sessionid);
					
					handler.sendEmptyMessage(3);
				} catch (IOException e) {
					Log.d("hy", "网络异常,请检查网络");
					e.printStackTrace();
				}
			}
			
		}.start();
		
		
	}

}
