/*
 * Shows one post in detail. onCreate hides the content and shows a loading dialog, and init
 * requests the post by the id from the intent. The callback parses the reply into the shared
 * custom object, and setDate fills the header, image grid, comment list and like count from it. A
 * comment is sent on a background thread, and the result comes back through handler messages that
 * redraw the list or put the unsent text back. mCurrIndex, mCurrIndex2 and left are set by
 * onTvClick and decide who a comment replies to. onBackPressed returns the possibly changed post
 * as JSON.
 */
package com.calbetec.demo_one.activity;

import com.calbetec.demo_one.Constants;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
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
import com.calbetec.demo_one.entity.DynamicCustom;
import com.calbetec.demo_one.entity.DynamicReview;
import com.calbetec.demo_one.entity.DynamicZambia;
import com.calbetec.demo_one.tool.DialogTool;
import com.calbetec.demo_one.tool.HttpTool;
import com.calbetec.demo_one.tool.JsonUtils;
import com.calbetec.demo_one.tool.ToastTool;
import com.calbetec.demo_one.tool.Tool;
import com.calbetec.demo_one.view.BaseActivity2;
import com.calbetec.demo_one.view.ViewCommentMinute;
import com.calbetec.demo_one.view.ViewGridview;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 显示动态的界面
 */
public class ShowDynamicsActivity extends BaseActivity2 implements
		View.OnClickListener, ViewCommentMinute.onCommentTvClickLisener, AdapterView.OnItemClickListener {
	private ImageView mHeadImg,mClassifyTv;
	private TextView mNameTv,mTimeTv;
	private TextView mContentTv,mCommentNum,mPraiseNum;
	private ViewCommentMinute mMinute;
	private ImageLoader loader;
	private DisplayImageOptions options;
	private EditText mCommentEdit;
	private ViewGridview mImgGridView;
	private LinearLayout mComment, mCommentView,mPraise;
	private FrameLayout mCommentFrame;
	private ViewGroup mCommentLayout;
	private CheckedTextView mSendCommBtn,mPraiseIcon;
	private LayoutInflater inflater;
	private HttpUtils utils;
	private MyApplication application;
	private View view;
	private DialogTool dialogTool;
	
	/**
	 * Binds the views and registers listeners. dialogTool must already exist, because the request
	 * callback dismisses it. loader and options are assigned only when a post id is present, and
	 * setDate and GridAdapter both rely on them.
	 */
	private void init() {
		application = (MyApplication) getApplication();
		// The "show" extra asks for the comment box to open straight away.
		boolean show=getIntent().getBooleanExtra("show", false);
		inflater = LayoutInflater.from(this);

		mHeadImg = (ImageView) findViewById(R.id.show_dyna_headImg);
		mNameTv = (TextView) findViewById(R.id.show_dyna_nameTv);
		mContentTv = (TextView) findViewById(R.id.show_dyna_content);
		mImgGridView = (ViewGridview) findViewById(R.id.show_dyna_gridview);
		mMinute = (ViewCommentMinute) findViewById(R.id.show_dyna_commentView);
		mComment = (LinearLayout) findViewById(R.id.show_dyna_commimg);
		mCommentNum = (TextView) findViewById(R.id.home_comment_num);

		mCommentView = (LinearLayout) findViewById(R.id.bottom);
		view = findViewById(R.id.view);
		mCommentEdit = (EditText) findViewById(R.id.show_dyna_commedit);
		mSendCommBtn = (CheckedTextView) findViewById(R.id.show_dyna_sendComme);
		
		mClassifyTv=(ImageView)findViewById(R.id.show_classify_tv);
		mTimeTv=(TextView)findViewById(R.id.show_dynamics_time);
		mPraise=(LinearLayout)findViewById(R.id.show_dyna_praise);
		mPraiseIcon=(CheckedTextView)findViewById(R.id.home_praise_img);
		mPraiseNum=(TextView)findViewById(R.id.home_praise_num);


		mPraise.setOnClickListener(this);
		mComment.setOnClickListener(this);
		view.setOnClickListener(this);
		mSendCommBtn.setOnClickListener(this);
		mCommentEdit.addTextChangedListener(watcher);
		mMinute.setTvClickLisener(this);
		findViewById(R.id.diy_tag_back).setOnClickListener(this);

		utils = new HttpUtils();
		// A cache expiry of 0 makes each detail request fetch the post again instead of reusing a
		// cached GET response.
		utils.configDefaultHttpCacheExpiry(0);
		// -1 is the default for a missing id. In that case no request is sent and the content
		// layout stays hidden.
		int did = getIntent().getIntExtra("did", -1);
		if (did != -1) {
			Log.d("hy", Constants.IP + "/NieChuang/dynamic/findDynamicByDid.action?did=" + did);
			utils.send(
					HttpRequest.HttpMethod.GET,
					Constants.IP + "/NieChuang/dynamic/findDynamicByDid.action?did="
							+ did, callBack);
			loader = ImageLoader.getInstance();
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.ic_launcher)
					.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			// mCurrIndex is still -1 at this point, so this branch only opens the keyboard, the
			// comment bar and the overlay; it sets no reply hint.
			if (show) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				mCommentView.setVisibility(View.VISIBLE);
				view.setVisibility(View.VISIBLE);
				mCommentEdit.requestFocus();
				if (mCurrIndex!=-1) {
					mCommentEdit.setHint("回复"+ custom.getReview().get(mCurrIndex).getRuname()+":");
				}
			}
		}
	}

	/**
	 * Null until the first successful response. The click handlers that read it assume the post
	 * has loaded.
	 */
	private DynamicCustom custom;
	/**
	 * Set on the main thread before the send thread starts, and read as the request body by that
	 * thread.
	 */
	private String json;

	RequestCallBack<Object> callBack = new RequestCallBack<Object>() {

		@Override
		public void onSuccess(ResponseInfo<Object> responseInfo) {
			// Reveals the layout that onCreate hid. The whole response is parsed into a new
			// DynamicCustom, replacing any earlier one; the handler's reload path also ends up
			// here.
			dialogTool.dialogDismiss();//关闭dialog 提示框
			findViewById(R.id.show_dyna_Layout).setVisibility(View.VISIBLE);
			Log.d("hy", "获取成功");
			Log.d("hy", "abc:" + responseInfo.result.toString());
			custom = new Gson().fromJson(responseInfo.result.toString(),
					DynamicCustom.class);

			setDate();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// On any network failure the activity closes, because there is nothing to show.
			dialogTool.dialogDismiss();
			ToastTool.makeToast(ShowDynamicsActivity.this, "网络异常");
			finish();
		}

	};
	/**
	 * Set by onTvClick. True targets the author of the tapped review (runame/ruid); false targets
	 * the person that review was replying to.
	 */
	private boolean left;

	private void setDate() {
		mMinute.setData(custom.getReview(), custom.getReviewHeads());
		mNameTv.setText(custom.getDynamic().getDuname());
		mContentTv.setText(custom.getDynamic().getDynamicContent());
		if (!TextUtils.isEmpty(custom.getDynamic().getMinDimage())) {
			// minDimage is a comma-separated list of image paths, so "a.jpg,b.jpg" gives two
			// cells. A single path switches to the second grid view, and GridAdapter then inflates
			// the larger single-picture layout.
			String[] split = custom.getDynamic().getMinDimage().split(",");
			if (split.length == 1) {
				mImgGridView = (ViewGridview) findViewById(R.id.show_dyna_gridview2);
			}
			mImgGridView.setVisibility(View.VISIBLE);
			mImgGridView.setOnItemClickListener(this);
			mImgGridView
					.setOnTouchInvalidPositionListener(new ViewGridview.OnTouchInvalidPositionListener() {

						@Override
						public boolean onTouchInvalidPosition(int action,
								View child) {

							// Returning false leaves touches on empty grid space unconsumed.
							return false;
						}
					});
			GridAdapter adapter = new GridAdapter(split);
			mImgGridView.setAdapter(adapter);
		}
		
		loader.displayImage(Constants.URL_IMG+custom.getDynamic().getUhead(),
				mHeadImg, options);
		// Only this exact utype swaps the badge image; any other type keeps the layout default.
		if ("创业者".equals(custom.getDynamic().getUtype())) {
			mClassifyTv.setImageResource(R.drawable.shape_chuang_1dp);
		}
		mTimeTv.setText(Tool.getTime(custom.getDynamic().getReleaseTime()));
		// pinNum starts at the review count and the handler adds one after each successful send. A
		// count of 0 shows the label "评论" instead of a number; 3 shows "3".
		pinNum=custom.getReview().size();
		if (pinNum==0) {
			mCommentNum.setText("评论");
		}else {
			mCommentNum.setText(String.valueOf(pinNum));
		}
		getZanLayout();
	}
	//显示点赞数量和当前用户的点赞状态
	private void getZanLayout(){
		// zanNum comes from the server's zambiaCount. The like icon is checked when any like's
		// zuid, as a string, equals the logged-in uid. The count text is set only when the like
		// list is non-empty, and an exception inside the loop leaves the label as it was.
		Log.d("hy", custom.getZambia().size()+"zanNum");
		zanNum=custom.getDynamic().getZambiaCount();
		if (custom.getZambia().size()==0) {
			mPraiseNum.setText("点赞");
		}else{
			try{
			for(int i=0;i<custom.getZambia().size();i++){
				if (custom.getZambia().get(i).getZuid().toString().equals(MyApplication.getUserInfo().get("uid"))) {
					mPraiseIcon.setChecked(true);
				}
			}
			mPraiseNum.setText(String.valueOf(zanNum));
			}catch(Exception e){
			}
		}
		
	}
	/**
	 * Local like count. Praise clicks change it and copy it back into custom.
	 */
	private int zanNum=0;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Hides the keyboard and the overlay, and resets the reply target to the post itself.
		// Message 2 hides the comment bar 300 ms later through the handler.
		case R.id.view:
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
			imm.hideSoftInputFromWindow(mCommentEdit.getWindowToken(), 0); 
			view.setVisibility(View.GONE);
			handler.sendEmptyMessageDelayed(2, 300);
			mCurrIndex=-1;
			break;
		case R.id.show_dyna_commimg:
			Log.d("hy", "点击");
			InputMethodManager imm1 = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
			imm1.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			mCommentView.setVisibility(View.VISIBLE);
			view.setVisibility(View.VISIBLE);
			mCommentEdit.requestFocus();
			// -2 means a reply inside a thread was tapped, so the hint names the chosen person.
			// Every other value clears the hint, including a top-level review index.
			if (mCurrIndex==-2) { //点击楼主评论区域
				if (left) { //点评论人
					mCommentEdit.setHint("回复"+ custom.getReview().get(mCurrIndex2).getRuname()+":");
				}else{ 
					mCommentEdit.setHint("回复"+ custom.getReview().get(mCurrIndex2).getRreviewuname()+":");
				}
			}else{
				mCommentEdit.setHint("");
			}
			break;
		case R.id.show_dyna_sendComme: //发表评论
			//发表时间与禁言时间比较，如果当前时间比禁言时间小，说明还在禁言中
			SimpleDateFormat df=new SimpleDateFormat("yyyyMMdd");
			int now = Integer.parseInt(df.format(System.currentTimeMillis()));
			String tim = MyApplication.getUserInfo().get("shutupDay");
			if(TextUtils.isEmpty(tim)){
				tim="0";
			}
			int shutupDay = Integer.parseInt(tim);
			if (now<shutupDay) {
				ToastTool.makeToast(this, "该账号暂时无法发表言论");
				break;
			}
			if (TextUtils.isEmpty(mCommentEdit.getText().toString())) {
				ToastTool.makeToast(this, "评论内容不能为空");
				break;
			}
			// Three targets: -1 comments on the post with only the sender's fields; -2 replies
			// inside a thread, copying the chosen person and that thread's rreviewId; an index of
			// 0 or more replies to that top-level review and uses its reviewId as the thread id.
			DynamicReview review=new DynamicReview();
			if (mCurrIndex==-1) { //给楼主评论
				review.setRuid(Integer.parseInt(MyApplication.getUserInfo().get("uid")));
				review.setRuname(MyApplication.getUserInfo().get("uname"));
			}else if(mCurrIndex==-2){//给第一条评论加回复或与其他人对话
				review.setRuid(Integer.parseInt(MyApplication.getUserInfo().get("uid")));
				if (left) { //点评论人
					review.setRreviewuname(custom.getReview().get(mCurrIndex2).getRuname());
					review.setRreviewuid(custom.getReview().get(mCurrIndex2).getRuid());
				}else{ 
					review.setRreviewuname(custom.getReview().get(mCurrIndex2).getRreviewuname());
					review.setRreviewuid(custom.getReview().get(mCurrIndex2).getRreviewuid());
				}
				review.setRreviewId(custom.getReview().get(mCurrIndex2).getRreviewId());
				review.setRuname(MyApplication.getUserInfo().get("uname"));
				// The reset happens before the self-check, so a rejected reply falls back to
				// commenting on the post next time.
				mCurrIndex=-1;
				
				// Integer.equals with the boxed uid compares values, not references.
				if(review.getRreviewuid().equals(Integer.parseInt(MyApplication.getUserInfo().get("uid")))){
					ToastTool.makeToast(getApplicationContext(),"被回复人不能为自己");
					break;
				}
			}else{
				if (custom.getReview().get(mCurrIndex).getRuid().equals(Integer.parseInt(MyApplication.getUserInfo().get("uid")))) {
					ToastTool.makeToast(getApplicationContext(),"被回复人不能为自己");
					mCurrIndex=-1;
					break;
				}
				review.setRreviewuid(custom.getReview().get(mCurrIndex).getRuid());
				review.setRuname(MyApplication.getUserInfo().get("uname"));
				review.setRreviewId(custom.getReview().get(mCurrIndex).getReviewId());
				review.setRuid(Integer.parseInt(MyApplication.getUserInfo().get("uid")));
				review.setRreviewuname("");
				mCurrIndex=-1;
			}
			review.setReviewContent(mCommentEdit.getText().toString());
			review.setRdid(custom.getDynamic().getDid());
				try {
					json = JsonUtils.toJsonString(review);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// The request runs off the main thread. Message 1 carries the response text and
				// message 3 carries the unsent text, so all view changes happen in the handler.
				new Thread() {
					public void run() {
						try {
							String responseData = HttpTool
									.sendHttp(
											Constants.IP + "/NieChuang/dynamicReview/saveDynamicReview.action",
											json);
							Message msg = handler.obtainMessage();
							msg.what = 1;
							msg.obj = responseData;
							handler.sendMessage(msg);
						} catch (IOException e) {
							e.printStackTrace();
							Log.d("hy", "网络异常，请检查网络");
							handler.obtainMessage(3, review.getReviewContent()).sendToTarget();// 放回未发出的评论
						}
					}
				}.start();
				// Clears the box, then reuses the overlay's click path to hide the keyboard and
				// bar. That path also resets mCurrIndex.
				mCommentEdit.setText("");
				onClick(view); //关闭评论框
			break;
		// The like and unlike requests pass a null callback, so the server's answer is ignored.
		// The icon, count and local lists change at once.
		case R.id.show_dyna_praise:
			int did = custom.getDynamic().getDid();
			int uid=Integer.parseInt(MyApplication.getUserInfo().get("uid"));
			if (mPraiseIcon.isChecked()) {
				utils.send(HttpRequest.HttpMethod.GET, Constants.IP + "/NieChuang/dynamicZambia/deleteDynamicZambiaByzuid.action?zdid="+did
						+"&zuid="+MyApplication.getUserInfo().get("uid"), null);
				// Removes only the first like and the first mapList entry that match the current
				// uid.
				for (int i = 0; i < custom.getZambia().size(); i++) {
					if (custom.getZambia().get(i).getZuid().toString().equals(MyApplication.getUserInfo().get("uid"))) {
						Log.d("hy", "删除");
						Log.d("hy", custom.getZambia().size()+"zanNum22");
						custom.getZambia().remove(i);
						break;
					}
				}
				for (int i= 0;i<custom.getMapList().size(); i++) {
					if (custom.getMapList().get(i).get("uid").equals(String.valueOf(uid))) {
						custom.getMapList().remove(i);
						break;
					}
				}
				// Going from 1 to 0 shows the "点赞" label instead of "0".
				if (zanNum==1) {
					mPraiseNum.setText("点赞");
					zanNum=0;
				}else{
					mPraiseNum.setText(String.valueOf(--zanNum));
				}
				mPraiseIcon.setChecked(false);
			}else{
				utils.send(HttpRequest.HttpMethod.GET, Constants.IP + "/NieChuang/dynamicZambia/saveDynamicZambia.action?zdid="+did+"&zuid="+uid
						, null);
				DynamicZambia zambia=new DynamicZambia();
				zambia.setZdid(did);
				zambia.setZuid(uid);
				// A new like goes to index 0 of both lists, and mapList is created if it was null.
				custom.getZambia().add(0,zambia);
				List<Map<String,String>> mapList=custom.getMapList();
				if (mapList==null) {
					mapList=new ArrayList<Map<String,String>>();
				}
				Map<String,String> map=new HashMap<String,String>();
				map.put("uhead",MyApplication.getUserInfo().get("uhead"));
				map.put("uid",String.valueOf(uid));
				mapList.add(0,map);
				custom.setMapList(mapList);
				mPraiseNum.setText(String.valueOf(++zanNum));
				mPraiseIcon.setChecked(true);
			}
			// Stored so the JSON returned by onBackPressed carries the new count.
			custom.getDynamic().setZambiaCount(zanNum);// 返回首页时带回的赞数
			break;
		case R.id.diy_tag_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows one cell per image path, loading each from Constants.URL_IMG plus the path.
	 */
	public class GridAdapter extends BaseAdapter {
		private String[] imgPath;

		public GridAdapter(String[] imgPath) {
			this.imgPath = imgPath;
		}

		@Override
		public int getCount() {
			return imgPath.length;
		}

		@Override
		public String getItem(int position) {
			return imgPath[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridHolder holder;
			// The layout is chosen only when a view is first inflated. This stays consistent
			// because the adapter's array never changes.
			if (convertView == null) {
				if (imgPath.length == 1) {
					convertView = inflater.inflate(R.layout.itne_home_show_picture2, null);
				} else{
					convertView = inflater.inflate(R.layout.itne_home_show_picture, null);
				}
				holder = new GridHolder();
				holder.img = (ImageView) convertView.findViewById(R.id.item_show_img);
				convertView.setTag(holder);
			}
			holder = (GridHolder) convertView.getTag();
			loader.displayImage(Constants.URL_IMG+imgPath[position], holder.img, options);
			return convertView;
		}

		class GridHolder {
			ImageView img;
		}
	}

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
			// Restoring text in handler case 3 passes through here too, so the send button turns
			// back on.
			if (s.length() > 0) { // 输入内容后发送按钮才能点击
				mSendCommBtn.setChecked(true);
				mSendCommBtn.setClickable(true);
			} else {
				mSendCommBtn.setChecked(false);
				mSendCommBtn.setClickable(false);
			}
		}
	};
	
	/**
	 * -1 targets the post; -2 targets a reply inside a thread, with mCurrIndex2 holding that
	 * review's index; 0 or more is the index of a top-level review.
	 */
	private int mCurrIndex=-1;
	private int mCurrIndex2=-1;

	/**
	 * 对话框点击回调
	 */
	@Override
	public void onTvClick(int position,int index,boolean left) {
		// Stores the target, then reuses the comment-button path, which opens the box and sets the
		// hint from these fields.
		mCurrIndex = position;
		mCurrIndex2 = index;
		this.left=left;
		onClick(mComment);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent=new Intent(this,MaxPictureActivity.class);
		// Passes the full dimage string rather than minDimage, along with the tapped position.
		intent.putExtra("data", custom.getDynamic().getDimage());
		intent.putExtra("index", position);
		startActivity(intent);
		
	}

	private int pinNum=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_dynamics2);
		// Hidden until onSuccess reveals it. dialogTool is created before init because the request
		// callbacks dismiss it.
		findViewById(R.id.show_dyna_Layout).setVisibility(View.GONE);
		dialogTool = new DialogTool(this);
		dialogTool.showDialog("数据加载中");
		init();
		((TextView)findViewById(R.id.name)).setText("详情");
		findViewById(R.id.accomp_save).setVisibility(View.GONE);
		
	}

	/**
	 * Message 1 applies a send result, 2 hides the comment bar, and 3 reports a failed send and
	 * puts its text back.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try{
					Log.d("hy", msg.obj.toString().trim());
					// The send response is taken as the full updated review list and replaces the
					// stored one. The current user's head entry is then appended to reviewHeads.
					// If anything fails, the whole post is requested again through callBack.
					List<DynamicReview> reviews = new Gson().fromJson(
							msg.obj.toString().trim(), new TypeToken<List<DynamicReview>>() {
							}.getType());
					custom.setReview(reviews);
					Map<String, String> map = new HashMap<String, String>();
					map.put("uid", MyApplication.getUserInfo().get("uid"));
					map.put("uhead", MyApplication.getUserInfo().get(
							"uhead"));
					if (custom.getReviewHeads()==null) {
						List<Map<String, String>> list=new ArrayList<Map<String,String>>();
						custom.setReviewHeads(list);
						Log.d("hy", "没有数据");
					}
					custom.getReviewHeads().add(map);
					mMinute.setData(reviews, custom.getReviewHeads());
					mCommentNum.setText(String.valueOf(++pinNum));
				}catch (Exception e) {
					e.printStackTrace();
					utils.send(HttpRequest.HttpMethod.GET, Constants.IP + "/NieChuang/dynamic/findDynamicByDid.action?did="
							+ getIntent().getIntExtra("did", -1), callBack);
				}
				break;
			case 2:
				mCommentView.setVisibility(View.GONE);
				break;
			case 3:
				ToastTool.makeToast(ShowDynamicsActivity.this, "网络异常，请检查网络");
				mCommentEdit.setText((String) msg.obj);
				break;
			default:
				break;
			}
			return false;
		}
	});

	@Override
	public void onBackPressed() {
		// Returns the launch intent with a "json" extra and RESULT_OK, but only when the post has
		// loaded.
		Intent intent=getIntent();
		// 详情还没加载完时没有可带回的动态，首页保留原来的
		if (custom != null)
		try {
			String json=JsonUtils.toJsonString(custom);
			intent.putExtra("json", json);
			setResult(RESULT_OK, intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onBackPressed();
	}
}
