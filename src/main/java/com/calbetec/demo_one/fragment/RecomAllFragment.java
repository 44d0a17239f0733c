/*
 * Shows a paged list of recommendations fetched as JSON over HTTP, with swipe-to-refresh,
 * next-page loading and retry driven by RefreshListView, plus follow and comment actions on each
 * row. pageNow is the shared state across all of this. Swipe refresh and the refresh broadcast
 * reset it to 0, next-page increments it, and every path then calls loadData, whose single
 * callback hands the body to setData. setData clears allList only when pageNow is 0 and otherwise
 * appends to it. Results returned from the detail and comment screens are written back into the
 * cached entity, and only that row is redrawn.
 */
package com.calbetec.demo_one.fragment;

import com.calbetec.demo_one.Constants;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.calbetec.demo_one.MyApplication;
import com.calbetec.demo_one.R;
import com.calbetec.demo_one.activity.ProjectCommentActivity;
import com.calbetec.demo_one.activity.ShowInfoActivity;
import com.calbetec.demo_one.activity.ShowInfoProject;
import com.calbetec.demo_one.adapter.RecomAdapter;
import com.calbetec.demo_one.entity.RecomEntity;
import com.calbetec.demo_one.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own item-click, click and swipe listener; the adapter receives this instance so row
 * buttons reach onClick.
 */
public class RecomAllFragment extends Fragment implements AdapterView.OnItemClickListener,View.OnClickListener,SwipeRefreshLayout.OnRefreshListener{

	private HttpUtils utils;
	private SwipeRefreshLayout refreshLayout;
	private List<RecomEntity> allList;
	private RecomAdapter adapter;
	private RefreshListView listView;
	
	/**更新需要的参数*/
	private int pageCount;			//总页数
	/**
	 * Zero-based page index sent as pageNow; the field default of 0 makes the first load fetch the
	 * first page.
	 */
	private int pageNow;			//当前页数
	/**
	 * Page size sent as pageRow.
	 */
	private final int PAGEROW = 10;	//每页的行数
	/**
	 * Kept as a field so onDestroyView can unregister the same instance that onActivityCreated
	 * registered.
	 */
	private RefreshReceiver receiver;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_recom_all, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		/* 获取界面 */
		listView = (RefreshListView) getActivity().findViewById(R.id.recom_all_listview);
		// Views are found through the activity's hierarchy, so these ids must be unique within the
		// whole activity layout.
		refreshLayout = (SwipeRefreshLayout) getActivity().findViewById(R.id.recom_all_refresh);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorSchemeColors(0xB23E9DDE); //设置刷新图表颜色
		/* 界面获取完成 */
		
		/* 初始化Adapter */
		allList = new ArrayList<RecomEntity>();
		// setData only mutates allList in place and then notifies, so allList must not be
		// reassigned after this point.
		adapter = new RecomAdapter(getActivity(), allList, 0,this);
		listView.setAdapter(adapter);
		listView.setOnListener(onListener);
		/*初始化Adapter完成*/
		
		/*初始化utils*/
		utils= new HttpUtils();
		// A zero cache expiry makes repeated identical URLs refetch instead of reusing an earlier
		// answer; for example, pageNow=0 is requested again on every refresh.
		utils.configCurrentHttpCacheExpiry(0);
		/*初始化utils结束*/
		
		/*给ListView Setlistener*/
		listView.setOnItemClickListener(this);
		/*setListener 完成*/
		
		loadData();
		
		// Any broadcast with this action reloads the list from the first page.
		receiver = new RefreshReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.calbetec.refreshProject");
		getActivity().registerReceiver(receiver, intentFilter);
	}

	
	/**
	 * 使用HttpUtils加载数据
	 */
	private void loadData(){
		Log.d("hy", "加载数据"+Constants.IP + "/NieChuang/user/findAllRecommend.action"+"?pageNow="+pageNow+"&pageRow="+PAGEROW+"&uid="+MyApplication.getUserInfo().get("uid"));
		// For example, pageNow=2 requests pageNow=2&pageRow=10 plus the user's uid; refresh, next
		// page and retry all end in the same callBack.
		utils.send(HttpRequest.HttpMethod.GET,Constants.IP + "/NieChuang/user/findAllRecommend.action"+"?pageNow="+pageNow+"&pageRow="+PAGEROW+"&uid="+MyApplication.getUserInfo().get("uid"),callBack);
	}
	
	/**
	 * utils调用的接口
	 */
	RequestCallBack<Object> callBack = new RequestCallBack<Object>() {

		@Override
		public void onSuccess(ResponseInfo<Object> responseInfo) {
			Log.d("hu","abcd"+responseInfo.result.toString());
			// The footer leaves its loading state here, before setData may switch it to the end
			// state.
			listView.loadSuccess();
			refreshLayout.setRefreshing(false);    			//停止下拉刷新
			setData(responseInfo.result.toString());
		}
		
		@Override
		public void onFailure(HttpException error, String message) {
			Log.e("hy", message+error.getExceptionCode());
			if(pageNow!=0)
				pageCount--;
			// The failed state lets RefreshListView offer a retry, and onRetry re-sends the
			// current pageNow unchanged.
			listView.loadFailed();
			refreshLayout.setRefreshing(false);
			
		}
	};
	
	/**
	 * 下拉刷新的接口
	 */
	@Override
	public void onRefresh() {
		// Resetting to 0 makes setData clear allList before appending the fresh first page.
		pageNow=0;
		loadData();
	}
	
	/**
	 * 获取数据以后更新界面
	 * 包括更新总页数,判断是否有下一页
	 * 如果是第一页要清空数据
	 * 更新私有变量allList
	 * 通知适配器已更新
	 * @param json
	 */
	private void setData(String json){
		Log.d("hy", "更新界面");
		try{
			Gson gson = new Gson();
			// Expects a JSON array of RecomEntity, where each element carries the total page
			// count.
			List<RecomEntity> list = gson.fromJson(json, new TypeToken<List<RecomEntity>>(){}.getType());
				// An empty page is treated as zero pages.
				pageCount = list.size() == 0 ? 0 : list.get(0).getPageCount();
				// For example, with pageCount 3, pageNow 2 gives 3<=3 and marks the end, while
				// pageNow 1 gives 3<=2, so more pages remain; an empty result always reaches the
				// end state.
				if(pageCount<=pageNow+1){  //如果请求的数据已经是最后一页,则设置加载全部
					listView.loadEnd();
				}
				// Clearing happens only after parsing succeeded, so malformed JSON leaves the old
				// rows on screen.
				if(pageNow==0){
					allList.clear();
				}
				allList.addAll(list);
				adapter.notifyDataSetChanged();
		}catch(Exception e){
			e.printStackTrace();
			Log.e("hy", "RecomAllFragment --> json转换错误");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Log.d("hy", allList.get(position).getUid()+"");
		// Rows of type "project" open project details for a result; every other type opens the
		// user info screen by uid.
		if("project".equals(allList.get(position).getType())){
			Intent intent = new Intent(getActivity(), ShowInfoProject.class);
			intent.putExtra("pid", allList.get(position).getPid());
			intent.putExtra("position", position);   //下标也带过去
			// Started through the host activity with RecommendFragment's request code; position
			// travels along so the result can locate the row.
			getActivity().startActivityForResult(intent, RecommendFragment.REQUEST_ALL_PROJECT_INFO);  //最后一个参数是调用码,可以根据这个码发现返回的值是来自哪个Activity
		}else{
			Intent intent = new Intent(getActivity(), ShowInfoActivity.class);
			intent.putExtra("uid", allList.get(position).getUid());
			startActivity(intent);
		}
		
	}
	
	RefreshListView.OnListener onListener = new RefreshListView.OnListener() {
		
		@Override
		public void onRetry() {
			loadData();	
		}
		
		@Override
		public void onLoadNextPage() {
			// Incremented before loading so the next request asks for the following page.
			pageNow++;
			loadData();
		}
	};
	
	@Override
	public void onClick(View view) {
		
		// Relies on the clicked view's tag holding its list position as an Integer.
		int position = (Integer)view.getTag();
		Log.d("hy","点击了position");
		switch(view.getId()){
		case R.id.item_recom_follow_layout:
			// The first child of the follow layout is read as the CheckedTextView whose checked
			// state shows the current follow.
			CheckedTextView checkedTextView = (CheckedTextView) ((ViewGroup)view).getChildAt(0);
			if(checkedTextView.isChecked()){ //取消关注
				// Local state and count change immediately, without waiting for the request's
				// outcome.
				utils.send(HttpRequest.HttpMethod.GET, Constants.IP + "/NieChuang/project/deleteProjectFollow.action"+"?fpid="+allList.get(position).getPid()+"&fbeuid="+MyApplication.getUserInfo().get("uid"), null);
				allList.get(position).setFollow(false);
				allList.get(position).setFollowNumber(allList.get(position).getFollowNumber()-1);
				
			}else{
				utils.send(HttpRequest.HttpMethod.GET, Constants.IP + "/NieChuang/project/addProjectFollow.action"+"?pid="+allList.get(position).getPid()+"&uid="+MyApplication.getUserInfo().get("uid"),null);
				allList.get(position).setFollow(true);
				allList.get(position).setFollowNumber(allList.get(position).getFollowNumber()+1);
			}
			Log.d("hy", "abcd:"+allList.get(position).isFollow());
			
			//只重绘当前可见的这一行
			int index = position - listView.getFirstVisiblePosition();
			adapter.getView(position, listView.getChildAt(index), listView);
			
			break;
		case R.id.item_recom_comment:
			Intent intent = new Intent(getActivity(), ProjectCommentActivity.class);
			intent.putExtra("pid", allList.get(position).getPid());
			intent.putExtra("position", position);
			getActivity().startActivityForResult(intent, RecommendFragment.REQUEST_ALL_PROJECT_COMMENT);   //调用requestCOde为4,用来处理评论的返回值
			break;
		}
		
	}	
	
	
	/**
	 * 获取从项目详情返回的参数
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("hy", "全部推荐--> 进入activityResult方法");
		Log.d("hy", "全部推荐--> requestCode="+requestCode);
		Log.d("hy", "全部推荐--> resultCode="+resultCode);
		if(requestCode==RecommendFragment.REQUEST_ALL_PROJECT_INFO){
		Log.d("hy", "全部推荐--> 进入方法a");
			boolean isFollow = data.getBooleanExtra("isfollow", false);
			// A position of -1 means the detail screen returned no row index.
			int position = data.getIntExtra("position", -1);
		if(position!=-1)	{
			Log.d("hy", "全部推荐--> isFollow="+ isFollow+"  position="+position);
			Log.d("hy", "全部推荐-->listview "+(listView==null));
			boolean orgiIsFollow = allList.get(position).isFollow();
			// The count changes only when the follow state actually flipped; for example, followed
			// with 5 and returned not followed gives 4, while an unchanged state keeps 5.
			if(orgiIsFollow&&!isFollow){  //原来是关注的,返回后取消了关注
				allList.get(position).setFollow(isFollow);
				allList.get(position).setFollowNumber(allList.get(position).getFollowNumber()-1);
			}else if(!orgiIsFollow&&isFollow){
				allList.get(position).setFollow(isFollow);
				allList.get(position).setFollowNumber(allList.get(position).getFollowNumber()+1);
			}
			int index = position - listView.getFirstVisiblePosition();
			adapter.getView(position, listView.getChildAt(index), listView);
		}else{
			Log.e("hy", "全部推荐--> activityResult 没有拿到项目详情返回值");
		}
			
		}else if(requestCode==RecommendFragment.REQUEST_ALL_PROJECT_COMMENT){
			Log.d("hy", "全部推荐--> 评论返回");
			int position = data.getIntExtra("position", -1);
			int commentNum = data.getIntExtra("commentNum", -1);
			
			// Both extras are required; if either is missing, the row stays unchanged.
			if(position==-1|| commentNum==-1){
				Log.e("hy", "全部推荐--> activityResult 没有拿到项目详情返回值");
				Log.e("hy", "全部推荐--> commentNum="+commentNum+"position="+position);
			}else{
				// Overwrites the row with the total returned by the comment screen rather than
				// adjusting it.
				allList.get(position).setCommentcount(commentNum);
				
				Log.d("hy", "全部推荐--> 返回的评论总数"+commentNum);
				
				int index = position - listView.getFirstVisiblePosition();
				adapter.getView(position, listView.getChildAt(index), listView);
			}
			
		}
	}
	
	
	class RefreshReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.calbetec.refreshProject")){
				pageNow=0;
				loadData();
			}
		}
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onActivityCreated.
		getActivity().unregisterReceiver(receiver);
	}
}
