/*
 * Shows one project, picked by the "pid" intent extra, with its comment thread. The signed-in user
 * can follow or unfollow the project and post comments or replies. A GET request loads the
 * project, and callBack passes the JSON to updateInfo, which stores the parsed ProjectCustom in
 * custom; every later action reads custom and does nothing while it is null. A tap on a comment in
 * ViewCommentProject stores the reply target in mCurrIndex, mCurrIndex2 and left, then opens the
 * input box, so the hint and the saved comment follow the same target. Posting runs on a worker
 * thread and passes the server reply to handler, which replaces the comment list and redraws it.
 */
package com.calbetec.demo_one.activity;

import com.calbetec.demo_one.Constants;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.calbetec.demo_one.MyApplication;
import com.calbetec.demo_one.R;
import com.calbetec.demo_one.entity.ProjectComment;
import com.calbetec.demo_one.entity.ProjectCustom;
import com.calbetec.demo_one.tool.HttpTool;
import com.calbetec.demo_one.tool.JsonUtils;
import com.calbetec.demo_one.tool.ToastTool;
import com.calbetec.demo_one.tool.Tool;
import com.calbetec.demo_one.view.BaseActivity2;
import com.calbetec.demo_one.view.ViewCommentProject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for its own views; onClick is also called directly with
 * mShowCommentTv or view to open or close the comment box from code.
 */
public class ProjectCommentActivity extends BaseActivity2 implements
		View.OnClickListener {
	private ImageView mHeadImg;

	private ProjectCustom custom;

	private TextView mProjectName;
	private TextView mFollowNum;
	private TextView mProjectIntroduce;
	private TextView mFollow;
	private ViewCommentProject commentProject;
	/**
	 * Content root that onCreate hides and callBack shows only when the project request succeeds,
	 * so empty fields are never on screen.
	 */
	private View nview;

	private ImageLoader loader;
	private DisplayImageOptions options;

	private LinearLayout mFollowList;
	private View mFollowLayout;
	/** 展开评论 */
	private TextView mShowCommentTv;
	/** 评论输入框根节点 */
	private View mCommentView;
	/** 评论输入框 */
	private EditText mCommentEdit;

	/**
	 * Shared by the follow and unfollow requests; with a cache expiry of 0, each follow request
	 * goes to the server instead of reusing a cached reply.
	 */
	private HttpUtils utils;
	private CheckedTextView mSendComment;

	/** 透明部分 */
	private View view;
	private LayoutInflater inflater;
	
	/**
	 * Built fresh on each send from the current reply target and the typed text.
	 */
	private ProjectComment cacheComment ;
	/**
	 * A field rather than a local so the anonymous worker thread can read the payload built on the
	 * UI thread.
	 */
	private String json ;
	
	/** 标志当前回复的评论在自定义View中的下标 */
	private int mCurrIndex = -1;
	/**
	 * Index, in custom's comment list, of the comment that a tag reply targets; it is read only
	 * while mCurrIndex is -2, so it is never reset when mCurrIndex goes back to -1.
	 */
	private int mCurrIndex2 = -1;
	/** 是否为回复左标签 */
	private boolean left ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_comment);
		init();
		// Kept hidden until callBack reports a loaded project.
		nview.setVisibility(View.GONE);
		findViewById(R.id.accomp_save).setVisibility(View.GONE);
	}

	private void init() {
		nview = findViewById(R.id.view);
		mProjectName = (TextView) findViewById(R.id.name);
		mHeadImg = (ImageView) findViewById(R.id.project_comment_head);
		mFollowNum = (TextView) findViewById(R.id.project_comment_followNum);
		mProjectIntroduce = (TextView) findViewById(R.id.project_comment_introduce);
		mShowCommentTv = (TextView) findViewById(R.id.project_comment_tv);
		mFollow = (TextView) findViewById(R.id.project_comment_follow);
		mCommentView = findViewById(R.id.project_comment_sendMessege);
		view = findViewById(R.id.project_comment_view);
		mCommentEdit = (EditText) findViewById(R.id.project_comment_edit);
		mSendComment = (CheckedTextView) findViewById(R.id.project_comment_sendComme);
		commentProject = (ViewCommentProject) findViewById(R.id.project_comment_commentView);
		mFollowLayout = findViewById(R.id.project_comment_followLayout);
		mFollowList = (LinearLayout) findViewById(R.id.project_comment_followList);
		
		mProjectName.setText("");

		mSendComment.setOnClickListener(this);
		view.setOnClickListener(this);
		mFollow.setOnClickListener(this);
		mShowCommentTv.setOnClickListener(this);
		findViewById(R.id.diy_tag_back).setOnClickListener(this);

		mCommentEdit.addTextChangedListener(watcher);
		inflater = LayoutInflater.from(this);
		utils = new HttpUtils();
		utils.configDefaultHttpCacheExpiry(0);
		// Without a pid no request is made and loader and options stay null; updateInfo, their
		// only user, is reached only through that request's callback.
		int pid = getIntent().getIntExtra("pid", -1);
		if (pid != -1) {
			Log.d("hy", Constants.IP + "/NieChuang/project/findProjectByPid.action?pid="
					+ pid + "&uid=" + MyApplication.getUserInfo().get("uid"));
			// This local instance shadows the utils field and is used only for the initial project
			// load.
			HttpUtils utils = new HttpUtils();
			utils.configCurrentHttpCacheExpiry(0);
			utils.send(HttpRequest.HttpMethod.GET,
							Constants.IP + "/NieChuang/project/findProjectByPid.action?pid="
									+ pid
									+ "&uid="
									+ MyApplication.getUserInfo().get("uid"),
							callBack);
			loader = ImageLoader.getInstance();
			options = Tool.getOptions();
			// Opens the comment box at once; mCurrIndex is still -1 here, so the hint is the plain
			// project prompt and custom, still null, is not read.
			this.onClick(mShowCommentTv);
		}
	}

	/**
	 * 根据服务器返回的信息，对界面进行更新
	 * @param json 返回的项目相关json信息
	 */
	private void updateInfo(String json) {
		// 这里的转换内容包含了 项目本身信息、项目评论列表、项目关注用户头像
		try {
			// On failure custom keeps its old value, null on the first load, and the method
			// returns before any view is touched.
			custom = JsonUtils.toObject(json, ProjectCustom.class);
			Log.d("hy", custom.toString());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("hy", "ProjectCommentActivity--> json转换错误");
			return;
		}
		
		//设置名称、关注数、简介
		this.mProjectName.setText(custom.getProject().getPname());
		mFollowNum.setText("关注：" + custom.getProject().getFollowNumber());
		this.mProjectIntroduce.setText(custom.getProject().getPcontent());
		
		//初始化评论列表
		this.commentProject.setData(custom.getProjectCommentList(), custom.getReviewHeads());
		// Registers lisener so that taps on comments set the reply target before the box opens.
		this.commentProject.setTvClickLisener(lisener);
		//设置图片
		loader.displayImage(Constants.URL_IMG + custom.getProject().getPimage(),
				mHeadImg, options);
		//判断是否已关注
		if (custom.isFollow()) {
			this.mFollow.setText("已关注");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.project_comment_follow:
			if (custom == null) {// 项目信息未加载
				break;
			}
			// The label text doubles as the follow state: "关注" sends addProjectFollow, any other
			// text sends deleteProjectFollow, and only a reply body of exactly "1" flips the
			// label. The follower count text is left as loaded.
			if ("关注".equals(mFollow.getText().toString())) {
				utils.send(HttpRequest.HttpMethod.GET,
Constants.IP + "/NieChuang/project/addProjectFollow.action?pid="+ custom.getProject().getPid() + "&uid=" + MyApplication.getUserInfo().get("uid"), new RequestCallBack<Object>() {

									@Override
									public void onFailure(HttpException arg0,
											String arg1) {
									}
									@Override
									public void onSuccess(
											ResponseInfo<Object> arg0) {
										if ("1".equals(arg0.result.toString())) {
											ToastTool.makeToast(
													ProjectCommentActivity.this,
													"关注成功");
											mFollow.setText("已关注");
										} else {
											Log.d("hy", arg0.result.toString());
											ToastTool.makeToast(
													ProjectCommentActivity.this,
													"关注失败");
										}
									}
								});
			} else {
				utils.send(
								HttpRequest.HttpMethod.GET,
								Constants.IP + "/NieChuang/project/deleteProjectFollow.action?fpid="
										+ custom.getProject().getPid()
										+ "&fbeuid="
										+ MyApplication.getUserInfo().get("uid"),
								new RequestCallBack<Object>() {

									@Override
									public void onFailure(HttpException arg0,
											String arg1) {
										Log.e("hy", "ShowInfoProject --> http:"
												+ arg1 + " code:"
												+ arg0.getExceptionCode());
									}

									@Override
									public void onSuccess(
											ResponseInfo<Object> arg0) {
										if ("1".equals(arg0.result.toString())) {
											ToastTool.makeToast(
													ProjectCommentActivity.this,
													"取消关注");
											mFollow.setText("关注");
										} else {
											Log.d("hy", arg0.result.toString());
											ToastTool.makeToast(
													ProjectCommentActivity.this,
													"取消关注失败");
										}
									}
								});
			}
			break;
		// 打开评论框
		case R.id.project_comment_tv:
			InputMethodManager inputManager =  
			    (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
			// toggleSoftInput flips the keyboard's current state rather than forcing it open.
			inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
			
			mCommentView.setVisibility(View.VISIBLE);
			view.setVisibility(View.VISIBLE);
			findViewById(R.id.buttom4).setVisibility(View.GONE);
			mCommentEdit.requestFocus();
			// mCurrIndex -2 means a tag inside comment mCurrIndex2 was tapped, and left picks that
			// comment's author (pcuname) or the user it answered (pccontentuname). Any value other
			// than -1 is the index of a comment answered directly.
			if(mCurrIndex == -2) {// 回复左标签
				if(left) {// 回复评论人
					mCommentEdit.setHint("回复" + custom.getProjectCommentList().get(mCurrIndex2).getPcuname()+":");
				}else {// 回复被评论人
					mCommentEdit.setHint("回复" + custom.getProjectCommentList().get(mCurrIndex2).getPccontentuname()+":");
				}
			}else if(mCurrIndex != -1){// 回复item条目
				mCommentEdit.setHint("回复" + custom.getProjectCommentList().get(mCurrIndex).getPcuname()+":");
			}else {// 评论项目
				mCommentEdit.setHint("评论此项目 :");
			}
			break;
		// 关闭评论框
		case R.id.project_comment_view:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mCommentEdit.getWindowToken(), 0);
			view.setVisibility(View.GONE);
			mCommentView.setVisibility(View.GONE);
			findViewById(R.id.buttom4).setVisibility(View.VISIBLE);
			// Closing the box drops the reply target, so the next opening defaults to commenting
			// on the project.
			mCurrIndex = -1;
			break;
		case R.id.project_comment_sendComme:
			// Today and shutupDay are compared as eight-digit yyyyMMdd integers, where numeric
			// order matches calendar order; posting is blocked while today is below shutupDay. An
			// empty shutupDay becomes 0, which no date is below, so the user is not blocked.
			SimpleDateFormat sFormat = new SimpleDateFormat("yyyyMMdd");
			int timeNow = Integer.parseInt(sFormat.format(System.currentTimeMillis()));
			String tim = MyApplication.getUserInfo().get("shutupDay");
			if(TextUtils.isEmpty(tim)) {
				tim = "0";
			}
			int shutupTime = Integer.parseInt(tim);
			if(timeNow < shutupTime) {
				ToastTool.makeToast(this, "该账号暂时无法发表言论");
				break;
			}
			
			String commentStr = mCommentEdit.getText().toString();
			if(TextUtils.isEmpty(commentStr)) {
				ToastTool.makeToast(this, "评论内容不能为空");
				break;
			}
			if (custom == null) {// 项目信息未加载
				break;
			}
			
			// Fields depend on the target: a top-level comment (-1) carries only its author; a tag
			// reply (-2) takes its target user from comment mCurrIndex2 and copies that comment's
			// pccontentpcid; an item reply sets pccontentpcid to the answered comment's own pcid.
			cacheComment = new ProjectComment();
			if(mCurrIndex == -1) {// 一级评论
				cacheComment.setPcuid(Integer.parseInt(MyApplication.getUserInfo().get("uid")));
				cacheComment.setPcuname(MyApplication.getUserInfo().get("uname"));
			}else if(mCurrIndex == -2){ // 回复左标签  二级评论
				cacheComment.setPcuid(Integer.parseInt(MyApplication.getUserInfo().get("uid")));
				cacheComment.setPcuname(MyApplication.getUserInfo().get("uname"));
				if(left) {// 回复评论人
					cacheComment.setPccontentuid(custom.getProjectCommentList().get(mCurrIndex2).getPcuid());
					cacheComment.setPccontentuname(custom.getProjectCommentList().get(mCurrIndex2).getPcuname());					
				}else {// 回复被评论人
					cacheComment.setPccontentuid(custom.getProjectCommentList().get(mCurrIndex2).getPccontentuid());
					cacheComment.setPccontentuname(custom.getProjectCommentList().get(mCurrIndex2).getPccontentuname());
				}
				cacheComment.setPccontentpcid(custom.getProjectCommentList().get(mCurrIndex2).getPccontentpcid());
				// Reset before the self-reply check, so a refused reply leaves the box and text in
				// place, but the next send becomes a top-level comment.
				mCurrIndex = -1;
				if(cacheComment.getPccontentuid().equals(Integer.parseInt(MyApplication.getUserInfo().get("uid")))) {
					ToastTool.makeToast(getApplicationContext(), "被回复人不能为自己");
					break;
				}
			}else {// 回复item  评论
				// Checked before any field is set; a reply to one's own comment is refused and the
				// target cleared.
				if(custom.getProjectCommentList().get(mCurrIndex).getPcuid().equals(Integer.parseInt(MyApplication.getUserInfo().get("uid")))) {
					ToastTool.makeToast(getApplicationContext(), "被回复人不能为自己");
					mCurrIndex = -1;
					break;
				}
				cacheComment.setPcuid(Integer.parseInt(MyApplication.getUserInfo().get("uid")));
				cacheComment.setPcuname(MyApplication.getUserInfo().get("uname"));
				
				cacheComment.setPccontentpcid(custom.getProjectCommentList().get(mCurrIndex).getPcid());
				cacheComment.setPccontentuid(custom.getProjectCommentList().get(mCurrIndex).getPcuid());
				cacheComment.setPccontentuname(custom.getProjectCommentList().get(mCurrIndex).getPcuname());
				mCurrIndex = -1;
			}
			cacheComment.setPccontent(mCommentEdit.getText().toString());
			
			//评论的项目id
			cacheComment.setPcpid(custom.getProject().getPid());
			
			json = null;
			try {
				json = JsonUtils.toJsonString(cacheComment);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The network call runs off the main thread and its result reaches handler as message
			// 1; an IOException puts the typed text back on the UI thread, because the box is
			// cleared as soon as this thread starts.
			new Thread(){
				@Override
				public void run() {
					try {
						String result = HttpTool.sendHttp(Constants.IP + "/NieChuang/projectComment/saveComment.action", json);
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.obj = result;
						handler.sendMessage(msg);
					} catch (IOException e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Log.d("hy", "网络异常，请检查网络");
								ToastTool.makeToast(ProjectCommentActivity.this, "网络异常，请检查网络");
								mCommentEdit.setText(commentStr);
							}
						});
					}
				}
			}.start();
			
			//此时需要处理输入法的关闭
			onClick(view);
			// Cleared at once, before the server answers; the failure path in the thread restores
			// commentStr.
			mCommentEdit.setText("");
			break;
		// The title bar's back button goes through the same result path as the system back key.
		case R.id.diy_tag_back:
			onBackPressed();
		}   
	}
	//返回时带回评论数
	@Override
	public void onBackPressed() {
		// Reuses the launching Intent as the result and, once the project is loaded, adds
		// commentNum as the list size so the caller can refresh its count; the result code is
		// RESULT_OK in every case.
		Intent data = getIntent();
		if (custom != null && custom.getProjectCommentList() != null) {
			data.putExtra("commentNum", custom.getProjectCommentList().size());
		}
		setResult(RESULT_OK, data);
		super.onBackPressed();
	}

	/** 发表评论按钮状态 */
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
			// The checked state only styles the send button; sending is still gated by the
			// empty-text check in onClick.
			if (s.length() > 0) {
				mSendComment.setChecked(true);
			} else {
				mSendComment.setChecked(false);
			}
		}
	};

	/** 项目信息请求回调 */
	RequestCallBack<Object> callBack = new RequestCallBack<Object>() {

		@Override
		public void onSuccess(ResponseInfo<Object> arg0) {
			Log.d("hy", arg0.result.toString());
			// Shown before parsing, so the content area appears even if updateInfo then fails to
			// parse.
			nview.setVisibility(View.VISIBLE);
			updateInfo(arg0.result.toString());// 根据服务器返回的json数据更新显示界面
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Log.e("hy", "ProjectCommentActivity--> http:" + arg1 + " code:"
					+ arg0.getExceptionCode());
			ToastTool.makeToast(ProjectCommentActivity.this, "加载失败");
		}
	};
	/** 点击自定义View左标签事件 */
	ViewCommentProject.onCommentTvClickLisener lisener = new ViewCommentProject.onCommentTvClickLisener() {
		@Override
		public void onTvClick(int position, int index, boolean left) {
			// position becomes mCurrIndex (-2 for a tag, per the branches in onClick) and index
			// becomes mCurrIndex2; opening the box right after sets the matching hint.
			mCurrIndex = position;
			mCurrIndex2 = index;
			ProjectCommentActivity.this.left = left;
			onClick(mShowCommentTv);
		}
	};
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread and may update views.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The reply is read as the project's whole comment list, not only the new comment;
				// an empty body leaves everything unchanged.
				if (!TextUtils.isEmpty(msg.obj.toString())) {
					try {
						List<ProjectComment> list = new Gson().fromJson(msg.obj.toString(),
								new TypeToken<List<ProjectComment>>() {
								}.getType());
						// One entry with the poster's uid and uhead is appended to the review
						// heads for each successful post; the list is created if the load returned
						// none.
						Map<String, String> map = new HashMap<String, String>();
						map.put("uid", MyApplication.getUserInfo().get("uid"));
						map.put("uhead", MyApplication.getUserInfo().get("uhead"));
						// 将当前用户头像加入评论头像列表，并刷新评论列表
						if(custom.getReviewHeads() == null) {
							List<Map<String, String>> headlist = new ArrayList<Map<String,String>>();
							custom.setReviewHeads(headlist);
						}
						custom.getReviewHeads().add(map);
						// Replacing custom's list keeps onBackPressed's commentNum and later reply
						// indexes in line with what the view draws.
						custom.setProjectCommentList(list);
						commentProject.setData(list, custom.getReviewHeads());
					} catch (Exception e) {
						// Any parse failure, including a body that is not a comment list, is
						// reported as a failed post.
						ToastTool.makeToast(ProjectCommentActivity.this, "发表评论失败");
					}
				}
				break;
			}
			// Returning false lets the Handler's own handleMessage run too, which does nothing for
			// this instance.
			return false;
		}
	});

}
