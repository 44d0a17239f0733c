/*
 * Lets the user bind a phone number to the current account in two server round trips. Clicking the
 * code button starts a one-second countdown on the main-thread handler and, on a worker thread,
 * requests a code for the typed number, keeping the session cookie from the reply in sessionid.
 * Clicking bind posts uid, number, type and code as JSON with that cookie. The worker stores the
 * reply in result and signals the handler with message 3, which updates the view, the saved login
 * name and the MyApplication user info. Back hands the current number, masked after a bind here,
 * to the caller.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.calbetec.demo_one.MyApplication;
import com.calbetec.demo_one.R;
import com.calbetec.demo_one.tool.DialogTool;
import com.calbetec.demo_one.tool.HttpTool;
import com.calbetec.demo_one.tool.JsonUtils;
import com.calbetec.demo_one.tool.ToastTool;
import com.calbetec.demo_one.tool.Tool;
import com.calbetec.demo_one.view.BaseActivity2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.CookieStore;

public class BindPhoneActivity extends BaseActivity2 implements View.OnClickListener{
    private EditText verificationEdit;
    private Button sendVerincationBtn;
    private Button bindBtn;
    /**
     * True while the countdown runs, so the watcher does not re-enable the send button
     * mid-countdown.
     */
    private boolean isLoding;
    private EditText phoneEdit;
    private TextView phonenum;
    private String phone;
    private ImageView phonehead;
    /**
     * Seconds left on the countdown; reset to 60 at 0 and set to 0 after a successful bind so the
     * next tick ends it.
     */
    int time = 60;

    /**
     * Number captured by the send-code thread; the bind request sends this rather than the current
     * edit box text.
     */
    private String phoneNow;
    private CookieStore cookieStore;
    private HttpUtils utils;
    private DialogTool dialogTool;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        init();
        ((TextView)findViewById(R.id.name)).setText("手机绑定");
        findViewById(R.id.accomp_save).setVisibility(View.GONE);
    }



    private void init() {
        Intent intent=getIntent();
        try{
            // The extra is the number already bound; when absent, phone stays null and the header
            // keeps its unbound look.
            phone=intent.getStringExtra("phone");
        }catch (Exception e){}
        phonehead=(ImageView)findViewById(R.id.phone_bind_head);
        phonenum=(TextView)findViewById(R.id.act_bind_phone_num);
        phoneEdit=(EditText) findViewById(R.id.phone_bind_edit);
        verificationEdit=(EditText) findViewById(R.id.phone_sendverification_edit);
        sendVerincationBtn=(Button) findViewById(R.id.phone_sendverification_btn);
        bindBtn=(Button) findViewById(R.id.phone_bind_btn);

        sendVerincationBtn.setOnClickListener(this);
        bindBtn.setOnClickListener(this);

        phoneEdit.addTextChangedListener(watcher);
        sendVerincationBtn.setEnabled(false);
        findViewById(R.id.diy_tag_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if(!TextUtils.isEmpty(phone)){
            phonenum.setText("绑定手机号码："+phone);
            phonehead.setImageResource(R.drawable.bind_phoned);
        }
        dialogTool=new DialogTool(this);
    }
    
    TextWatcher watcher=new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if(!isLoding) {
                // Only the length is checked: any 11 characters enable the button, any other
                // length disables it.
                if(s.length()==11){
                    sendVerincationBtn.setTextColor(0xff3e9dde);
                    sendVerincationBtn.setEnabled(true);
                }else {
                    sendVerincationBtn.setTextColor(0xff999999);
                    sendVerincationBtn.setEnabled(false);
                }
            }
        }
    };
    
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // What 1 drives the countdown: each message decrements and reschedules itself after
            // one second, so the click shows 59 at once and the label reaches 0 after 59 more
            // ticks.
            if (msg.what == 1) {
                isLoding = true;
                if (time > 0){
                    time--;
                    sendVerincationBtn.setText(time + "");
                    sendVerincationBtn.setEnabled(false);
                    handler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    time = 60;
                    sendVerincationBtn.setText("获取验证码");
                    // At the end of the countdown the button is re-enabled only if the box still
                    // holds 11 characters; otherwise it is greyed and stays disabled from the last
                    // tick.
                    if(phoneEdit.getText().length()==11){
                        sendVerincationBtn.setEnabled(true);
                    }else {
                        sendVerincationBtn.setTextColor(0xff999999);
                    }
                    isLoding = false;
                }
            }
            // What 3 reports the bind reply in result: "1" means success, anything else is parsed
            // as a JSON map whose "message" is shown.
            if(msg.what==3){
                try {
                    if(result.equals("1")){
                        ToastTool.makeToast(BindPhoneActivity.this, "绑定成功");
                        // Masks the middle four digits, e.g. "13812345678" gives "138****5678"; a
                        // value under seven characters throws and the catch shows the failure
                        // toast.
                        phone = phoneNow.substring(0,3)+"****"+phoneNow.substring(7);
                        phonenum.setText("绑定手机号码："+phone);
                        phonehead.setImageResource(R.drawable.bind_phoned);
                        phoneEdit.setText("");
                        verificationEdit.setText("");
                        time=0;
                        SharedPreferences sharedPreferences=getSharedPreferences("liec",Context.MODE_PRIVATE);
                        String loginUserString=sharedPreferences.getString("loginuser", "");
                        // The stored login name is replaced only when it is itself a phone number,
                        // so an email login name is kept.
                        if (!TextUtils.isEmpty(loginUserString)&&Tool.phoneOrEmail(loginUserString).equals("phone")) {
                            sharedPreferences.edit().putString("loginuser", phoneNow).commit();
                        }
                        Map<String, String> map = MyApplication.getUserInfo();
                        map.put("phone", phoneNow);
                        MyApplication.setUserInfo(map);
                    }else {
                        Map<String, String> map=JsonUtils.toObject(result, Map.class);
                        ToastTool.makeToast(BindPhoneActivity.this, map.get("message"));
                    }
                } catch (Exception e) {
                    ToastTool.makeToast(BindPhoneActivity.this, "绑定失败");
                    dialogTool.dialogDismiss();
                }
            }
            // What 4 carries the send-code reply body; "1" means the code was sent, otherwise the
            // JSON "message" is toasted.
            if(msg.what==4){
                Log.d("hy", "handler4");
                try{
                    Log.d("hy", "messag:"+msg.obj);
                    String messag = (String)msg.obj;
                    if(!"1".equals(messag)){
                        Log.d("hy","adjklasj");
                        Map<String, String> map=JsonUtils.toObject(messag, Map.class);
                        ToastTool.makeToast(getApplicationContext(), map.get("message"));
                    }
                } catch (Exception e) {
                    ToastTool.makeToast(BindPhoneActivity.this, "绑定失败");
                    dialogTool.dialogDismiss();
                }
            }
            return false;
        }
    });

    @Override
    public void onBackPressed() {
        // RESULT_OK is returned even when nothing is bound; the extra is added only when a number
        // is known.
        Intent intent=new Intent();
        if (!TextUtils.isEmpty(phone)){
            intent.putExtra("phone", phone);
        }
        setResult(RESULT_OK,intent);
        super.onBackPressed();
    }

    String result;
    /**
     * Cookie pair from the send-code reply; the bind request must carry it, and bind refuses to
     * proceed while it is empty.
     */
    String sessionid;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone_sendverification_btn://获取验证码
                // The countdown starts on the main thread before the request, so the button is
                // disabled at once.
                handler.sendEmptyMessage(1);
                new Thread(){
                    @Override
                    public void run() {
                        try {
                            phoneNow = phoneEdit.getText().toString();
                            URL url = new URL(Constants.IP + "/app/user/getValidateCode.action?&phone="+URLEncoder.encode(phoneNow, "UTF-8"));
                            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                            InputStream is = conn.getInputStream();
                            BufferedReader br = new BufferedReader(new InputStreamReader(is));
                            StringBuffer sb = new StringBuffer();
                            String tem = br.readLine();
                            while (tem != null) {
                                Log.d("hy", tem);
                                sb.append(tem);
                                tem = br.readLine();
                            }
                            //请求得到的结果，map
                            Log.d("hy", sb.toString()+"abc");
                            // The body goes through the handler because views may only be touched
                            // on the main thread.
                            Message message = handler.obtainMessage();
                            message.what=4;
                            message.obj=sb.toString();
                            handler.sendMessage(message);
                            String cookieval = conn.getHeaderField("set-cookie");
                            if(cookieval!=null) {
                                Log.d("hy", "进入");
                                // Keeps only the text before the first ';', e.g. "SID=ab12;
                                // Path=/" gives "SID=ab12".
                                sessionid = cookieval.substring(0, cookieval.indexOf(";"));

                            }
                        }catch (MalformedURLException e) {
                            ToastTool.makeToast(BindPhoneActivity.this, "获取验证失败");
                        } catch (IOException e) {
                            ToastTool.makeToast(BindPhoneActivity.this, "获取验证失败");
                        }
                    }
                }.start();
                break;
            case R.id.phone_bind_btn://绑定
                new HttpUtils();
                // Checks the length of the edit box text, while the request sends phoneNow, the
                // number the code was sent to.
                if(phoneEdit.getText().length()!=11){
                    ToastTool.makeToast(this, "请输入正确的手机号码");
                    break;
                }
                if (TextUtils.isEmpty(verificationEdit.getText().toString())) {
                    ToastTool.makeToast(BindPhoneActivity.this, "请输入验证码");
                    break;
                }
                if(TextUtils.isEmpty(sessionid)){
                    ToastTool.makeToast(BindPhoneActivity.this, "请获取验证码");
                    break;
                }
                Map<String, String> map;
                map=new HashMap<String, String>();
                map.put("uid", MyApplication.getUserInfo().get("uid"));
                map.put("phone", phoneNow);
                map.put("type", "phone");

                map.put("validateCode", verificationEdit.getText().toString());
                // Gson turns the map into the JSON body with keys uid, phone, type and
                // validateCode.
                final String json=new Gson().toJson(map);


                dialogTool.showDialog("绑定中...");
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // Blocks until the server replies; on IOException no message 3 is sent
                            // and result keeps its previous value.
                            result= HttpTool.sendHttp(Constants.IP + "/app/user/bunding.action", json, sessionid);
                            handler.sendEmptyMessage(3);
                            // The dialog is closed here after signalling, because the message-3
                            // handler closes it only on the exception path.
                            dialogTool.dialogDismiss();
                        } catch (IOException e) {
                            ToastTool.makeToast(BindPhoneActivity.this,"网络异常,请检查网络");
                            dialogTool.dialogDismiss();
                        }
                    }
                }.start();
                break;
        }
    }
}
