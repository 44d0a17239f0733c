/*
 * Lets a user fill in a project's basic details, tags, up to five core-team rows and financing
 * info, then uploads it to the server. On start, a "pid" extra other than -1 loads that project by
 * GET and fills the form, which also switches publishing into edit mode through isChangeInfo.
 * Clicks go through listener and listener2 to edit, picker and selection dialogs that write text
 * back into the views and set modify. The publish button runs doRelease, which validates, builds a
 * Project and posts it on a worker thread, either as a new project through HttpTool.SubmitPost or
 * as an edit through its own multipart request. Tag text is kept in biaoqianStrs, map and mTags,
 * and member rows in holder, viewslist and the counter i.
 */
package com.calbetec.demo_one.activity;

import com.calbetec.demo_one.Constants;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.calbetec.demo_one.MyApplication;
import com.calbetec.demo_one.R;
import com.calbetec.demo_one.adapter.DialogSelectorAdapter;
import com.calbetec.demo_one.entity.PeopleMessage;
import com.calbetec.demo_one.entity.Project;
import com.calbetec.demo_one.entity.ProjectCustom;
import com.calbetec.demo_one.entity.ProjectVo;
import com.calbetec.demo_one.tool.BitmapTool;
import com.calbetec.demo_one.tool.DialogTool;
import com.calbetec.demo_one.tool.HttpTool;
import com.calbetec.demo_one.tool.JsonUtils;
import com.calbetec.demo_one.tool.ToastTool;
import com.calbetec.demo_one.tool.Tool;
import com.calbetec.demo_one.view.BaseActivity2;
import com.calbetec.demo_one.view.GridCheckBoxDialog;
import com.calbetec.demo_one.view.ShapeImageView;
import com.calbetec.demo_one.view.ViewInfoTv2;
import com.niceapp.lib.tagview.widget.Tag;
import com.niceapp.lib.tagview.widget.TagListView;
import com.niceapp.lib.tagview.widget.TagView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ywl5320.pickaddress.ChangeAddressDialog;
import com.ywl5320.pickaddress.ChangeBirthDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ReleaseProjectAcivity extends BaseActivity2 {
	private ImageView back ;// 返回
	private TextView release;// 保存
	// 项目的基本信息
	private ShapeImageView mProjectImg;// 项目Logo
	private TagListView biaoqianlist;// 标签
	private TextView biaoqian;
	private ViewInfoTv2 mProjectName;// 项目名称
	private ViewInfoTv2 mLocation;// 所在地区
	private ViewInfoTv2 mTeamPeopleNum;// 团队人数
	private ViewInfoTv2 mProjectMoney;// 启动资金
	private ViewInfoTv2 mProjectTrade;// 所属行业
	private ViewInfoTv2 mProjectStage;// 项目阶段
	private ViewInfoTv2 mProjectIntroduce;// 项目介绍
	private TextView headImg;
	// 项目核心成员信息
	private ViewGroup peopleList;
	private ImageView addlist;// 添加
	private ImageView removelist;// 删除
	
	private ViewInfoTv2 mProjectM_stage;
	private ViewInfoTv2 mProjectM_time;
	private ViewInfoTv2 mProjectM_financing;
	private ViewInfoTv2 mProjectM_share;

	private LayoutInflater inflater;
	
	
	/**
	 * Option lists: tradeStrs feeds the multi-select trade dialog, and the other three feed the
	 * single-choice dialog, whose picked index dialogDetertmine uses to read the text back from
	 * the same array.
	 */
	private String[] tradeStrs = { "电子商务", "文化传媒", "教育培训", "健康医疗", "汽车保养",
			"物流运输", "智能硬件", "数据服务", "食品行业", "社区生活", "金融产品", "农业生鲜", "节能环保",
			"其他行业" };
	private String[] stageStrs = { "初创期", "天使期", "成长期", "稳定期" };
	private String[] M_stageStrs = { "种子轮", "天使轮", "ABC轮", "C+", "IPO", "已上市" };
	private String[] M_shareStrs = { "1%-5%", "6%-10%", "11%-15%", "16%-20%", "21%以上" };

	private DialogSelectorAdapter tabAdapter;
	private AlertDialog dialog;// 弹出框
	/**
	 * Tells dialogDetertmine which field the shared selector dialog is editing; listener sets it
	 * before each showDialog(String[], int) call.
	 */
	private int currDialogId = -1;// 当前窗口的id
	private final int DIALOG_TRADE = 1;// 所属行业
	private final int DIALOG_STAGE = 2;// 项目阶段
	private final int DIALOG_M_STAGE = 10;// 融资信息---期数
	private final int DIALOG_M_SHARE = 11;// 融资信息---出让股份

	/**
	 * Last picked index per selector, passed back to showDialog so the adapter marks the current
	 * choice; -1 means nothing picked yet.
	 */
	private int mCurrtradeIndex = -1;// 所属行业
	private int mCurrStageIndex = -1;// 项目阶段
	private int mCurrM_stage = -1;
	private int mCurrM_share = -1;
	/**
	 * Filled by the address picker or the loaded project, and sent separately from the combined
	 * location text.
	 */
	private String mCurrProvince = "";
	private String mCurrCity = "";
	private int cacheItemPosition;

	private String picturePath;
	
		
	private ImageLoader loader;
	private DisplayImageOptions options;
	
	private boolean modify;
	private AlertDialog backDialog;
	private TextView determine;
	private TextView cancel;


	

	/**
	 * Folder for the generated logo and for compressed photos, which compressPicture writes here
	 * under their original file names.
	 */
	private final String CACHE_PATH = Environment
			.getExternalStorageDirectory().getPath() + "/liec/Cache/";// 缓存图片路径
	/**
	 * 1024*1024/2 = 524288 bytes; compressPicture shrinks any upload larger than this.
	 */
	private final int MAX_FILE_SIZE = 1024 * 1024 / 2;//

	
	
	/**
	 * Project id from the "pid" extra, -1 when absent; it is also put into every member map as
	 * "pid".
	 */
	private int pid;


	List<View> viewslist;
	private GridCheckBoxDialog checkBox;
	private DialogTool dialogTool;
	

	String descriptions;
	private int[] colors;
	private File createTempFile;
	/**
	 * Set by setData once a project is loaded; doRelease then takes the edit path instead of
	 * creating a new project.
	 */
	private boolean isChangeInfo;
	String json;
	private ProjectCustom custom;
	/**
	 * Paths uploaded by the new-project path: the logo at index 0, then the photos of rows that
	 * have one.
	 */
	private List<String> cofounderPaths;

	/**
	 * Passed to DialogTool in init; when the progress dialog is cancelled it calls
	 * HttpTool.closeSubmit, which belongs to the new-project upload.
	 */
	DialogTool.MyDialogCancel dialogCancel = new DialogTool.MyDialogCancel() {
		@Override
		public void onDialogCancel() {
			Log.d("hy", "dialog返回");
			HttpTool.closeSubmit();
		}
	};

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_release_project2);
		init();
	}

	/**
	 * Wires every field to listener, creates the shared selector dialog, the image loader and the
	 * progress DialogTool, and, when a pid is given, starts loading that project.
	 */
	private void init() {
		back = (ImageView) findViewById(R.id.diy_tag_back);
		release = (TextView) findViewById(R.id.accomp_save);
		// 项目基本信息
		mProjectImg = (ShapeImageView) findViewById(R.id.release_project_img);
		biaoqianlist = (TagListView) findViewById(R.id.tagview);
		biaoqian = (TextView) findViewById(R.id.act_rel_pro_biao);
		
		mProjectName = (ViewInfoTv2) findViewById(R.id.release_project_name);
		mLocation = (ViewInfoTv2) findViewById(R.id.release_project_location);
		mTeamPeopleNum = (ViewInfoTv2) findViewById(R.id.release_project_peoplenum);
		mProjectMoney = (ViewInfoTv2) findViewById(R.id.release_project_money);
		mProjectTrade = (ViewInfoTv2) findViewById(R.id.release_project_trade);
		mProjectStage = (ViewInfoTv2) findViewById(R.id.release_project_stage);
		mProjectIntroduce = (ViewInfoTv2) findViewById(R.id.release_project_introduce);
		headImg = (TextView) findViewById(R.id.release_project_tv);
		// 核心成员列表
		peopleList = (LinearLayout) findViewById(R.id.act_rel_pro_people);
		
		addlist = (ImageView) findViewById(R.id.act_rel_pro_addlist);
		removelist = (ImageView) findViewById(R.id.act_rel_pro_removelist);
		
		// 投融信息
		mProjectM_stage = (ViewInfoTv2) findViewById(R.id.release_project_mstage);
		mProjectM_time = (ViewInfoTv2) findViewById(R.id.release_project_mtime);
		mProjectM_financing = (ViewInfoTv2) findViewById(R.id.release_project_mfinancing);
		mProjectM_share = (ViewInfoTv2) findViewById(R.id.release_project_mshare);
		
		
		
		((TextView)findViewById(R.id.name)).setText("项目编辑");
		release.setText("发表");
		
		back.setOnClickListener(listener);
		release.setOnClickListener(listener);
		
		mProjectImg.setOnClickListener(listener);
		biaoqian.setOnClickListener(listener);
		mProjectName.setOnClickListener(listener);
		mLocation.setOnClickListener(listener);
		mTeamPeopleNum.setOnClickListener(listener);
		mProjectMoney.setOnClickListener(listener);
		mProjectTrade.setOnClickListener(listener);
		mProjectStage.setOnClickListener(listener);
		mProjectIntroduce.setOnClickListener(listener);
		
		
		addlist.setOnClickListener(listener);
		removelist.setOnClickListener(listener);
		
		mProjectM_stage.setOnClickListener(listener);
		mProjectM_time.setOnClickListener(listener);
		mProjectM_financing.setOnClickListener(listener);
		mProjectM_share.setOnClickListener(listener);
		
		
		// 标签的点击事件
		biaoqianlist.setOnTagClickListener(new TagListView.OnTagClickListener() {
			@Override
			public void onTagClick(TagView tagView, Tag tag) {
				// Removing a tag blanks its map entry instead of removing the key, so keys stay
				// 0..size-1 and the loop below still reaches every key. Example: map
				// {0:a,1:b,2:c}, clicking b gives {0:a,1:"",2:c} and biaoqianStrs ["a","c"]; split
				// drops the trailing empty piece left by the last space.
				biaoqianlist.removeTag(tag);
				map.put(tag.getId(), "");
				StringBuffer sb=new StringBuffer();
				for(int i=0;i<map.size();i++){
					if(!TextUtils.isEmpty(map.get(i))){
						sb.append(map.get(i)+" ");
					}
				}
				biaoqianStrs=sb.toString().split(" ");
			}
		});
		
		viewslist = new ArrayList<>();
		dialog = new AlertDialog.Builder(this).create();
		loader = ImageLoader.getInstance();
		options = Tool.getOptions();
		
		// Background colours; one is picked at random when a logo has to be generated.
		colors = getResources().getIntArray(R.array.color_bg);
		dialogTool=new DialogTool(this,dialogCancel);
		
		
		
		inflater = LayoutInflater.from(this);
		
		
		//获取项目ID
		pid=getIntent().getIntExtra("pid", -1);
		// Only with a pid does the form start from server data; callBack hands the body to
		// setData, and a failure is only logged, leaving the form empty and the activity in create
		// mode.
		if(pid!=-1){
			Log.d("hy", "编辑项目-->" + Constants.IP + "/api/project/findProjectByPid.action?pid=" + pid + "&uid=" + "0");
			HttpUtils utils=new HttpUtils();
			utils.send(HttpRequest.HttpMethod.GET, Constants.IP + "/api/project/findProjectByPid.action?pid="
						+ pid + "&uid="+ "0", callBack);
			
			}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 10 returns the project logo and 11 returns a member photo.
		// PEOPLECHECKITEM names the row, set in listener2 before the picker starts.
		if (requestCode == 10 && resultCode == RESULT_OK) {
			picturePath = data.getStringExtra("path");
			loader.displayImage("file://" + picturePath, mProjectImg, options);
		} else if (requestCode == 11 && resultCode == RESULT_OK) {
			holder[PEOPLECHECKITEM].headPath = data.getStringExtra("path");
			loader.displayImage("file://" + holder[PEOPLECHECKITEM].headPath,holder[PEOPLECHECKITEM].head, options);
		}
	}

	/**
	 * Response of the project lookup started in init; onSuccess passes result.toString() to
	 * setData.
	 */
	RequestCallBack<Object> callBack=new RequestCallBack<Object>() {
		@Override
		public void onSuccess(ResponseInfo<Object> info) {
			Log.i("ress", "success");
			setData(info.result.toString());

		}

		@Override
		public void onFailure(HttpException exception, String message) {
			Log.i("ress", "错误：编辑项目-->获取项目详情Http：" + message
					+ " code: " + exception.getExceptionCode());
		}
	};
	
	/**
	 * Parses the body into ProjectCustom and copies its project and core members into the form.
	 * Money and team size get the "万元" and "人" suffixes that doRelease and showEditDialog strip
	 * again.
	 */
	private void setData(String json) {
		isChangeInfo = true;
		try {
			custom = JsonUtils.toObject(json, ProjectCustom.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Project project = custom.getProject();

		// Tags arrive as one space-separated string; setUpData builds map and mTags from the first
		// 10 pieces, skipping repeats and empty ones.
		if(!TextUtils.isEmpty(project.getPtag())){
			biaoqianStrs=project.getPtag().split(" ");
			setUpData(biaoqianStrs);
			biaoqianlist.setTags(mTags);
		}
		
		mProjectName.setText(project.getPname());
		mLocation.setText(project.getParea());
		mCurrProvince = project.getPprovince();
		mCurrCity = project.getPcity();
		mProjectMoney.setText(project.getPmoney() + "万元");
		mTeamPeopleNum.setText(project.getPfill() + "人");
		mProjectTrade.setText(project.getPclass());
		mProjectStage.setText(project.getPsection());
		mProjectIntroduce.setText(project.getPcontent());
		
		loader.displayImage(Constants.URL_IMG
				+ project.getPimage(), mProjectImg, options);

		// Each core item becomes one row through addListView, with data[0..4] being image, post,
		// description, abstract and cid. The description loses its brackets and quotes, so
		// ["x","y"] shows as x,y. addListView ignores items past the fifth.
		for (int i = 0; i < custom.getCoreItems().size(); i++) {
			final String[] data = new String[]{
					custom.getCoreItems().get(i).get("cimage"),
					custom.getCoreItems().get(i).get("post"),
					custom.getCoreItems().get(i).get("cdescription").replace("[", "").replace("]", "").replace("\"", ""),
					custom.getCoreItems().get(i).get("abstract"),
					custom.getCoreItems().get(i).get("cid")};
				addListView(data);
		}
		mProjectM_stage.setText(project.getStagedFinancing());
		mProjectM_time.setText(project.getFinancingTime());
		mProjectM_financing.setText(project.getFinancingAmount());
		mProjectM_share.setText(project.getTransferringStock());
	}
	 public static final int TYPE_LOCATION = 3;
	 public static final int TYPE_INTERNET = 4;
	
	/**
	 * Each match is one CJK ideograph (U+4E00 to U+9FFF), letter, digit, '-' or '_'; reg joins all
	 * matches, so a text is valid only when it equals its own result.
	 */
	String regEx = "[\u4e00-\u9fff]|[a-z]|[A-Z]|[0-9]|[-]|[_]";
	/**
	 * Single-digit pattern used the same way for the numeric fields.
	 */
	String regNum = "[0-9]";

	
	/**
	 * Checks the fields in order and shows the first failure as a toast, then builds a Project
	 * from the view texts and uploads it on a worker thread. An empty name passes the character
	 * and length tests, since reg of "" is "", so it is only reported once all other fields are
	 * filled. The financing fields are not checked and may be sent empty.
	 */
	@SuppressLint("SimpleDateFormat")
	private void doRelease() {
		String name=mProjectName.getText().toString();
		// Example: "My Pro" contains a space, reg returns "MyPro", which differs from the input,
		// so the toast is shown.
		if(!reg(name, regEx).equals(name)){
			ToastTool.makeToast(this, "只支持中英文、数字、\"_\"和\"-\"");
		} else if (name.length()>10) {
			ToastTool.makeToast(this, "项目名称小于10个字");
		}  else if (TextUtils.isEmpty(mLocation.getText())) {
			ToastTool.makeToast(this, "所在地区不能为空");
		}  else if (TextUtils.isEmpty(mProjectMoney.getText())) {
			ToastTool.makeToast(this, "启动资金不能为空");
		} else if (TextUtils.isEmpty(mTeamPeopleNum.getText())) {
			ToastTool.makeToast(this, "团队人数不能为空");
		} else if (TextUtils.isEmpty(mProjectTrade.getText())) {
			ToastTool.makeToast(this, "所属行业不能为空");
		} else if (TextUtils.isEmpty(mProjectStage.getText())) {
			ToastTool.makeToast(this, "项目阶段不能为空");
		} else if (TextUtils.isEmpty(mProjectIntroduce.getText())) {
			ToastTool.makeToast(this, "项目介绍不能为空");
		} else if (TextUtils.isEmpty(name)) {
			ToastTool.makeToast(this, "项目名称不能为空");
		} else {
			// The progress dialog stays up until one of the upload paths dismisses it.
			dialogTool.showDialog("发布中....");
			
			final Project project = new Project();
			// Owner id and name come from the logged-in user's info map; uid has to be numeric for
			// parseInt.
			project.setPuid(Integer.parseInt(MyApplication.getUserInfo().get("uid")));
			project.setPuname(MyApplication.getUserInfo().get("uname"));
			
			// Joins the tags with single spaces, the format setData splits again; ["a","c"]
			// becomes "a c".
			StringBuffer sb=new StringBuffer();
			for(int i=0;i<biaoqianStrs.length;i++){
				sb.append(biaoqianStrs[i]+" ");
			}
			
			project.setPtag(sb.toString().trim());//标签
			project.setPname(mProjectName.getText());
			// The suffixes added by showEditDialog are removed before parsing, so "50万元" is sent
			// as 50 and "8人" as 8.
			project.setPmoney(Integer.valueOf(mProjectMoney.getText()
					.replace("万元", "")));
			project.setPfill(Integer.valueOf(mTeamPeopleNum.getText().replace(
					"人", "")));
			project.setPclass(mProjectTrade.getText()); // 所属行业
			project.setPsection(mProjectStage.getText()); // 所属项目阶段
			project.setPcontent(mProjectIntroduce.getText().toString()); // 项目介绍
			project.setPprovince(mCurrProvince); // 省
			project.setPcity(mCurrCity); // 市
			project.setStagedFinancing(mProjectM_stage.getText()); // 融资期数
			project.setFinancingTime(mProjectM_time.getText()); // 融资时间
			project.setFinancingAmount(mProjectM_financing.getText()); // 融资金额
			project.setTransferringStock(mProjectM_share.getText());

			// Edit path: member rows and photos are read inside sendData2Service, so only the
			// project and the ids of rows removed since loading go into this JSON.
			if (isChangeInfo) {
				new Thread(){
					public void run() {
						ProjectVo vo = new ProjectVo();
						// Keeps the server's pid so the edit targets the loaded project.
						project.setPid(custom.getProject().getPid());
						vo.setProject(project);
						ids = new ArrayList<>();// 删除的核心成员id
						for (Integer id : idlist) {
							ids.add(id + "");
						}
						vo.setIds(ids);
						json = new Gson().toJson(vo);
						sendData2Service(json, picturePath);
					};
				}.start();
				return;
			}
			// New-project path: every row becomes a map of post, cdescription, abstract, cid and
			// pid, while only rows with a chosen photo add a path, so the photo list can be
			// shorter than the row list.
			cofounderPaths = new ArrayList<>();
			List<Map<String, String>> sendList = new ArrayList<>();
			for (int i = 0; i < viewslist.size(); i++) {
				Map<String, String> sendMap = new HashMap<>();
				if (!TextUtils.isEmpty(holder[i].headPath)) {
					cofounderPaths.add(holder[i].headPath);
				}
				sendMap.put("post", holder[i].project.getText());
				sendMap.put("cdescription", holder[i].name.getText());
				sendMap.put("abstract", holder[i].content.getText());
				// A row added in this session has a null id, which is sent as the text "null".
				sendMap.put("cid", holder[i].id+"");
				sendMap.put("pid", pid+"");
				sendList.add(sendMap);
			}
			final PeopleMessage pm = new PeopleMessage();
			pm.setList(sendList);

			// Without a chosen logo, one is drawn from headImg with a random background colour and
			// the first character of the name, rendered at the view's current size and saved as
			// project.jpg in the cache folder. The name is non-empty here because validation
			// passed.
			if (TextUtils.isEmpty(picturePath)) {
				int index = (int) (Math.random() * colors.length);
				headImg.setBackgroundColor(colors[index]);
				headImg.setText(mProjectName.getText().charAt(0) + "");
				Bitmap bitmap = Bitmap.createBitmap(headImg.getWidth(),
						headImg.getHeight(), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				headImg.draw(canvas);
				BitmapTool.saveScalePhoto(bitmap, CACHE_PATH + "project.jpg");
				picturePath = CACHE_PATH + "project.jpg";
			}

			try {
				// Project JSON goes as jsonString and the member list as descriptions; a
				// conversion error is only logged, and the fields then keep whatever they held
				// before.
				json = JsonUtils.toJsonString(project);
				GsonBuilder builder = new GsonBuilder();
				Gson gson = builder.create();
				descriptions = gson.toJson(pm, PeopleMessage.class);
			} catch (Exception e) {
				Log.e("hy", "ReleaseProjectActivity -> gson转换错误");
			}

			new Thread() {
				public void run() {
					// The logo goes first so the server receives it as the first pimages file.
					cofounderPaths.add(0, picturePath);
					// compressPicture may replace entries with smaller copies in the cache folder
					// before the upload.
					compressPicture();
					String submitPost = null;
					try {
						submitPost = HttpTool.SubmitPost(
								Constants.IP + "/api/project/saveProject.action",
								cofounderPaths, "pimages",
								json, "jsonString", descriptions);
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								dialogTool.dialogDismiss();
								ToastTool.makeToast(ReleaseProjectAcivity.this, "网络异常，请检查网络");
							}
						});
					}
					// Only a response body of exactly "1" counts as success; null after an
					// exception or any other text shows the failure toast.
					if ("1".equals(submitPost)) {
						// A "code" extra of 2 marks a caller that waits for a result, which then
						// receives RESULT_OK.
						if(getIntent().getIntExtra("code", -1)==2){//编辑
							setResult(RESULT_OK);
						}
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								dialogTool.dialogDismiss();
								ToastTool.makeToast(ReleaseProjectAcivity.this, "发布项目成功");
							}
						});
						// Announces the change with the com.calbetec.refreshProject action before
						// closing.
						Intent intent = new Intent("com.calbetec.refreshProject");
						sendBroadcast(intent);
						finish();
					}else {
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								dialogTool.dialogDismiss();
								ToastTool.makeToast(ReleaseProjectAcivity.this, "发布失败");
							}
						});
					}
					cofounderPaths.remove(0);
					// Cleanup runs after success and failure alike.
					File file = new File(CACHE_PATH + "project.jpg");
					if (file.exists()) {
						file.delete();
					}
					if ((CACHE_PATH + "project.jpg").equals(picturePath)) {// 生成的logo已删除，再次发布时重新生成
						picturePath = null;
					}
				}
			}.start();
			
		}
	}
	
	/**
	 * Edit upload, run on the worker thread from doRelease. It first refuses accounts whose
	 * shutupDay lies after today, then sends a multipart POST to EditProject.action with the
	 * optional new logo as phead, one coreImages part per member row, the project JSON and the
	 * member list. Only a 200 response whose body is "1" counts as success.
	 */
	private void sendData2Service(String json, String headPath) {
		// Both values are compared as yyyyMMdd numbers, whose numeric order matches calendar
		// order; an empty shutupDay becomes 0 and never blocks.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		int timeNow = Integer.parseInt(format.format(System
				.currentTimeMillis()));
		String tim = MyApplication.getUserInfo().get("shutupDay");
		if (TextUtils.isEmpty(tim)) {
			tim = "0";
		}
		int shutupTime = Integer.parseInt(tim);
		if (timeNow < shutupTime) {
			dialogTool.dialogDismiss();
			ToastTool.makeToast(this, "该账号暂时无法发表言论");
		}else {
			String result = null;
			HttpClient httpclient = new DefaultHttpClient();
			 try {
				 HttpPost	httppost = new HttpPost(
							Constants.IP + "/api/project/EditProject.action");
					StringBody jsonBody = new StringBody(json);
					
					MultipartEntity reqEntity = new MultipartEntity();
					// headPath is picturePath, which stays null when the logo was not changed, so
					// no phead part is sent then.
					if (!TextUtils.isEmpty(headPath)) {
						reqEntity.addPart("phead", new FileBody(new File(headPath)));
					}
					if (cofounderPaths == null) {
						cofounderPaths = new ArrayList<>();
					}
					List<Map<String, String>> maplist = new ArrayList<>();
					for (int i = 0; i < viewslist.size(); i++) {
						Map<String, String> sendMap = new HashMap<>();
						if (!TextUtils.isEmpty(holder[i].headPath)) {
							cofounderPaths.add(holder[i].headPath);
						}
						sendMap.put("post", holder[i].project.getText());
						sendMap.put("cdescription", holder[i].name.getText());
						sendMap.put("abstract", holder[i].content.getText());
						// cid lets the server match each description to an existing member; new
						// rows send "null".
						sendMap.put("cid", holder[i].id+"");
						sendMap.put("pid", pid+"");
						maplist.add(sendMap);
						
						// Rows without a new photo get an empty temp file, so the count and order
						// of coreImages parts always match the descriptions list.
						createTempFile = File.createTempFile("temp", "");
						if(TextUtils.isEmpty(holder[i].headPath)){
							reqEntity.addPart("coreImages",new FileBody(createTempFile));//有可能没有图片有可能有
							Log.d("hy", "编辑项目--> 放入空文件");
						}else {
							reqEntity.addPart("coreImages",new FileBody(new File(holder[i].headPath)));
							Log.d("hy", "编辑项目--> a放入图片  图片地址：" + holder[i].headPath);
						}
					}
					

					reqEntity.addPart("jsonString", jsonBody);
					String map = new Gson().toJson(maplist);
					reqEntity.addPart("descriptions", new StringBody(map));
					

					

					httppost.setEntity(reqEntity);

					// Non-200 statuses are logged and any exception is printed, leaving result
					// null, which leads to the failure toast; the connection manager is shut down
					// in every case.
					HttpResponse response = httpclient.execute(httppost);
					int statusCode = response.getStatusLine().getStatusCode();
					if (statusCode == HttpStatus.SC_OK) {
						System.out.println("服务器正常响应.....");
						HttpEntity resEntity = response.getEntity();
						result = EntityUtils.toString(resEntity);// httpclient自带的工具类
					} else {
						Log.e("hy", "Code" + statusCode);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						httpclient.getConnectionManager().shutdown();
					} catch (Exception ignore) {

					}
				}
			// Ends as publishing does: only a body of "1" counts as success.
			dialogTool.dialogDismiss();
			if ("1".equals(result)) {
				ToastTool.makeToast(this, "发布项目成功");
				setResult(RESULT_OK);
				sendBroadcast(new Intent("com.calbetec.refreshProject"));
				finish();
			} else {
				ToastTool.makeToast(this, "发布失败");
			}
		}
	}

	/**
	 * Runs on the upload thread. Each file over MAX_FILE_SIZE is decoded small through
	 * BitmapTool.getSmallBitmap with 200 by 200 as the requested size, saved under the same file
	 * name in the cache folder, and its list entry is pointed at the copy. Smaller files are sent
	 * as they are, and the list size never changes.
	 */
	public void compressPicture() {
		Log.d("hy", "压缩前:" + cofounderPaths.size());

		for (int i = 0; i < cofounderPaths.size(); i++) {
			File file = new File(cofounderPaths.get(i));
			if (file.length() > MAX_FILE_SIZE) {
				Bitmap bitmap = BitmapTool.getSmallBitmap(cofounderPaths.get(i), 200, 200);
				BitmapTool.saveScalePhoto(bitmap, CACHE_PATH
						+ file.getName());
				
				cofounderPaths.set(i, CACHE_PATH + file.getName());
			} 
		}
		Log.d("hy", "压缩后：" + cofounderPaths.size());
	}
	
	/**
	 * Returns every match of reg in text, in order, joined with nothing between them. Example with
	 * regNum: "12a3" gives "123"; callers compare the result with the input to detect any
	 * disallowed character.
	 */
	public String reg(String text, String reg) {  
		StringBuffer s = new StringBuffer();
		Pattern p = Pattern.compile(reg);  
		Matcher m = p.matcher(text);  
		while (m.find()) {  
			s.append(m.group());//不替换 
		} 
		return s.toString();  
	}
	
	/**
	 * The picker starts from the current location text; a choice stores province and city
	 * separately and shows them as "province-city".
	 */
	private void showCityDialog() {
		ChangeAddressDialog mChangeAddressDialog = new ChangeAddressDialog(this,mLocation.getText().toString());
		mChangeAddressDialog.show();
		mChangeAddressDialog
				.setAddresskListener(new ChangeAddressDialog.OnAddressCListener() {
					@Override
					public void onClick(String province, String city) {
						mCurrProvince = province;
						mCurrCity = city;
						mLocation.setText(province + "-" + city);
						modify=true;
						}
				});
	}
	
	
	
	
	//如果max为0，就显示标签，如果为1显示单行，其他表示，多行，需要字数的提示
	private void showEditDialog(String msg, final View v,
			final int max, String hint) {
		// Opens the edit dialog for v, where max picks the mode: 0 edits tags, 1 is a single line
		// capped at 14 characters, and any other value is a multi-line box capped at max with a
		// remaining-characters counter. Opening it counts as a change for the back-button prompt
		// even if nothing is saved.
		modify=true;
		Log.i("ress", "dsfs");
		final Dialog dialog = new Dialog(this, R.style.dialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_edit, null);
		dialog.setContentView(view);
		final EditText edit = (EditText) view.findViewById(R.id.dia_edi_edit);
		final TextView num = (TextView) view.findViewById(R.id.dia_edi_num);
		final TextView sure = (TextView) view.findViewById(R.id.dia_edi_btn);
		//对sure按钮颜色的处理
		try {
			// For the tag dialog msg is null, so this call throws and the empty catch keeps the
			// button's default colour.
			if (msg.length() != 0) {
				sure.setTextColor(getBaseContext().getResources().getColorStateList(
						R.color.blue));
			}
		} catch (Exception e) {
		}
      
		if(max==0){//标签
			num.setText(" ");
			edit.setHint(hint);
			edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
		}else if (max == 1) {//单行
			// Unit suffixes are removed so only the number is edited; they are added back on
			// confirm.
			if(v==mTeamPeopleNum){
				msg = msg.replace("人", "");
			}
			if(v==mProjectMoney||v==mProjectM_financing){
				msg = msg.replace("万元", "");
			}
			num.setText(" ");
			if(TextUtils.isEmpty(msg)){
				edit.setHint(hint);
			}else {
				edit.setText(msg);
			}
			edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(14) });
		} else {//多行
			edit.setText(msg);
			edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(max) });
			// Example: max 300 with 120 characters already present shows 180.
			num.setText((max - msg.length()) + "");
			edit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					num.setText((max - s.length()) + "");
					if (s.length() == 0) {
						sure.setTextColor(Color.rgb(153, 153, 153));
					} else {
							sure.setTextColor(getBaseContext().getResources()
									.getColorStateList(R.color.blue));
					}
				}
			});
		}

		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (max == 0) {
					// Commas, both ASCII and full-width, and line breaks become spaces, then the
					// remaining tags from map are put in front of the new text. map and mTags are
					// cleared and rebuilt by setUpData, so with 10 tags already shown any new text
					// is dropped.
					biaoqianStr = edit.getText().toString().replace(",", " ").replace("，", " ").replace("\n", " ");
					StringBuffer sb=new StringBuffer();
					for(int i=0;i<map.size();i++){
						if(!TextUtils.isEmpty(map.get(i))){
							sb.append(map.get(i)+" ");
						}
					}
					sb.append(biaoqianStr);
					biaoqianStrs=sb.toString().split(" ");
					map.clear();
					mTags.clear();
					setUpData(biaoqianStrs);
					((TagListView)v).setTags(mTags);
				}else {
					String s = edit.getText().toString();
					// Only the project name gets the character check; member fields accept any
					// text.
					if (v == mProjectName) {
						if(!reg(s, regEx).equals(s)){
							ToastTool.makeToast(ReleaseProjectAcivity.this, "只支持中英文、数字、\"_\"和\"-\"");
							return;
						}
						
					}
					// Member row fields land in this branch too, since they are none of the three
					// numeric views.
					if(v != mTeamPeopleNum&&v!=mProjectMoney&&v!=mProjectM_financing){
						((ViewInfoTv2) v).setText(s.replace("\n", " ")); // 修改不规则空格
					}else {
						// Numeric fields accept digits only; an empty entry passes, because reg of
						// "" is "", and clears the field.
						if(!reg(s, regNum).equals(s)){
							ToastTool.makeToast(ReleaseProjectAcivity.this, "只支持数字");
							return;
						}
						if(v==mTeamPeopleNum){
							if (TextUtils.isEmpty(s)) {
								((ViewInfoTv2) v).setText("");
							} else {
								((ViewInfoTv2) v).setText(s + "人");
							}
						}else {
							if (TextUtils.isEmpty(s)) {
								((ViewInfoTv2) v).setText("");
							} else {
								((ViewInfoTv2) v).setText(s + "万元");
							}
						}
					}
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// *************************核心团队部分开始****************************//
	private void addListView(String[] data) {
		// Rows are capped at five: i counts them and also indexes holder, so a sixth call does
		// nothing. data is null for a blank row, whose id stays null; loaded rows get image, texts
		// and cid from data.
		if(i!=5){
		holder[i] = new Holder();
		View child = getLayoutInflater().inflate(R.layout.item_editpeople, null);
		holder[i].head = (ShapeImageView) child
				.findViewById(R.id.item_edi_peo_head);
		holder[i].project = (ViewInfoTv2) child
				.findViewById(R.id.item_edi_peo_project);
		holder[i].name = (ViewInfoTv2) child
				.findViewById(R.id.item_edi_peo_name);
		holder[i].content = (ViewInfoTv2) child
				.findViewById(R.id.item_edi_peo_content);
		
		holder[i].head.setOnClickListener(listener2);
		holder[i].project.setOnClickListener(listener2);
		holder[i].name.setOnClickListener(listener2);
		holder[i].content.setOnClickListener(listener2);

		if (data != null) {
			loader.displayImage(Constants.URL_IMG + data[0], holder[i].head, options);
			holder[i].project.setText(data[1]);
			holder[i].name.setText(data[2]);
			holder[i].content.setText(data[3]);
			holder[i].id= Integer.parseInt(data[4]);
		}
		child.setTag(holder[i]);
		peopleList.addView(child);

		viewslist.add(child);

		i++;
		}
	}
	//用于保存删除的cid
	private List<Integer> idlist=new ArrayList<>();
	/**
	 * Removes the last row from the layout and viewslist and decrements i, so the next add reuses
	 * that holder slot. A removed row with a server id has the id kept in idlist, which the edit
	 * path sends as ids. With no rows it does nothing.
	 */
	private void removeListView() {
		if (viewslist.size() == 0) {
		} else {
			peopleList.removeViewAt(viewslist.size() - 1);
			viewslist.remove(viewslist.size()-1);
			if(holder[viewslist.size()].id!=null){
				idlist.add(holder[viewslist.size()].id);
			}
			i--;
		}
	}

	/**
	 * One core-team row: its views, the local photo path picked for it (null until chosen) and the
	 * server cid (null for rows added here).
	 */
	private class Holder {
		private ShapeImageView head;
		private String headPath;
		private ViewInfoTv2 project;
		private ViewInfoTv2 name;
		private ViewInfoTv2 content;
		private Integer id;
	}

	/**
	 * Six slots, though addListView fills at most five; i is both the number of rows shown and the
	 * next free slot.
	 */
	private Holder[] holder = new Holder[6];
	private int i = 0;
	/**
	 * Row whose photo picker is open; onActivityResult writes the returned path into that row.
	 */
	private static int PEOPLECHECKITEM;
	private List<String> ids;
	
	
	// *************************核心团队部分结束****************************//
	// 日期选择
	 private void showTimeDialog(final ViewInfoTv2 textView) {
		 // With empty text the picker starts at January 1 of the current year; otherwise the text
		 // has to be in the "year-month-day" form this dialog writes, split on '-'.
		 String time=textView.getText().toString();
		 ChangeBirthDialog mChangeBirthDialog=new ChangeBirthDialog(this);
		 if(TextUtils.isEmpty(time)){
			 Calendar c=Calendar.getInstance();
			 int year=c.get(Calendar.YEAR);
			 mChangeBirthDialog.setDate(year, 1, 1);
		 }else {
				String[] strs=time.split("-");
				String year=strs[0];
				String month=strs[1];
				String day=strs[2];
				mChangeBirthDialog.setDate(Integer.parseInt(year),Integer.parseInt(month),Integer.parseInt(day));
		}
		 mChangeBirthDialog.show();
		 mChangeBirthDialog.setBirthdayListener(new ChangeBirthDialog.OnBirthListener() {
			@Override
			public void onClick(String year, String month, String day) {
				textView.setText(year+"-"+month+"-"+day);
				modify=true;
			}
		});

	 }  
	  
	 /**
	  * Any edit dialog or picker sets modify, after which back asks for confirmation instead of
	  * closing at once.
	  */
	 @Override
		public void onBackPressed() {
			if (modify) {
				showDialog();
			}else {
				finish();
			}
		}
	
	  /**
		 * 显示放弃修改的提示框
		 */
		private void showDialog() {
			// Built and shown on the first call, then only shown again; confirm finishes the
			// activity and cancel just dismisses.
			if (null == backDialog) {
				backDialog = new AlertDialog.Builder(ReleaseProjectAcivity.this).create();
				backDialog.show();
				View view = LayoutInflater.from(ReleaseProjectAcivity.this).inflate(R.layout.dialog_prompt_info, null);
				determine = (TextView) view.findViewById(R.id.dialog_prompt_determine);
				cancel = (TextView) view.findViewById(R.id.dialog_prompt_cancel);
				((TextView) view.findViewById(R.id.dialog_prompt_info)).setText("是否放弃本次修改？");

				determine.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				// dialog消失
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						backDialog.dismiss();
					}
				});

				backDialog.setContentView(view);
			} else {
				backDialog.show();
			}
		}

	/**
	 * Click dispatch for the form fields. Selector fields set currDialogId before showDialog so
	 * dialogDetertmine writes to the right view; the trade field uses the multi-select dialog
	 * instead.
	 */
	View.OnClickListener	listener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v==back){
				onBackPressed();
			}else if(v==release){//发表
				doRelease();
			}else if (v == mProjectImg) {// 项目Logo
				modify=true;
				// Request code 10 marks the logo in onActivityResult; "num" 1 is passed to the
				// picker.
				Intent intent = new Intent(ReleaseProjectAcivity.this,choosePicture.class);
				intent.putExtra("num", 1);
				startActivityForResult(intent, 10);
			} else if (v == biaoqian) {// 项目标签
				showEditDialog(null, biaoqianlist, 0, "每个标签用逗号隔开，最多可以输入10个");
			}  else if (v == mProjectName) {// 项目名称
				showEditDialog(mProjectName.getText(), mProjectName, 1, "项目名称");
			} else if (v == mLocation) {// 所在地区
				showCityDialog();
			}  else if (v == mTeamPeopleNum) {// 团队人数
				showEditDialog(mTeamPeopleNum.getText(), mTeamPeopleNum, 1, "团队人数");
			} else if (v == mProjectMoney) {// 启动资金:万元
				showEditDialog(mProjectMoney.getText(), mProjectMoney, 1, "启动资金(单位:万元)");
			}  else if (v == mProjectTrade) {// 所属行业
				showCheckBoxDialog(tradeStrs, mProjectTrade);
			} else if (v == mProjectStage) {// 项目阶段
				currDialogId = DIALOG_STAGE;
				showDialog(stageStrs, mCurrStageIndex);
			} else if (v == mProjectIntroduce) {// 项目介绍
				showEditDialog(mProjectIntroduce.getText().toString(),
						mProjectIntroduce, 300, null);
			} else if (v == addlist) {// 添加核心团队信息
				addListView(null);
			} else if (v == removelist) {// 删除
				removeListView();
			} else if (v == mProjectM_stage) {// 融资信息:融资期数
				currDialogId = DIALOG_M_STAGE;
				showDialog(M_stageStrs, mCurrM_stage);
			}  
			else if (v == mProjectM_time) {// 融资时间
				showTimeDialog(mProjectM_time);
			}  else if (v == mProjectM_financing) {// 融资金额
				showEditDialog(mProjectM_financing.getText(), mProjectM_financing, 1,
						"融资金额(单位:万元)");
			} else if (v == mProjectM_share) {// 出让股份
				currDialogId = DIALOG_M_SHARE;
				showDialog(M_shareStrs, mCurrM_share);
			} 
		}

	};
	 /**
	  * Finds the clicked row and view by scanning the rows shown. A photo click records the row in
	  * PEOPLECHECKITEM and starts the picker with request code 11; text fields open the edit
	  * dialog, with the description capped at 20 characters.
	  */
	 View.OnClickListener	listener2=new View.OnClickListener() {
		@Override
		public void onClick(View v) {//项目成员的点击事件
			for (int j = 0; j < viewslist.size(); j++) {
				if (v == holder[j].head) {
					Intent intent = new Intent(ReleaseProjectAcivity.this,
							choosePicture.class);
					intent.putExtra("num", 1);
					PEOPLECHECKITEM = j;
					startActivityForResult(intent, 11);
				}
				else if (v == holder[j].project) {
					showEditDialog(holder[j].project.getText(), holder[j].project, 1, "职位");
				} else if (v == holder[j].name) {
					showEditDialog(holder[j].name.getText(), holder[j].name, 1, "姓名");
				} else if (v == holder[j].content) {
					showEditDialog(holder[j].content.getText(), holder[j].content, 20,
							"比如：曾任职百度XXX");
				}
			}
		}
	};

		// *************************对话框****************************//
		private String biaoqianStr;
		/**
		 * Current tag texts, joined with spaces on publish.
		 */
		private String[] biaoqianStrs = {};// 标签
		/**
		 * Tag index to title, keys 0..n-1 as setUpData assigns them; a removed tag keeps its key
		 * with an empty value.
		 */
		private HashMap<Integer, String> map = new HashMap<>();// 解决标签最多10个的方案：
		/**
		 * Tag objects shown by biaoqianlist, rebuilt together with map.
		 */
		private final List<Tag> mTags = new ArrayList<>();
		
	
		
		
		
	/**
	 * 自动显示标签
	 * 
	 * @param strs
	 */
	private void setUpData(String[] strs) {
		// Only the first 10 entries are considered, and an entry equal to an earlier one is
		// skipped. Titles are cut to 7 characters, so "abcdefghij" shows as "abcdefg". Empty
		// pieces left by repeated spaces are dropped. Each tag id and map key is the tag's index
		// among those kept, so the keys have no gaps.
		for (int i = 0; i < strs.length; i++) {
			// <解决标签最多10个的方案>
			if (i >= 10) {
				break;
			}
			// <标签不重复的方案>
			boolean unique = true;
			for(int j=0;j<i;j++){
				if(strs[j].equals(strs[i])){
					unique=false;
				}
			}
			
			if(unique){
				Tag tag=new Tag();
				tag.setId(map.size());
				tag.setChecked(false);
				String s=strs[i];
				if(s.length()>7){
					s=s.substring(0, 7);
				}
				tag.setTitle(s);
				if (!TextUtils.isEmpty(s)) {
					mTags.add(tag);
					map.put(map.size(), s);//<标签最多10个的方案>
				}
			}
		}
	}

	
	/**
	 * Single-choice dialog shared by stage, financing round and share. position marks the current
	 * choice; a tap stores the index in cacheItemPosition and calls dialogDetertmine at once, so
	 * there is no separate confirm step.
	 */
	private void showDialog(String[] string, int position) {
		modify=true;
		dialog.show();
		View view = inflater.inflate(R.layout.dialog_selector_info, null);
		ListView listView = (ListView) view.findViewById(R.id.dialog_info_gridview);
		tabAdapter = new DialogSelectorAdapter(this, string);
		tabAdapter.setCurrTv(position);
		listView.setAdapter(tabAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				cacheItemPosition = position;
				tabAdapter.setCurrTv(position);
				dialogDetertmine();
			}
		});
		dialog.setContentView(view);
		// Reset after the content is set, so an index from an earlier dialog is not applied.
		cacheItemPosition = -1;
	}
	/**
	 * The check box dialog starts from the field's current text and, on any dismissal, writes back
	 * its checked text and marks the form modified.
	 */
	private void showCheckBoxDialog(String[] items, final ViewInfoTv2 tv) {// 所属行业
		checkBox=new GridCheckBoxDialog(this,tv.getText().toString(), items);
		checkBox.show();
		checkBox.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				tv.setText(checkBox.getCheckedText());
				modify=true;
			}
		});
		
	}

	/**
	 * Closes the selector and copies the picked entry into the field named by currDialogId,
	 * keeping the index so the next opening marks it. Example: DIALOG_M_SHARE with position 2 sets
	 * mCurrM_share to 2 and shows "11%-15%".
	 */
	private void dialogDetertmine() {
		dialog.dismiss();
		if (cacheItemPosition != -1) {
			switch (currDialogId) {
			case DIALOG_TRADE:// 所属行业
				mCurrtradeIndex = cacheItemPosition;
				mProjectTrade.setText(tradeStrs[mCurrtradeIndex]);
				break;
			case DIALOG_STAGE:// 项目阶段
				mCurrStageIndex = cacheItemPosition;
				mProjectStage.setText(stageStrs[mCurrStageIndex]);
				break;
			case DIALOG_M_STAGE://融资信息：期数
				mCurrM_stage=cacheItemPosition;
				mProjectM_stage.setText(M_stageStrs[mCurrM_stage]);
				break;
			case DIALOG_M_SHARE://出让股份
				mCurrM_share=cacheItemPosition;
				mProjectM_share.setText(M_shareStrs[mCurrM_share]);
				break;
			default:
				break;
			}
		}
	}

	// *************************对话框结束****************************//

}
