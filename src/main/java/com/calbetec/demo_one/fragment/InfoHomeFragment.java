/*
 * Shows another user's profile summary, fetched by uid from the activity's intent. When that uid
 * differs from the logged-in user's, init() sends a GET and callBack parses the reply, first as
 * UserCustom (entrepreneur) and, if that throws, as InvestorsVo (investor). showInfo() then fills
 * the shared header views and one of two branches, which adds education, work or invested-project
 * rows through the helper methods. The loading dialog and the hidden main layout hold the screen
 * until the reply arrives. The user field filled by showInfo() is what the message button uses to
 * start a RongIM private chat.
 */
package com.calbetec.demo_one.fragment;

import com.calbetec.demo_one.Constants;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.calbetec.demo_one.MyApplication;
import com.calbetec.demo_one.R;
import com.calbetec.demo_one.entity.EducationalExperience;
import com.calbetec.demo_one.entity.Investors;
import com.calbetec.demo_one.entity.InvestorsVo;
import com.calbetec.demo_one.entity.User;
import com.calbetec.demo_one.entity.UserCustom;
import com.calbetec.demo_one.entity.WorkExperience;
import com.calbetec.demo_one.tool.DialogTool;
import com.calbetec.demo_one.tool.JsonUtils;
import com.calbetec.demo_one.tool.ToastTool;
import com.calbetec.demo_one.tool.Tool;
import com.calbetec.demo_one.view.ViewInfoTv;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 个人信息 简介的fragment
 */

public class InfoHomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Set only when the reply parses as UserCustom; read by showInfo() and
     * showEducation()/showWork() in the entrepreneur case.
     */
    private UserCustom userCustom;
    /**
     * Set only when the UserCustom parse throws and the InvestorsVo parse succeeds; read by the
     * investor branch and showprojectInfo().
     */
    private InvestorsVo investorsVo;
    private HttpUtils utils;
    private LayoutInflater inflater;
    private DialogTool dialogTool;
    //创业者类型
    private static final int ENTREPRENEUR = 1;
    //投资者类型
    private static final int INVESTOR = 2;
    //区分 创业者 投资者
    private int userType;
    /**
     * Formats the registration time in showInfo().
     */
    SimpleDateFormat format = new SimpleDateFormat("yyy-MM-dd");
    // 发送私信
    private TextView infoSendMessege;

    //关注数 粉丝数 用户名 关注
    private TextView mFollowNum, mFansNum, mUname,followTv;

    //头像
    private ImageView mHeadImg;
    /**
     * Display options from Tool.getOptions(), used with loader for the head portrait.
     */
    private DisplayImageOptions options;
    private ImageLoader loader;
    //查找用户的id
    private int findUid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // No container is passed, so the root's layout params come only from this inflate call.
        return inflater.inflate(R.layout.fragment_info_home, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading runs only when the viewed uid differs from the logged-in uid. When they match,
        // the views keep their layout defaults and user stays null. Integer.parseInt throws if the
        // stored "uid" is missing or not numeric.
        if (getActivity().getIntent().getIntExtra("uid", -1) != Integer.parseInt(MyApplication.getUserInfo().get("uid"))) {
            init();
            // Created after init() has queued the request, but before callBack can run on a later
            // main-thread turn, so dialogDismiss() finds it set.
            dialogTool = new DialogTool(getActivity());
            dialogTool.showDialog("数据加载中...");
            //不让显示界面显示 加载没完成之前
            getActivity().findViewById(R.id.show_info_mainLayout).setVisibility(View.GONE);
        }
    }

    /**
     * Gathers the views, image tools and HTTP client, then fires the single profile request whose
     * callback drives everything else.
     */
    private void init() {
        findUid = getActivity().getIntent().getIntExtra("uid", -1);
        int uid = Integer.parseInt(MyApplication.getUserInfo().get("uid"));
        loader = ImageLoader.getInstance();
        options = Tool.getOptions();
        utils=new HttpUtils();
        // A cache expiry of zero makes xUtils fetch the profile from the server on every call
        // instead of reusing a cached GET.
        utils.configCurrentHttpCacheExpiry(0);
        inflater = LayoutInflater.from(getActivity());
        infoSendMessege = (TextView) getActivity().findViewById(R.id.show_info_messege);
        infoSendMessege.setOnClickListener(this);
        // fbeuid carries the logged-in user and uid the one being viewed. The reply's shape
        // decides whether the entrepreneur or investor branch runs.
        String url=Constants.IP + "/NieChuang/user/findUserById.action" +
                "?fbeuid="+uid+"&uid="+findUid;
        utils.send(HttpRequest.HttpMethod.GET,url, callBack);
        Log.d("hy","URL:"+url);
    }

    /**
     * Runs on the main thread after the GET finishes, so it may touch the views directly.
     */
    RequestCallBack<Object> callBack=new RequestCallBack<Object>() {
        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {
            Log.d("hy", responseInfo.result.toString());
            try {
                // The entrepreneur type is tried first; any exception from it moves on to the
                // investor parse below.
                userCustom = JsonUtils.toObject((String)responseInfo.result, UserCustom.class);
                userType = ENTREPRENEUR;
                Log.d("hy","创业者");
                // userType is set before showInfo(), because showInfo() reads it to choose between
                // userCustom and investorsVo.
                showInfo();
            } catch (Exception e1) {
                e1.printStackTrace();
                try {
                    Log.d("hy","投资人json解析");
                    investorsVo = JsonUtils.toObject((String) responseInfo.result, InvestorsVo.class);
                    userType = INVESTOR;
                    showInfo();
                    Log.d("hy","投资人");
                } catch (Exception e2) {
                    // If both parses fail, showInfo() is never called, yet the dialog below is
                    // still dismissed and the layout shown.
                    e2.printStackTrace();
                }
            }
            dialogTool.dialogDismiss();
            // Reveals the layout hidden in onActivityCreated once the fields are filled.
            getActivity().findViewById(R.id.show_info_mainLayout).setVisibility(View.VISIBLE);
        }

        @Override
        public void onFailure(HttpException e, String s) {
            Log.e("hy","InfoHomeFragment-->HttpError"+s);
            Log.e("hy",e.getExceptionCode()+"");
            dialogTool.dialogDismiss();
            // The main layout stays hidden on failure, so only the toast tells the user.
            ToastTool.makeToast(getActivity(),"查找失败");
        }
    };

    /**
     * Taken from whichever value object was parsed; null until showInfo() runs, which is why
     * onClick checks it.
     */
    User user=null;

    // 展示数据的方法
    private void showInfo() {
        // Some views come from the fragment's own layout (getView()), others from the activity's
        // (getActivity()), so both must be inflated by now.
        ViewInfoTv sex = (ViewInfoTv) getView().findViewById(R.id.show_info_sex);
        ViewInfoTv address = (ViewInfoTv) getView().findViewById(R.id.show_info_address);
        ViewInfoTv registerTime = (ViewInfoTv) getView().findViewById(R.id.show_info_registration_time);
        TextView description = (TextView) getView().findViewById(R.id.show_info_description);
        View descriptionLayout = getActivity().findViewById(R.id.show_info_description_layout);
        mHeadImg = (ImageView) getActivity().findViewById(R.id.show_head_portrait);
        mFansNum = (TextView) getActivity().findViewById(R.id.show_info_fansNum);
        mFollowNum = (TextView) getActivity().findViewById(R.id.show_info_followNum);
        mUname=(TextView)getActivity().findViewById(R.id.name);
        followTv=(TextView)getActivity().findViewById(R.id.show_info_follow);

        // Anything other than ENTREPRENEUR reads investorsVo, so the object matching userType must
        // be non-null.
        if(userType==ENTREPRENEUR){
            user = userCustom.getUser();
        }else{
            user=investorsVo.getUser();
        }
        Log.d("hy","uname:"+user.getUname());
        mUname.setText(user.getUname());
        // Sex is hidden when empty; "0" shows 女 and any other value shows 男.
        if (TextUtils.isEmpty(user.getUsex())) {
            sex.setVisibility(View.GONE);
        } else if ("0".equals(user.getUsex())){
            sex.setText("女");
        } else{
            sex.setText("男");
        }
        if (TextUtils.isEmpty(user.getPresentland())) {
            address.setVisibility(View.GONE);
        } else {
            address.setText(user.getPresentland());
        }
        // uaddtime is parsed as epoch milliseconds; a null or non-numeric value makes
        // Long.parseLong throw.
        String data=format.format(new Date(Long.parseLong(user.getUaddtime())));
        registerTime.setText(data);
        if (TextUtils.isEmpty(user.getDescription())) {
            descriptionLayout.setVisibility(View.GONE);
        } else {
            description.setText(user.getDescription());
        }

        Log.d("hy", Constants.URL_IMG + user.getUhead());
        // The image URL is Constants.URL_IMG joined with the stored head path.
        loader.displayImage(Constants.URL_IMG + user.getUhead(), mHeadImg, options);
        mFansNum.setText("粉丝    "+user.getUfollow());
        mFollowNum.setText("关注    "+user.getUbefollowed());

        // The branch follows the user's utype string, not userType. The entrepreneur side reads
        // userCustom, so it needs the first parse to have succeeded.
        if ("创业者".equals(user.getUtype())) {//创业者 展示

            getView().findViewById(R.id.show_info_investor_layout).setVisibility(View.GONE);
            ViewInfoTv school = (ViewInfoTv) getView().findViewById(R.id.show_info_school);
            ViewInfoTv direction = (ViewInfoTv) getView().findViewById(R.id.show_info_direction);
            ViewInfoTv specialty = (ViewInfoTv) getView().findViewById(R.id.show_info_specialty);
            ViewInfoTv status = (ViewInfoTv) getActivity().findViewById(R.id.show_info_status);
            // The text changes only when already following; otherwise the layout's default label
            // stays.
            if(userCustom.isFollow()){
                followTv.setText("取消关注");
            }
            // 毕业院校未填写时 隐藏
            if (TextUtils.isEmpty(user.getGradeuateSchool())) {
                school.setVisibility(View.GONE);
            } else {
                school.setText(user.getGradeuateSchool());
            }

            if(TextUtils.isEmpty(user.getAbility())){
                specialty.setVisibility(View.GONE);
            }else{
                specialty.setText(user.getAbility());
            }
            // Status and direction are set without an empty check, unlike school and specialty, so
            // these views are never hidden.
            status.setText(user.getStartStatus());
            direction.setText(user.getScale());
            showEducation();
            showWork();
        } else {
            // Entrepreneur-only views are hidden here, just as the investor layout is hidden in
            // the other branch.
            getActivity().findViewById(R.id.show_info_objTv).setVisibility(View.GONE);
            getView().findViewById(R.id.show_info_entrep_layout).setVisibility(View.GONE);
            ViewInfoTv money = (ViewInfoTv) getActivity().findViewById(R.id.show_info_money);
            ViewInfoTv trade = (ViewInfoTv) getActivity().findViewById(R.id.show_info_trade);
            if(investorsVo.isFollow()){
                followTv.setText("取消关注");
            }
            money.setText(user.getMoney());
            trade.setText(user.getScale());
            showprojectInfo();
        }
    }

    /**
     * 教育经历
     */
    private void showEducation() {
        // Each entry inflates one include_show_school_info row and appends it; rows are never
        // cleared, so a second call would duplicate them. A null list throws at size().
        List<EducationalExperience> educationalExperience = userCustom.getEducationalExperience();
        if (educationalExperience.size() != 0) {
            // Makes show_info_school visible even if it was hidden above for an empty graduate
            // school.
            getView().findViewById(R.id.show_info_school).setVisibility(View.VISIBLE);
            for (int i = 0; i < educationalExperience.size(); i++) {
                View view = inflater.inflate(R.layout.include_show_school_info, null);
                ((ViewInfoTv) view.findViewById(R.id.show_school_name)).setText(educationalExperience.get(i).getTitle());
                ((ViewInfoTv) view.findViewById(R.id.show_school_level)).setText(educationalExperience.get(i).getStyle());
                ((ViewInfoTv) view.findViewById(R.id.show_school_starttime)).setText(educationalExperience.get(i).getEntrytime());
                ((ViewInfoTv) view.findViewById(R.id.show_school_endtime)).setText(educationalExperience.get(i).getLeavetime());
                ((ViewInfoTv) view.findViewById(R.id.show_school_major)).setText(educationalExperience.get(i).getIndustry());
                ((ViewGroup) getView().findViewById(R.id.show_info_schoollayout)).addView(view);
            }
        }
    }

    /**
     * 工作经历
     */
    private void showWork() {
        // The section view is made visible inside the loop, so it is shown only when there is at
        // least one work entry.
        List<WorkExperience> workExperience = userCustom.getWorkExperience();
        for (int j = 0; j < workExperience.size(); j++) {
            getView().findViewById(R.id.show_info_work).setVisibility(View.VISIBLE);
            if (workExperience.size() != 0) {
                View view = inflater.inflate(R.layout.include_show_work_info, null);
                ((ViewInfoTv) view.findViewById(R.id.show_work_name)).setText(workExperience.get(j).getTitle());
                ((ViewInfoTv) view.findViewById(R.id.show_work_level)).setText(workExperience.get(j).getName());
                ((ViewInfoTv) view.findViewById(R.id.show_work_starttime)).setText(workExperience.get(j).getEntrytime());
                ((ViewInfoTv) view.findViewById(R.id.show_work_endtime)).setText(workExperience.get(j).getLeavetime());
                ((ViewGroup) getView().findViewById(R.id.show_info_worklayout)).addView(view);
            }

        }
    }

    /**
     * 已投项目经历
     */
    private void showprojectInfo() {
        // Like showEducation(), each invested project appends one row to show_info_projectlayout,
        // and the section is made visible only for a non-empty list.
        List<Investors> investors = investorsVo.getInvestors();
        Log.d("hy","用户详情--> 已投项目数量："+investors.size());
        if (investors.size() != 0) {
            getView().findViewById(R.id.show_info_project).setVisibility(View.VISIBLE);
            for (int i = 0; i < investors.size(); i++) {
                View view = inflater.inflate(R.layout.include_show_project_info, null);
                ((ViewInfoTv) view.findViewById(R.id.show_project_name)).setText(investors.get(i).getProjectName());
                ((ViewInfoTv) view.findViewById(R.id.show_project_money)).setText(investors.get(i).getIprice());
                ((ViewInfoTv) view.findViewById(R.id.show_project_time)).setText(investors.get(i).getIaddtime());
                ((ViewGroup) getView().findViewById(R.id.show_info_projectlayout)).addView(view);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if(view==infoSendMessege){
            //开始融云聊天
            if (RongIM.getInstance() != null && user != null){
                // The target id is the viewed user's uid turned into a string, with the username
                // as the chat title.
                RongIM.getInstance().startPrivateChat(getActivity(),""+user.getUid(),user.getUname());
            }
        }
    }
}
