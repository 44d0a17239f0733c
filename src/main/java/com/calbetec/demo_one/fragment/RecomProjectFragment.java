/*
 * Shows a paged list of recommended projects fetched over HTTP, with a drop-down filter panel for
 * region (province and city), trade and stage. onActivityCreated wires the views and sends the
 * first getdata request, and callBack either replaces or appends rows depending on
 * isConditionChange and pageNow. Tab clicks go through topClick, which loads the chosen option
 * array into the shared tabAdapter, sizes the panel and slides it in or out by animating its top
 * margin. Picking an option in onItemClick updates the index fields and refetches.
 * Pull-to-refresh, the refresh broadcast and the list's retry and next-page callbacks all lead to
 * getdata, and results from the detail and comment screens patch single rows in place.
 */
package com.calbetec.demo_one.fragment;

import com.calbetec.demo_one.Constants;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.ListView;
import android.widget.RelativeLayout;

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
import com.calbetec.demo_one.activity.ShowInfoProject;
import com.calbetec.demo_one.adapter.RecomAdapter;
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
 * 项目推荐解面
 *
 */
public class RecomProjectFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Container of the two option lists; its LayoutParams (cached in params) get their height and
     * topMargin changed to size and slide the panel.
     */
    private ViewGroup listViews;
    /*主页筛选条件列表头部分*/
    private ViewGroup tabGroup;
    /*筛选条件的列表*/
    private ViewGroup[] TabGroups;
    /**
     * listView1 shows the option array of the active tab; listView2 shows the cities of the
     * selected province and is visible only for tab 0.
     */
    private ListView listView1;
    private ListView listView2;
    private RecomTabAdapter tabAdapter;
    private RecomTabAdapter tabAdapter2;
    /**
     * Same object as listViews' layout params; topClick and updateListener mutate it and then
     * reapply it.
     */
    private RelativeLayout.LayoutParams params;
    private Gson gson;
    /**
     * Created on first use by startAnimator and reused for every open and close.
     */
    private ValueAnimator mAnimator;
    private View view;
    /**
     * Index of the tab whose options are in tabAdapter (0 region, 1 trade, 2 stage); onItemClick
     * uses it to decide which index a listView1 click changes.
     */
    private int currid;

    private boolean isvisible;
    /**
     * Set only when a filter pick differs from the current one; it makes getdata restart at page 0
     * and onSuccess replace the list, and it is cleared only after a successful load.
     */
    private boolean isConditionChange;
    private String[] trades;
    private String[] stage;
    private HttpUtils httputils;
    private String[] mProvinceDatas;
    private Map<String, String[]> mCitisDatasMap;
    private RefreshReceiver receiver;
    /**
     * Selected entries in each array; index 0 restores the tab's default label text, but its array
     * value is still sent in the query.
     */
    private int provinceDatasIndex = 0;
    private int cityIndex = 0;
    private int tradesIndex = 0;
    private int stageIndex = 0;
    /**
     * Read from tabGroup on the first topClick, when layout has already given it a height; it is
     * the topMargin that places the open panel just below the tab bar.
     */
    private int tabGropHight;
    private RefreshListView mainListView;
    private SwipeRefreshLayout refreshLayout;
    private RecomAdapter mainAdapter;
    private List<RecomEntity> mainList;
    /**
     * Zero-based page index; onLoadNextPage increments it, and refresh paths and filter changes
     * reset it to 0.
     */
    private int pageNow = 0;
    private int pageCount;
    private int listviewsHight;
    private int[] tabGroupIds = { R.id.recom_top1, R.id.recom_top2, R.id.recom_top3 };

    /**
     * Row height in dp per option, and the dp cap for the panel; 10 options give 350 dp, which is
     * capped to 280 dp.
     */
    private final int ITEMHIGHTDP = 35;
    private final int MAXLISTHIGHTDP = 280;
    private final int PAGEROW = 20;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recom_project, null);
    }

    /*
     * 初始化主界面
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        /*省市列表数组数据*/
        CityTool cityTool = new CityTool(getActivity());
        // Province names, plus a map from each name to its city array; getdata indexes both, so
        // every province, including index 0, needs a non-empty city array.
        mProvinceDatas = cityTool.getmProvinceDatas();
        mCitisDatasMap = cityTool.getmCitisDatasMap();

        // Overlay shown while the panel is open; a click on it closes the panel through
        // topClick(currid).
        view = getActivity().findViewById(R.id.recom_project_view);
        view.setOnClickListener(this);

        listViews = (ViewGroup) getActivity().findViewById(R.id.fragment_pro_lists);

        tabGroup = (ViewGroup) getView().findViewById(R.id.fragment_recom_top);

        /*筛选条件的listview的初始化*/
        listView1 = (ListView) getActivity().findViewById(R.id.top_listview1);
        listView2 = (ListView) getActivity().findViewById(R.id.top_listview2);
        tabAdapter = new RecomTabAdapter(getActivity(), new String[] {});
        tabAdapter2 = new RecomTabAdapter(getActivity(), new String[] {});
        listView1.setAdapter(tabAdapter);
        listView2.setAdapter(tabAdapter2);
        listView1.setOnItemClickListener(this);
        listView2.setOnItemClickListener(this);

        gson = new Gson();

        /*获得行业,阶段的数组数据*/
        trades = getResources().getStringArray(R.array.trade);
        stage = getResources().getStringArray(R.array.stage);

        /*SwipeRefresh*/
        refreshLayout = (SwipeRefreshLayout) getActivity().findViewById(R.id.recom_project_refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(0xB23E9DDE);

        /*设置listview*/
        mainList = new ArrayList<RecomEntity>();
        mainListView = (RefreshListView) getActivity().findViewById(R.id.fragment_recom_project_list);
        mainListView.setOnListener(onListener);
        mainAdapter = new RecomAdapter(getActivity(), mainList, 1, this);
        mainListView.setAdapter(mainAdapter);
        mainListView.setOnItemClickListener(listener);
        /*设置筛选条件按钮*/
        TabGroups = new ViewGroup[tabGroupIds.length];
        for (int i = 0; i < tabGroupIds.length; i++) {
            TabGroups[i] = (ViewGroup) getActivity().findViewById(tabGroupIds[i]);
            TabGroups[i].setOnClickListener(this);
        }
        // Must be cached before any topClick or animation update, since both write through params.
        params = (RelativeLayout.LayoutParams) listViews.getLayoutParams();

        // 初始化网络请求
        httputils = new HttpUtils();
        // A cache expiry of 0 stops identical GET URLs (same filters and page) from being answered
        // from the xUtils cache, so refreshes reach the server.
        httputils.configDefaultHttpCacheExpiry(0);

        // 联网获取数据
        getdata();

        // 注册广播
        receiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.calbetec.refreshProject");
        // Registered on the activity here and unregistered in onDestroyView; the two calls must
        // stay paired.
        getActivity().registerReceiver(receiver, filter);
    }

    /**
     * Builds the query from array values, not indices; with provinceDatasIndex 3 and cityIndex 2
     * it sends mProvinceDatas[3] and the third city of that province, plus page and user id.
     */
    private void getdata() {
        if (isConditionChange) {
            pageNow = 0;
        }
        // With province index 0 the city is forced to the first entry of that province's array.
        if (provinceDatasIndex == 0) {
            cityIndex = 0;
        }
        httputils.send(HttpRequest.HttpMethod.GET,
                Constants.IP + "/app/project/findProjectByCondition.action?" + "pprovince="
                + mProvinceDatas[provinceDatasIndex]
                + "&pcity=" + mCitisDatasMap.get(mProvinceDatas[provinceDatasIndex])[cityIndex] + "&pclass="
                + trades[tradesIndex] + "&psection=" + stage[stageIndex] + "&pageNow=" + pageNow + "&pageRow=" + PAGEROW
                + "&uid=" + MyApplication.getUserInfo().get("uid"), callBack);
    }

    /**
     * Shared by every list load; it reads pageNow and isConditionChange as they are when the
     * response arrives.
     */
    RequestCallBack<Object> callBack = new RequestCallBack<Object>() {

        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {
            Log.d("hy", "aaccxx" + responseInfo.result.toString());
            mainListView.loadSuccess();
            // The response body is parsed as a JSON array of RecomEntity.
            List<RecomEntity> list = gson.fromJson(responseInfo.result.toString(), new TypeToken<List<RecomEntity>>() {
            }.getType());
            /*是否条件改变的方法的判断要远远重要于判断是否下拉刷新*/
            if (!isConditionChange && pageNow != 0) {
                Log.d("hy", "追加数据");
                mainList.addAll(list);
            } else {
                Log.d("hy", "清除数据");
                mainList.clear();
                mainList.addAll(list);
                isConditionChange = false;
                refreshLayout.setRefreshing(false);
            }
            mainAdapter.notifyDataSetChanged();
            // pageCount is read from the first item: with pageCount 3, loading pageNow 2 gives 3
            // <= 3, so the footer is set to its end state; an empty page also ends loading.
            if (list.size() == 0 || list.get(0).getPageCount() <= pageNow + 1) {
                mainListView.loadEnd();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            Log.e("hy", "推荐_项目_httputils-->" + msg + error.getExceptionCode());
            // A failed first page stops the spinner and shows a toast; a failed later page
            // switches the footer to failed, and onRetry then requests the same pageNow again.
            if (pageNow == 0) {
                refreshLayout.setRefreshing(false);
                ToastTool.makeToast(getActivity(), "连接失败");
            } else {
                mainListView.loadFailed();
            }
        }
    };

    /*
     * 点击事件
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // The position comes from the row's tag; tabs and the overlay carry no int tag, so it
        // stays -1, and their cases never read it.
        int position = -1;
        try {
            position = (int) v.getTag();
        } catch (Exception e) {}
        switch (v.getId()) {
        case R.id.item_recom_comment:
            Intent commentIntent = new Intent(getActivity(), ProjectCommentActivity.class);
            commentIntent.putExtra("pid", mainList.get(position).getPid());
            commentIntent.putExtra("position", position);
            // Started from the activity, so the result arrives here only through
            // RecommendFragment.onActivityResult forwarding it.
            getActivity().startActivityForResult(commentIntent, RecommendFragment.REQUEST_PROFRAGMET_PROJECT_COMMENT);
            break;
        case R.id.item_recom_follow_layout:
            CheckedTextView checkedTextView = (CheckedTextView) ((ViewGroup) v).getChildAt(0);
            if (checkedTextView.isChecked()) {
                // The follow or unfollow request is sent without a callback; the local model and
                // the follow count change at once, whatever the server replies.
                httputils.send(HttpRequest.HttpMethod.GET,
                        Constants.IP + "/app/project/deleteProjectFollow.action?" + "fpid="
                                + mainList.get(position).getPid() + "&fbeuid="
                                + MyApplication.getUserInfo().get("uid"), null);
                mainList.get(position).setFollow(false);
                mainList.get(position).setFollowNumber(mainList.get(position).getFollowNumber() - 1);
            } else {
                httputils.send(HttpRequest.HttpMethod.GET,
                        Constants.IP + "/app/project/addProjectFollow.action?" + "pid="
                                + mainList.get(position).getPid() + "&uid="
                                + MyApplication.getUserInfo().get("uid"), null);
                mainList.get(position).setFollow(true);
                mainList.get(position).setFollowNumber(mainList.get(position).getFollowNumber() + 1);
            }
            // Converts the adapter position into a child index among the visible rows, and passes
            // that row as convertView so the adapter can redraw just that row.
            int location = position - mainListView.getFirstVisiblePosition();
            mainAdapter.getView(position, mainListView.getChildAt(location), mainListView);
            break;
        case R.id.recom_project_view:
            topClick(currid);
            break;
        case R.id.recom_top1:
            topClick(0);
            break;
        case R.id.recom_top2:
            topClick(1);
            break;
        case R.id.recom_top3:
            topClick(2);
            break;
        default:
            break;
        }
    }

    /**
     * Fills listView1 with the tab's options and sets the panel height to count × 35 dp, capped at
     * 280 dp, in px; 5 stages give 175 dp. A closed panel slides from -height to tabGropHight.
     * While open, the same tab or the overlay closes it, and another tab only swaps content.
     */
    private void topClick(int id) {
        int tabPxHight = 0;
        if (tabGropHight == 0) {
            tabGropHight = tabGroup.getHeight();
        }
        switch (id) {
        case 0:
            tabAdapter.setData(mProvinceDatas);
            tabAdapter.setCurrTv(provinceDatasIndex);
            listView2.setVisibility(View.VISIBLE);
            tabPxHight = mProvinceDatas.length * ITEMHIGHTDP;
            break;
        case 1:
            tabAdapter.setData(trades);
            tabAdapter.setCurrTv(tradesIndex);
            listView2.setVisibility(View.INVISIBLE);
            tabPxHight = trades.length * ITEMHIGHTDP;
            break;
        case 2:
            tabAdapter.setData(stage);
            tabAdapter.setCurrTv(stageIndex);
            listView2.setVisibility(View.INVISIBLE);
            tabPxHight = stage.length * ITEMHIGHTDP;
            break;
        default:
            break;
        }
        // The cap is compared in dp, before conversion to px.
        if (tabPxHight > MAXLISTHIGHTDP) {
            tabPxHight = DensityUtil.dip2px(getContext(), MAXLISTHIGHTDP);
        } else {
            tabPxHight = DensityUtil.dip2px(getContext(), tabPxHight);
        }
        params.height = tabPxHight;

        listViews.setLayoutParams(params);

        if (!isvisible) {
            startAnimator(-tabPxHight, tabGropHight);
            isvisible = true;
            view.setVisibility(View.VISIBLE);
        } else {
            // A different tab while open keeps isvisible true, so the panel stays down with the
            // new content.
            if (id == currid && isvisible) {
                startAnimator(tabGropHight, -tabPxHight);
                isvisible = false;
                view.setVisibility(View.GONE);
            }
        }

        // When closed, only this tab is unhighlighted; when open, the active tab turns white and
        // checked and the others blue and unchecked.
        if (!isvisible) {
            ((CheckedTextView) TabGroups[id].getChildAt(0)).setChecked(false);
            TabGroups[id].setBackgroundColor(getResources().getColor(R.color.blue));
        } else {
            for (int i = 0; i < TabGroups.length; i++) {
                if (i == id) {
                    TabGroups[i].setBackgroundColor(Color.WHITE);
                    ((CheckedTextView) TabGroups[i].getChildAt(0)).setChecked(true);
                } else {
                    TabGroups[i].setBackgroundColor(getResources().getColor(R.color.blue));
                    ((CheckedTextView) TabGroups[i].getChildAt(0)).setChecked(false);
                }
            }
        }
        // Updated last, so the close check above compares against the previously opened tab.
        currid = id;
    }

    /**
     * Each frame writes the animated value into topMargin and reapplies params to move the panel.
     */
    ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Integer h = (Integer) animation.getAnimatedValue();
            params.topMargin = h;
            listViews.setLayoutParams(params);
        }
    };

    /**
     * One animator is reused: later calls just replace its start and end values and restart it
     * over 500 ms.
     */
    private void startAnimator(int start, int end) {
        if (mAnimator == null) {
            mAnimator = ValueAnimator.ofInt(start, end);
            mAnimator.addUpdateListener(updateListener);
            mAnimator.setDuration(500);
        } else {
            mAnimator.setIntValues(start, end);
        }
        mAnimator.start();
    }

    /*
     * listview的item点击事件
     * 
     * @see
     * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
     * .AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Filter picks: listView1 changes the index of tab currid, listView2 changes the city.
        if (parent == listView1) {
            if (currid == 0) {
                isConditionChange = provinceDatasIndex != position;
                provinceDatasIndex = position;
                tabAdapter.setCurrTv(position);
                // Any province pick resets the city to the first entry in both the index and the
                // city list.
                cityIndex = 0;
                tabAdapter2.setCurrTv(0);
                // Position 0 closes the panel at once and empties the city list; another province
                // keeps the panel open so a city can be picked in listView2.
                if (position == 0) {
                    ((CheckedTextView) TabGroups[0].getChildAt(0)).setText("地区");
                    topClick(currid);
                    tabAdapter2.setData(new String[0]);
                } else {
                    ((CheckedTextView) TabGroups[0].getChildAt(0)).setText(mProvinceDatas[provinceDatasIndex]);
                    tabAdapter2.setData(mCitisDatasMap.get(mProvinceDatas[provinceDatasIndex]));
                }
            } else if (currid == 1) {
                isConditionChange = tradesIndex != position;
                tradesIndex = position;
                if (position != 0) {
                    ((CheckedTextView) TabGroups[1].getChildAt(0)).setText(trades[position]);
                } else {
                    ((CheckedTextView) TabGroups[1].getChildAt(0)).setText("行业");
                }
            } else if (currid == 2) {
                isConditionChange = stageIndex != position;
                stageIndex = position;
                if (position != 0) {
                    ((CheckedTextView) TabGroups[2].getChildAt(0)).setText(stage[position]);
                } else {
                    ((CheckedTextView) TabGroups[2].getChildAt(0)).setText("阶段");
                }
            }
        } else if (parent == listView2) {
            // A city pick records the change and closes the panel.
            isConditionChange = cityIndex != position;
            cityIndex = position;
            ((RecomTabAdapter) listView2.getAdapter()).setCurrTv(position);
            topClick(currid);
        }
        // Trade and stage picks close the panel here; region picks close in the branches above.
        if (currid != 0) {
            topClick(currid);
        }
        // A request is sent only when a value changed; getdata then resets pageNow to 0.
        if (isConditionChange) {
            getdata();
        }
    }

    /**
     * Opens project details with pid and list position; the position comes back in the result to
     * find the row.
     */
    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getActivity(), ShowInfoProject.class);
            intent.putExtra("pid", mainList.get(position).getPid());
            intent.putExtra("position", position);
            getActivity().startActivityForResult(intent, RecommendFragment.REQUEST_PROFRAGMENT_PROJECT_INFO);
        }
    };

    /**
     * onRetry repeats the current page; onLoadNextPage increments pageNow before requesting it.
     */
    RefreshListView.OnListener onListener = new RefreshListView.OnListener() {

        @Override
        public void onRetry() {
            getdata();
        }

        @Override
        public void onLoadNextPage() {
            pageNow++;
            getdata();
        }
    };

    /**
     * Reached through RecommendFragment forwarding. For details, the returned isfollow is compared
     * with the visible row's checkbox, and the count moves by one only when they differ, so a
     * follow already counted here is not counted twice. Any exception, such as a missing data
     * Intent or a row scrolled out of view, ends the method silently.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("hy", "项目推荐--> 进入activityResult方法");
        Log.d("hy", "项目推荐--> requestCode=" + requestCode);
        try {
            if (requestCode == RecommendFragment.REQUEST_PROFRAGMENT_PROJECT_INFO) {
                Log.d("hy", "项目推荐--> 进入方法a");
                boolean isFollow = data.getBooleanExtra("isfollow", false);
                int position = data.getIntExtra("position", -1);
                if (position == -1) {
                    Log.e("hy", "项目推荐--> " + "activityResult 没有拿到项目详情返回值");
                } else {
                    int location = position - mainListView.getFirstVisiblePosition();
                    CheckedTextView cTv = (CheckedTextView) mainListView.getChildAt(location).findViewById(
                            R.id.item_recom_follow);
                    if (cTv.isChecked() && !isFollow) {
                        mainList.get(position).setFollow(isFollow);
                        mainList.get(position).setFollowNumber(mainList.get(position).getFollowNumber() - 1);
                    } else if (!cTv.isChecked() && isFollow) {
                        mainList.get(position).setFollow(isFollow);
                        mainList.get(position).setFollowNumber(mainList.get(position).getFollowNumber() + 1);
                    }
                    mainAdapter.getView(position, mainListView.getChildAt(location), mainListView);
                }
            } else if (requestCode == RecommendFragment.REQUEST_PROFRAGMET_PROJECT_COMMENT) {
                Log.d("hy", "项目推荐--> 评论返回");
                int position = data.getIntExtra("position", -1);
                int commmentNum = data.getIntExtra("commentNum", -1);
                // Both extras must be present before the comment count is overwritten and the row
                // redrawn.
                if (position != -1 && commmentNum != -1) {
                    mainList.get(position).setCommentcount(commmentNum);
                    Log.d("hy", "项目推荐--> " + "返回的评论总数" + commmentNum);
                    int location = position - mainListView.getFirstVisiblePosition();
                    mainAdapter.getView(position, mainListView.getChildAt(location), mainListView);
                } else {
                    Log.e("hy", "项目推荐--> " + "activityResult 没有拿到项目详情返回值");
                    Log.e("hy", "项目推荐--> " + "commentNum=" + commmentNum + "position=" + position);
                }
            }
        } catch (Exception e) {}
    }

    /*
     * BroadCast发送信息,用来刷新列表的数据
     */
    class RefreshReceiver extends BroadcastReceiver {

        /**
         * Resets only pageNow, without setting isConditionChange; onSuccess still replaces the
         * list because pageNow is 0.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.calbetec.refreshProject")) {
                pageNow = 0;
                getdata();
            }
        }
    }

    /**
     * Pull-to-refresh reloads page 0 with the current filters.
     */
    @Override
    public void onRefresh() {
        pageNow = 0;
        getdata();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onActivityCreated.
        getActivity().unregisterReceiver(receiver);
    }
}
