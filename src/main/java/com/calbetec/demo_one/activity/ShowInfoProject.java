/*
 * Loads one project's details from the server by its pid and the current user's uid, then fills a
 * scrolling detail page with them. onCreate hides the page and shows a loading dialog, init wires
 * the views and sends getData, and callBack parses the reply in upDataInfo, revealing the page
 * only once a ProjectCustom exists. The flag field tracks whether the user follows the project,
 * and only a successful follow or unfollow reply changes it. The project owner gets an edit button
 * instead of the bottom bar, and coming back from the edit screen with RESULT_OK reloads
 * everything.
 */
package com.calbetec.demo_one.activity;

import com.calbetec.demo_one.Constants;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import com.calbetec.demo_one.entity.ProjectCustom;
import com.calbetec.demo_one.tool.DialogTool;
import com.calbetec.demo_one.tool.JsonUtils;
import com.calbetec.demo_one.tool.ToastTool;
import com.calbetec.demo_one.tool.Tool;
import com.calbetec.demo_one.view.BaseActivity2;
import com.calbetec.demo_one.view.ViewInfoTv2;
import com.niceapp.lib.tagview.widget.Tag;
import com.niceapp.lib.tagview.widget.TagListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class ShowInfoProject extends BaseActivity2 {

	private ImageView back,mHeadImg;
	private TextView edit;
	private TagListView biaoqianlist;
	private TextView mTopName,mFollowNum,mFollowProject,comments;
	private ViewInfoTv2 mProjectName,mLocation,mStartMoney,mTeamPeopleNum,mTrade,mStage,mIntroduce,mProjectM_stage;
	private ViewInfoTv2 mProjectM_time,mProjectM_financing,mProjectM_share;
	private View view,vSendMessege,vFollowProject,vcomments;
	/**
	 * Project id from the launching Intent, -2 when the extra is missing; it goes into every
	 * request unchanged.
	 */
	private int pid;
	/**
	 * Rebuilt by setUpData on each load and cleared first, so a reload after editing does not
	 * append the same tags again.
	 */
	private List<Tag> mTags = new ArrayList<Tag>();
	private ViewGroup mCoreLayout;
	
	// 关注
	private boolean flag;
	/**
	 * drawable is the not-followed icon; init gives it bounds because setCompoundDrawables draws
	 * nothing for a drawable without bounds.
	 */
	private Drawable drawable,drawabled;
	private HttpUtils utils;
	private ProjectCustom custom;
	private DialogTool dialogTool;
	
	private ImageLoader loader;
	private DisplayImageOptions options; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_info2);
		init();
		// The header view and the scroll area stay hidden until callBack has a parsed result, so a
		// failed load never shows a page of empty fields.
		view.setVisibility(View.GONE);
		dialogTool = new DialogTool(this);
		dialogTool.showDialog("数据加载中....");
		findViewById(R.id.project_info_scroll).setVisibility(View.GONE);
	}
	private void init(){
		// The extra is read as an int, so a pid passed as any other type also falls back to -2.
		pid = getIntent().getIntExtra("pid", -2);
		view = findViewById(R.id.view);
		back = (ImageView)findViewById(R.id.diy_tag_back);
		mTopName = (TextView) findViewById(R.id.name);
		mHeadImg = (ImageView) findViewById(R.id.project_info_head);
		mFollowNum = (TextView) findViewById(R.id.project_info_followNum);
		biaoqianlist = (TagListView) findViewById(R.id.tagview);
		mProjectName = (ViewInfoTv2) findViewById(R.id.project_info_projectName);
		mLocation = (ViewInfoTv2) findViewById(R.id.project_info_location);
		mStartMoney = (ViewInfoTv2) findViewById(R.id.project_info_startMoney);
		mTeamPeopleNum = (ViewInfoTv2) findViewById(R.id.project_info_teamNum);
		mTrade = (ViewInfoTv2) findViewById(R.id.project_info_trade);
		mStage = (ViewInfoTv2) findViewById(R.id.project_info_stage);
		mIntroduce = (ViewInfoTv2) findViewById(R.id.project_info_introduce);
		vSendMessege = findViewById(R.id.show_project_message);
		
		mFollowProject = (TextView)findViewById(R.id.show_project_follow);
		vFollowProject = findViewById(R.id.show_project_follow_choose);
		
		mCoreLayout = (ViewGroup)findViewById(R.id.project_info_imglayout);
		
		mProjectM_stage = (ViewInfoTv2)findViewById(R.id.show_project_mstage);
		mProjectM_time = (ViewInfoTv2)findViewById(R.id.show_project_mtime);
		mProjectM_financing = (ViewInfoTv2)findViewById(R.id.show_project_mfinancing);
		mProjectM_share = (ViewInfoTv2)findViewById(R.id.show_project_mshare);
		
		vcomments = findViewById(R.id.act_pro_info_view_comments);
		comments = (TextView)findViewById(R.id.act_pro_info_comments);
		
		edit = (TextView) findViewById(R.id.accomp_save);
		// Hidden by default; upDataInfo shows it only when the logged-in uid matches the project's
		// owner.
		edit.setVisibility(View.GONE);
		edit.setText("编辑");
		
		mTopName.setText("");
		back.setOnClickListener(listener);
		edit.setOnClickListener(listener);
		mIntroduce.setOnClickListener(listener);
		vcomments.setOnClickListener(listener);
		vSendMessege.setOnClickListener(listener);
		vFollowProject.setOnClickListener(listener);
		loader = ImageLoader.getInstance();
		options = Tool.getOptions();
		utils = new HttpUtils();
		// A cache expiry of 0 makes a reload after editing fetch fresh data instead of reusing a
		// cached reply for the same URL.
		utils.configCurrentHttpCacheExpiry(0);
		getData();
		drawable = getResources().getDrawable(R.drawable.add_follow);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
	}
	private void getData(){
		// The reply body goes to callBack, which parses it and reveals the page; the uid comes
		// straight from MyApplication's user info map.
		utils.send(HttpRequest.HttpMethod.GET, 
				Constants.IP + "/NieChuang/project/findProjectByPid.action?pid="+pid+"&uid="+MyApplication.getUserInfo().get("uid"),
				callBack);
	}
	//编辑后重新加载
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The edit screen is started with request code 1, but only the result code is checked; any
		// other result keeps the data on screen.
		if (resultCode == RESULT_OK) {
			getData();
		}
	}
	private void upDataInfo(String json){
		try {
			// If parsing throws, custom keeps its earlier value (null on the first load), and
			// callBack checks exactly that before showing the page.
			custom = JsonUtils.toObject(json, ProjectCustom.class);
			Log.d("hy", custom.toString());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("hy", "ShowInfoProject--> json转换错误");
			ToastTool.makeToast(this, "加载失败");
			return;
		}
		// The owner's puid is compared as a string with the stored uid; on a match the bottom
		// action bar is hidden and edit is shown.
		if(custom.getProject().getPuid().toString().equals(MyApplication.getUserInfo().get("uid"))){
			findViewById(R.id.buttom3).setVisibility(View.GONE);
			edit.setVisibility(View.VISIBLE);
		}
		if(TextUtils.isEmpty(""+custom.getProject().getPmoney()))			mStartMoney.setVisibility(View.GONE);
		else							mStartMoney.setText(custom.getProject().getPmoney()+" 万元");
		mFollowNum.setText("关注："+custom.getProject().getFollowNumber());
		mProjectName.setText(custom.getProject().getPname());
		
		// ptag holds tags separated by single spaces. For example, "web app web" yields the tags
		// web and app through setUpData's duplicate check.
		if(!TextUtils.isEmpty(custom.getProject().getPtag())){
			String[] biaoqianStrs = custom.getProject().getPtag().split(" ");
			mTags.clear();
			setUpData(biaoqianStrs);
			biaoqianlist.setTags(mTags);
		}else		findViewById(R.id.view_tagview).setVisibility(View.GONE);
		mLocation.setText(custom.getProject().getParea());
		mTeamPeopleNum.setText(custom.getProject().getPfill()+"人");
		mTrade.setText(custom.getProject().getPclass());
		mStage.setText(custom.getProject().getPsection());
		mIntroduce.setText(custom.getProject().getPcontent());

		Log.d("hy", "tu："+Constants.URL_IMG+custom.getProject().getPimage());
		loader.displayImage(Constants.URL_IMG+custom.getProject().getPimage(), mHeadImg, options);
		
		// Only the followed state is applied here; when isFollow is false the label and icon keep
		// their layout defaults.
		if(custom.isFollow()){
			flag = true;
			mFollowProject.setCompoundDrawables(drawabled, null, null, null);
			mFollowProject.setText("已关注");
		}
		//团队核心
		mCoreLayout.removeAllViews();
		// An empty core list hides the whole team section. Otherwise each map supplies
		// cdescription, post, abstract and cimage for one inflated row.
		if(custom.getCoreItems().size()==0)		findViewById(R.id.act_pro_people).setVisibility(View.GONE);
		for(int i=0;i<custom.getCoreItems().size();i++){
			View v = getLayoutInflater().inflate(R.layout.item_core_member2, null);
			TextView tv = (TextView)v.findViewById(R.id.item_core_member_introduce);
			TextView tv1 = (TextView)v.findViewById(R.id.item_core_member_project);
			TextView tv2 = (TextView)v.findViewById(R.id.item_core_member_content);
			
			ImageView img1 = (ImageView)v.findViewById(R.id.item_core_member_headimg);
			// The description may arrive as a JSON-like array; for example ["Lead"] is shown as
			// Lead.
			tv.setText(stripQuotesAndBrackets(custom.getCoreItems().get(i).get("cdescription")));
			
			// post and abstract are set only when non-empty, so a blank value leaves the row's
			// inflated default text in place.
			if(!TextUtils.isEmpty(custom.getCoreItems().get(i).get("post")))
			tv1.setText(custom.getCoreItems().get(i).get("post")+":");
			if(!TextUtils.isEmpty(custom.getCoreItems().get(i).get("abstract")))
			tv2.setText(custom.getCoreItems().get(i).get("abstract"));
			
			loader.displayImage(Constants.URL_IMG+custom.getCoreItems().get(i).get("cimage"), img1, options);
			mCoreLayout.addView(v);
		}
		
		// The financing section is hidden as a whole only when all four fields are empty;
		// otherwise each empty row is hidden on its own below.
		if(TextUtils.isEmpty(custom.getProject().getStagedFinancing()) && 
				TextUtils.isEmpty(custom.getProject().getFinancingTime()) && 
				TextUtils.isEmpty(custom.getProject().getFinancingAmount()) && 
				TextUtils.isEmpty(custom.getProject().getTransferringStock()))
			findViewById(R.id.act_pro_project).setVisibility(View.GONE);
		
		if(TextUtils.isEmpty(custom.getProject().getStagedFinancing()))
			mProjectM_stage.setVisibility(View.GONE);
		else 	mProjectM_stage.setText(""+custom.getProject().getStagedFinancing());
		
		if(TextUtils.isEmpty(custom.getProject().getFinancingTime()))
			mProjectM_time.setVisibility(View.GONE);
		else 	mProjectM_time.setText(""+custom.getProject().getFinancingTime());
		
		if(TextUtils.isEmpty(custom.getProject().getFinancingAmount()))
			mProjectM_financing.setVisibility(View.GONE);
		else 	mProjectM_financing.setText(""+custom.getProject().getFinancingAmount());
		
		if(TextUtils.isEmpty(custom.getProject().getTransferringStock()))
			mProjectM_share.setVisibility(View.GONE);
		else 	mProjectM_share.setText(""+custom.getProject().getTransferringStock());
		mTopName.setText(custom.getProject().getPname()+"");
		
		// The count is simply the size of the comment list returned with the project.
		comments.setText("项目评论("+custom.getProjectCommentList().size()+")");
	}
	/**
	 * A single listener serves every clickable view and picks its action by comparing the clicked
	 * view with the fields init assigned.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v==back){
				onBackPressed();
			}
			else if(v==edit){
				Intent intent = new Intent(ShowInfoProject.this, ReleaseProjectAcivity.class);
				intent.putExtra("pid", pid);
				startActivityForResult(intent, 1);
			}
			else if(v==mIntroduce){
				showMessageDialog("项目介绍", mIntroduce.getText());
			}
			else if(v==vcomments){
				Intent intent = new Intent(getApplicationContext(),ProjectCommentActivity.class);
				intent.putExtra("pid", pid);
				startActivity(intent);
			}
			else if(v==vSendMessege){
				// Opens a private chat with the project owner, using puid as the target id and
				// puname as the title. Nothing happens when RongIM has no instance.
				if(RongIM.getInstance()!=null)					
					RongIM.getInstance().startPrivateChat(ShowInfoProject.this, ""+custom.getProject().getPuid(), custom.getProject().getPuname());	
			}
			//关注
			else if(v==vFollowProject){
				// flag chooses the endpoint. Following sends pid and uid, while unfollowing sends
				// the same values under the parameter names fpid and fbeuid.
				if(!flag){
					utils.send(HttpRequest.HttpMethod.GET, 
							Constants.IP + "/NieChuang/project/addProjectFollow.action?pid="+custom.getProject().getPid()+"&uid="+MyApplication.getUserInfo().get("uid"), 
							new RequestCallBack<Object>() {
						@Override
						public void onSuccess(ResponseInfo<Object> arg0) {
							// The server answers "1" on success. Any other body is logged and
							// toasted as a failure, and flag and the label stay as they were.
							if("1".equals(arg0.result.toString())){
								ToastTool.makeToast(ShowInfoProject.this, "关注成功");
								flag = true;
								mFollowProject.setCompoundDrawables(drawabled, null, null, null);
								mFollowProject.setText("已关注");
							}else{
								Log.d("hy", arg0.result.toString());
								ToastTool.makeToast(ShowInfoProject.this, "关注失败");
							}
						}
						@Override
						public void onFailure(HttpException arg0, String arg1) {
						}
					});
				}else{
					utils.send(HttpRequest.HttpMethod.GET, 
							Constants.IP + "/NieChuang/project/deleteProjectFollow.action?fpid="+custom.getProject().getPid()+"&fbeuid="+MyApplication.getUserInfo().get("uid"), 
							new RequestCallBack<Object>() {
						@Override
						public void onSuccess(ResponseInfo<Object> arg0) {
							// On success the label and the not-followed icon are restored, and
							// flag is cleared so that the next tap follows again.
							if("1".equals(arg0.result.toString())){
								ToastTool.makeToast(ShowInfoProject.this, "取消关注");
								flag = false;
								mFollowProject.setCompoundDrawables(drawable, null, null, null);
								mFollowProject.setText("关注");
							}else{
								Log.d("hy", arg0.result.toString());
								ToastTool.makeToast(ShowInfoProject.this, "取消关注失败");
							}
						}
						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Log.e("hy", "ShowInfoProject --> http:"+arg1+" code:"+arg0.getExceptionCode());
						}
					});
				}
			}
			
		}
	};
	RequestCallBack<Object> callBack = new RequestCallBack<Object>() {
		@Override
		public void onSuccess(ResponseInfo<Object> arg0) {
			Log.i("hy", arg0.result.toString());
			// upDataInfo runs before the dialog is dismissed, so a parse failure still clears the
			// loading dialog and shows its own toast.
			upDataInfo(arg0.result.toString());
			dialogTool.dialogDismiss();
			if (custom != null) {// 解析失败时不显示空页面
				view.setVisibility(View.VISIBLE);
				findViewById(R.id.project_info_scroll).setVisibility(View.VISIBLE);
			}
		}
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			// A network failure leaves the page hidden; only the dialog is dismissed and a toast
			// is shown.
			Log.e("hy", "ShowInfoProject-->HttpUtils:"+arg1+" Code:"+arg0.getExceptionCode());
			dialogTool.dialogDismiss();
			ToastTool.makeToast(ShowInfoProject.this, "加载失败");
		}
	};
	@Override
	public void onBackPressed() {
		// Returns the launching Intent with an isfollow boolean, derived from whether the label
		// reads the same followed text set on load and by the follow callback.
		Intent data = getIntent();
		data.putExtra("isfollow", "已关注".equals(mFollowProject.getText().toString()));
		setResult(RESULT_OK, data);
		super.onBackPressed();
	}
	private void showMessageDialog(String title,String content){
		AlertDialog dialog = new AlertDialog.Builder(this)
			.create();
		// show() comes before setContentView because AlertDialog installs its own layout when
		// first shown, which would replace a view set earlier.
		dialog.show();
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_message, null);
		TextView titleTv = (TextView)view.findViewById(R.id.dia_mes_title);
		TextView contentTv = (TextView)view.findViewById(R.id.dia_mes_content);
		titleTv.setText(title);
		contentTv.setText(content);
		dialog.setContentView(view);
	}
	private String stripQuotesAndBrackets(String s){
		// Removes every double quote and square bracket anywhere in the string, not only at its
		// ends.
		return s.replace("\"", "").replace("[", "").replace("]", "");
	}
	private void setUpData(String[] strs) {
		// Looks at no more than the first 10 split entries. An entry equal to any earlier one is
		// skipped, titles are cut to 7 characters, and empty entries produced by doubled spaces
		// are dropped. Each tag's id is its array index, so ids can have gaps. For example, "a  b
		// a" splits into a, "", b, a, which gives a with id 0 and b with id 2.
		for(int i=0;i<strs.length && i<10;i++){
			boolean unique = true;
			for(int j=0;j<i;j++){
				if(strs[j].equals(strs[i])){
					unique = false;
				}
			}
			if(unique){
				Tag tag = new Tag();
				tag.setId(i);
				tag.setChecked(false);
				String s = strs[i];
				if(s.length()>7)s = s.substring(0, 7);
				tag.setTitle(s);
				if(!TextUtils.isEmpty(s))
				mTags.add(tag);
			}
		}
	}
}
