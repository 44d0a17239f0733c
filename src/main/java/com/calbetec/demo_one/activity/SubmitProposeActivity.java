/*
 * Lets the user type a suggestion and sends it to the server as a GET request, returning to the
 * previous screen when the server answers "1". onCreate wires the views: a text watcher mirrors
 * the text length into a counter, a key listener swallows ENTER, and the title bar gets a working
 * back button and a hidden save button. One onClick serves both the submit and the back buttons.
 */
package com.calbetec.demo_one.activity;

import com.calbetec.demo_one.Constants;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.calbetec.demo_one.MyApplication;
import com.calbetec.demo_one.R;
import com.calbetec.demo_one.tool.ToastTool;
import com.calbetec.demo_one.view.BaseActivity2;

public class SubmitProposeActivity  extends BaseActivity2 implements View.OnClickListener{
    
    private EditText mContent;
    private TextView mSurplusWordsNum;
    private Button mSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_propose);

        mContent = (EditText) findViewById(R.id.propose_content);
        mSurplusWordsNum = (TextView) findViewById(R.id.propose_surplus_words);
        mSubmit = (Button) findViewById(R.id.propose_submit);

        // The counter changes only on edits, so until the first one it shows whatever the layout
        // sets.
        mContent.addTextChangedListener(watcher);
        mContent.setOnKeyListener(key);

        mSubmit.setOnClickListener(this);
        findViewById(R.id.diy_tag_back).setOnClickListener(this);
        findViewById(R.id.accomp_save).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.name)).setText("提交建议");

    }

    /**
     * Returning true for ENTER consumes both its down and up events, so a hardware Enter key never
     * inserts a line break; every other key returns false and is handled normally.
     */
    View.OnKeyListener key = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if(keyCode == KeyEvent.KEYCODE_ENTER){

                return true;

            }
            return false;
        }

    };

    TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                int count, int after) {


        }

        @Override
        public void afterTextChanged(Editable s) {

            // Shows the length itself, not what is left; typing "abc" sets the counter to 3.
            mSurplusWordsNum.setText(s.length() + "");
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        case R.id.propose_submit:
            ToastTool.makeToast(getApplicationContext(), "正在提交");
            // Every tap builds a new request, and nothing disables the button while one is
            // pending, so repeated taps submit again.
            HttpUtils utils = new HttpUtils();
            // Uri.encode escapes the text so spaces, & or = cannot break the query string; empty
            // content is sent as it is. The uid comes from the user info map that WelcomeActivity
            // stores in MyApplication.
            utils.send(HttpRequest.HttpMethod.GET, Constants.IP + "/NieChuang/propose/savePropose.action?uid=" + 
                    MyApplication.getUserInfo().get("uid") + "&content=" + Uri.encode(mContent.getText().toString()),
                    new RequestCallBack<Object>() {

                        @Override
                        public void onFailure(HttpException exception, String msg) {
                            ToastTool.makeToast(getApplicationContext(), "网络错误，请重试");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<Object> responseInfo) {
                            Log.d("hy", "abc"+responseInfo.result.toString());
                            // Only a body of exactly "1" counts as success; any other reply shows
                            // the failure toast and keeps the screen open so the text can be sent
                            // again.
                            if("1".equals(responseInfo.result.toString())){
                                ToastTool.makeToast(getApplicationContext(), "提交成功");
                                onBackPressed();
                            }else{
                                ToastTool.makeToast(getApplicationContext(), "提交失败");
                            }

                        }
                    });
            break;
        case R.id.diy_tag_back:
            onBackPressed();
            break;
        default:
            break;
        }
    }
}
