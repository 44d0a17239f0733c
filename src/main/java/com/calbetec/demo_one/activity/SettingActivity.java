/*
 * Settings screen that shows the app version, the signed-in account and its kind, and sends taps
 * to account binding, password change, user protocol, cache clearing, the update check and logout.
 * Views are found and listeners attached in init(), which runs from onStart rather than onCreate.
 * That way the account labels are re-read from the "liec" preferences and the user info map each
 * time the screen becomes visible. One onClick handles every tapped view by its id. Logout clears
 * the stored password and third-party login before opening the login screen.
 */
package com.calbetec.demo_one.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calbetec.demo_one.MyApplication;
import com.calbetec.demo_one.R;
import com.calbetec.demo_one.tool.ToastTool;
import com.calbetec.demo_one.tool.Tool;
import com.calbetec.demo_one.view.BaseActivity2;
import com.calbetec.demo_one.view.ViewInfoTv2;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

public class SettingActivity extends BaseActivity2 implements View.OnClickListener{
    private View mChangePasswd;
    private View mOutLoginTv;
    private ViewInfoTv2 cacheSize;
    private TextView muserIdTv;
    private TextView mUserIdType;
    /**
     * Set from Tool.phoneOrEmail or to "第三方". If there is neither a stored account nor a
     * third-party login, it keeps its value from an earlier onStart, or null on the first one.
     */
    private String type;
    private View mUserProtocol;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Running here means views are looked up and listeners attached again on every onStart, so
        // labels refresh after returning from another screen.
        init();
        ((TextView)findViewById(R.id.name)).setText("设置");
        findViewById(R.id.accomp_save).setVisibility(View.GONE);
    }

    private void init() {
        mUserIdType = (TextView) findViewById(R.id.setting_account_type);
        muserIdTv = (TextView) findViewById(R.id.setting_userid);
        mChangePasswd = findViewById(R.id.setting_change_passwd);
        mOutLoginTv = findViewById(R.id.setting_outLogin);
        mUserProtocol = findViewById(R.id.setting_user_protocol);
        mChangePasswd.setOnClickListener(this);
        mOutLoginTv.setOnClickListener(this);
        mUserProtocol.setOnClickListener(this);
        PackageManager manager;
        PackageInfo info = null;
        manager = this.getPackageManager();
        try {
            // The package name is written out here. If lookup fails, the exception is caught and
            // the version label keeps its layout text.
            info = manager.getPackageInfo("com.calbetec.demo_one", 0);
            String version = info.versionName;
            ((TextView)findViewById(R.id.setting_versionName)).setText(version);
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }
        findViewById(R.id.diy_tag_back).setOnClickListener(this);
        findViewById(R.id.setting_bind).setOnClickListener(this);
        findViewById(R.id.setting_clean_cache).setOnClickListener(this);
        findViewById(R.id.setting_updata).setOnClickListener(this);
        Map<String, String> userinfo = MyApplication.getUserInfo();
        // The same "liec" file is written by the logout branch of onClick, which empties
        // "sdklogin" and "loginpasswd".
        SharedPreferences preferences = getSharedPreferences("liec", MODE_PRIVATE);
        String sdk = preferences.getString("sdklogin", "");
        String loginuser = preferences.getString("loginuser", "");
        String typeStr = getResources().getString(R.string.setting_account);
        if (!TextUtils.isEmpty(loginuser)) {
            // "13812345678" becomes "138****5678"; a shorter account keeps at most its first 3 characters.
            type = Tool.phoneOrEmail(loginuser);
            // Mask the middle of the account name
            loginuser = loginuser.substring(0, Math.min(3, loginuser.length()))+"****"+loginuser.substring(Math.min(7, loginuser.length()));
        }
        // The password-change row and its companion view are hidden only when the user info has
        // neither a phone nor an email.
        if (TextUtils.isEmpty(userinfo.get("phone"))&&TextUtils.isEmpty(userinfo.get("uemail"))) {
            mChangePasswd.setVisibility(View.GONE);
            findViewById(R.id.setting_change_passwdx).setVisibility(View.GONE);
        }
        // A third-party login overrides the masked account name; for example "weibo" shows "微博".
        // Any other non-empty value keeps the masked name but still sets type to "第三方".
        if (!TextUtils.isEmpty(sdk)) {
            type = "第三方";
            if(sdk.equals("qq")){
                loginuser = "QQ";
            } else if (sdk.equals("weibo")) {
                loginuser = "微博";
            } else if (sdk.equals("weichat")){
                loginuser = "微信";
            }
        }

        // typeStr is a resource format string, and type fills its placeholder.
        mUserIdType.setText(String.format(typeStr, type));
        muserIdTv.setText(loginuser);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        SharedPreferences preferences;
        SharedPreferences.Editor edit;
        switch (v.getId()) {
            case R.id.diy_tag_back:
                onBackPressed();
                break;
            case R.id.setting_bind:
                startActivity(new Intent(SettingActivity.this, BindActivity.class));
                break;
            case R.id.setting_change_passwd:
                startActivity(new Intent(SettingActivity.this, ChangePasswdActivity.class));
                break;
            case R.id.setting_user_protocol:
                startActivity(new Intent(SettingActivity.this, UserProtocolActivity.class));
                break;
            case R.id.setting_clean_cache:
                // Only the image loader's disk cache is cleared here, and the toast is shown
                // regardless of the outcome.
                ImageLoader.getInstance().clearDiskCache();
                if (cacheSize != null) {
                    cacheSize.setText("");
                }
                ToastTool.makeToast(SettingActivity.this, "清除成功");
                break;
            case R.id.setting_updata:
                UpdateManager manager = new UpdateManager(SettingActivity.this);
                //检查软件更新
                manager.checkUpdate(SettingActivity.this);
                break;
            case R.id.setting_outLogin:

                // This broadcast goes out before the login screen starts, so any activity
                // registered for this action can close itself first.
                sendBroadcast(new Intent("com.liecw.closeActivity"));
                preferences = getSharedPreferences("liec", MODE_PRIVATE);
                edit = preferences.edit();
                // loginuser is left in place, so only the password and third-party marker are
                // forgotten. commit writes synchronously, so the values are stored before
                // LoginActivity starts.
                edit.putString("loginpasswd", "").putString("sdklogin", "");
                edit.commit();
                intent = new Intent(SettingActivity.this,LoginActivity.class);
                intent.putExtra("type",33);
                startActivity(intent);
                // Finishing removes the settings screen, so Back from the login screen does not
                // return here.
                finish();

                break;
        }
    }
}
