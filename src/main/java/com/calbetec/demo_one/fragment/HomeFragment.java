/*
 * Shows a paged feed of posts from the server and lets the user like, comment on, open and publish
 * posts, or publish a project. init wires this fragment's list and several views from the hosting
 * activity's layout, then homeDataFromInternet sends a GET for page pageNow, whose reply goes
 * through callBack into setHomeData. pageNow is shared by pull-to-refresh, next-page loading,
 * retry and handler messages, so every fetch reads whatever page it last set. Comment and publish
 * requests run on worker threads and report back through handler on the main thread. Likes are
 * sent without waiting for a reply; the local row is updated at once and redrawn alone.
 */
package com.calbetec.demo_one.fragment;

import com.calbetec.demo_one.Constants;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.calbetec.demo_one.activity.EditInfoActivity;
import com.calbetec.demo_one.activity.HomeActivity;
import com.calbetec.demo_one.activity.ReleaseDynamicsActivity;
import com.calbetec.demo_one.activity.ReleaseProjectAcivity;
import com.calbetec.demo_one.activity.ShowDynamicsActivity;
import com.calbetec.demo_one.activity.ShowInfoActivity;
import com.calbetec.demo_one.adapter.HomeAdapter;
import com.calbetec.demo_one.entity.Dynamic;
import com.calbetec.demo_one.entity.DynamicCustom;
import com.calbetec.demo_one.entity.DynamicReview;
import com.calbetec.demo_one.entity.DynamicVo;
import com.calbetec.demo_one.entity.DynamicZambia;
import com.calbetec.demo_one.tool.BitmapTool;
import com.calbetec.demo_one.tool.DialogTool;
import com.calbetec.demo_one.tool.HttpTool;
import com.calbetec.demo_one.tool.JsonUtils;
import com.calbetec.demo_one.tool.ToastTool;
import com.calbetec.demo_one.view.RefreshListView;
import com.calbetec.demo_one.view.RefreshableView;
import com.calbetec.demo_one.view.ViewGridview;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

/**
 * 首页fragment
 */
public class HomeFragment extends Fragment implements HomeAdapter.HomeAdapterClickListener, View.OnClickListener,AdapterView.OnItemClickListener,SwipeRefreshLayout.OnRefreshListener {
	private RefreshListView listview;
	private SwipeRefreshLayout refreshableView;
	private HomeAdapter adapter;
	/**
	 * Zero-based page index sent to the server; refresh paths reset it to 0, onLoadNextPage
	 * increments it, and setHomeData compares it with pageCount.
	 */
	private int pageNow;
	/**
	 * The same list instance is handed to HomeAdapter, so changes here show up after
	 * notifyDataSetChanged or a single-row getView call.
	 */
	private List<DynamicCustom> list;
	private HttpUtils utils;
	private Gson gson;
	private DialogTool dialogTool;
	private View homeView;
	private EditText commentEdit;// 评论输入框
	private CheckedTextView commentTv;// 发送评论
	private ViewGroup commentLayout;// 评论整体布局
	/**
	 * Written on the main thread just before the comment worker thread starts, and read by that
	 * thread.
	 */
	private String jsonString;

	/**
	 * Set when the comment icon is clicked, read by the send button and copied into msg.arg1, then
	 * reset by handler once the reply arrives.
	 */
	private int currid = -1;// 要评论的动态位置，未选时为-1
	private HomeActivity home;
	private int pageCount;// 总页数
	private final int PAGEROW = 20;

	/**
	 * 512 * 1024 = 524288 bytes; compressPicture rewrites only images larger than this.
	 */
	private final long MAX_FILE_SIZE = 1024 * 512; // 压缩文件大小
	private final int REQUEST_DYNAMIC_ACTIVITY = 1;// 查看详情
	private final int REQUEST_DYNAMIC_RELEASE = 10;// 动态发布
	/**
	 * Compressed copies are saved here under their original file name.
	 */
	private final String CACHE_PATH = Environment // 缓存路径
			.getExternalStorageDirectory().getPath() + "/liec/Cache/";
	private boolean refresh;// 是否是下拉刷新
	private int uid;
	/**
	 * Shared by the comment and like branches, so the 500 ms debounce also applies across the two
	 * kinds of click.
	 */
	long lastClickTime;
	/**
	 * False from a successful publish until countDownTimer finishes.
	 */
	private boolean canRelease = true; // 时间判断
	/**
	 * 3 * 60 * 1000 = 180000 ms, the countDownTimer length.
	 */
	private long time = 1000 * 60 * 3;// 时间间隔(3min)
	private AlertDialog backDialog;

	private ImageView releaseImg;// 右上角加号图标

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent; init later finds the list through getView(), so it relies on
		// this view having been returned.
		return inflater.inflate(R.layout.fragment_home, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init runs here rather than in onCreateView because it looks up the comment bar, mask,
		// swipe layout and plus icon in the activity's layout.
		init();
	}

	private void init() {
		dialogTool = new DialogTool(getActivity());
		// Dismissed by callBack on both success and failure of the first feed request.
		dialogTool.showDialog("加载中....");
		utils = new HttpUtils();
		// A zero default cache expiry makes a repeated feed URL, such as page 0 after a refresh,
		// go to the server again.
		utils.configDefaultHttpCacheExpiry(0);
		// Throws NumberFormatException if the stored uid is missing or not numeric, so init needs
		// a logged-in user.
		uid = Integer.parseInt(MyApplication.getUserInfo().get("uid"));
		list = new ArrayList<DynamicCustom>();
		listview = (RefreshListView) getView().findViewById(R.id.listview);
		listview.setOnItemClickListener(this);
		listview.setOnListener(onListener);// 上拉监听
		// The adapter reports clicks inside a row back through OnItemClick on this fragment.
		adapter = new HomeAdapter(getActivity(), list, this, uid,positionListener);

		commentLayout = (ViewGroup) getActivity().findViewById(
				R.id.home_commentLayout);
		homeView = getActivity().findViewById(R.id.home_view);
		refreshableView=(SwipeRefreshLayout) getActivity().findViewById(R.id.fragment_home_freshable);

		homeView.setOnClickListener(this);
		listview.setAdapter(adapter);
		

		home = (HomeActivity) getActivity();
		commentEdit = (EditText) getActivity().findViewById(
				R.id.home_comment_edit);
		commentTv = (CheckedTextView) getActivity().findViewById(
				R.id.home_comment_tv);
		commentTv.setOnClickListener(this);
		gson = new Gson();

		releaseImg = (ImageView) getActivity()
				.findViewById(R.id.home_top_btn);
		releaseImg.setOnClickListener(this);
		commentEdit.addTextChangedListener(watcher);

		// The first request uses the default pageNow of 0.
		homeDataFromInternet();// 访问网络数据
		refreshableView.setOnRefreshListener(this);
		refreshableView.setColorSchemeColors(0xb217dbde);	
	}
	
/**
 * 下拉刷新，重新加载第一页
 */
	@Override
	public void onRefresh() {
		// The list is not cleared here; setHomeData replaces it only when the page-0 reply
		// arrives.
		pageNow=0;
		homeDataFromInternet();	
	}

	/**
	 * Every feed load goes through here. With pageNow 2 the query is pageNow=2&pageRow=20, and the
	 * reply arrives asynchronously in callBack.
	 */
	private void homeDataFromInternet() {
		Log.d("hy", Constants.IP + "/app"
				+ "/dynamic/findDynamic.action?pageNow=" + pageNow
				+ "&pageRow=" + PAGEROW);
		utils.send(HttpRequest.HttpMethod.GET, Constants.IP + "/app"
				+ "/dynamic/findDynamic.action?pageNow=" + pageNow
				+ "&pageRow=" + PAGEROW, callBack);
	}

	/**
	 * Called by the adapter; the view's tag holds the row position, and a view with no tag only
	 * triggers a full redraw.
	 */
	@Override
	public void OnItemClick(View v) {
		if (v.getTag() == null) {
			adapter.notifyDataSetChanged();
		} else {
			int position = (Integer) v.getTag();
			switch (v.getId()) {
			case R.id.home_comment_img:
				long times = System.currentTimeMillis();
				// Example: clicks at 1000 ms and 1300 ms are 300 ms apart, under 500, so the
				// second is ignored.
				if (times - lastClickTime < 500) {
					return;
				}
				lastClickTime = times;
				// 进入详情页
				Intent intent = new Intent(getActivity(),
						ShowDynamicsActivity.class);
				intent.putExtra("did", list.get(position).getDynamic().getDid());
				intent.putExtra("position", position);
				intent.putExtra("show", true);
				// Remembered so the send button and handler know which row the new comment belongs
				// to.
				currid = position;
				// Started through the activity with request code 1, the code handled in the first
				// case of onActivityResult.
				getActivity().startActivityForResult(intent,
						REQUEST_DYNAMIC_ACTIVITY);

				break;
			case R.id.item_home_praise:
				Log.d("hy", "进入点赞");
				long time = System.currentTimeMillis();
				if ((time - lastClickTime) < 500) {
					Log.d("hy", "频繁点赞");
					return;
				}
				lastClickTime = time;
				Log.d("hy", "进行点赞");
				// The like control is a group whose first child is a CheckedTextView showing
				// whether the current user has already liked the post.
				ViewGroup group = (ViewGroup) v;
				CheckedTextView cTv = (CheckedTextView) group
						.getChildAt(0);
				int did = list.get(position).getDynamic().getDid();

				if (cTv.isChecked()) {
					// 取消点赞
					Log.d("hy", "取消点赞");
					// Sent without a callback; the local row below changes whatever the server
					// answers.
					utils.configCurrentHttpCacheExpiry(1000);
					utils.send(HttpRequest.HttpMethod.GET, Constants.IP + "/app"
							+ "/dynamicZambia/deleteDynamicZambiaByzuid.action?zdid="
							+ did + "&zuid=" + uid, null);

					// Removes the user's like record and avatar entry and lowers the count; any
					// exception is caught, so removals made before it stay in place.
					try {

						Log.d("hy",
								"map.size:"
										+ list.get(position).getMapList().get(0)
												.size());
						for (int i = 0; i < list.get(position).getZambia()
								.size(); i++) {
							if (list.get(position).getZambia().get(i).getZuid()
									.equals(uid)) {
								list.get(position).getZambia().remove(i);
								break;
							}
						}
						for (int i = 0; i < list.get(position).getMapList()
								.size(); i++) {
							Log.d("hy", "bSize:"
									+ list.get(position).getMapList().get(i)
											.size());
							Log.d("hy", "uhead:"
									+ list.get(position).getMapList().get(i)
											.get("uhead"));
						}
						Log.d("hy", "map.size:"
								+ list.get(position).getMapList().get(0).size());
						Log.d("hy",
								"uhead:"
										+ list.get(position).getMapList().get(0)
												.get("uhead"));
						for (int i = 0; i < list.get(position).getMapList()
								.size(); i++) {
							Log.d("hy", "uid:"
									+ list.get(position).getMapList().get(i)
											.get("uid"));

							// The avatar maps store uid as a string, so it is compared with uid +
							// "".
							if (list.get(position).getMapList().get(i)
									.get("uid").equals(uid + "")) {
								list.get(position).getMapList().remove(i);
								break;
							}
						}
						DynamicCustom custom = list.get(position);
						Dynamic dynamic = custom.getDynamic();
						dynamic.setZambiaCount(dynamic.getZambiaCount() - 1);
						custom.setDynamic(dynamic);
						list.set(position, custom);

					} catch (Exception e) {
						e.printStackTrace();
					}
					// Redraws only this row by passing its on-screen child: position 12 with first
					// visible 10 gives child 2. For a row that is off screen, getChildAt returns
					// null.
					int firstPosition = listview.getFirstVisiblePosition();
					int index = position - firstPosition;
					adapter.getView(position, listview.getChildAt(index),
							listview);

				} else {
					// 点赞
					Log.d("hy", "点赞");
					utils.configCurrentHttpCacheExpiry(1000);
					utils.send(HttpRequest.HttpMethod.GET, Constants.IP + "/app"
							+ "/dynamicZambia/saveDynamicZambia.action?zdid="
							+ did + "&zuid=" + uid, null);
					// The new like and the avatar map are inserted at index 0, so the current user
					// appears first; a null avatar list is replaced with a new one.
					DynamicZambia zambia = new DynamicZambia();
					zambia.setZdid(did);
					zambia.setZuid(uid);
					list.get(position).getZambia().add(0, zambia);
					List<Map<String, String>> listMap = list.get(position)
							.getMapList();

					if (listMap == null) {
						listMap = new ArrayList<Map<String, String>>();
					}
					Map<String, String> map = new HashMap<String, String>();
					map.put("uhead", MyApplication.getUserInfo().get("uhead"));
					map.put("uid", uid + "");
					listMap.add(0, map);

					list.get(position).setMapList(listMap);
					DynamicCustom custom = list.get(position);
					Dynamic dynamic = custom.getDynamic();
					int zanNum = dynamic.getZambiaCount();
					dynamic.setZambiaCount(zanNum + 1);
					custom.setDynamic(dynamic);
					list.set(position, custom);
					int firstPosition = listview.getFirstVisiblePosition();
					int index = position - firstPosition;
					adapter.getView(position, listview.getChildAt(index),
							listview);

				}
				break;
			case R.id.home_head_portrait:
				Log.d("hy", position + "");
				Intent in = new Intent(getActivity(), ShowInfoActivity.class);
				Log.d("hy","duid:"+list.get(position).getDynamic().getDuid());
				// Opens the profile of the post's author (duid), not the current user.
				in.putExtra("uid", list.get(position).getDynamic().getDuid());
				startActivity(in);
				break;
			}

		}
	}

	@Override
	public void onClick(View v) {
		
		// The three checks compare views by identity, and the send branch calls this method again
		// with homeView.
		if (v == releaseImg) {
			Log.d("hy", "CurrPager" + HomeActivity.CurrPager);
			// 动态发布，否则项目发布
			if (HomeActivity.CurrPager == 0) {
				Intent intent = new Intent(getActivity(),
						ReleaseDynamicsActivity.class);
				// Request code 10 leads to the mute check, throttle and upload in
				// onActivityResult.
				getActivity().startActivityForResult(intent,
						REQUEST_DYNAMIC_RELEASE);// 动态发布
			} else {
				// Publishing a project needs a non-empty profile description; otherwise showDialog
				// offers to open the profile editor.
				if (TextUtils.isEmpty(MyApplication.getUserInfo().get(
						"description"))) {
					showDialog();
				}else{
					startActivity(new Intent(getActivity(),ReleaseProjectAcivity.class));	
				}
				
			}
		}
		// homeView is the mask shown over the feed while the comment bar is open; clicking it
		// hides the keyboard, mask and bar and calls home.show().
		if (v == homeView) {
			// 点击蒙版
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
			homeView.setVisibility(View.GONE);
			commentLayout.setVisibility(View.GONE);
			home.show();
		}
		if (v == commentTv) {
			String commentStr = commentEdit.getText().toString();
			if (TextUtils.isEmpty(commentStr)) {
				ToastTool.makeToast(getActivity(), "评论内容不能为空");
			} else {
				DynamicReview review = new DynamicReview();
				// Nothing is sent unless a row was chosen through the comment icon; the typed text
				// then stays in the box.
				if (currid != -1) {
					review.setRuid(Integer.parseInt(MyApplication.getUserInfo()
							.get("uid")));
					review.setRuname(MyApplication.getUserInfo().get("uname"));
					review.setRdid(list.get(currid).getDynamic().getDid());
					review.setReviewContent(commentStr);
					try {

						jsonString = JsonUtils.toJsonString(review);
					} catch (Exception e) {

					}
					// The request runs off the main thread; arg1 carries the value of currid when
					// the reply comes back.
					new Thread() {
						@Override
						public void run() {
							try {
								String json = HttpTool.sendHttp(
										Constants.IP + "/app"
												+ "/dynamicReview/saveDynamicReview.action",
										jsonString);
								Message msg = handler.obtainMessage();
								msg.what = 1;
								msg.arg1 = currid;
								msg.obj = json;
								handler.sendMessage(msg);
							} catch (IOException e) {
								e.printStackTrace();
								ToastTool.makeToast(getActivity(), "网络异常，请检查网络");
							}

						}
					}.start();
					// Clears the box and closes the comment bar through the mask-click branch.
					commentEdit.setText("");
					onClick(homeView);
				}
			}
		}
	}

	/**
	 * Created during field initialisation on the main thread, so these messages run there: 1 is a
	 * comment reply, 2 a published post, 3 a delayed refresh.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {
				try {
					// The reply is parsed as the post's full review list, which replaces the row's
					// reviews.
					List<DynamicReview> reviews = gson.fromJson(msg.obj
							.toString().trim(),
							new TypeToken<List<DynamicReview>>() {
							}.getType());

					list.get(msg.arg1).setReview(reviews);
					int firstPosition = listview.getFirstVisiblePosition();
					int index = msg.arg1 - firstPosition;
					adapter.getView(msg.arg1, listview.getChildAt(index),
							listview);
				} catch (Exception e) {

					e.printStackTrace();
				}
				// Reset after every comment reply, even when parsing fails.
				currid = -1;
			} else if (msg.what == 2) {// 发布动态成功
				// After a post is published, page 0 is reloaded, and canRelease blocks another
				// post until the 3-minute timer ends.
				pageNow = 0;
				homeDataFromInternet();
				ToastTool.makeToast(getActivity(), "动态发布成功");
				canRelease = false;
				countDownTimer.start();
			} else if (msg.what == 3) {
				pageNow = 0;
				homeDataFromInternet();
			}
			return false;
		}
	});
	/**
	 * Shared by all feed requests, whether from the initial load, a refresh, a retry or the next
	 * page.
	 */
	RequestCallBack<Object> callBack = new RequestCallBack<Object>() {

		@Override
		public void onSuccess(ResponseInfo<Object> responseInfo) {

			// Stops the spinner and marks the footer as loaded before merging the page, then
			// closes the loading dialog.
			refresh=false;
            refreshableView.setRefreshing(false);
            Log.d("hy","http :" +responseInfo.result.toString());
            listview.loadSuccess();
            setHomeData(responseInfo.result.toString());
			dialogTool.dialogDismiss();

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			Log.d("hy", msg+","+error.getExceptionCode());
			// pageNow 仍是失败的那一页，点击重试时再取这一页
			listview.loadFailed();
			refreshableView.setRefreshing(false);
			ToastTool.makeToast(getActivity(), "刷新失败");
			dialogTool.dialogDismiss();

		}
	};



	/**
	 * An empty result changes nothing, and a parse error is printed with the list left as it was.
	 */
	private void setHomeData(String result) {
		
		if (!TextUtils.isEmpty(result)) {
			Log.d("hy", "httpbu不等于零");
			try {
				DynamicVo dynmaVo = gson.fromJson(result, DynamicVo.class);
				pageCount = dynmaVo.getPageCount();
					// Page 0 replaces the list and later pages append to it.
					if (pageNow == 0) {
						list.clear();

					}	
					list.addAll(dynmaVo.getDynamicCustom());
					adapter.notifyDataSetChanged();
				Log.d("hy", "pageNow:" + pageNow + ",pageCount" + pageCount);
				// Example: pageCount 3 and pageNow 2 give 3 <= 3, so the footer shows the end and
				// stops offering more pages.
				if (pageCount <= pageNow + 1) {
					Log.d("hy","homeFragment--> end");
						listview.loadEnd();
			
					
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_DYNAMIC_ACTIVITY:// 详情返回
			if (data != null) {
				// -1 is the default when the extra is absent, and then no row is updated.
				int position = data.getIntExtra("position", -1);
				Log.d("hy", "首页动态列表--> 从详情返回的position=" + position);
				if (position != -1) {
					try {
						// The detail screen returns the updated post as JSON, which replaces that
						// row and redraws it alone.
						DynamicCustom dc = JsonUtils.toObject(
								data.getStringExtra("json"),
								DynamicCustom.class);
						list.set(position, dc);
						Log.d("hy", "桌面" + position);
						int firstPosition = listview.getFirstVisiblePosition();
						int index = position - firstPosition;
						adapter.getView(position, listview.getChildAt(index),
								listview);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break;
		case REQUEST_DYNAMIC_RELEASE:// 动态发布
			//判断禁言时间 过虑禁言
			SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd"); 
			// Both values are yyyyMMdd integers, so numeric order matches calendar order; a
			// missing shutupDay becomes 0, which never blocks. The check runs before resultCode is
			// read, so it applies to cancelled returns too.
			int today = Integer.parseInt(sf.format(System.currentTimeMillis()));
			String tim= MyApplication.getUserInfo().get("shutupDay");
			if(TextUtils.isEmpty(tim)){
				tim="0";
			}
			int day = Integer.parseInt(tim);
			if(today<day){
				ToastTool.makeToast(getActivity(), "该账号暂时无法发表言论");
				return;
			}
			
			Log.d("hy", "homeFragment--> activityresult 发送动态");

			if (resultCode == Activity.RESULT_OK) {

				// Rejects a publish while the 3-minute timer from the last successful post is
				// still running.
				if (!canRelease) {
					ToastTool.makeToast(getActivity(), "操作过于频繁，请稍后再试");
					return;
				}
				ToastTool.makeToast(getActivity(), "动态发布中...");
				try {
	
					final String json = data.getStringExtra("json");
					final ArrayList<String> filePath = data
							.getStringArrayListExtra("filePath");
					Log.d("hy", "压缩图片");
					// Compresses the images, then posts them as multipart field dimage with the
					// JSON as dynamicJson; a reply that parses to a DynamicVo sends message 2. A
					// null result parses to null, so no message is sent.
					new Thread() {
						@Override
						public void run() {
							// Edits filePath in place, so SubmitPost uploads the compressed
							// copies.
							compressPicture(filePath);
							String result = null;
							try {
								result = HttpTool.SubmitPost(Constants.IP + "/app"
										+ "/dynamic/saveDynamic.action",
										filePath, "dimage", json, "dynamicJson");
							} catch (ClientProtocolException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
								getActivity().runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										ToastTool.makeToast(getActivity(), "网络异常，请检查网络");
										
									}
								});
							
							
							}
							Log.d("hy", "返回值：" + result);
							try {
								DynamicVo dynamicVo = gson.fromJson(result,
										DynamicVo.class);
								if (dynamicVo != null) {
									Log.i("ress", "返回");
									handler.sendEmptyMessage(2);

								} else {
									Log.i("ress", "返回为空");

								}
							} catch (Exception e) {

							}

						}
					}.start();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			break;
		}
	}

	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), ShowDynamicsActivity.class);
		intent.putExtra("did", list.get(position).getDynamic().getDid());
		intent.putExtra("position", position);
		getActivity().startActivityForResult(intent, REQUEST_DYNAMIC_ACTIVITY);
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
			if (s.length() > 0) {
				commentTv.setChecked(true);
			} else {
				commentTv.setChecked(false);
			}
		}
	};
	 RefreshListView.OnListener onListener= new RefreshListView.OnListener(){
			
		@Override
		public void onRetry() {
			homeDataFromInternet();				
		}
		
		@Override
		public void onLoadNextPage() {
				Log.i("hy", "homenext");
				// pageNow is incremented before the request, so setHomeData sees the new page
				// number.
				pageNow++;	
				homeDataFromInternet();			
		}
	};

	RefreshableView.PullToRefreshListener listener = new RefreshableView.PullToRefreshListener() {

		@Override
		public void onRefresh() {
			Log.d("hy", "onrefresh");
			pageNow = 0;
			homeDataFromInternet();
			refresh = true;
		}
	};

	/**
	 * 压缩图片
	 * 
	 * @param filePath
	 */
	public void compressPicture(ArrayList<String> filePath) {
		for (int i = 0; i < filePath.size(); i++) {
			Log.d("hy", "压缩第" + i + "张");
			// 获取文件大小
			File extersalFile = new File(filePath.get(i));
			if (extersalFile.length() > MAX_FILE_SIZE) {
				Bitmap bitmap = BitmapTool.getSmallBitmap(filePath.get(i),
						500, 500);
				Log.d("hy", "正在压缩" + i + "张");
				BitmapTool.saveScalePhoto(bitmap, CACHE_PATH
						+ extersalFile.getName());
				filePath.set(i, CACHE_PATH + extersalFile.getName());
			}
		}
		Log.d("hy", "压缩后" + filePath.size());
	}

	/**
	 * 刷新页面
	 */
	public void refreshData() {
		if (refreshableView != null) {
			refreshableView.setRefreshing(true);
			handler.sendEmptyMessageDelayed(3,500);
		}
	}

	/**
	 * A 3-minute countdown whose one-second ticks do nothing; it starts when the fragment is
	 * constructed and is restarted by message 2, and its finish sets canRelease back to true.
	 */
	CountDownTimer countDownTimer = new CountDownTimer(time, 1000) {

		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			canRelease = true;
		}
	}.start();

	private void showDialog() {
		// The dialog is shown first and its content is set afterwards from a custom layout;
		// confirming closes it and opens EditInfoActivity.
		backDialog = new AlertDialog.Builder(getActivity()).create();
		backDialog.show();
		View inflate = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_prompt_info, null);
		TextView determine = (TextView) inflate
				.findViewById(R.id.dialog_prompt_determine);
		TextView cancel = (TextView) inflate
				.findViewById(R.id.dialog_prompt_cancel);
		TextView message = (TextView) inflate
				.findViewById(R.id.dialog_prompt_info);
		message.setText("用户信息不完整，无法发布项目，是否前往用户信息编辑？");
		determine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backDialog.dismiss();
				startActivity(new Intent(getActivity(), EditInfoActivity.class));
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backDialog.dismiss();
			}
		});
		backDialog.setContentView(inflate);

	}
	
	/**
	 * Passed to the adapter; it reads the touched view's tag and returns false for every touch.
	 */
	ViewGridview.OnTouchInvalidPositionListener positionListener=new ViewGridview.OnTouchInvalidPositionListener() {
		
		@Override
		public boolean onTouchInvalidPosition(int action,View v) {
			((Integer) v.getTag()).intValue();
			return false;
		}
	};
}
