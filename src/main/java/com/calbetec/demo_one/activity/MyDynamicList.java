/*
 * Shows one user's dynamics as a paged, pull-to-refresh list loaded over HTTP, and lets the viewer
 * delete entries through a confirm dialog. onCreate wires the list, adapter and listeners and
 * fires the first getData; callBack appends each page to dynamicList, which the adapter shares,
 * and marks the end once the server's page count is reached. Paging state lives in pageNow:
 * onRefresh resets it to 0 so the next success replaces the list, and onLoadNextPage increments it
 * before fetching. On back, the number of loaded items is returned to the caller as "dynamicNum".
 */
package com.calbetec.demo_one.activity;

import com.calbetec.demo_one.Constants;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.calbetec.demo_one.MyApplication;
import com.calbetec.demo_one.R;
import com.calbetec.demo_one.adapter.MyDynamicAdapter;
import com.calbetec.demo_one.entity.DynamicCustom;
import com.calbetec.demo_one.entity.DynamicVo;
import com.calbetec.demo_one.service.PushDemoReceiver;
import com.calbetec.demo_one.tool.ToastTool;
import com.calbetec.demo_one.view.BaseActivity2;
import com.calbetec.demo_one.view.RefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

/*
 * 我的动态列表
 */
public class MyDynamicList extends BaseActivity2 implements
		AdapterView.OnItemClickListener, MyDynamicAdapter.MyDynClickListener, View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener {

	private SwipeRefreshLayout refreshLayout;
	private RefreshListView listview;
	private List<DynamicCustom> dynamicList;
	private MyDynamicAdapter myDynamicAdapter;
	private HttpUtils utils;
	/**
	 * Zero-based page index sent with every request; when it is 0 the next successful response
	 * replaces the list instead of appending to it.
	 */
	private int pageNow;
	private final int pageRow = 20;
	private String id;
	private int pageCount;

	private AlertDialog backDialog;
	private TextView determine;
	private TextView cancel;

	/**
	 * Index into dynamicList of the row whose delete was tapped; set in OnItemClick and read later
	 * by the dialog's confirm handler and by its delete callback.
	 */
	private int position;

	/**
	 * Read once in onCreate and shown in the header; it is not updated afterwards.
	 */
	private int dynamicMessageCount;
	
	private View mContentNullTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my);
		mContentNullTv=findViewById(R.id.my_null);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.my_freshable);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorSchemeColors(0xb23e9dde);
		listview = (RefreshListView) findViewById(R.id.my_listview);
		listview.setOnListener(onListener);
		dynamicList = new ArrayList<DynamicCustom>();
		((TextView) findViewById(R.id.name)).setText("动态");
		// The adapter holds this same list instance, so later edits to dynamicList appear after
		// notifyDataSetChanged; the stored uid must parse as an int or parseInt throws here.
		myDynamicAdapter = new MyDynamicAdapter(this, dynamicList, this,
				Integer.parseInt(MyApplication.getUserInfo().get(
						"uid")), null);
		listview.setAdapter(myDynamicAdapter);
		listview.setOnItemClickListener(this);
		utils = new HttpUtils();
		// Cache expiry 0 keeps HttpUtils from answering a repeated GET of the same URL, such as a
		// refresh of page 0, with a stored response.
		utils.configCurrentHttpCacheExpiry(0);
		id = getIntent().getStringExtra("id");
		// The "id" extra is required: if it is missing, this call throws.
		if (id.equals(MyApplication.getUserInfo().get("uid"))) {// 自己的动态：动态消息入口
			View head = LayoutInflater.from(this).inflate(R.layout.head_dynamic_message, null);
			dynamicMessageCount = PushDemoReceiver.getDynamicList().size();
			((TextView) head.findViewById(R.id.my_messageNum)).setText(dynamicMessageCount + "");
			head.setOnClickListener(this);
			// The header is added as not selectable, and because it takes list position 0,
			// onItemClick shifts positions back by one.
			listview.addHeaderView(head, null, false);
		}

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

	private void getData() {
		// With pageNow 2 the query ends in pageNow=2&pageRow=20&uid= followed by the id from the
		// intent.
		String url = Constants.IP + "/server/dynamic/findDynamicByUid.action?pageNow="
				+ pageNow + "&pageRow=" + pageRow + "&uid=" + id;
		Log.d("hy", "bbb:" + url);
		utils.send(HttpRequest.HttpMethod.GET, url, callBack);

	}

	RequestCallBack<Object> callBack = new RequestCallBack<Object>() {

		@Override
		public void onSuccess(ResponseInfo<Object> responseInfo) {
			Log.d("hy", responseInfo.result.toString());
			listview.loadSuccess();
			refreshLayout.setRefreshing(false);
			if(responseInfo.result.toString()==null){
				listview.setVisibility(View.GONE);
				mContentNullTv.setVisibility(View.VISIBLE);
				return;
			}
			DynamicVo dynamicVo = new Gson().fromJson(responseInfo.result.toString(),DynamicVo.class);
			if (responseInfo.result.toString() == null||dynamicVo==null) {
				listview.setVisibility(View.GONE);
				mContentNullTv.setVisibility(View.VISIBLE);
				return;
			}
			// Only page 0 clears, so a refresh replaces the data while later pages append to it.
			if(pageNow==0){
				dynamicList.clear();
			}

			// After pages 0 and 1 of 20 rows each, dynamicList holds 40 items.
			dynamicList.addAll(dynamicVo.getDynamicCustom());
			myDynamicAdapter.notifyDataSetChanged();
			Log.d("hy", "activity:"+dynamicList.size());
			// pageNow starts at 0, so the last page is reached when pageNow + 1 >= pageCount
			if (dynamicVo.getPageCount() <= (pageNow + 1)) {
				listview.loadEnd();
			}
			
		}

		@Override
		public void onFailure(HttpException e, String s) {
			// pageNow 仍是失败的那一页，点击重试时再取这一页
			listview.loadFailed();
			refreshLayout.setRefreshing(false);
			ToastTool.makeToast(MyDynamicList.this, "加载失败");
			
		}
	}; 
	
	RefreshListView.OnListener onListener = new RefreshListView.OnListener() {

		@Override
		public void onRetry() {
			getData();

		}

		@Override
		public void onLoadNextPage() {
			// Incremented before the request, so callBack sees the page it asked for when deciding
			// whether to clear or to end.
			pageNow++;
			getData();
			Log.d("hy", "我的动态 下一页");

		}
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(listview.getHeaderViewsCount()>0){
			// With the header present, a tap on list position 1 maps to dynamicList index 0.
			position--;
		}
		Intent intent = new Intent(this, ShowDynamicsActivity.class);
		intent.putExtra("did", dynamicList.get(position).getDynamic().getDid());
		startActivity(intent);
		Log.d("hy", "我的动态列表--> 点击的position："+position);
	}

	@Override
	public void OnItemClick(View v) {
		switch (v.getId()) {
		case R.id.item_mydynamic_delete:
			// The delete view's tag is cast to Integer and used as the index into dynamicList.
			position = (Integer) v.getTag();
			showDialog();

		default:
			break;
		}
	}

	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		// The count covers only the pages loaded so far, not the server's total.
		intent.putExtra("dynamicNum", dynamicList.size());
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	private void showDialog() {
		// The dialog is built once and reused; position is read when confirm is clicked, so a
		// reused dialog acts on the latest tapped row.
		if (backDialog == null) {
			backDialog = new AlertDialog.Builder(this).create();
			// show() comes before setContentView because an AlertDialog installs its own layout
			// when first shown, which would replace content set earlier.
			backDialog.show();
			View view = LayoutInflater.from(this).inflate(
					R.layout.dialog_prompt_info, null);
			determine = (TextView) view.findViewById(R.id.dialog_prompt_determine);
			cancel = (TextView) view.findViewById(R.id.dialog_prompt_cancel);
			((TextView)view.findViewById(R.id.dialog_prompt_info)).setText("是否删除本条动态？");
			determine.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AsyncHttpClient client = new AsyncHttpClient();
					client.get(Constants.IP + "/server/dynamic/deleteDynamicById.action?did=" +dynamicList.get(position).getDynamic().getDid(), new AsyncHttpResponseHandler(){

						@Override
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							// The dialog closes only after the server accepts the delete; on
							// failure it stays open, so confirm can be pressed again.
							dynamicList.remove(position);
							myDynamicAdapter.notifyDataSetChanged();
							backDialog.dismiss();
						}

						@Override
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							Log.e("hy", "我的动态列表--> 网络错误"+content);
							ToastTool.makeToast(MyDynamicList.this, "网络异常");
						}
						
					});
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					backDialog.dismiss();
				}
			});
			backDialog.setContentView(view);
		} else 
			backDialog.show();
	}
	
	@Override
	public void onClick(View v) {
		// Only the header registers this activity as its click listener, so every click here opens
		// DynamicMessageActivity.
		startActivity(new Intent(MyDynamicList.this, DynamicMessageActivity.class));
	}

	@Override
	public void onRefresh() {
		// Resetting to 0 makes the response clear and refill the list.
		pageNow=0;
		getData();
	}
	
}
