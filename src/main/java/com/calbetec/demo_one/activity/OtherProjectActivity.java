/*
 * Lists another user's projects, picked by the "id" extra, with pull-to-refresh and paging through
 * RefreshListView. init wires the views, sends the first request, then binds the adapter to
 * projectAll and to an unread list that stays empty. callBack replaces projectAll on page 0 and
 * appends later pages; onListener advances or retries, and a failure rolls pageNow back. Tapping a
 * row opens ShowInfoProject; the only click listener is the back button.
 */
package com.calbetec.demo_one.activity;

import com.calbetec.demo_one.Constants;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.calbetec.demo_one.R;
import com.calbetec.demo_one.adapter.projectListAdapter;
import com.calbetec.demo_one.entity.MyProjectVo;
import com.calbetec.demo_one.tool.ToastTool;
import com.calbetec.demo_one.view.BaseActivity2;
import com.calbetec.demo_one.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 别人的项目列表
 */
public class OtherProjectActivity extends BaseActivity2 implements OnClickListener, OnItemClickListener, OnRefreshListener {
	private SwipeRefreshLayout srLayout;
	private RefreshListView listview;
	private projectListAdapter projectListAdapter;
	private TextView name;
	private ImageView back;
	/**
	 * User id sent as the uid query parameter.
	 */
	private String id;
	private HttpUtils utils;
	
	private List<MyProjectVo> myProjectVos;
	private final int pageRow = 20;//每页大小
	private int pageNow;
	/**
	 * Never filled in this class, so no project counts as unread.
	 */
	private List<String> message = new ArrayList<String>();//未读消息
	private List<MyProjectVo> projectAll = new ArrayList<MyProjectVo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_project);
		init();
	}

	//初始化数据
	private void init() {
		name = (TextView) findViewById(R.id.name);
		back = (ImageView) findViewById(R.id.diy_tag_back);
		srLayout = (SwipeRefreshLayout) findViewById(R.id.srlayout);
		listview = (RefreshListView) findViewById(R.id.listview);
		findViewById(R.id.accomp_save).setVisibility(View.GONE);
		back.setOnClickListener(this);
		srLayout.setOnRefreshListener(this);
		listview.setOnItemClickListener(this);
		listview.setOnListener(onListener);
		srLayout.setColorSchemeColors(0xb23e9dde);//颜色
		
		name.setText("项目");
		id = getIntent().getStringExtra("id");
		
		
		utils = new HttpUtils();
		utils.configCurrentHttpCacheExpiry(0);//取消缓存
		// The request is sent before the adapter is set, but the callback runs later, so
		// projectListAdapter exists by the time it is used.
		getData();
		projectListAdapter = new projectListAdapter(this, projectAll, this, message);
		listview.setAdapter(projectListAdapter);
		
	}

	//获取网络数据
	private void getData() {
		// Sends the real pageNow and pageRow; with pageNow 2 it asks for rows 41 to 60, if the
		// server counts from page 0.
		utils.send(HttpMethod.GET, Constants.IP + "/server/project/findMyProjectByUid.action?"+"pageNow="+pageNow+"&pageRow="+pageRow+"&uid="+id, callBack);
	}
	
	//下拉刷新
	@Override
	public void onRefresh() {
		pageNow = 0;
		getData();
	}

	//点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ShowInfoProject.class);
		intent.putExtra("pid", projectListAdapter.getItem(position).getPid());
		startActivity(intent);
	}

	/**
	 * Only the back button registers this listener, so any click means go back.
	 */
	@Override
	public void onClick(View v) {
		onBackPressed();
	}
	
	//网络回调数据
	RequestCallBack<Object> callBack = new RequestCallBack<Object>() {
		@Override
		public void onSuccess(ResponseInfo<Object> responseInfo) {
			listview.loadSuccess();
			srLayout.setRefreshing(false);
			myProjectVos = new Gson().fromJson(responseInfo.result.toString(), new TypeToken<List<MyProjectVo>>() {
			}.getType());
				
				// Page 0 (first load or refresh) replaces the list contents; later pages are
				// appended.
				if (pageNow == 0) {
					projectAll.clear();
				}
				if (myProjectVos != null) {
					projectAll.addAll(myProjectVos);
				}
				projectListAdapter.notifyDataSetChanged();
				// Paging stops on a null or empty result, or once the last page is reached. With
				// pageCount 1 at pageNow 0, 1 <= 1 ends loading.
				if (myProjectVos == null || myProjectVos.isEmpty() || myProjectVos.get(0).getPageCount() <= pageNow + 1) {
					listview.loadEnd();//加载结束
				}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Undoing the increment from onLoadNextPage makes a retry ask for the same page again.
			if (pageNow != 0) {
				pageNow--;
			}
			listview.loadFailed();
			srLayout.setRefreshing(false);
			ToastTool.makeToast(OtherProjectActivity.this, "加载失败");
		}
	};

	/**
	 * Registered in init. A retry repeats the current page; a next-page request advances pageNow
	 * first.
	 */
	RefreshListView.OnListener onListener = new RefreshListView.OnListener() {

		@Override
		public void onRetry() {
			getData();
		}

		@Override
		public void onLoadNextPage() {
			pageNow++;
			getData();
		}
	};
}
