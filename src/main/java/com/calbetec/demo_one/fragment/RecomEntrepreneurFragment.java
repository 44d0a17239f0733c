/*
 * Shows a paged list of RecomEntity rows fetched as JSON over HTTP GET, filtered by province,
 * city, direction and status choices from a drop-down menu. Three tabs open that menu, which is
 * two ListViews, by animating its top margin, and a mask view closes it. A changed choice sets
 * isConditionChange so getData restarts at page 0 and onSuccess replaces the list instead of
 * appending. Swipe refresh, next-page and retry callbacks also go through getData.
 * onActivityCreated must run first, because every listener reads the views, adapters and arrays it
 * sets up.
 */
package com.calbetec.demo_one.fragment;

import com.calbetec.demo_one.Constants;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.calbetec.demo_one.R;
import com.calbetec.demo_one.activity.ShowInfoActivity;
import com.calbetec.demo_one.activity.ShowInfoProject;
import com.calbetec.demo_one.adapter.HomeListAdapter;
import com.calbetec.demo_one.adapter.RecomTabAdapter;
import com.calbetec.demo_one.entity.RecomEntity;
import com.calbetec.demo_one.tool.CityTool;
import com.calbetec.demo_one.tool.DensityUtil;
import com.calbetec.demo_one.tool.ToastTool;
import com.calbetec.demo_one.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The fragment itself listens for menu item clicks, tab and mask clicks, and swipe refresh.
 */
public class RecomEntrepreneurFragment extends Fragment implements AdapterView.OnItemClickListener,
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	private View view;
	private CheckedTextView tab1Ctv, tab2Ctv;
	private ValueAnimator mAnimator;
	private ViewGroup tabSelecthLayout, tabGroup;
	private ListView[] tablists;
	private ViewGroup[] selectTabs;
	/**
	 * Zero until the first tabClick reads the tab bar height, which is only known after layout; it
	 * is the top margin the opened menu slides to.
	 */
	private int tabGroupHight;

	private Map<String, String[]> mCitisDatasMap;
	/**
	 * True while the drop-down menu is open; only tabClick changes it.
	 */
	private boolean isvisible;
	private String[] mProvinceDatas;
	/**
	 * Indices into mProvinceDatas, the current province's city array, direction and status, where
	 * 0 means no filter; currId is the last tab opened, 0 to 2.
	 */
	private int cityIndex, provinceDatasIndex, currId, directionIndex, statusIndex;
	private String[] direction, status;
	private RecomTabAdapter tabAdapter, tabAdapter2;
	private HttpUtils httpUtils;
	private RefreshListView dataListView;
	private SwipeRefreshLayout refreshLayout;
	private List<RecomEntity> dataList;
	private int pageCount, pageNow;
	/**
	 * Rows per page, sent as pageRow.
	 */
	private final int PAGEROW = 20;
	private HomeListAdapter mainAdapter;
	/**
	 * Layout params of tabSelecthLayout, shared by tabClick (height) and the animator (topMargin).
	 */
	private RelativeLayout.LayoutParams params;
	private final int ITEMHIGHTDP = 35;// 选择框ITEM的有效高度DP
	private final int MAXLISTHIGHTDP = 280;// 选择框的最大高度DP
	/**
	 * Set when a menu pick differs from the current value; cleared only in onSuccess.
	 */
	private boolean isConditionChange;
	private Gson gson;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// No parent is passed, and the views are later found through the activity, so this layout
		// must already be attached there.
		return inflater.inflate(R.layout.fragment_recom_entrepreneur, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d("hy", "oncreat");
		CityTool cityTool = new CityTool(getActivity());// 城市数据实例
		mProvinceDatas = cityTool.getmProvinceDatas();// 省数据
		mCitisDatasMap = cityTool.getmCitisDatasMap();// 市集合数据
		httpUtils = new HttpUtils();
		// Cache expiry 0 keeps a repeated GET of the same URL, such as a refresh of page 0, from
		// being answered from the response cache.
		httpUtils.configDefaultHttpCacheExpiry(0);
		// view渲染
		view = getActivity().findViewById(R.id.recom_ent_view);
		view.setOnClickListener(this);
		tabSelecthLayout = (LinearLayout) getActivity().findViewById(R.id.fragment_ent_lists);// 加载list选择布局
		tabGroup = (ViewGroup) getActivity().findViewById(R.id.fragment_recom_ent_tab);// 加载选择卡布局
		dataListView = (RefreshListView) getActivity().findViewById(R.id.fragment_recom_ent_list);// 加载list界面
		refreshLayout = (SwipeRefreshLayout) getActivity().findViewById(R.id.recom_ent_refresh);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setColorSchemeColors(0xB23E9DDE);
		dataListView.setOnListener(onListener);
		dataListView.setOnItemClickListener(listener);

		// 循环添加tabGroup下view的点击事件
		selectTabs = new ViewGroup[tabGroup.getChildCount()];
		for (int i = 0; i < tabGroup.getChildCount(); i++) {
			selectTabs[i] = (ViewGroup) tabGroup.getChildAt(i);
			selectTabs[i].setOnClickListener(this);
		}
		// 初始化Listview菜单项
		tablists = new ListView[2];
		// The first two children of the menu layout must be ListViews: [0] for the main choices,
		// [1] for cities.
		for (int i = 0; i < 2; i++) {
			tablists[i] = (ListView) tabSelecthLayout.getChildAt(i);
			tablists[i].setOnItemClickListener(this);
		}
		// 初始化ListView数据适配器
		tabAdapter = new RecomTabAdapter(getActivity(), new String[0]);
		tabAdapter2 = new RecomTabAdapter(getActivity(), new String[0]);
		// 为Listview绑定适配器
		tablists[0].setAdapter(tabAdapter);
		tablists[1].setAdapter(tabAdapter2);
		// 将tabSelecthLayout转为paramst;
		params = (RelativeLayout.LayoutParams) tabSelecthLayout.getLayoutParams();
		params = (RelativeLayout.LayoutParams) tabSelecthLayout.getLayoutParams();
		// 获取方向、阶段
		direction = getResources().getStringArray(R.array.direction);
		status = getResources().getStringArray(R.array.status);
		// 加载数据配置适配器
		dataList = new ArrayList<RecomEntity>();
		// dataList is mutated in place so the adapter sees each change after notifyDataSetChanged.
		mainAdapter = new HomeListAdapter(getActivity(), "创业者", dataList);
		dataListView.setAdapter(mainAdapter);

		// 加载网络数据

		gson = new Gson();
		// The first request uses every index at 0 and page 0.
		getData();
	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {// 列表项点击事件

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent;
					// A nonzero uid opens the person view; otherwise the pid opens the project
					// view.
					if (dataList.get(position).getUid() != 0) {// 不为空跳到个人展示页
						intent = new Intent(getActivity(), ShowInfoActivity.class);
						intent.putExtra("uid", dataList.get(position).getUid());
					} else {// 否则跳到项目展示页
						intent = new Intent(getActivity(), ShowInfoProject.class);
						intent.putExtra("pid", dataList.get(position).getPid());
					}
					startActivity(intent);
				}
			};
	// Listview监听器
	RefreshListView.OnListener onListener = new RefreshListView.OnListener() {

		@Override
		public void onRetry() {
			// 重新获取数据
			getData();
		}

		@Override
		public void onLoadNextPage() {
			Log.d("hy", "next");
			// The page number goes up before the request, and onRetry sends the same page again.
			pageNow++;
			getData();
		}
	};

	RequestCallBack<Object> callBack = new RequestCallBack<Object>() {// 网络请求监听器

				@Override
				public void onSuccess(ResponseInfo<Object> info) {
					Log.d("hy", "返回：" + info.result.toString());

					// The body is parsed as a JSON array of RecomEntity.
					List<RecomEntity> list = gson.fromJson(info.result.toString(), new TypeToken<List<RecomEntity>>() {
					}.getType());
					// Append only for a later page with unchanged filters; page 0 or a filter
					// change replaces the list and stops the swipe spinner.
					if (!isConditionChange && pageNow != 0) {// 加载下一页
						dataList.addAll(list);
					} else {// 加载首页面/条件改变
						Log.d("hy", "clear");
						dataList.clear();
						dataList.addAll(list);
						Log.d("hy", "dataListSize" + dataList.size());
						isConditionChange = false;
						refreshLayout.setRefreshing(false);
					}

					mainAdapter.notifyDataSetChanged();
					// The total page count comes from the first row: with pageCount 3, pageNow 1
					// gives 3 > 2 and more can load, while pageNow 2 gives 3 > 3 false and the
					// list ends; an empty page also ends it.
					if (!(list.size() == 0) && list.get(0).getPageCount() > pageNow + 1) {
						dataListView.loadSuccess();
					} else {// 如果已是最后一页
						dataListView.loadEnd();
					}
				}

				@Override
				public void onFailure(HttpException error, String message) {
					Log.d("hy", message + error.getExceptionCode());
					// A page 0 failure stops the spinner and shows a toast; a later page marks the
					// list failed, and its retry goes back to onRetry.
					if (pageNow == 0) {// 加载第一页面的展示错误
						refreshLayout.setRefreshing(false);
						ToastTool.makeToast(getActivity(), "连接失败");
					} else {// 加载下一页失败
						dataListView.loadFailed();
					}
				}
			};

	/**
	 * 从网络上获取数据并展示
	 */
	private void getData() {
		// A changed filter always restarts paging from page 0.
		if (isConditionChange) {// 条件改变 回到第一页
			pageNow = 0;
		}
		// No province filter forces no city filter too.
		if (provinceDatasIndex == 0) {// 如果条件为不筛选地区，则市默认也为不筛选
			cityIndex = 0;
		}
		// The city lookup requires every province label, including index 0, to have a city array
		// in mCitisDatasMap.
		String url = Constants.IP + "/NieChuang/user/" + "findChuangyeByCondition.action?" + "province="
				+ mProvinceDatas[provinceDatasIndex] + "&city="
				+ mCitisDatasMap.get(mProvinceDatas[provinceDatasIndex])[cityIndex] + "&startStatus="
				+ status[statusIndex] + "&scale=" + direction[directionIndex] + "&pageNow=" + pageNow + "&pageRow="
				+ PAGEROW;
		Log.i("hy", url);
		// The request is asynchronous and its result arrives in callBack.
		httpUtils.send(HttpRequest.HttpMethod.GET, url, callBack);
	}

	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View v) {
		// A click on the mask re-sends the open tab, which closes the menu.
		switch (v.getId()) {
		case R.id.recom_ent_view:// 蒙版点击
			tabClick(currId);
			break;
		case R.id.fragment_recom_ent_tab1:// 地区
			tabClick(0);
			break;
		case R.id.fragment_recom_ent_tab2:// 方向
			tabClick(1);
			break;
		case R.id.fragment_recom_ent_tab3:// 阶段
			tabClick(2);
			break;
		default:
			break;
		}
	}

	/**
	 * @param index
	 *            导航按下的ID
	 */
	private void tabClick(int index) {
		// The height is read lazily, because it is still zero during onActivityCreated.
		if (tabGroupHight == 0) {
			tabGroupHight = tabGroup.getHeight();
		}
		int hight = 0;
		switch (index) {
		case 0:// 地区
			tabAdapter.setData(mProvinceDatas);
			tabAdapter.setCurrTv(provinceDatasIndex);
			tablists[1].setVisibility(View.VISIBLE);
			// Height is in dp: with 10 provinces, 10 × 35 = 350, which is capped to 280 dp below;
			// 5 entries give 175 dp. It is then converted to px.
			hight = mProvinceDatas.length * ITEMHIGHTDP;

			break;

		case 1:// 方向
			tabAdapter.setData(direction);
			tabAdapter.setCurrTv(directionIndex);
			tablists[1].setVisibility(View.INVISIBLE);
			hight = direction.length * ITEMHIGHTDP;
			break;
		case 2:// 阶段
			tabAdapter.setData(status);
			tabAdapter.setCurrTv(statusIndex);
			tablists[1].setVisibility(View.INVISIBLE);
			hight = (status.length * ITEMHIGHTDP);
			break;
		default:
			break;
		}
		// 动态调整下拉框高度
		if (hight > MAXLISTHIGHTDP)
			hight = DensityUtil.dip2px(getContext(), MAXLISTHIGHTDP);
		else
			hight = DensityUtil.dip2px(getContext(), hight);

		params.height = hight;// tabSelecthLayout设置高度
		tabSelecthLayout.setLayoutParams(params);

		// 动画效果//移除蒙版，菜单栏不可见
		if (!isvisible) {
			startAnimator(-hight, tabGroupHight);
			view.setVisibility(View.VISIBLE);
			isvisible = true;
		} else if (index == currId && isvisible) {
			startAnimator(tabGroupHight, -hight);
			view.setVisibility(View.GONE);
			isvisible = false;
		}

		// 改变文字颜色和背景
		if (!isvisible) {
			((CheckedTextView) selectTabs[index].getChildAt(0)).setChecked(false);
			selectTabs[index].setBackgroundColor(getResources().getColor(R.color.blue));
		} else {
			for (int i = 0; i < selectTabs.length; i++) {
				if (i == index) {
					selectTabs[i].setBackgroundColor(Color.WHITE);
					((CheckedTextView) selectTabs[i].getChildAt(0)).setChecked(true);
				} else {
					selectTabs[i].setBackgroundColor(getResources().getColor(R.color.blue));
					((CheckedTextView) selectTabs[i].getChildAt(0)).setChecked(false);
				}
			}

		}
		// Stored after the styling so the next call can tell whether the same tab was clicked
		// again.
		currId = index;// 记录当前的选择栏ID
	}

	/**
	 * 菜单项的点击事件监听
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// tablists[0] serves all three tabs, and currId says which filter the position belongs to.
		if (parent == tablists[0]) {
			if (currId == 0) {// 地区
				isConditionChange = provinceDatasIndex != position;
				provinceDatasIndex = position;
				tabAdapter.setCurrTv(position);
				cityIndex = 0;// 初始化二级菜单（市）
				tabAdapter2.setCurrTv(0);
				// Choosing no province clears the city list and closes the menu; a real province
				// keeps it open so a city can be picked.
				if (position == 0) {// 不筛选
					((CheckedTextView) selectTabs[0].getChildAt(0)).setText("地区");
					tabAdapter2.setData(new String[0]);
					tabClick(currId);
				} else {// 筛选
					((CheckedTextView) selectTabs[0].getChildAt(0)).setText(mProvinceDatas[provinceDatasIndex]);
					tabAdapter2.setData(mCitisDatasMap.get(mProvinceDatas[provinceDatasIndex]));
				}
			} else if (currId == 1) {// 方向
				isConditionChange = directionIndex != position;
				directionIndex = position;
				if (position != 0)
					((CheckedTextView) selectTabs[1].getChildAt(0)).setText(direction[position]);
				else
					((CheckedTextView) selectTabs[1].getChildAt(0)).setText("方向");
			} else if (currId == 2) {// 阶段
				isConditionChange = statusIndex != position;
				statusIndex = position;
				if (position != 0)
					((CheckedTextView) selectTabs[2].getChildAt(0)).setText(status[position]);
				else
					((CheckedTextView) selectTabs[2].getChildAt(0)).setText("阶段");
			}
		} else if (parent == tablists[1]) {// 市一级
			isConditionChange = cityIndex != position;
			cityIndex = position;
			tabAdapter2.setCurrTv(position);
			tabClick(currId);
		}

		// Direction and status picks close the menu at once.
		if (currId != 0) {// 非地区菜单选择后收起菜单栏
			tabClick(currId);
		}
		// The list is fetched again only when the pick differs from the previous value.
		if (isConditionChange)// 当条件筛选后，从新获取网络数据
			getData();

	}

	/**
	 * 启动菜单动画
	 * 
	 * @param start
	 *            初始高度
	 * @param end
	 *            结束高度
	 */
	private void startAnimator(int start, int end) {
		// The animator is made once and reused; setIntValues replaces its range, and start
		// restarts it even if it is running.
		if (mAnimator == null) {
			mAnimator = ValueAnimator.ofInt(start, end);
			mAnimator.addUpdateListener(updateListener);
			mAnimator.setDuration(500);
		} else
			mAnimator.setIntValues(start, end);
		mAnimator.start();
	}

	/**
	 * 动画更新监听器
	 */
	ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			// Each animated value becomes the menu's top margin, moving it over the list.
			Integer value = (Integer) animation.getAnimatedValue();
			params.topMargin = value;
			tabSelecthLayout.setLayoutParams(params);
		}
	};

	@Override
	public void onRefresh() {
		// With isConditionChange false and page 0, onSuccess takes the replace branch and stops
		// the spinner.
		pageNow = 0;// 回到首页
		getData();
	}

}
