/*
 * Shows another user's profile: onCreate sends the user to the edit screen if the id is their own,
 * otherwise init binds the views and sends one GET whose callback fills the page. The callback
 * decides whether the user is an entrepreneur or an investor by whether the JSON parses as
 * UserCustom, hides the sections that do not apply, fills the rest, and only then reveals the
 * scroll view and closes the loading dialog. A single click listener, dispatched by comparing view
 * identity, handles navigation, private chat, follow and unfollow, and the remark dialog. The
 * loaded user, the follow button's text and cacheRemarks are shared state that later clicks read,
 * so the buttons that use them do nothing useful until loading has finished.
 */
package com.calbetec.demo_one.activity;

import com.calbetec.demo_one.Constants;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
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
import com.calbetec.demo_one.view.BaseActivity2;
import com.calbetec.demo_one.view.ShapeImageView;
import com.calbetec.demo_one.view.ViewInfoTv2;
import com.niceapp.lib.tagview.widget.Tag;
import com.niceapp.lib.tagview.widget.TagListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

//此界面负责展示 其他用户的信息
//其他用户分为 投和创
public class ShowInfoActivity extends BaseActivity2 {

	private ShapeImageView mHeadImg;// 顶部圆形头像
	// 是否关注相关控件
	private TextView followTv;// 用作显示关注状态的textview
	/**
	 * Clickable container for the follow button; clicks on it toggle following, while followTv's
	 * text records the current state.
	 */
	private View vfollowTv;
	private TextView mFansNum;// 粉丝数
	private TextView mFollowNum;// 关注数
	// (表示该用户是 创or投 )
	private TextView meTypeTv;
	// 数据请求相关
	HttpUtils utils;// 数据请求方法
	/**
	 * Stays null until the profile response parses in either branch; the tag, name and chat code
	 * all read it.
	 */
	private User user = null;// 用户对象定义

	// 下面的标签列表
	private String[] biaoqianStrs = {};
	private TagListView biaoqianlist;// 标签列表
	/**
	 * Only ever appended to, by setUpData, which runs once per profile load.
	 */
	private final List<Tag> mTags = new ArrayList<>();// 利用tagview标签集合 传入字符串初始化

	// 数据控件
	private ImageView back;// 返回键
	private AlertDialog dialog;
	private TextView mUname;// 标题

	private ViewInfoTv2 name;// 姓名
	private ViewInfoTv2 sex;// 性别
	private ViewInfoTv2 address;// 地址
	private ViewInfoTv2 description;// 描述
	private ViewInfoTv2 school;// 毕业院校
	private ViewInfoTv2 direction;// 擅长领域
	private ViewInfoTv2 money;// 可投金额
	private ViewInfoTv2 trade;// 意向行业
	private ViewInfoTv2 status;// 项目启动阶段
	private View infoSendMessege;// 发私信按钮
	// 我的项目布局
	private View myObj;// 我的项目
	// 任职经历
	private View work;// 任职经历总布局
	private ViewGroup worklist;// 这个layout用于装载动态创建的maview

	// 教育经历
	private View teach;// 教育经历总布局
	private ViewInfoTv2 school2;// 毕业院校
	private ViewInfoTv2 project;// 专业
	private ViewInfoTv2 time2;// 学位
	private ViewInfoTv2 time;// 入学时间
	private ViewInfoTv2 time1;// 毕业时间
	/**
	 * Id of the profile being shown, taken from the "uid" extra; it is -1 when the extra is
	 * missing.
	 */
	private int uid;// 接受该界面的用户id

	// 投资人投过的项目
	private View obj;// 布局控件
	private ViewGroup objList;// 这个layout用于装载动态创建的maview
	// 动态信息
	private View dynamic;// 动态总布局
	private TextView time3;// 动态发表时间
	private TextView content;// 动态内容

	private DisplayImageOptions options;// 图片加载配置
	private ImageLoader loader;// 图片加载类
	private DialogTool dialogTool;// 进度条对话框
	private ScrollView scrollView;// 外部滚动布局
	/**
	 * Set only by the parse probe in onSuccess to either "创业者" or "投资人"; it chooses which sections
	 * are shown.
	 */
	private String userType;// 该用户是 [创业者or投资者]

	private Drawable drawable;// 未关注按钮左边图片
	private Drawable drawabled;// 已关注按钮左边图片
	//备注
	private ViewInfoTv2 remarks;
	/**
	 * Created lazily in showDialog; until then it is null, so the listener's comparison against it
	 * cannot match.
	 */
	private Button determine;
	/**
	 * Holds the remark being typed; remarksCall reads it again when the server answers.
	 */
	private EditText mRemarksEdit;
	//备注缓存
	private String cacheRemarks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_info2);
		// Redirects to the edit screen when the requested id is the logged-in user's own, and
		// returns before init so no request is sent; parseInt needs the stored uid to be a numeric
		// string or it throws.
		uid = getIntent().getIntExtra("uid", -1);
		if (uid == Integer
				.parseInt(MyApplication.getUserInfo().get("uid"))) {
			startActivity(new Intent(this, EditInfoActivity.class));
			finish();
			return;
		}
		init();
		dialogTool = new DialogTool(ShowInfoActivity.this);
		dialogTool.showDialog("数据加载中...");
		// The content stays hidden until the callback has filled it, so half-bound placeholder
		// views never appear; if the request fails it stays hidden.
		scrollView.setVisibility(View.GONE);
	}

	private void init() {
		options = Tool.getOptions();
		loader = ImageLoader.getInstance();
		// 以下是找id 系列
		mUname = (TextView) findViewById(R.id.name);
		back = (ImageView) findViewById(R.id.diy_tag_back);
		findViewById(R.id.accomp_save).setVisibility(View.GONE);
		scrollView = (ScrollView) findViewById(R.id.view);
		meTypeTv = (TextView) findViewById(R.id.act_show_info_type);

		mHeadImg = (ShapeImageView) findViewById(R.id.show_head_portrait);
		mFansNum = (TextView) findViewById(R.id.show_info_fansNum);
		mFollowNum = (TextView) findViewById(R.id.show_info_followNum);

		biaoqianlist = (TagListView) findViewById(R.id.tagview);

		name = (ViewInfoTv2) findViewById(R.id.act_show_info_name);
		sex = (ViewInfoTv2) findViewById(R.id.act_show_info_sex);
		address = (ViewInfoTv2) findViewById(R.id.act_show_info_address);
		school = (ViewInfoTv2) findViewById(R.id.act_show_info_school);
		direction = (ViewInfoTv2) findViewById(R.id.act_show_info_direction);
		money = (ViewInfoTv2) findViewById(R.id.act_show_info_money);
		trade = (ViewInfoTv2) findViewById(R.id.act_show_info_trade);
		status = (ViewInfoTv2) findViewById(R.id.act_show_info_status);
		description = (ViewInfoTv2) findViewById(R.id.act_show_info_description);
		myObj = findViewById(R.id.act_show_info_myobj);

		teach = findViewById(R.id.act_show_info_teach);
		school2 = (ViewInfoTv2) findViewById(R.id.act_show_info_school2);
		project = (ViewInfoTv2) findViewById(R.id.act_show_info_project);
		time2 = (ViewInfoTv2) findViewById(R.id.act_show_info_time2);
		time = (ViewInfoTv2) findViewById(R.id.act_show_info_time);
		time1 = (ViewInfoTv2) findViewById(R.id.act_show_info_time1);

		work = findViewById(R.id.act_show_info_work);
		worklist = (ViewGroup) findViewById(R.id.act_show_info_worklayout);
		obj = findViewById(R.id.act_show_info_obj);
		objList = (ViewGroup) findViewById(R.id.act_show_info_objlayout);

		dynamic = findViewById(R.id.act_show_info_dynamic);
		time3 = (TextView) findViewById(R.id.act_show_info_time3);
		content = (TextView) findViewById(R.id.act_show_info_content);

		infoSendMessege = findViewById(R.id.show_info_messege);// 发私信按钮
		vfollowTv = findViewById(R.id.show_info_view_follow);// 关注按钮
		followTv = (TextView) findViewById(R.id.show_info_follow);
		remarks = (ViewInfoTv2) findViewById(R.id.show_info_remarks);
		// 以下是设置初始值和监听
		mUname.setText("");
		back.setOnClickListener(listener);
		description.setOnClickListener(listener);
		myObj.setOnClickListener(listener);
		dynamic.setOnClickListener(listener);
		infoSendMessege.setOnClickListener(listener);
		vfollowTv.setOnClickListener(listener);
		utils = new HttpUtils();
		// Turning off caching means each visit fetches the current follow state and remark rather
		// than an older response.
		utils.configCurrentHttpCacheExpiry(0); // 设置不缓存
		// 这个是 展示该用户信息
		utils.send(HttpRequest.HttpMethod.GET,
				Constants.IP + "/NieChuang/user/findUserById.action?uid="
						+ uid
						+ "&fbeuid="
						+ Integer.parseInt(MyApplication.getUserInfo()
								.get("uid")), callBack);
		// setCompoundDrawables draws a drawable using the bounds it already has, so the bounds
		// must be set here before the unfollow success handler uses it.
		drawable = getResources().getDrawable(R.drawable.add_follow);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
	}

	
	// 数据请求回调
	RequestCallBack<Object> callBack = new RequestCallBack<Object>() {
		@SuppressLint("SimpleDateFormat")
		@Override
		public void onSuccess(ResponseInfo<Object> responseInfo) {
			Log.i("ress", responseInfo.toString());
			SimpleDateFormat sm = new SimpleDateFormat("yyyy-MM-dd");
			Log.i("ress", responseInfo.result.toString());
			// 获取到json 转换为创业者对象 or投资人对象
			// 1.如果是创业者
			try {
				// Used only as a type probe: if the JSON maps onto UserCustom the user counts as
				// an entrepreneur, and any exception means investor. The result is discarded and
				// the JSON is parsed again further down.
				UserCustom u = JsonUtils.toObject(responseInfo.result
						.toString(), UserCustom.class);
				userType = "创业者";
			} catch (Exception e1) {
				// 2.如果是投资人
				userType = "投资人";
			}
			// Hides the sections of the other user type first; the branches below then hide more
			// sections when their data is empty.
			if (userType.equals("投资人")) {
				// 投资人
				status.setVisibility(View.GONE);
				direction.setVisibility(View.GONE);

				teach.setVisibility(View.GONE);
				work.setVisibility(View.GONE);
				school.setVisibility(View.GONE);
				myObj.setVisibility(View.GONE);
			} else {
				money.setVisibility(View.GONE);
				trade.setVisibility(View.GONE);

				obj.setVisibility(View.GONE);
			}
			// Investor branch: any exception while parsing or binding is only printed, leaving
			// user null if parsing itself failed.
			if ("投资人".equals(userType)) {

				try {
					InvestorsVo iv = JsonUtils.toObject(responseInfo.result
							.toString(), InvestorsVo.class);
					Log.i("ress", iv.toString());
					// 用户对象
					user = iv.getUser();
					// Set the user Info
					money.setText(user.getMoney());
					trade.setText(user.getScale());
					// Set the Fans and Follow Num
					mFansNum.setText("粉丝    " + user.getUfollow());
					mFollowNum.setText("关注    " + user.getUbefollowed());
					// 是否是关注的
					if (iv.isFollow()) {
						followTv.setText("已关注");
						followTv.setCompoundDrawables(drawabled, null, null,
								null);
						remarks.setVisibility(View.VISIBLE);
						remarks.setText(iv.getRemark());
						remarks.setOnClickListener(listener);
					}
					// Set the Dynamic Info
					if (iv.getDynamic() == null) {
						dynamic.setVisibility(View.GONE);
					} else {
						time3.setText(Tool.getTime(iv.getDynamic()
								.getReleaseTime()
								+ ""));
						content.setText(iv.getDynamic().getDynamicContent()
								+ "");
					}
					// Set the User type
					meTypeTv.setBackgroundResource(R.drawable.shape_type_bg_tou);
					meTypeTv.setText("投");
					// 投资的项目
					List<Investors> iss = iv.getInvestors();
					
					// With no investments the whole projects section is hidden; otherwise one
					// inflated row per investment is appended to objList.
					if (iv.getInvestors().size() == 0) {
						obj.setVisibility(View.GONE);
					}
					for (int i = 0; i < iv.getInvestors().size(); i++) {
						View v = getLayoutInflater().inflate(
								R.layout.item_show_obj, null);
						ViewInfoTv2 objname = (ViewInfoTv2) v
								.findViewById(R.id.item_show_obj_objname);
						ViewInfoTv2 objmoney = (ViewInfoTv2) v
								.findViewById(R.id.item_show_obj_objmoney);
						ViewInfoTv2 objtime = (ViewInfoTv2) v
								.findViewById(R.id.item_show_obj_objtime);
						// Each row hides the field whose value is empty instead of showing a blank
						// label.
						if (TextUtils.isEmpty(iss.get(i).getProjectName())) {
							objname.setVisibility(View.GONE);
						} else {
							objname.setText(iss.get(i).getProjectName());
						}
						if (TextUtils.isEmpty(iss.get(i).getIprice())) {
							objmoney.setVisibility(View.GONE);
						} else {
							objmoney.setText(iss.get(i).getIprice());
						}
						if (TextUtils.isEmpty(iss.get(i).getIaddtime())) {
							objtime.setVisibility(View.GONE);
						} else {
							objtime.setText(iss.get(i).getIaddtime());
						}
						objList.addView(v);
					}
				} catch (Exception e) {

					e.printStackTrace();
				}
			} else {
				// 创业者
				try {
					UserCustom uc = JsonUtils.toObject(responseInfo.result
							.toString(), UserCustom.class);

					// Entrepreneur branch: same follow, remark and dynamic handling as the
					// investor branch, plus school, work history and education.
					user = uc.getUser();
					if (TextUtils.isEmpty(user.getGradeuateSchool())) {
						school.setVisibility(View.GONE);
					} else {
						school.setText(user.getGradeuateSchool());
					}

					direction.setText(user.getScale());
					status.setText(user.getStartStatus());

					// 所获粉丝和 关注
					mFansNum.setText("粉丝    " + user.getUfollow());
					mFollowNum.setText("关注    " + user.getUbefollowed());

					// 是否是关注的
					if (uc.isFollow()) {
						followTv.setText("已关注");
						followTv.setCompoundDrawables(drawabled, null, null,
								null);
						remarks.setVisibility(View.VISIBLE);
						remarks.setText(uc.getRemark());
						remarks.setOnClickListener(listener);
					}
					// Only the count is used here; the projects themselves load on
					// OtherProjectActivity when myObj is tapped.
					if (uc.getProjectNum() == 0) {
						myObj.setVisibility(View.GONE);
					}
					if (uc.getDynamic() == null) {
						dynamic.setVisibility(View.GONE);
					} else {
						// 动态
						time3.setText(Tool.getTime(uc.getDynamic()
								.getReleaseTime()
								+ ""));
						content.setText(uc.getDynamic().getDynamicContent()
								+ "");
					}

					// work向下扩展
					List<WorkExperience> wes = uc.getWorkExperience();
					// One item_show_work row is inflated per work entry; each field that is empty
					// is hidden in its row.
					if (wes.size() == 0) {
						work.setVisibility(View.GONE);
					}
					for (int i = 0; i < wes.size(); i++) {
						View v = getLayoutInflater().inflate(
								R.layout.item_show_work, null);
						ViewInfoTv2 workname = (ViewInfoTv2) v
								.findViewById(R.id.item_show_obj_workname);
						ViewInfoTv2 workproject = (ViewInfoTv2) v
								.findViewById(R.id.item_show_obj_workproject);
						ViewInfoTv2 worktime = (ViewInfoTv2) v
								.findViewById(R.id.item_show_obj_worktime);
						ViewInfoTv2 worktime2 = (ViewInfoTv2) v
								.findViewById(R.id.item_show_obj_worktime2);
						if (TextUtils.isEmpty(wes.get(i).getTitle())) {
							workname.setVisibility(View.GONE);
						} else {
							workname.setText(wes.get(i).getTitle());
						}
						if (TextUtils.isEmpty(wes.get(i).getName())) {
							workproject.setVisibility(View.GONE);
						} else {
							workproject.setText(wes.get(i).getName());
						}
						if (TextUtils.isEmpty(wes.get(i).getEntrytime())) {
							worktime.setVisibility(View.GONE);
						} else {
							worktime.setText(wes.get(i).getEntrytime());
						}
						if (TextUtils.isEmpty(wes.get(i).getLeavetime())) {
							worktime2.setVisibility(View.GONE);
						} else {
							worktime2.setText(wes.get(i).getLeavetime());
						}
						worklist.addView(v);
					}
					// 教育经历只获取第一项定制
					List<EducationalExperience> eds = uc
							.getEducationalExperience();
					if (eds.size() == 0) {
						teach.setVisibility(View.GONE);
					}
					// Only the first education entry is shown. flag stays true only if all five
					// fields are empty, in which case the whole section is hidden; for example an
					// entry with just an entry time keeps the section showing one row.
					for (int i = 0; i < eds.size() && i < 1; i++) {
						boolean flag = true;
						if (TextUtils.isEmpty(eds.get(i).getTitle())) {
							school2.setVisibility(View.GONE);
						} else {
							school2.setText(eds.get(i).getTitle());
							flag = false;
						}
						if (TextUtils.isEmpty(eds.get(i).getIndustry())) {
							project.setVisibility(View.GONE);
						} else {
							project.setText(eds.get(i).getIndustry());
							flag = false;
						}
						if (TextUtils.isEmpty(eds.get(i).getStyle())) {
							time2.setVisibility(View.GONE);
						} else {
							time2.setText(eds.get(i).getStyle());
							flag = false;
						}
						if (TextUtils.isEmpty(eds.get(i).getEntrytime())) {
							time.setVisibility(View.GONE);
						} else {
							time.setText(eds.get(i).getEntrytime());
							flag = false;
						}
						if (TextUtils.isEmpty(eds.get(i).getLeavetime())) {
							time1.setVisibility(View.GONE);
						} else {
							time1.setText(eds.get(i).getLeavetime());
							flag = false;
						}
						if (flag) {
							teach.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 标签
			try {
				// Shared by both user types. Abilities are one space-separated string, for example
				// "java android" becomes two tags. If user is still null because parsing failed,
				// the exception is caught below and the "010" toast is shown.
				if (!TextUtils.isEmpty(user.getAbility())) {
					biaoqianStrs = user.getAbility().split(" ");
					setUpData(biaoqianStrs);
					biaoqianlist.setTags(mTags);
				} else {
					findViewById(R.id.view_tagview).setVisibility(View.GONE);
				}

				mUname.setText(user.getUname());
				name.setText(user.getUname());

				// Set the Sex
				if (TextUtils.isEmpty(user.getUsex())) {
					sex.setVisibility(View.GONE);
				} else {
					sex.setText(user.getUsex());
				}
				// Set The Address
				address.setText(user.getPresentland());
				// Set The Description
				if(TextUtils.isEmpty(user.getDescription())){
					description.setVisibility(View.GONE);
				}else{
					description.setText(user.getDescription());
					}
				// Set the Head
				if (!String.valueOf(uid).equals(MyApplication.getUserInfo().get("uid"))
						|| TextUtils.isEmpty(MyApplication.getUserInfo().get("uheadlo"))) {
					loader.displayImage(Constants.URL_IMG
							+ user.getUhead(), mHeadImg,
							options);
				}else{
					loader.displayImage("file://" + 
							MyApplication.getUserInfo().get("uheadlo"), mHeadImg,
							options);
				}

			} catch (Exception e) {
				e.printStackTrace();
				ToastTool.makeToast(ShowInfoActivity.this, "010：服务器异常");

			}

			// Runs even after a caught exception, so the page is revealed with whatever was bound
			// before the failure.
			scrollView.setVisibility(View.VISIBLE);
			dialogTool.dialogDismiss();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// On network failure only the loading dialog closes; the content stays hidden and a
			// toast asks the user to check the network.
			Log.i("ress", "error:   EditInfoActivity --> httputils" + msg
					+ "code:" + error.getExceptionCode());
			dialogTool.dialogDismiss();
			ToastTool.makeToast(ShowInfoActivity.this, "网络异常，请检查网络");
		}
	};

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clicks are told apart by view identity against the fields; determine and remarks
			// only match after they have been set up.
			if (v == back) {
				onBackPressed();
			} else if (v == description) {
				// Shows the full text in a dialog, since the row itself may not fit all of it.
				showMessageDialog("个人描述", description.getText());
			} else if (v == myObj) {
				Intent i = new Intent(ShowInfoActivity.this,
						OtherProjectActivity.class);
				// Both target screens receive the profile id as a String extra named "id", not as
				// an int.
				i.putExtra("id", uid + "");
				startActivity(i);
			} else if (v == dynamic) {
				Intent i = new Intent(ShowInfoActivity.this,
						MyDynamicList.class);
				i.putExtra("id", uid + "");
				startActivity(i);
			} else if (v == infoSendMessege) {
				//向哪个用户发送私信
					if (user != null) {
						if (RongIM.getInstance() != null){
							RongIM.getInstance().startPrivateChat(ShowInfoActivity.this, user.getUid()+"", user.getUname());
						}
					}
			} else if (v == vfollowTv) {
				followUser();
			} else if (v == remarks) {
				showDialog();
			} else if (v == determine) {
				// The dialog closes first. A request is sent only if the text differs from
				// cacheRemarks, which holds the last remark the server accepted; a null cache
				// counts as empty, so an untouched empty box sends nothing.
				dialog.dismiss();
				if (cacheRemarks == null) {
					cacheRemarks = "";
				}
				if (!cacheRemarks.equals(mRemarksEdit.getText().toString())) {
					// 备注作为查询参数需要编码
					String remark = mRemarksEdit.getText().toString();
					try {
						// Encodes the remark so characters like '&' or spaces do not split the
						// query: "a b&c" becomes "a+b%26c". If encoding throws, the raw text is
						// sent.
						remark = URLEncoder.encode(remark, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					String url = Constants.IP + "/NieChuang/uFollowHandler/modifyRemark.action"
							+ "?uid=" + user.getUid() + "&fbeuid=" + MyApplication.getUserInfo().get("uid")
							+ "&remark=" + remark;
					utils.send(HttpRequest.HttpMethod.GET, url, remarksCall);
				}
			}
		}
	};

	// 关注用户事件
	private void followUser() {
		Log.d("hy", "进入关注 ");
		// The follow state is read from the button's text: exactly "关注" means not followed, and
		// any other text sends the unfollow request.
		if (followTv.getText().toString().equals("关注")) {
			RequestCallBack<Object> callBack = new RequestCallBack<Object>() {

				@Override
				public void onSuccess(ResponseInfo<Object> responseInfo) {
					// The server answers "1" on success; any other body leaves the button
					// unchanged with no message.
					if ("1".equals(responseInfo.result.toString())) {
						ToastTool.makeToast(ShowInfoActivity.this, "关注成功");
						followTv.setText("已关注");
						followTv.setCompoundDrawables(drawabled, null, null,
								null);

						/* 广播，同步最新的数据 */
						Intent intent = new Intent("com.calbetec.follow");
						sendBroadcast(intent);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Log.e("hy", "ShowInfoActivigty --> httpUtils:" + msg
							+ " code:" + error.getExceptionCode());
				}
			};

			Log.d("hy",
					Constants.IP + "/NieChuang/uFollowHandler/saveFollow.action?fuid="
							+ uid
							+ "&fbeuid="
							+ MyApplication.getUserInfo().get("uid"));
			// fuid is the viewed user and fbeuid the logged-in user, the same pair the unfollow
			// request uses.
			utils.send(
					HttpRequest.HttpMethod.GET,
					Constants.IP + "/NieChuang/uFollowHandler/saveFollow.action?fuid="
							+ uid
							+ "&fbeuid="
							+ MyApplication.getUserInfo()
									.get("uid"), callBack);
		} else {
			RequestCallBack<Object> callBack = new RequestCallBack<Object>() {

				@Override
				public void onSuccess(ResponseInfo<Object> responseInfo) {
					// Mirrors the follow handler: on "1" the button returns to "关注" with the icon
					// prepared in init, and the unfollow broadcast is sent.
					if ("1".equals(responseInfo.result.toString())) {
						ToastTool.makeToast(ShowInfoActivity.this, "取消关注");
						followTv.setText("关注");
						followTv.setCompoundDrawables(drawable, null, null,
								null);

						/* 广播，同步最新的数据 */
						Intent intent = new Intent(
								"com.calbetec.unfollow");
						sendBroadcast(intent);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Log.e("hy", "ShowInfoActivigty --> httpUtils:" + msg
							+ " code:" + error.getExceptionCode());
				}
			};

			utils.send(
					HttpRequest.HttpMethod.GET,
					Constants.IP + "/NieChuang/uFollowHandler/deleteFollow.action?fuid="
							+ uid
							+ "&fbeuid="
							+ MyApplication.getUserInfo()
									.get("uid"), callBack);
		}
	}

	/**
	 * On a "1" reply the displayed remark and the cache are both updated from the edit box as it
	 * reads when the reply arrives; any other reply leaves them as they were.
	 */
	RequestCallBack<Object> remarksCall = new RequestCallBack<Object>() {
		@Override
		public void onSuccess(ResponseInfo<Object> responseInfo) {
			Log.d("hy", responseInfo.result.toString());
			if ("1".equals(responseInfo.result.toString())) {
				remarks.setText(mRemarksEdit.getText().toString());
				cacheRemarks = mRemarksEdit.getText().toString();
			}
		}

		@Override
		public void onFailure(HttpException e, String s) {
			Log.e("hy", "ShowInfoActivity -->修改备注code" + e.getExceptionCode());
		}
	};

	/**
	 * 展示dialog
	 */
	private void showDialog() {
		// The remark dialog is built once and reused, so reopening it keeps the last typed text
		// rather than reloading from the remarks row.
		if (dialog == null) {
			dialog = new AlertDialog.Builder(this).create();
			// A placeholder EditText is put in before show so the dialog window can raise the soft
			// keyboard; the real layout replaces it after show.
			dialog.setView(new EditText(this));
			dialog.show();
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit_tag, null);
			determine = (Button) view.findViewById(R.id.dialog_tag_determine);
			determine.setOnClickListener(listener);
			mRemarksEdit = (EditText) view.findViewById(R.id.dialog_tag_edit);
			mRemarksEdit.setText(remarks.getText());
			// Captures the remark as it was when the dialog opened, which the confirm handler
			// compares against to skip unchanged submissions.
			cacheRemarks = remarks.getText();
			dialog.setContentView(view);
		} else {
			dialog.show();
		}
	}

	// 展示信息
	private void showMessageDialog(String title, String content) {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		// show comes before setContentView because the AlertDialog sets up its own layout on first
		// show, which would otherwise replace the custom view.
		dialog.show();

		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_message, null);

		TextView dia_mes_title = (TextView) view
				.findViewById(R.id.dia_mes_title);
		TextView dia_mes_content = (TextView) view
				.findViewById(R.id.dia_mes_content);

		dia_mes_title.setText(title);
		dia_mes_content.setText(content);

		dialog.setContentView(view);
	}

	// 去重后最多取前10个标签, 每个标签最多7个字符
	private void setUpData(String[] str) {
		// Looks at only the first 10 array entries, duplicates included, so repeats use up places.
		// Example: ["java","java","android"] gives tags "java" with id 0 and "android" with id 2,
		// since the id is the position in the array.
		for (int j = 0; j < str.length && j < 10; j++) {
			boolean flag = true;
			for (int i = 0; i < j; i++) {
				// The comparison uses the full strings, so two different words sharing their first
				// 7 characters both become tags with the same title.
				if (str[i].equals(str[j])) {
					flag = false;
				}
			}
			if (flag) {
				Tag tag = new Tag();
				tag.setId(j);
				tag.setChecked(false);
				String s = str[j];
				// Titles are cut to 7 characters, for example "developer" becomes "develop".
				if (s.length() > 7)
					s = s.substring(0, 7);
				tag.setTitle(s);
				// Empty strings, which split produces from consecutive spaces, are never added as
				// tags.
				if (!TextUtils.isEmpty(s))
					mTags.add(tag);
			}
		}
	}
}
