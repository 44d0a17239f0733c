/*
 * Shows the signed-in user's profile tab: avatar, type label, counts for dynamics, fans and
 * follows, and entry rows that open the related list, edit, feedback and settings screens. init()
 * runs once the host activity exists. It binds views through the activity, fills them from the
 * MyApplication user map, and registers MyReceiver. Broadcasts and onResume update the counters
 * and the three haveXxxMsg flags. changeRedDot() is the single place that turns those flags into
 * red-dot visibility. It also rebroadcasts one combined "com.calbetec.fragment_me_point" flag so
 * other components can show an aggregate badge.
 */
package com.calbetec.demo_one.fragment;

import com.calbetec.demo_one.Constants;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbetec.demo_one.MyApplication;
import com.calbetec.demo_one.R;
import com.calbetec.demo_one.activity.EditInfoActivity;
import com.calbetec.demo_one.activity.HomeActivity;
import com.calbetec.demo_one.activity.MyDynamicList;
import com.calbetec.demo_one.activity.MyFansActivity;
import com.calbetec.demo_one.activity.MyProjectListActivity;
import com.calbetec.demo_one.activity.SettingActivity;
import com.calbetec.demo_one.activity.SubmitProposeActivity;
import com.calbetec.demo_one.service.PushDemoReceiver;
import com.calbetec.demo_one.tool.Tool;
import com.calbetec.demo_one.view.ShapeImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

public class MeFragment extends Fragment implements View.OnClickListener {

    /**
     * 用户头像
     */
    private ShapeImageView meHeadImg;
    /**
     * 关注
     */
    private TextView meFollowNum;
    /**
     * 粉丝
     */
    private TextView meFansNum;
    /**
     * 我的动态数量
     */
    private TextView meDynamicsNum;
    /**
     * Label holding the user type minus its last two characters. For investor accounts it also
     * gets a distinct background.
     */
    private TextView meTypeTv;
    /**
     * 我的项目
     */
    private View myProject;
    /**
     * 设置
     */
    private View setting;
    /**
     * 我的动态
     */
    private View dynamicsLayout;
    /**
     * 粉丝
     */
    private View fansLayout;
    /**
     * 关注
     */
    private View followLayout;
    /**
     * 意见反馈
     */
    private View propose;

    /**
     * Map taken from MyApplication.getUserInfo() in init(). The counters and avatar are read from
     * it once; later updates come through broadcasts.
     */
    private Map<String, String> userInfo;
    private DisplayImageOptions options;
    private ImageLoader loader;
    private TextView setMessage;

    /**
     * 动态红点
     */
    private View dynamicPoint;
    /**
     * 项目动态红点
     */
    private View projectPoint;
    /**
     * 粉丝
     */
    private View followPoiont;

    /**
     * Pending-message flags behind the three red dots. changeRedDot() must run after any change
     * for the UI and the aggregate broadcast to follow.
     */
    private boolean haveDynamicMsg;
    private boolean haveFollowMsg;
    private boolean haveProjectMsg;

    /**
     * Request code for the dynamics list. It goes through the activity's startActivityForResult,
     * so the result reaches the activity rather than this fragment's onActivityResult.
     */
    private final int REQUST_MYDYNAMIC_LIST = 1;
    private MyReceiver receiver;

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's own layout params are used; the lint
        // suppression covers that.
        return inflater.inflate(R.layout.fragment_me, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init() looks views up with getActivity().findViewById, so it needs this fragment's view
        // already attached to the activity; onCreateView would be too early.
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only switches flags on from pending lists. Nothing here clears them; that happens
        // through the "havemsg" broadcasts or the fans click.
        if (PushDemoReceiver.getDynamicList().size() > 0) {
            haveDynamicMsg = true;
        }
        if (PushDemoReceiver.getProjectList().size() > 0) {
            haveProjectMsg = true;
        }
        changeRedDot();
    }


    private void init() {
        meTypeTv = (TextView) getActivity().findViewById(R.id.fragment_me_type);
        meDynamicsNum = (TextView) getActivity().findViewById(R.id.dynamic_data);
        meFansNum = (TextView) getActivity().findViewById(R.id.fans_deta);
        meFollowNum = (TextView) getActivity().findViewById(R.id.follow_data);

        setting = getActivity().findViewById(R.id.fragment_me_setting);
        meHeadImg = (ShapeImageView) getActivity().findViewById(R.id.my_head_portrait);
        myProject = getActivity().findViewById(R.id.fragment_me_project);

        fansLayout = getActivity().findViewById(R.id.fragment_me_fanslayout);
        followLayout = getActivity().findViewById(R.id.fragment_me_followlayout);
        dynamicsLayout = getActivity().findViewById(R.id.fragment_me_dynamicslayout);
        propose = getActivity().findViewById(R.id.fragment_me_propose);

        dynamicPoint = getActivity().findViewById(R.id.me_dynamic_msg);
        projectPoint = getActivity().findViewById(R.id.me_project_msg);
        followPoiont = getActivity().findViewById(R.id.me_follow_msg);
        setMessage = (TextView) getActivity().findViewById(R.id.home_top_setting);

        setting.setOnClickListener(this);
        meHeadImg.setOnClickListener(this);
        myProject.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        dynamicsLayout.setOnClickListener(this);
        propose.setOnClickListener(this);
        setMessage.setOnClickListener(this);

        // When utype equals the investor literal, the uploaded-projects row is hidden. Its click
        // case in onClick then cannot fire.
        if ("投资人".equals(MyApplication.getUserInfo().get("utype"))) {
            getActivity().findViewById(R.id.fragment_me_project).setVisibility(View.GONE);
            meTypeTv.setBackgroundResource(R.drawable.shape_type_bg_tou);
        }
        getActivity().findViewById(R.id.fragment_me_follow_project).setOnClickListener(this);

        userInfo = MyApplication.getUserInfo();
        // Counts are shown as the raw strings from the map. The follow and unfollow handlers later
        // parse meFollowNum's text as an int, so it must hold digits.
        meDynamicsNum.setText(userInfo.get("dynamicCount"));
        meFansNum.setText(userInfo.get("ufollow"));
        meFollowNum.setText(userInfo.get("ubefollowed"));
        String type = userInfo.get("utype");
        // Drops the last two characters of utype, e.g. a five-character type shows its first
        // three. utype must be non-null with at least two characters, or this throws.
        meTypeTv.setText(type.substring(0, type.length() - 2));


        loader = ImageLoader.getInstance();
        options = Tool.getOptions();
        // With no avatar path stored, the avatar falls back to a cached JPEG under external
        // storage. Otherwise it loads URL_IMG plus the stored path.
        if (TextUtils.isEmpty(userInfo.get("uhead"))) {
            loader.displayImage("file://" + Environment.getExternalStorageDirectory().getPath() + "/liec/Cache/userHead.jpg", meHeadImg, options);
        } else {
            loader.displayImage(Constants.URL_IMG + userInfo.get("uhead"), meHeadImg, options);
        }
        Log.d("hy", "头像：" + userInfo.get("uhead"));
        //注册广播接受器
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.calbetec.update_userinfo");//更新数据
        filter.addAction("com.calbetec.unfollow");//取消关注
        filter.addAction("com.calbetec.follow");//关注
        filter.addAction("com.calbetec.dynamic_message");//动态消息的红点
        filter.addAction("com.calbetec.project_message");//项目消息的红点
        filter.addAction("com.calbetec.follow_message");//粉丝消息的红点
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the view goes away, so onReceive never touches views that no longer
        // exist.
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_top_setting:
            case R.id.my_head_portrait:
                // Header setting text and avatar share this branch. The result comes back to
                // onActivityResult, which only calls super.
                startActivityForResult(new Intent(getActivity(), EditInfoActivity.class), 0);
                break;
            case R.id.fragment_me_followlayout://点击关注，显示关注列表
                Intent intent = new Intent(getActivity(), MyFansActivity.class);
                intent.putExtra("type", MyFansActivity.TYPE_FOLLOWS);
                startActivity(intent);
                break;
            case R.id.fragment_me_fanslayout://点击粉丝，显示粉丝列表
                Intent intent1 = new Intent(getActivity(), MyFansActivity.class);
                intent1.putExtra("type", MyFansActivity.TYPE_FANS);
                startActivity(intent1);
                // Opening the fans list counts as reading the fan notifications, so that dot and
                // the aggregate broadcast are cleared right away.
                if (haveFollowMsg) {
                    haveFollowMsg = false;
                    changeRedDot();
                }
                break;
            case R.id.fragment_me_dynamicslayout://我的动态
                Intent intent2 = new Intent(getActivity(), MyDynamicList.class);
                intent2.putExtra("id", MyApplication.getUserInfo().get("uid"));
                // Passes the current uid from the global user map so the list shows this user's
                // own dynamics.
                getActivity().startActivityForResult(intent2, REQUST_MYDYNAMIC_LIST);
                break;
            case R.id.fragment_me_project://我上传的项目
                Intent intent3 = new Intent(getActivity(), MyProjectListActivity.class);
                intent3.putExtra("type", MyProjectListActivity.TYPE_MY_PROJECT);
                startActivity(intent3);
                break;
            case R.id.fragment_me_follow_project://我关注的项目
                Intent intent4 = new Intent(getActivity(), MyProjectListActivity.class);
                intent4.putExtra("type", MyProjectListActivity.TYPE_ME_FOLLOW_PROJECT);
                startActivity(intent4);
                break;
            case R.id.fragment_me_propose://意见反馈
                Intent intent5 = new Intent(getActivity(), SubmitProposeActivity.class);
                startActivity(intent5);
                break;
            case R.id.fragment_me_setting://设置
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;

        }
    }


    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("hy", "MeFragment--> 接受到广播:" + intent.getAction());
            // Reloads the avatar from the refreshed global map. The top title is rewritten only
            // when HomeActivity.CurrPager is 3, so other tabs keep their own titles.
            if (intent.getAction().equals("com.calbetec.update_userinfo")) {
                loader.displayImage(Constants.URL_IMG + MyApplication.getUserInfo().get("uhead"), meHeadImg, options);
                if (HomeActivity.CurrPager == 3) {//当前处于“我”标签
                    TextView t = (TextView) getActivity().findViewById(R.id.home_top_title);
                    t.setText(MyApplication.getUserInfo().get("uname"));
                }

            } else if (intent.getAction().equals("com.calbetec.follow")) {//关注
                // Adjusts the displayed number in place, e.g. "12" becomes "13" on follow and "11"
                // on unfollow. There is no server round trip, and a non-numeric text throws
                // NumberFormatException.
                int count = Integer.parseInt(meFollowNum.getText().toString()) + 1;
                meFollowNum.setText(count + "");
            } else if (intent.getAction().equals("com.calbetec.unfollow")) {//取消关注
                int count = Integer.parseInt(meFollowNum.getText().toString()) - 1;
                meFollowNum.setText(count + "");
            } else if (intent.getAction().equals("com.calbetec.dynamic_message")) {
                // A missing "havemsg" extra reads as false, so a bare broadcast clears the dot.
                haveDynamicMsg = intent.getBooleanExtra("havemsg", false);
                changeRedDot();
            } else if (intent.getAction().equals("com.calbetec.project_message")) {
                haveProjectMsg = intent.getBooleanExtra("havemsg", false);
                changeRedDot();
            } else if (intent.getAction().equals("com.calbetec.follow_message")) {
                haveFollowMsg = intent.getBooleanExtra("havemsg", false);
                changeRedDot();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 用来改变红点显示
     */
    private void changeRedDot() {
        // Each flag maps straight to VISIBLE or GONE, so calling this repeatedly is harmless.
        if (haveDynamicMsg) {
            dynamicPoint.setVisibility(View.VISIBLE);
        } else {
            dynamicPoint.setVisibility(View.GONE);
        }
        if (haveProjectMsg) {
            projectPoint.setVisibility(View.VISIBLE);
        } else {
            projectPoint.setVisibility(View.GONE);
        }
        if (haveFollowMsg) {
            followPoiont.setVisibility(View.VISIBLE);
        } else {
            followPoiont.setVisibility(View.GONE);
        }
        // Always broadcasts, even when nothing changed. Listeners get the OR of the three flags:
        // true if any dot is showing, false only when all are hidden.
        if (haveDynamicMsg || haveProjectMsg || haveFollowMsg) {//有消息
            Intent intent = new Intent("com.calbetec.fragment_me_point");
            intent.putExtra("havemsg", true);
            getActivity().sendBroadcast(intent);
        } else {
            Intent intent = new Intent("com.calbetec.fragment_me_point");
            intent.putExtra("havemsg", false);
            getActivity().sendBroadcast(intent);
        }
    }
}
