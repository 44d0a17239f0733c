/*
 * Shows either the signed-in user's own projects or the projects they follow, chosen by the "type"
 * intent extra, in a swipe-to-refresh list. onCreate picks the endpoint and title, starts the
 * first GET through getData, and binds projectListAdapter to projectAll and to the unread-project
 * id list from PushDemoReceiver. The shared callBack fills projectAll and switches between the
 * list and the empty-state views. Pull refresh, a RESULT_OK return from a child screen, and the
 * delete and unfollow buttons all send further requests through the one HttpUtils instance. The
 * position field carries the row picked for deletion from onClick into the dialog and the delete
 * callback.
 */
package com.calbetec.demo_one.activity;

import com.calbetec.demo_one.Constants;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.calbetec.demo_one.MyApplication;
import com.calbetec.demo_one.R;
import com.calbetec.demo_one.adapter.projectListAdapter;
import com.calbetec.demo_one.entity.MyProjectVo;
import com.calbetec.demo_one.service.PushDemoReceiver;
import com.calbetec.demo_one.tool.ToastTool;
import com.calbetec.demo_one.view.BaseActivity2;
import com.calbetec.demo_one.view.RefreshListView;
import com.calbetec.demo_one.view.RefreshListView3;

import java.util.ArrayList;
import java.util.List;

public class MyProjectListActivity extends BaseActivity2 implements OnItemClickListener, OnClickListener, OnRefreshListener {
	private AlertDialog dialog;
	private TextView determine, cancel;
	private projectListAdapter projectListAdapter;

	private List<MyProjectVo> myProjectVos;
	private SwipeRefreshLayout refreshLayout;
	private RefreshListView3 listView;
	private RelativeLayout addProject;
	private HttpUtils utils;//获取数据
	private String urlStr;//请求url
	/**
	 * Matched against the "type" extra; any other value runs neither branch in onCreate, so no
	 * endpoint, title or footer is set.
	 */
	public static final int TYPE_MY_PROJECT = 1;
	public static final int TYPE_ME_FOLLOW_PROJECT = 2;
	private final int REQUEST_CHANGE_PROJECT = 3;//修改项目的请求码
	private final int REQUST_RELEASE_PROJECT = 4;//发布项目的请求码
	/**
	 * Row index awaiting delete or unfollow: set from the delete button's tag, read by the dialog
	 * confirm and by the delete callback, and reset to -1 after a removal.
	 */
	private int position;
	private int acitivityType;//类型
	private final int pageRow = 20;//每页大小
	/**
	 * Page index: reset to 0 on refresh and on a RESULT_OK return, and stepped back by one on a
	 * failed load.
	 */
	private int pageNow;
	/**
	 * The same list instance is handed to the adapter and is only mutated in place, so
	 * notifyDataSetChanged is enough to redraw it.
	 */
	private List<MyProjectVo> projectAll = new ArrayList<MyProjectVo>();
	/**
	 * Project ids with unread comments; the adapter gets this same reference, so removals in
	 * onItemClick are visible to it.
	 */
	private List<String> messageLsit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_list);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.my_freshable);
		listView = (RefreshListView3) findViewById(R.id.my_project_listview);
		addProject = (RelativeLayout) findViewById(R.id.add_pro_btn);
		refreshLayout.setColorSchemeColors(0xb23e9dde);//颜色
		refreshLayout.setOnRefreshListener(this);//下拉刷新
		listView.setOnItemClickListener(this);//点击事件
		addProject.setOnClickListener(this);
		acitivityType = getIntent().getIntExtra("type", -1);
		if (acitivityType == TYPE_MY_PROJECT) {//我的项目
			urlStr = Constants.IP + "/server/project/findMyProjectByUid.action?";
			// The footer's button opens ReleaseProjectAcivity with code 2, just as add_pro_btn
			// does in onClick, so the result returns to onActivityResult.
			View view = LayoutInflater.from(this).inflate(R.layout.add_project, null);
			RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.add_pro_btn);
			layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyProjectListActivity.this, ReleaseProjectAcivity.class);
					intent.putExtra("code", 2);
					startActivityForResult(intent, REQUST_RELEASE_PROJECT);

				}
			});
			((TextView) findViewById(R.id.name)).setText("我的项目");
			listView.addFooterView(view);
		} else if (acitivityType == TYPE_ME_FOLLOW_PROJECT) {//我关注的项目
			urlStr = Constants.IP + "/server/project/findFollowProjectByUid.action?";
			((TextView) findViewById(R.id.name)).setText("关注的项目");
		}

		// Cache expiry 0 makes every GET reach the server; the instance must exist before getData,
		// which uses it.
		utils = new HttpUtils();
		utils.configCurrentHttpCacheExpiry(0);//取消缓存
		getData();
		//返回 
		findViewById(R.id.diy_tag_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MyProjectListActivity.this.onBackPressed();
			}
		});
		//消息
		messageLsit = PushDemoReceiver.getProjectList();
		// The activity is passed as a click listener, so row delete buttons arrive in onClick as
		// item_project_delete with an Integer tag.
		projectListAdapter = new projectListAdapter(this, projectAll, this, messageLsit);
		Log.d("hy", "我的项目列表--> 传入的未读消息：" + messageLsit.size());
		listView.setAdapter(projectListAdapter);
		listView.addFooterView(new ImageView(this));
		Log.d("hy", "我的项目列表--> 拿到未读消息总数：" + messageLsit.size());

		
		findViewById(R.id.accomp_save).setVisibility(View.GONE);
		
	}

	//获取数据
	private void getData() {
		// The log shows pageNow and pageRow, but the request sends fixed values, pageNow=0 and
		// pageRow=50, whatever pageNow holds.
		Log.d("hy", ""+urlStr + "pageNow=" + pageNow + "&pageRow=" + pageRow + "&uid=" + MyApplication.getUserInfo().get("uid"));
		utils.send(HttpMethod.GET, urlStr + "pageNow=0&pageRow=50&uid=" + MyApplication.getUserInfo().get("uid"), callBack);
	}

	//点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent;
		// Own projects open ShowInfoProject unless their pid is in the unread list; then
		// ProjectCommentActivity opens and the id is dropped. With unread ["12","30"], tapping pid
		// 30 leaves ["12"]. Once the list is empty, a havemsg=false broadcast goes out. The break
		// stops after the first match because remove shifts later indexes.
		if (acitivityType != TYPE_ME_FOLLOW_PROJECT) {
			intent = new Intent(this, ShowInfoProject.class);
			Log.d("hy", "我的项目列表--> 点击的项目id："+projectListAdapter.getItem(position).getPid());
			for (int i = 0; i < messageLsit.size(); i++) {
				Log.d("hy", "我的项目列表--> 第"+i+"个未读项目id："+messageLsit.get(i));
				if (projectListAdapter.getItem(position).getPid().toString().equals(messageLsit.get(i))) {
					intent = new Intent(this, ProjectCommentActivity.class);
					messageLsit.remove(i);
					projectListAdapter.notifyDataSetChanged();
					if (messageLsit.size()==0) {
						Intent intent2 = new Intent("com.calbetec.project_message");
						intent2.putExtra("havemsg", false);
						sendBroadcast(intent2);
					}
					break;
				}
			}
			intent.putExtra("pid", projectListAdapter.getItem(position).getPid());
			// Started for a result so that a RESULT_OK return reloads the list in
			// onActivityResult.
			startActivityForResult(intent, REQUEST_CHANGE_PROJECT);
		} else {
			intent = new Intent(this, ShowInfoProject.class);
			intent.putExtra("pid", projectListAdapter.getItem(position).getPid());
			startActivity(intent);
		}
	}

	//点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// add_pro_btn and my_project_release both start the release screen with the same request
		// code.
		case R.id.add_pro_btn:
			Intent intent = new Intent(this, ReleaseProjectAcivity.class);
			intent.putExtra("code", 2);
			startActivityForResult(intent, REQUST_RELEASE_PROJECT);
			break;
		case R.id.my_project_release:
			intent = new Intent(this, ReleaseProjectAcivity.class);
			intent.putExtra("code", 2);
			startActivityForResult(intent, REQUST_RELEASE_PROJECT);
			break;
		case R.id.dialog_prompt_cancel:
			dialog.dismiss();
			break;
		case R.id.dialog_prompt_determine:
			// The unfollow request uses the position saved earlier by the item_project_delete
			// case.
			Log.d("hy",Constants.IP + "/server/project/deleteProjectFollow.action?" + "fpid=" + projectListAdapter.getItem(position).getPid() + "&fbeuid=" + MyApplication.getUserInfo().get("uid"));
			utils.send(HttpMethod.GET, Constants.IP + "/server/project/deleteProjectFollow.action?" + "fpid=" + projectListAdapter.getItem(position).getPid() + "&fbeuid=" + MyApplication.getUserInfo().get("uid"), delete);
			dialog.dismiss();
			break;
		case R.id.item_project_delete:
			// The button's tag is cast to Integer and kept as the row index for the delete
			// callback.
			position = (Integer) v.getTag();
			if (acitivityType == TYPE_MY_PROJECT) {//删除我的项目
				Log.d("hy","删除项目");
				Log.d("hy",Constants.IP + "/server/project/deleteProject.action?" + "pid=" + projectListAdapter.getItem(position).getPid());
				// Own projects are deleted at once; followed projects first go through the confirm
				// dialog.
				utils.send(HttpMethod.GET, Constants.IP + "/server/project/deleteProject.action?" + "pid=" + projectListAdapter.getItem(position).getPid(), delete);
			}else {
				showDialog();
			}
			break;

		default:
			break;
		}
	}

	//取消关注项目
	private void showDialog() {
		// The dialog is built on first use and later only reshown, keeping the same determine and
		// cancel listeners.
		if (dialog == null) {
			dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			View v = LayoutInflater.from(this).inflate(R.layout.dialog_prompt_info, null);
			determine = (TextView) v.findViewById(R.id.dialog_prompt_determine);
			cancel = (TextView) v.findViewById(R.id.dialog_prompt_cancel);
			TextView text = (TextView) v.findViewById(R.id.dialog_prompt_info);
			text.setText("是否取消关注此项目？");
			determine.setOnClickListener(this);
			cancel.setOnClickListener(this);
			dialog.setContentView(v);
		} else {
			dialog.show();
		}
	}

	//回调数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK reloads, and it asks for 20 rows. pageNow is reset after send, but the
		// callback runs later, so it still sees 0 and clears projectAll.
		if (resultCode == RESULT_OK) {
			utils.send(HttpMethod.GET, urlStr + "pageNow=0&pageRow=" + pageRow + "&uid=" + MyApplication.getUserInfo().get("uid"), callBack);
			pageNow = 0;
		}
	}

	//下拉刷新
	@Override
	public void onRefresh() {
		// Resetting before getData makes the callback replace the list rather than append to it.
		pageNow = 0;
		getData();
	}

	//加载
	RequestCallBack<Object> callBack = new RequestCallBack<Object>() {

		@Override
		public void onSuccess(ResponseInfo<Object> responseInfo) {
			Log.d("hy", responseInfo.result.toString());
			listView.loadSuccess();
			refreshLayout.setRefreshing(false);
			// Gson returns null for an empty body, which selects the empty-state branch below.
			myProjectVos = new Gson().fromJson(responseInfo.result.toString(), new TypeToken<List<MyProjectVo>>() {
			}.getType());
			// Empty result: own projects show the add button, and followed projects show the
			// my_project_null view.
			if (myProjectVos == null) {
				
				listView.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.GONE);
				if (acitivityType == TYPE_MY_PROJECT) {
					addProject.setVisibility(View.VISIBLE);
					findViewById(R.id.my_project_null).setVisibility(View.GONE);
				}else {
					addProject.setVisibility(View.GONE);
					findViewById(R.id.my_project_null).setVisibility(View.VISIBLE);
				}
			} else {
				listView.setVisibility(View.VISIBLE);
				addProject.setVisibility(View.GONE);
				refreshLayout.setVisibility(View.VISIBLE);
				// Page 0 replaces the list contents; later pages are appended.
				if (pageNow == 0) {
					projectAll.clear();
				}
				projectAll.addAll(myProjectVos);
				projectListAdapter.notifyDataSetChanged();
				// The page count is read from the first item. With pageCount 3 and pageNow 2, 3 <=
				// 3 stops further paging.
				if (myProjectVos.get(0).getPageCount() <= pageNow + 1) {
					listView.loadEnd();//加载结束
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Stepping back makes a retry ask for the same page; a failed load of page 2 leaves
			// pageNow at 1.
			if (pageNow != 0) {
				pageNow--;
			}
			listView.loadFailed();
			refreshLayout.setRefreshing(false);
			ToastTool.makeToast(MyProjectListActivity.this, "加载失败");
		}
	};
	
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
	
	//删除项目
	RequestCallBack<Object> delete = new RequestCallBack<Object>() {
		// The server answers "1" on success. The row at position is removed and position is set to
		// -1, so a second response removes nothing. Any other answer leaves the list unchanged.
		@Override
		public void onSuccess(ResponseInfo<Object> responseInfo) {
			Log.d("hy", "hu"+responseInfo.result.toString());
			if ("1".equals(responseInfo.result.toString())) {
				Log.d("hy", "进入删除");
				if (position != -1) {
					projectAll.remove(position);
					projectListAdapter.notifyDataSetChanged();
					position =-1;
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// The xUtils exception code is shown in the toast as well as logged.
			Log.d("hy", "code："+error.getExceptionCode());
			ToastTool.makeToast(MyProjectListActivity.this, "网络异常，请检查网络  code:"+error.getExceptionCode());
		}
	};
	

}
