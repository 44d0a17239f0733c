/*
 * Shows a paged list of the projects that belong to the user whose uid arrives in the Intent,
 * titled with the name extra. Pages of 20 rows are requested starting from pageNow 0.
 * RefreshListView2 asks for the next page or a retry through onListener, and callBack appends each
 * page to myProjectVos, which backs the adapter. Tapping a row opens ShowInfoProject for that
 * row's pid.
 */
package com.calbetec.demo_one.activity;

import com.calbetec.demo_one.Constants;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.calbetec.demo_one.R;
import com.calbetec.demo_one.adapter.projectListAdapter;
import com.calbetec.demo_one.entity.MyProjectVo;
import com.calbetec.demo_one.view.BaseActivity2;
import com.calbetec.demo_one.view.RefreshListView2;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目信息
 *
 */
public class ShowInfoProjectActivity extends BaseActivity2 {
	
	private ImageView back;
	private TextView name;
	private	RefreshListView2 listView;
	private List<MyProjectVo> myProjectVos = new ArrayList<MyProjectVo>();
	private projectListAdapter adapter;
	private int uid;
	private final int PAGEROW = 20;
	/**
	 * Total page count as reported in the first item of each non-empty page; it stays 0 until a
	 * page arrives.
	 */
	private int PageCount;
	/**
	 * Zero-based page index sent to the server, starting at 0 and raised only by onLoadNextPage.
	 */
	private int pageNow;
	private HttpUtils utils;
	
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_info_project);
		init();
	}
	
	private void init() {
		back = (ImageView)findViewById(R.id.diy_tag_back);
		name = (TextView)findViewById(R.id.name);
		findViewById(R.id.accomp_save).setVisibility(View.GONE);
		listView = (RefreshListView2)findViewById(R.id.act_show_info_pro_list);
		
		back.setOnClickListener(listener);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnListener(onListener);
		adapter = new projectListAdapter(this, myProjectVos, null, new ArrayList<String>());
		listView.setAdapter(adapter);
		
		//获取Intent传递过来的数据
		name.setText(getIntent().getStringExtra("name"));
		// Falls back to -1 when the launcher supplies no uid, and it is still sent to the server.
		uid = getIntent().getIntExtra("uid", -1);
		
		utils = new HttpUtils();
		getDataFromInternet();
	}
	//获取网络数据
	private void getDataFromInternet() {
		Log.d("hy", "加载数组中");
		utils.send(HttpRequest.HttpMethod.GET, Constants.IP + "/NieChuang/project/findMyProjectByUid.action"
				+"?pageNow="+pageNow
				+"&pageRow="+PAGEROW
				+"&uid="+uid,callBack);
	}
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent(ShowInfoProjectActivity.this, ShowInfoProject.class);
			intent.putExtra("pid", myProjectVos.get(position).getPid());
			startActivity(intent);
		}
	};
	RefreshListView2.OnListener onListener = new RefreshListView2.OnListener() {
		@Override
		public void onRetry() {
			getDataFromInternet();
		}
		@Override
		public void onLoadNextPage() {
			// The index is raised before the request, so onRetry after a failure resends this same
			// page.
			pageNow++;
			getDataFromInternet();
			Log.d("hy", "nextpage");
		}
	};
	RequestCallBack<Object> callBack = new RequestCallBack<Object>() {
		@Override
		public void onSuccess(ResponseInfo<Object> arg0) {
			listView.loadNext();
			Log.d("hy", "abc"+arg0.result.toString());
			List<MyProjectVo> page = null;
			try {
				Gson gson = new Gson();
				// A body that is not a JSON array of projects leaves page null; that skips both
				// the append and the end-of-list check below.
				page = gson.fromJson(arg0.result.toString(), new TypeToken<List<MyProjectVo>>() {}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(TextUtils.isEmpty(arg0.result.toString()))
				listView.loadEnd();
			if(page!=null && !page.isEmpty()) {// 追加本页，记下总页数
				myProjectVos.addAll(page);
				adapter.notifyDataSetChanged();
				PageCount = page.get(0).getPageCount();
			}
			// Loading stops once the page just handled is the last one. For example, with
			// PageCount 3, loading page 2 gives 3 >= 3. An empty first page leaves PageCount at 0
			// and also ends the list.
			if(page!=null && pageNow+1>=PageCount)
				listView.loadEnd();
		}
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			Log.e("hy", "InfoObjFragment-->httpUtils:"+arg1+" code:"+arg0.getExceptionCode());
			// The list is told the load failed, and its retry path calls onRetry, which requests
			// the same pageNow again.
			listView.loadFailed();
		}
	};
}
