/*
 * Lets the user bind an email address to the current account in two server round trips. Clicking
 * the code button starts a one-second countdown on the main-thread handler and, on a worker
 * thread, requests a code for the typed address, keeping the session cookie from the reply in
 * sessionid. Clicking bind posts uid, address, type and code as JSON with that cookie. The worker
 * stores the reply in result and signals the handler with message 3, which updates the view, the
 * saved login name and the MyApplication user info. Back hands the current address, masked after a
 * bind here, to the caller.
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

public class BindEmailActivity extends BaseActivity2 implements View.OnClickListener{
    private EditText verificationEdit;
    private Button sendVerincationBtn;
    private Button bindBtn;
    /**
     * True while the countdown runs; the watcher leaves the send button alone then, so typing
     * cannot re-enable it mid-countdown.
     */
    private boolean isLoding;
    private EditText emailEdit;
    private TextView emailnum;
    private String email;
    private ImageView emailhead;
    /**
     * Seconds left on the countdown; reset to 60 when it reaches 0, and forced to 0 after a
     * successful bind so the next tick ends the countdown.
     */
    int time = 60;

    /**
     * Address captured by the send-code thread at request time; the bind request sends this, not
     * whatever is in the edit box when bind is clicked.
     */
    private String emailNow;
    private CookieStore cookieStore;
    private DialogTool dialogTool;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_email);
        init();
        ((TextView)findViewById(R.id.name)).setText("邮箱绑定");
        findViewById(R.id.accomp_save).setVisibility(View.GONE);
    }



    private void init() {
        Intent intent=getIntent();
        try{
            // The extra is the address already bound, passed by the caller; when absent, email
            // stays null and the header keeps its unbound look.
            email=intent.getStringExtra("email");
        }catch (Exception e){}
        emailhead=(ImageView)findViewById(R.id.act_bind_email_head);
        emailnum=(TextView)findViewById(R.id.act_bind_email_num);
        emailEdit=(EditText) findViewById(R.id.act_bind_email_edit);
        verificationEdit=(EditText) findViewById(R.id.email_sendverification_edit);
        sendVerincationBtn=(Button) findViewById(R.id.email_sendverification_btn);
        bindBtn=(Button) findViewById(R.id.email_bind_btn);

        sendVerincationBtn.setOnClickListener(this);
        bindBtn.setOnClickListener(this);

        emailEdit.addTextChangedListener(watcher);
        // Stays disabled until the watcher sees a valid address.
        sendVerincationBtn.setEnabled(false);
        findViewById(R.id.diy_tag_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if(!TextUtils.isEmpty(email)){
            emailnum.setText("绑定邮箱："+email);
            emailhead.setImageResource(R.drawable.bind_emailed);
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
            // Only an empty box disables the button; text that is non-empty but not an email
            // leaves the button as it was.
            if (!isLoding) {
                if (!TextUtils.isEmpty(s.toString())) {
                    if (Tool.phoneOrEmail(s.toString()).equals("email")){
                        sendVerincationBtn.setTextColor(0xff3e9dde);
                        sendVerincationBtn.setEnabled(true);
                    }
                } else {
                    sendVerincationBtn.setTextColor(0xff999999);
                    sendVerincationBtn.setEnabled(false);
                }
            }
        }
    };
    
    Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // What 1 drives the countdown: each message decrements and reschedules itself one
            // second later, so the click's immediate message shows 59, the label reaches 0 after
            // 59 more ticks, and the next tick restores the label and clears isLoding.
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
                    sendVerincationBtn.setEnabled(true);
                    isLoding = false;
                }
            }
            // What 3 reports the bind reply held in result: "1" means success, anything else is
            // parsed as a JSON map whose "message" entry is shown.
            if(msg.what==3){
                try {
                    if(result.equals("1")){
                        ToastTool.makeToast(BindEmailActivity.this, "绑定成功");
                        email = emailNow.substring(0,3)+"****"+emailNow.substring(7);
                        emailnum.setText("绑定邮箱："+email);
                        emailhead.setImageResource(R.drawable.bind_emailed);
                        emailEdit.setText("");
                        verificationEdit.setText("");
                        time=0;
                        // The stored login name is replaced only when it is itself an email, so a
                        // user who logs in by phone keeps that login name.
                        SharedPreferences sharedPreferences=getSharedPreferences("liec",Context.MODE_PRIVATE);
                        String loginUserString=sharedPreferences.getString("loginuser", "");
                        if (!TextUtils.isEmpty(loginUserString)&&Tool.phoneOrEmail(loginUserString).equals("email")) {
                            sharedPreferences.edit().putString("loginuser", emailNow).commit();
                        }
                        Map<String, String> map = MyApplication.getUserInfo();
                        map.put("uemail", emailNow);
                        MyApplication.setUserInfo(map);
                    }else {
                        Map<String, String> map=JsonUtils.toObject(result, Map.class);
                        ToastTool.makeToast(BindEmailActivity.this, map.get("message"));
                    }
                    // Closes the progress dialog opened by the bind click, on both the success and
                    // the error-message path.
                    dialogTool.dialogDismiss();
                } catch (Exception e) {
                    ToastTool.makeToast(BindEmailActivity.this, "绑定失败");
                    dialogTool.dialogDismiss();
                }
            }
            // What 4 carries the send-code reply body in obj; "1" means the code was sent and
            // nothing is shown, otherwise the JSON "message" is toasted.
            if(msg.what==4){
                Log.d("hy", "handler4");
                try{
                    Log.d("hy", "messag:"+msg.obj);
                    String messag = (String)msg.obj;
                    if(!"1".equals(messag)){
                        Log.d("hy", "adjklasj");
                        Map<String, String> map=JsonUtils.toObject(messag, Map.class);
                        ToastTool.makeToast(getApplicationContext(), map.get("message"));
                    }
                } catch (Exception e) {
                    ToastTool.makeToast(BindEmailActivity.this, "绑定失败");
                    dialogTool.dialogDismiss();
                }
            }
            return false;
        }
    });

    @Override
    public void onBackPressed() {
        // RESULT_OK is returned even when nothing is bound; the extra is added only when an
        // address is known.
        Intent intent=new Intent();
        if (!TextUtils.isEmpty(email)){
            intent.putExtra("email", email);
        }
        setResult(RESULT_OK,intent);
        super.onBackPressed();
    }

    /**
     * Written by the bind thread before it posts message 3, which reads it on the main thread.
     */
    String result;
    /**
     * Cookie pair from the send-code reply; the bind request must carry it so the server can match
     * the code, and bind refuses to proceed while it is empty.
     */
    String sessionid;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.email_sendverification_btn://获取验证码
                // The countdown starts on the main thread before the request, so the button is
                // disabled at once.
                handler.sendEmptyMessage(1);
                new Thread(){
                    @Override
                    public void run() {
                        try {
                            emailNow = emailEdit.getText().toString();
                            // The address is URL-encoded so characters such as '+' or '@' survive
                            // in the query string.
                            URL url = new URL(Constants.IP + "/app/user/getEmailCodes.action?&email="+URLEncoder.encode(emailNow, "UTF-8"));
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
                                // Keeps only the text before the first ';', dropping cookie
                                // attributes, e.g. "SID=ab12; Path=/" gives "SID=ab12".
                                sessionid = cookieval.substring(0, cookieval.indexOf(";"));
                            }
                        }catch (MalformedURLException e) {
                            ToastTool.makeToast(BindEmailActivity.this, "获取验证失败");
                        } catch (IOException e) {
                            ToastTool.makeToast(BindEmailActivity.this, "获取验证失败");
                        }
                    }
                }.start();
                break;
            case R.id.email_bind_btn://绑定
                // emailNow is checked only when set; an unset one is stopped by the sessionid
                // check, since both are assigned by the same send-code thread.
                if (!TextUtils.isEmpty(emailNow)) {
                    if (!Tool.phoneOrEmail(emailNow).equals("email")) {
                        ToastTool.makeToast(BindEmailActivity.this, "邮箱不正确");
                        break;
                    }
                }
                if (TextUtils.isEmpty(verificationEdit.getText().toString())) {
                    ToastTool.makeToast(BindEmailActivity.this, "请输入验证码");
                    break;
                }
                if(TextUtils.isEmpty(sessionid)){
                    ToastTool.makeToast(BindEmailActivity.this, "请获取验证码");
                    break;
                }
                Map<String, String> map;
                map=new HashMap<String, String>();
                map.put("uid", MyApplication.getUserInfo().get("uid"));
                map.put("email", emailNow);
                map.put("type", "email");

                map.put("validateCode", verificationEdit.getText().toString());
                // Gson turns the map into the JSON body with keys uid, email, type and
                // validateCode.
                final String json=new Gson().toJson(map);
                dialogTool.showDialog("绑定中...");
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // Blocks until the server replies; on IOException no message 3 is
                            // sent, so result keeps its previous value.
                            result= HttpTool.sendHttp(Constants.IP + "/app/user/bunding.action", json, sessionid);
                            handler.sendEmptyMessage(3);
                        } catch (IOException e) {
                            Log.d("hy","网络异常,请检查网络");
                            ToastTool.makeToast(BindEmailActivity.this,"网络异常,请检查网络");
                            dialogTool.dialogDismiss();
                        }
                    }
                }.start();
                break;
        }
    }
}
