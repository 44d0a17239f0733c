/*
 * Shows a paged list of one of five kinds of content: the user's own projects, followed projects,
 * fans, follows or the user's dynamics. The kind comes from the "type" extra, and it fixes the
 * endpoint in onCreate and the parser used in setData. getData sends GET requests of pageRow
 * items, and RefreshListView's listener asks for the next page or a retry. The first reply creates
 * the adapter and later replies are appended to the same list.
 */
package com.calbetec.demo_one.activity;

import com.calbetec.demo_one.Constants;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.calbetec.demo_one.adapter.FansListAdapter;
import com.calbetec.demo_one.adapter.HomeAdapter;
import com.calbetec.demo_one.adapter.projectListAdapter;
import com.calbetec.demo_one.entity.DynamicCustom;
import com.calbetec.demo_one.entity.DynamicVo;
import com.calbetec.demo_one.entity.MyProjectVo;
import com.calbetec.demo_one.entity.UFollowCustom;
import com.calbetec.demo_one.entity.UFollowVo;
import com.calbetec.demo_one.tool.ToastTool;
import com.calbetec.demo_one.view.BaseActivity2;
import com.calbetec.demo_one.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

// 用于显示自己的项目和关注者 、粉丝 、动态。
public class MyActivity extends BaseActivity2{
	/**
	 * Matched against the "type" extra. 1 and 2 share the project parser, 3 and 4 share the follow
	 * parser, and 5 uses the dynamic parser.
	 */
	public static final int TYPE_MY_PROJECT=1;   //自己的项目。
	public static final int TYPE_ME_FOLLOW_PROJECT=2;
	public static final int TYPE_FANS=3;  		 //关注我的人
	public static final int TYPE_FOLLOWS=4;		//我关注的人
	public static final int TYPE_DYNAMICS=5;	//自己的动态。
	
	private RefreshListView listview;
	private int acitivityType;// 标志进入activity的方式，选择url
	private String urlStr;	//网络连接字符串
	/**
	 * Starts at 0, the int default, so the first request sends pageNow=0. Only onLoadNextPage
	 * increments it.
	 */
	private int pageNow;
	private final int pageRow=20;       //一页显示的数量
	private int pageCount;//总页数
	
	private HttpUtils utils;
	private ViewGroup commentLayout;
	/**
	 * On success the body text goes to setData before the list is told loading succeeded. On
	 * failure loading ends, and only the my-projects list shows a network toast.
	 */
	RequestCallBack<Object> callBack=new RequestCallBack<Object>() {
		@Override
		public void onSuccess(ResponseInfo<Object> obj) {// 获取结果回调。
			setData(obj.result.toString());
			Log.d("hy", obj.result.toString());
			listview.loadSuccess();
		}
		@Override
		public void onFailure(HttpException e, String result) {//请求错误或者取消回调
			Log.e("hy", "MyActivity -->"+result+"code:"+e.getExceptionCode());
			listview.loadEnd();
			if (acitivityType == TYPE_MY_PROJECT) {
				ToastTool.makeToast(getApplicationContext(), "网络异常");
			}
		}
	};
	/**
	 * Retry fetches the same page again, while next-page increments pageNow before fetching.
	 */
	RefreshListView.OnListener onListener=new RefreshListView.OnListener() {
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
	private List<MyProjectVo> projectList;
	private projectListAdapter projectListAdapter;
	private List<UFollowCustom> followList;
	private FansListAdapter fansListAdapter;
	private List<DynamicCustom> DynamicList;
	private HomeAdapter adapter;
	private TextView commentTv;
	private EditText commentEdit;
	private int currid;
	private int uid;
	private HomeAdapter dynamicAdapter;
	private View homeView;
	private List<DynamicCustom> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my);
		utils=new HttpUtils();
		// A zero cache expiry stops GET replies being reused from the cache, so paging always hits
		// the server.
		utils.configCurrentHttpCacheExpiry(0);
		listview=(RefreshListView) findViewById(R.id.my_listview);
		listview.setOnListener(onListener);
		
		findViewById(R.id.diy_tag_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// A missing extra yields -1, which matches none of the types below.
		acitivityType=getIntent().getIntExtra("type",-1);
		if (acitivityType==TYPE_MY_PROJECT) {
			urlStr=Constants.IP + "/NieChuang/project/findMyProjectByUid.action?";
			projectList=new ArrayList<MyProjectVo>();
		}else if (acitivityType==TYPE_FANS) {
			urlStr=Constants.IP + "/NieChuang/uFollowHandler/findUFollowByUid.action?";
			followList=new ArrayList<UFollowCustom>();
		}else if (acitivityType==TYPE_FOLLOWS) {
			urlStr=Constants.IP + "/NieChuang/uFollowHandler/findUbeFollowByUid.action?";
			followList=new ArrayList<UFollowCustom>();
		}else if (acitivityType==TYPE_DYNAMICS) {
			urlStr=Constants.IP + "/NieChuang/dynamic/findDynamicByUid.action?";
			DynamicList=new ArrayList<DynamicCustom>();
			// Only the dynamics list gets a 10-pixel divider and the comment views from initView.
			listview.setDividerHeight(10);
			initView();
		}else if (acitivityType==TYPE_ME_FOLLOW_PROJECT) {
			urlStr=Constants.IP + "/NieChuang/project/findFollowProjectByUid.action?";
			projectList=new ArrayList<MyProjectVo>();
		}
		getData();
		((TextView) findViewById(R.id.name)).setText("???");
		findViewById(R.id.accomp_save).setVisibility(View.GONE);
	}
	private void initView() {
		commentLayout=(ViewGroup) findViewById(R.id.home_commentLayout);
		homeView=findViewById(R.id.home_view);
		commentEdit=(EditText) findViewById(R.id.home_comment_edit);
		commentTv=(TextView) findViewById(R.id.home_comment_tv);
		// Needs user info with a numeric "uid" already stored in MyApplication, as the login
		// screen does on success.
		uid=Integer.parseInt(MyApplication.getUserInfo().get("uid"));
	}
	/**
	 * 获取当前页的数据，配合listview分页加载
	 */
	private void getData() {
		Log.d("hy",urlStr+"pageNow="+pageNow+"&pageRow="+pageRow+"&uid="+ MyApplication.getUserInfo().get("uid"));
		// With user uid 7 on the second page the query ends in "pageNow=1&pageRow=20&uid=7",
		// appended after the "?" already in urlStr.
		utils.send(HttpRequest.HttpMethod.GET,
				urlStr+"pageNow="+pageNow+"&pageRow="+pageRow+"&uid="+ MyApplication.getUserInfo().get("uid"),
				callBack);
	}
	
	private void setData(String result){  // 对返回的json数据进行解析
		switch (acitivityType) {
		case TYPE_MY_PROJECT:
		case TYPE_ME_FOLLOW_PROJECT:
			setProjectData(result);
			Log.d("hy","setproject");
			
			break;
		case  TYPE_FANS:
		case  TYPE_FOLLOWS:
			setFansData(result);
			break;
		case  TYPE_DYNAMICS:
			setDynamicData(result);
			break;
		}
	}
	
	private void setFansData(String result) {
		Log.d("hy",result);
		UFollowVo followVos = new Gson().fromJson(result, UFollowVo.class);
		// The first reply creates the adapter with the reply's list, or with the empty list from
		// onCreate if the reply has none. Later replies are added to followList, the list the
		// adapter was built with, followed by a refresh.
		if (fansListAdapter == null) {
			if (followVos.getUfollow() != null) {
				Log.d("hy","abc");
				followList = followVos.getUfollow();
				Log.d("hy",followList.size()+"");
			}
			// Fans use the fans row type by default. The follows list switches to the follow type.
			int type = FansListAdapter.TYPR_FANS;
			if (acitivityType==TYPE_FOLLOWS) {
				type = FansListAdapter.TYPE_FOLLOW;
			} 
			fansListAdapter = new FansListAdapter(this, followList, null, type, new ArrayList<Integer>());
			listview.setAdapter(fansListAdapter);
		} else if (followVos.getUfollow() != null) {
			followList.addAll(followVos.getUfollow());
			fansListAdapter.notifyDataSetChanged();
		}
	}
	
	private void setProjectData(String result) {
		Log.d("hy","aa");
		Log.d("hy",result);
		// This endpoint returns a bare JSON array, so a TypeToken is needed to parse it into a
		// List.
		List<MyProjectVo>	 projectVos = new Gson().fromJson(result, new TypeToken<List<MyProjectVo>>(){}.getType());
		if (projectListAdapter == null) {
			if (projectVos != null) {
				projectList=projectVos;
			}
			projectListAdapter = new projectListAdapter(this, projectList, null, new ArrayList<String>());
			listview.setAdapter(projectListAdapter);
		} else if (projectVos != null) {
			projectList.addAll(projectVos);
			projectListAdapter.notifyDataSetChanged();
		}
	}
	private void setDynamicData(String result) {
		Log.d("hy",result);
		DynamicVo dynamicVos = new Gson().fromJson(result, DynamicVo.class);
		// Dynamics come wrapped in an object, and the rows are its DynamicCustom list, which may
		// be null.
		List<DynamicCustom> Dynamic = dynamicVos.getDynamicCustom();
		if (dynamicAdapter == null) {
			Log.d("hy","a");
			if (Dynamic != null) {
				Log.d("hy","b");
				DynamicList=Dynamic;
			}
			// The adapter takes the current user's uid parsed as an int and is switched to mini
			// mode. It follows the same first-page-creates, later-pages-append rule.
			dynamicAdapter=new HomeAdapter(this, DynamicList, null, Integer.parseInt(MyApplication.getUserInfo().get("uid")), null);
			dynamicAdapter.setMini(true);
			listview.setAdapter(dynamicAdapter);
		} else if (Dynamic != null) {
			DynamicList.addAll(Dynamic);
			dynamicAdapter.notifyDataSetChanged();
		}
	}
}
