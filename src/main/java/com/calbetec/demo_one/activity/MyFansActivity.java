/*
 * Lists either the current user's fans or the users they follow, chosen by the "type" intent
 * extra, as a paged pull-to-refresh list, and lets each row follow or unfollow. onCreate picks the
 * adapter mode and the list endpoint in urlStr; getData, callBack and onListener then page through
 * it: page 0 clears the list, later pages append, and loading ends once pageCount is reached.
 * Follow state is kept two ways: in follows mode unFollow records the row indexes unfollowed since
 * the last reload, while in fans mode each record's mutual flag is set. Each successful change
 * sends a "com.calbetec.follow" or "com.calbetec.unfollow" broadcast.
 */
package com.calbetec.demo_one.activity;

import com.calbetec.demo_one.Constants;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.calbetec.demo_one.MyApplication;
import com.calbetec.demo_one.R;
import com.calbetec.demo_one.adapter.FansListAdapter;
import com.calbetec.demo_one.entity.UFollowCustom;
import com.calbetec.demo_one.entity.UFollowVo;
import com.calbetec.demo_one.tool.ToastTool;
import com.calbetec.demo_one.view.BaseActivity2;
import com.calbetec.demo_one.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/*
 * 我的关注列表
 */
public class MyFansActivity extends BaseActivity2 implements AdapterView.OnItemClickListener,
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	private HttpUtils utils;
	private int pageNow;
	private final int pageRow = 20;
	private SwipeRefreshLayout swlayout;
	private RefreshListView listview;
	private FansListAdapter fansListAdapter;
	private List<UFollowCustom> followList;
	/**
	 * Holds the "type" extra; only TYPE_FOLLOWS selects follows mode, and any other value,
	 * including the missing-extra default -1, selects fans mode.
	 */
	private int acitivityType;
	/**
	 * Created only in follows mode; in fans mode it stays null and is passed to the adapter as
	 * null.
	 */
	private List<Integer> unFollow;
	public static final int TYPE_FANS = 3;
	public static final int TYPE_FOLLOWS = 4;
	/**
	 * Endpoint prefix ending in "?", so getData appends the query parameters directly.
	 */
	private String urlStr;
	
	private View mContentNullTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my);
		
		mContentNullTv=findViewById(R.id.my_null);
		acitivityType =  getIntent().getIntExtra("type", -1);
		//设置标题
		((TextView)findViewById(R.id.name)).setText("我的粉丝");
		//获得我关注的人的类型
		int type;
		if(acitivityType == TYPE_FOLLOWS){
			type = FansListAdapter.TYPE_FOLLOW;
			urlStr = Constants.IP + "/server/uFollowHandler/findUbeFollowByUid.action?";
			unFollow = new ArrayList<Integer>();
			//设置我的关注标题
			((TextView)findViewById(R.id.name)).setText("我的关注");
		}else{
			type = FansListAdapter.TYPR_FANS;
			urlStr = Constants.IP + "/server/uFollowHandler/findUFollowByUid.action?";
		}
		followList = new ArrayList<UFollowCustom>();
		// The adapter shares followList and unFollow, so edits made here show after
		// notifyDataSetChanged.
		fansListAdapter = new FansListAdapter(this, followList, this,type,unFollow);
		swlayout = (SwipeRefreshLayout) findViewById(R.id.my_freshable);
		swlayout.setOnRefreshListener(this);
		swlayout.setColorSchemeColors(0xb23e9dde);
		listview = (RefreshListView) findViewById(R.id.my_listview);
		listview.setAdapter(fansListAdapter);
		listview.setOnItemClickListener(this);
		utils = new HttpUtils();
		utils.configCurrentHttpCacheExpiry(0);
		listview.setOnListener(onListener);
		
		findViewById(R.id.diy_tag_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		getData();
		
		//设置为不可见
		findViewById(R.id.accomp_save).setVisibility(View.GONE);
	}

	@Override
	public void onRefresh() {
		pageNow = 0;
		getData();
	}
	
	//获取数据
	private void getData() {
		// The uid is always the logged-in user's, so with pageNow 1 the query is
		// pageNow=1&pageRow=20&uid= followed by that uid.
		utils.send(HttpRequest.HttpMethod.GET,urlStr+ "pageNow=" + pageNow + "&pageRow=" + pageRow + "&uid="+MyApplication.getUserInfo().get("uid"),callBack);
	}

	RequestCallBack<Object> callBack = new RequestCallBack<Object>() {

		@Override
		public void onSuccess(ResponseInfo<Object> responseInfo) {
			Log.d("hy", responseInfo.result.toString());
			listview.loadSuccess();
			swlayout.setRefreshing(false);
			UFollowVo followVos = new Gson().fromJson(responseInfo.result.toString(), UFollowVo.class);
			// A response without pageCount is treated as empty: the list is hidden and the empty
			// view shown.
			if (followVos.getPageCount() == null) {
				listview.setVisibility(View.GONE);
				mContentNullTv.setVisibility(View.VISIBLE);
				return;
			}
			if(pageNow==0){
				followList.clear();
				// The recorded indexes refer to the old rows, so they are dropped along with them
				// on reload.
				if(unFollow!=null)unFollow.clear();
			}
			followList.addAll(followVos.getUfollow());
			fansListAdapter.notifyDataSetChanged();
			// With pageCount 1, page 0 gives 1 <= 1, so no further page is requested.
			if (followVos.getPageCount() <= (pageNow + 1)) {
				listview.loadEnd();
			}
		}
		
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			listview.loadFailed();
			swlayout.setRefreshing(false);
			ToastTool.makeToast(MyFansActivity.this, "加载失败");
		}
	};
	RefreshListView.OnListener onListener = new RefreshListView.OnListener() {

		@Override
		public void onRetry() {
			getData();
		}

		@Override
		public void onLoadNextPage() {
			Log.d("hy", "我的粉丝 下一页");
			pageNow++;
			getData();
		}

	};

	//item的点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this,ShowInfoActivity.class);
		// No header is added, so position indexes followList directly; fans mode opens the profile
		// for getFbeuid, follows mode for getFuid.
		if(acitivityType == TYPE_FANS){
			intent.putExtra("uid", followList.get(position).getUfollow().getFbeuid());
		}else{
			intent.putExtra("uid", followList.get(position).getUfollow().getFuid());
		}
		startActivity(intent);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_follow_follow:
			// The button's tag is cast to Integer and used as the index into followList.
			int position = (Integer)v.getTag();
			CheckedTextView checkedTextView = (CheckedTextView)v;
			//默认为关注状态
			if(acitivityType==TYPE_FOLLOWS){
				// In follows mode every row starts as followed, so an index in unFollow means the
				// row is currently unfollowed and a tap follows again; fans mode decides from the
				// button's checked state.
				if(unFollow.contains(position)){
					doFollw(position);
				}else{
					doUnFollow(position);
				}
			}else{
				if(checkedTextView.isChecked()){
					doUnFollow(position);
				}else{
					doFollw(position);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * In both modes the other user's id goes in fuid and the logged-in uid in fbeuid of the
	 * saveFollow request.
	 */
	private void doFollw(final int position){
		int fuid ;
		if(acitivityType == TYPE_FOLLOWS){
			Log.d("hy", "关注列表：fuid"+followList.get(position).getUfollow().getFuid());
			fuid = followList.get(position).getUfollow().getFuid();
		}else{
			Log.d("hy", "粉丝列表：fuid"+followList.get(position).getUfollow().getFbeuid());
			fuid = followList.get(position).getUfollow().getFbeuid();
		}
		String strUrl = Constants.IP + "/server/uFollowHandler/saveFollow.action?" +
				"fuid=" + fuid +
				"&fbeuid="+MyApplication.getUserInfo().get("uid");
		Log.d("hy", strUrl);
		utils.send(HttpRequest.HttpMethod.GET, strUrl,new RequestCallBack<Object>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("hy", "MyFansActivity --> http"+msg+" code:"+error.getExceptionCode());
				ToastTool.makeToast(MyFansActivity.this, "网络异常，请重试");
			}
			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				Log.d("hy", responseInfo.result.toString());
				// Only the body "1" counts as success; any other body is shown to the user as a
				// toast.
				if("1".equals(responseInfo.result.toString())){
					ToastTool.makeToast(getApplicationContext(), "关注成功");
					//将关注对象从未关注列表中去除
					
					if(acitivityType == TYPE_FOLLOWS){
						// The cast to Integer makes this remove(Object), which deletes the value,
						// not the element at index position.
						unFollow.remove((Integer)position);
					}else{
						followList.get(position).getUfollow().setMutual(true);
					}
					//发送关注人数改变的广播
					Intent intent = new Intent("com.calbetec.follow");
					sendBroadcast(intent);
					fansListAdapter.notifyDataSetChanged();
				}else{
					ToastTool.makeToast(MyFansActivity.this, responseInfo.result.toString());
				}
			}
		});
	}
	
	
	/**
	 * Mirrors doFollw against the deleteFollow endpoint, with the same fuid and fbeuid choice.
	 */
	private void doUnFollow(final int position){
		int fuid ;
		if(acitivityType == TYPE_FOLLOWS){
			Log.d("hy", "关注列表：fuid"+followList.get(position).getUfollow().getFuid());
			fuid = followList.get(position).getUfollow().getFuid();
		}else{
			Log.d("hy", "粉丝列表：fuid"+followList.get(position).getUfollow().getFbeuid());
			fuid = followList.get(position).getUfollow().getFbeuid();
		}
		String strUrl = Constants.IP + "/server/uFollowHandler/deleteFollow.action?" +
				"fuid=" + fuid +
				"&fbeuid="+MyApplication.getUserInfo().get("uid");
		Log.d("hy", strUrl);
		utils.send(HttpRequest.HttpMethod.GET, strUrl,new RequestCallBack<Object>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("hy", "MyFansActivity --> http"+msg+" code:"+error.getExceptionCode());
				ToastTool.makeToast(MyFansActivity.this, "网络异常，请重试");
			}
			@Override
			public void onSuccess(ResponseInfo<Object> responseInfo) {
				if("1".equals(responseInfo.result.toString())){
					ToastTool.makeToast(getApplicationContext(), "取消关注");
					//将取消关注对象加入未关注列表
					if(acitivityType == TYPE_FOLLOWS){
						// Recording the index makes the next tap on this row call doFollw.
						unFollow.add(position);
					}else{
						followList.get(position).getUfollow().setMutual(false);
					}
					//发送取消关注人数改变的广播
					Intent intent = new Intent("com.calbetec.unfollow");
					sendBroadcast(intent);
					fansListAdapter.notifyDataSetChanged();
				}else{
					ToastTool.makeToast(MyFansActivity.this, responseInfo.result.toString());
				}
			}
		});
	}
}
