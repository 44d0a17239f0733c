/*
 * Splash screen that picks the first destination: the guide on first run, login when nothing is
 * stored, or an automatic login with a saved name and password or a saved third-party platform. A
 * background thread logs in and reports to the main-thread handler, which also gets a 2-second
 * delayed message; password login navigates only after both arrive, tracked by nextPage and type.
 * Third-party replies arrive as message 2. A 10-second countdown falls back to login, and flag,
 * once set, silences every later message and timer. Location fills the static province and city.
 */
package com.calbetec.demo_one.activity;

import com.calbetec.demo_one.Constants;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.BDNotifyListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.calbetec.demo_one.MyApplication;
import com.calbetec.demo_one.R;
import com.calbetec.demo_one.tool.HttpTool;
import com.calbetec.demo_one.tool.JsonUtils;
import com.calbetec.demo_one.tool.ToastTool;
import com.calbetec.demo_one.view.BaseActivity2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;

public class WelcomeActivity extends BaseActivity2  {

    /**
     * Route code read by the handler: 1 guide, 2 login failed, 3 login screen, 4 home, 5
     * FirstLogin, 6 login request timed out. It starts at 4 and is written by the login thread
     * before that thread posts message 1.
     */
    private int type = 4;
    /**
     * Set on every navigation and in onDestroy; once true, the handler ignores messages and the
     * countdown opens nothing, so only the first route taken wins.
     */
    private boolean flag;
    /**
     * Starts false; the first message 1 in the waiting routes only sets it, and the second
     * performs the jump.
     */
    private boolean nextPage;
    private Boolean isfienld;
    /**
     * Countdown length in ms; countDown's field initializer reads it, and that initializer runs
     * later because fields are initialised in textual order.
     */
    private long time = 10000;
    private MyApplication application;
    /**
     * Raw reply of the third-party login request, forwarded to the handler as message 2.
     */
    private String sendHttp;
    private Gson mGson;

    /**
     * Platform key sent to the server: "qq", "weibo" or "weixin". The login thread sets it before
     * the platform call whose listener reads it.
     */
    private String type2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        setImmerseLayout(findViewById(R.id.welcome));

        //初始化
        mLocationClient = new LocationClient(getApplicationContext());
        //声明LocationClient类
        mLocationClient.registerLocationListener(myListener);
        //注册监听函数

        initLocation();
        // initLocation runs first so its options apply to this start; the listener stops the
        // client after it parses its first address.
        mLocationClient.start();
        // One of the two messages the password route waits for; for types 1 and 3 it alone
        // triggers the jump after 2 seconds.
        handler.sendEmptyMessageDelayed(1, 2000);
        
        
        
        if (isFirstRun()) {
            // 是第一次运行的话就显示引导界面
            type = 1;

            Log.d("hy", "type:" + 1);
        } else {
            // loginuser and loginpasswd hold the password login; sdklogin holds the platform name
            // of an earlier third-party login.
            SharedPreferences sp = getSharedPreferences("liec", Context.MODE_PRIVATE);
            String loginName = sp.getString("loginuser", "");
            String loginPass = sp.getString("loginpasswd", "");
            String sdk = sp.getString("sdklogin", "");
            Log.d("hy", "a");

            // Goes straight to login only when neither a platform nor a user name is stored; a
            // name with an empty password still tries the password login.
            if (TextUtils.isEmpty(sdk) && TextUtils.isEmpty(loginName)) {
                Log.d("hy", "type:" + 3);
                // 第一次不会有
                type = 3;
                // 跳转到登录界面
            } else {

                // The request body is a JSON object with the keys loginName and loginPass.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("loginName", loginName);
                map.put("loginPass", loginPass);

                Gson gson = new Gson();
                final String params = gson.toJson(map);

                // 创建子线程
                new Thread() {

                    @Override
                    public void run() {
                        // 开始执行耗时操作

                        String sCallBack = null;

                        // The network call runs on this thread; an empty sdklogin means password
                        // login, otherwise the stored platform is used.
                        if (TextUtils.isEmpty(sdk)) {
                            try {

                                // 判断成功后type为4否则为2
                                try {
                                    sCallBack = HttpTool
                                            .sendHttp(Constants.IP + "/NieChuang/user/login.action",
                                                    params);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // An IOException becomes type 6 and the handler is told at
                                    // once; returning here skips the final sendEmptyMessage, so
                                    // only one message is posted.
                                    type = 6;
                                    handler.sendEmptyMessage(1);
                                    return;
                                }
                                @SuppressWarnings("unchecked")
                                HashMap<String, String> hashMap = (HashMap<String, String>) JsonUtils.toObject(sCallBack, Map.class);
                                // A missing or empty shutupDay counts as 0; a non-numeric value
                                // throws and ends as type 2.
                                String temp = hashMap.get("shutupDay");

                                if (TextUtils.isEmpty(temp)) {
                                    temp = "0";
                                }

                                // Above 30000000 the account counts as permanently banned; the UI
                                // thread shows the toast and opens login, no message 1 is posted,
                                // and flag stops any later message from navigating.
                                if (Integer.parseInt(temp) > 30000000) {
                                    // 永久封号
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastTool.makeToast(WelcomeActivity.this, "该账号已被永久封号");
                                            startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                                            flag = true;
                                            finish();
                                        }
                                    });
                                    return;
                                } else {
                                    // The uid is only logged, but parsing it means a reply without
                                    // a numeric uid throws and becomes type 2.
                                    int uid = Integer.parseInt(hashMap.get("uid"));
                                    Log.i("hy", "uid:" + uid);
                                    // 不是封号
                                    // 判断是否是第一次登录，若无昵称跳到 FirstLogin
                                    if (TextUtils.isEmpty(hashMap.get("uname"))) {
                                        Log.d("hy", "type:" + 5);
                                        type = 5;
                                    }

                                    // The parsed reply becomes the user info that other screens
                                    // read through MyApplication.getUserInfo().
                                    MyApplication.setUserInfo(hashMap);

                                    String pre = MyApplication.getUserInfo().get("pre");
                                    // Both branches assign type, so the result depends only on
                                    // pre: empty gives 5 and anything else 4, whatever the uname
                                    // check above set.
                                    if (TextUtils.isEmpty(pre)) {
                                        // 如果没有设置偏好 跳到 FirstLogin
                                        type = 5;
                                    } else {
                                        // 有则 自动登录后跳转到 HomeActivity
                                        type = 4;
                                    }
                                }

                            } catch (Exception e) {
                                Log.d("hy", "abc");
                                Log.d("hy", "type:" + 2);
                                // Any other failure, such as an unparsable reply or a missing
                                // field, maps to type 2, login failed.
                                type = 2;
                            }
                            // Posted after success or type 2; together with the 2-second delayed
                            // message it completes the pair the handler waits for.
                            handler.sendEmptyMessage(1);
                        } else {
                            // 第三方登录
                            ShareSDK.initSDK(WelcomeActivity.this);
                            mGson = new Gson();
                            Platform pf = null;
                            // Any stored value other than qq or weibo selects WeChat.
                            if (sdk.equals("qq")) {
                                // 昵称:pf.getDb().getUserName() 头像:pf.getDb().getUserIcon()
                                // id:pf.getDb().getUserId() token:pf.getDb().getToken()
                                pf = ShareSDK.getPlatform(WelcomeActivity.this, QQ.NAME);
                                type2="qq";
                            } else if (sdk.equals("weibo")) {
                                pf = ShareSDK.getPlatform(WelcomeActivity.this, SinaWeibo.NAME);
                                type2="weibo";
                            } else {
                                pf = ShareSDK.getPlatform(WelcomeActivity.this, Wechat.NAME);
                                type2="weixin";
                            }

                            // The listener posts message 2 when it completes. A saved user id
                            // means an earlier authorization exists, so showUser fetches the
                            // profile; otherwise authorize asks the user to sign in. This route
                            // posts no message 1, so the 2-second message only sets nextPage.
                            pf.setPlatformActionListener(pl);
                            if (pf.getDb().getUserId() != null) {
                                pf.showUser(null);
                            } else {
                                pf.authorize();
                            }
                        }
                    }
                }.start();
            }
        }

    }

    @Override
    protected void onDestroy() {
        // 离开欢迎页后不再跳转，停止计时和定位
        flag = true;
        // Cancelling keeps a pending onFinish from opening login after this screen is gone; the
        // location client is stopped and its listener removed as well.
        countDown.cancel();
        mLocationClient.stop();
        mLocationClient.unRegisterLocationListener(myListener);
        super.onDestroy();
    }

    /**
     * Built while the activity is constructed on the main thread, so messages from the login
     * thread or the ShareSDK listener are handled on the UI thread. what == 2 carries a
     * third-party reply in obj; every other message is treated as message 1.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            try {

                // The first navigation wins; every later message does nothing.
                if (flag) {
                    return false;
                }

                if (msg.what == 2) {
                    // 第三方登录
                    String sCallBack = (String) msg.obj;
                    try {
                        @SuppressWarnings("unchecked")
                        HashMap<String, String> hashMap = (HashMap<String, String>) JsonUtils.toObject(sCallBack, Map.class);
                        String temp = hashMap.get("shutupDay"); 

                        if (TextUtils.isEmpty(temp)) {
                            temp = "0";
                        }

                        // Same ban rule as the password route: a shutupDay above 30000000.
                        if (Integer.parseInt(temp) > 30000000) {
                            ToastTool.makeToast(WelcomeActivity.this, "该账号已被永久封号");
                            startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                            flag = true;
                            finish();
                            return false;
                        }

                        MyApplication.setUserInfo(hashMap);

                        Log.d("hy", "loginname" + MyApplication.getUserInfo().get("loginname"));

                        // A non-empty message field means the server refused the login; its text
                        // is shown and the user goes to login.
                        String message = hashMap.get("message");
                        if (TextUtils.isEmpty(message)) {
                            // 成功登陆判断有没有设置标签
                            String pre = hashMap.get("pre");
                            if (TextUtils.isEmpty(pre)) {
                                Intent i = new Intent(WelcomeActivity.this, FirstLogin.class);
                                // FirstLogin receives the whole reply map under msg, while the
                                // password route opens it without extras.
                                i.putExtra("msg", hashMap);
                                startActivity(i);
                                flag = true;
                                finish();
                                return false;
                            } else {
                                startActivity(new Intent(WelcomeActivity.this, HomeActivity.class));
                                flag = true;
                                finish();
                            }
                        } else {
                            ToastTool.makeToast(WelcomeActivity.this, hashMap.get("message"));
                            startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                            flag = true;
                            finish();
                        }

                    } catch (JsonParseException e) {
                        // Parse failures are only logged and nothing navigates, so the 10-second
                        // countdown later sends the user to login.
                        e.printStackTrace();
                    } catch (JsonMappingException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Types 1 and 3 are decided before any thread starts, so they jump on the
                    // first message 1 without waiting for nextPage.
                    if (type == 1) {
                        Log.d("hy", "1");
                        startActivity(new Intent(WelcomeActivity.this, GuideActivity.class));
                        flag = true;
                        finish();
                    } else if (type == 3) {
                        Log.d("hy", "3");
                        startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                        flag = true;
                        finish();
                    } else {
                        // 这里的动画和激情两个线程 谁的处理完谁就处理自己的handler
                        // handler中接收到消息后把欢迎界面等待时间和登录连接超时至较大的那一个
                        // 总之要保证执行完动画和连接登录后才进行跳转
                        if (nextPage) {
                            // Reached on the second message 1. For example, the login thread posts
                            // at 0.8 s and only sets nextPage; the delayed message at 2 s then
                            // opens the screen for the type stored.
                            switch (type) {
                            case 2:
                                Log.d("hy", "2");
                                ToastTool.makeToast(getApplicationContext(), "登录失败");
                                startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                                flag = true;
                                finish();
                                break;
                            case 3:
                                Log.d("hy", "3");
                                startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                                flag = true;
                                finish();
                                break;
                            case 4:
                                startActivity(new Intent(WelcomeActivity.this, HomeActivity.class));
                                flag = true;
                                finish();
                                break;
                            case 5:
                                Log.d("hy", "5");
                                startActivity(new Intent(WelcomeActivity.this, FirstLogin.class));
                                flag = true;
                                finish();
                                break;
                            case 6:
                                Log.d("hy", "6");
                                ToastTool.makeToast(getApplicationContext(), "登录超时");
                                Log.d("hy", "3");
                                startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                                flag = true;
                                finish();
                                break;
                            default:
                                break;
                            }

                        } else {
                            // First of the two messages: remember it and wait for the other.
                            nextPage = true;
                            Log.d("hy", "hand  True");

                        }
                    }
                }

            } catch (Exception e) {
            }

            // Reached only when no branch returned early, so the ban and FirstLogin branches of
            // message 2 skip these animations.
            overridePendingTransition(R.anim.welcome_enter, R.anim.welcome_exit);

            return false;
        }
    });

    /**
     * 判断是否第一次运行
     * 
     * @return【true:是第一次】
     */
    private boolean isFirstRun() {
        SharedPreferences sp = getSharedPreferences("liec", Context.MODE_PRIVATE);
        // Defaults to true when the key was never written; this class only reads it.
        return sp.getBoolean("first_run", true);
    }

    /**
     * Created and started when the activity object is constructed, so the 10 seconds count from
     * construction, not from onCreate; onTick does nothing.
     */
    CountDownTimer countDown = new CountDownTimer(time, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // Acts only if nothing has navigated yet, for example after a cancelled third-party
            // login or a reply that failed to parse.
            if (!flag) {
                startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                flag = true;
                ToastTool.makeToast(getApplicationContext(), "登录超时");
                finish();
            }
        }
    };

    {
        countDown.start();
    }

    // 声明LocationClient类
    private LocationClient mLocationClient = null;
    /**
     * Set from the parsed address by the location listener and kept in static fields after this
     * screen closes.
     */
    public static String province = null;

    public static String city;

    

    // 获取到地址信息后调用 mLocationClient.stop()
    private BDLocationListener myListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            try {
                StringBuffer sb;
                Pattern p;
                Matcher m;
                String temp = "";
                // Greedy CJK runs that must end in 省 or 市. For 中国广东省深圳市南山区 the province match is
                // 中国广东省, giving 广东, and the city match is 省深圳市, giving 深圳.
                String pre = "中国[\u4E00-\u9FFF]+省";
                String city1 = "省[\u4E00-\u9FFF]+市";
                sb = new StringBuffer();
                p = Pattern.compile(pre);
                m = p.matcher(location.getAddrStr());
                while (m.find()) {
                    System.out.print(m.group(0));
                    sb.append(m.group());
                }
                // When the address has no 省, as in 中国北京市…, neither pattern matches and both
                // province and city become empty strings.
                temp = sb.toString();
                temp = temp.replace("中国", "");
                province = temp.replace("省", "");
                sb = new StringBuffer();
                p = Pattern.compile(city1);
                m = p.matcher(location.getAddrStr());
                while (m.find()) {
                    System.out.print(m.group(0));
                    sb.append(m.group());
                }
                temp = sb.toString();
                temp = temp.replace("市", "");
                city = temp.replace("省", "");
                // Stopping after the first parsed fix ends the one-second updates set in
                // initLocation. If parsing throws, the exception is swallowed, the client keeps
                // running and the next fix tries again.
                mLocationClient.stop();
            } catch (Exception e) {
            }

            
        };

    };
    
    //实现PlatformActionListener接口，有三个回调方法 第三方登录
    PlatformActionListener pl = new PlatformActionListener() {
        // Builds the body for otherLogin.action: icon, gender, the platform key under type, the
        // platform user id under a key equal to that platform key, and the nickname.
        public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
            //输入所有你想要的信息
            String icon=plat.getDb().getUserIcon();
            String name=plat.getDb().getUserName();
            String id=plat.getDb().getUserId();
            String sex=plat.getDb().getUserGender();
            Log.i("ress", "id:"+plat.getDb().getUserId());
            HashMap<String, String> map=new HashMap<String, String>();
            map.put("Icon", icon);
            map.put("usex", sex);
            map.put("type", type2);
            if(type2.equals("weixin")){
                map.put("weixin", id);
            }else if(type2.equals("qq")){
                map.put("qq", id);
            }else if(type2.equals("weibo")){
                map.put("weibo", id);
            }
            map.put("name", name);
            String params=mGson.toJson(map);
            try {
                // The request runs directly in this callback; its reply reaches the handler as
                // message 2, and an IOException sends the user to login on the UI thread.
                sendHttp = HttpTool.sendHttp(Constants.IP + "/NieChuang/user/otherLogin.action", params);
                Message message = new Message();
                message.obj = sendHttp;
                message.what = 2;
                
                handler.sendMessage(message);
            } catch (IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastTool.makeToast(WelcomeActivity.this, "第三方登录超时");
                        startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
                        flag = true;
                        finish();
                    }
                });
            }
        }

        // Error and cancel only show a toast and nothing navigates, so the countdown's onFinish
        // later opens the login screen.
        public void onError(Platform platform, int action, Throwable t) {
            ToastTool.makeToast(WelcomeActivity.this, "第三方登录错误");
        }

        public void onCancel(Platform platform, int action) {
            ToastTool.makeToast(WelcomeActivity.this, "第三方取消登录");
        }
    };




    // 在中国，每个省（自治区、直辖市、香港特别行政区、澳门特别行政区除外）分为若干个市，
    // 每个市下辖若干个县、自治县、旗、自治旗、市、林区、特区。

    // 所有县级市、县、自治县、旗、自治旗、林区、特区 下辖乡、民族乡、镇；

    // 所有的 自治州 下辖 市、县。

    // 区 属于 市 分：市辖区和郊区。

    private void initLocation() {
        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //可选，设置定位模式，默认高精度
        // LocationMode.Hight_Accuracy：高精度；
        // LocationMode. Battery_Saving：低功耗；
        // LocationMode. Device_Sensors：仅使用设备；

        option.setCoorType("bd09ll");
        //可选，设置返回经纬度坐标类型，默认gcj02
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；
        //海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标

        int span=1000;
        // With a non-zero span the client keeps reporting every second until the listener stops
        // it.
        option.setScanSpan(span);
        //可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次，默认为0
        //如果设置非0，需设置1000ms以上才有效

        option.setIsNeedAddress(true);
        //可选，设置是否需要地址信息，默认不需要

        option.setOpenGps(true);
        //可选，默认false,设置是否使用gps

        option.setLocationNotify(true);
        //可选，默认false，设置是否当GPS有效时按照1S/1次频率输出GPS结果

        option.setIsNeedLocationDescribe(true);
        //可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”

        option.setIsNeedLocationPoiList(true);
        //可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到

        option.setIgnoreKillProcess(false);
        //可选，默认true，定位SDK内部是一个		service，并放到了独立进程。
        //设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)

        option.SetIgnoreCacheException(false);
        //可选，默认false，设置是否收集CRASH信息，默认收集

        option.setEnableSimulateGps(false);
        //可选，默认false，设置是否需要过滤gps仿真结果，默认需要

        mLocationClient.setLocOption(option);

    }

    /**
     * 位置提醒相关代码
     */
    public class NotifyLister extends BDNotifyListener {
        /**
         * Location alerts are ignored; onNotify does nothing with the position or the distance.
         */
        public void onNotify(BDLocation mlocation, float distance) {

        }
    }

}
