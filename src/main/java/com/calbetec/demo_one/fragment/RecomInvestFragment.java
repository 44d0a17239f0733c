/*
 * Shows a paged list of investors filtered by province, city, trade and money, fetched as JSON
 * over HTTP GET. Three top tabs open a sliding panel with two lists; a tap there updates one of
 * the shared filter indexes and relabels the tab, and it usually closes the panel. A changed value
 * calls getData, which restarts at page 0. getData builds the query from the indexes and pageNow,
 * and callBack either replaces or appends dataList depending on isConditionChange and pageNow.
 * Swipe refresh restarts paging, while the list's load-more and retry hooks advance or repeat
 * pageNow.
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

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One instance serves three roles: onClick for the tabs and the recom_inv_view view, onItemClick
 * for the two panel lists only (the data list has its own listener), and onRefresh for the swipe
 * gesture.
 */
public class RecomInvestFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private View view;
    private boolean isvisible; //菜单是否展开，false为收起，true为展开
    private ViewGroup tabGroup;//顶部菜单
    /**
     * Tab index 0 to 2 last shown in the panel; tabClick compares it to detect a second tap, and
     * onItemClick uses it to know which filter the first list is editing.
     */
    private int currId; //当前处在的顶部菜单id
    private int tabSelectLayoutHight;
    private ViewGroup tabSelecthLayout;//展开后的listview菜单
    /**
     * Children of tabGroup in order; child i must be the tab that onClick maps to tabClick(i), and
     * its first child is the CheckedTextView that gets relabeled.
     */
    private ViewGroup[] selectTabs;
    /**
     * Slot 0 shows provinces, trades or money depending on the tab; slot 1 shows cities and is
     * visible only under tab 0.
     */
    private ListView[] tablists;

    private SwipeRefreshLayout refreshLayout;
    private RefreshListView dataListView;
    private RecomTabAdapter tabAdapter, tabAdapter2;//tab适配器
    private HomeListAdapter mainAdapter;//item适配器
    /**
     * getData and the province handler index this with cityIndex, so every entry of
     * mProvinceDatas, including position 0, needs a city array here.
     */
    private Map<String, String[]> mCitisDatasMap;
    private String[] mProvinceDatas; //省数组
    private String[] trade, money;

    private final int PAGEROW = 20;
    /**
     * Each panel row is counted as 35dp; tabClick multiplies by the item count and caps the result
     * at MAXLISTHIGHTDP.
     */
    private final int ITEMHIGHTDP = 35;
    private final int MAXLISTHIGHTDP = 280;
    /**
     * Selected positions in mProvinceDatas, the chosen province's cities, trade and money; all
     * start at 0, and position 0 restores the tab's default label.
     */
    private int provinceDatasIndex, cityIndex, tradeIndex, moneyIndex;
    private boolean isConditionChange;//条件是否改变,来确定listView数据是替换还是添加

    private List<RecomEntity> dataList;
    private Gson gson;

    /**
     * pageNow is zero-based; it is sent to the server and compared with the page count in the
     * reply.
     */
    private int pageNow, pageCount;
    private HttpUtils httpUtils;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recom_investor, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The same region data feeds both the query and the province and city lists.
        CityTool cityTool = new CityTool(getActivity());
        mProvinceDatas = cityTool.getmProvinceDatas();
        mCitisDatasMap = cityTool.getmCitisDatasMap();

        httpUtils = new HttpUtils();
        // Cache expiry 0 keeps a repeated GET for the same URL, such as a refresh, from being
        // answered by the library's response cache.
        httpUtils.configDefaultHttpCacheExpiry(0);

        view = getActivity().findViewById(R.id.recom_inv_view);
        // This view is shown only while the panel is open; tapping it calls tabClick(currId),
        // which closes the panel.
        view.setOnClickListener(this);

        tabSelecthLayout = (LinearLayout) getActivity().findViewById(R.id.fragment_inv_lists);

        //顶部控件的初始化
        tabGroup = (ViewGroup) getActivity().findViewById(R.id.fragment_recom_inv_tab);//顶部tab菜单
        dataListView = (RefreshListView) getActivity().findViewById(R.id.fragment_recom_inv_list);//数据展示
        dataListView.setOnListener(onListener);
        refreshLayout = (SwipeRefreshLayout) getActivity().findViewById(R.id.recom_inv_refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(0xB23E9DDE);
        dataListView.setOnItemClickListener(listener);

        selectTabs = new ViewGroup[tabGroup.getChildCount()];

        for (int i = 0; i < tabGroup.getChildCount(); i++) {
            selectTabs[i] = (ViewGroup) tabGroup.getChildAt(i);
            selectTabs[i].setOnClickListener(this);
        }

        //展开控件的初始化
        tablists = new ListView[2];

        // Only the first two children of the panel are used, and both must be ListViews.
        for (int i = 0; i < 2; i++) {
            tablists[i] = (ListView) tabSelecthLayout.getChildAt(i);
            tablists[i].setOnItemClickListener(this);
        }

        tabSelectLayoutHight = DensityUtil.dip2px(getActivity(), 175);

        tabAdapter = new RecomTabAdapter(getActivity(), new String[]{});
        tabAdapter2 = new RecomTabAdapter(getActivity(), new String[]{});
        tablists[0].setAdapter(tabAdapter);
        tablists[1].setAdapter(tabAdapter2);
        // tabClick sets this object's height and the animator moves its topMargin; both write to
        // and reapply the same instance.
        params = (RelativeLayout.LayoutParams) tabSelecthLayout.getLayoutParams();

        trade = getResources().getStringArray(R.array.trade);
        money = getResources().getStringArray(R.array.money);

        dataList = new ArrayList<>();
        mainAdapter = new HomeListAdapter(getActivity(), "投资人", dataList);
        dataListView.setAdapter(mainAdapter);

        gson = new Gson();
        // First load with every index and pageNow at 0, so the callback replaces the empty list.
        getData();
    }

    private void getData() {
        if (isConditionChange) {
            pageNow = 0;
        }
        // Province position 0 offers no city list, so the city falls back to position 0.
        if ((provinceDatasIndex == 0)) {
            cityIndex = 0;
        }
        // Each filter is sent as the text at its index, e.g. tradeIndex 2 sends trade[2]; a
        // province with no map entry throws a NullPointerException before any request.
        try {
            //?province=辽宁&city=北京&scale=互联网&money=7&pageNow=1&pageRow=10
            String url = URLDecoder.decode(Constants.IP + "/NieChuang/user/findInvestorByCondition" +
                    ".action?province=" + mProvinceDatas[provinceDatasIndex] + "&city=" +
                    mCitisDatasMap.get(mProvinceDatas[provinceDatasIndex])[cityIndex] + "&scale=" +
                    trade[tradeIndex] + "&money=" + money[moneyIndex] + "&pageNow=" + pageNow + "&pageRow=" +
                    PAGEROW, "UTF-8");
            Log.i("hy", url);
            // Returns at once; the reply arrives later in callBack.
            httpUtils.send(HttpRequest.HttpMethod.GET, url, callBack);
        } catch (UnsupportedEncodingException e) {
            // If this is reached, no request is sent and neither the spinner nor the list footer
            // changes state.
            e.printStackTrace();
        }
    }

    RequestCallBack<Object> callBack = new RequestCallBack<Object>() {
        @Override
        public void onSuccess(ResponseInfo<Object> objectResponseInfo) {
            Log.d("hy", objectResponseInfo.result.toString());
            // The body is expected to be a JSON array of RecomEntity.
            List<RecomEntity> list = gson.fromJson(objectResponseInfo.result.toString(),
                    new TypeToken<List<RecomEntity>>() {
                    }.getType());
            // pageNow 0 also covers the first load and pull-to-refresh, which leave the flag
            // false; clearing the flag here lets later pages append.
            if (isConditionChange || pageNow == 0) {
                dataList.clear();
                dataList.addAll(list);
                isConditionChange = false;
                refreshLayout.setRefreshing(false);
            } else {
                dataList.addAll(list);
            }
            mainAdapter.notifyDataSetChanged();
            if (list.size() != 0) {
                // Pages count from 0, so page p is last when pageCount equals p + 1: with
                // pageCount 3, pageNow 1 gives 3 > 2 and keeps loading, while pageNow 2 gives 3 >
                // 3, false, and loadEnd. The count is read from the first entity only.
                if (list.get(0).getPageCount() > pageNow + 1)
                    //说明还没加载到最后一页
                    dataListView.loadSuccess();
                else {
                    //说明已经加载完最后一页
                    Log.d("hy", "ydzh");
                    dataListView.loadEnd();
                }
            } else {
                //没数据
                Log.d("hy", "ydzh");
                dataListView.loadEnd();
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            Log.e("hy", "推荐_投资人-->" + s + e.getExceptionCode());
            // A first-page failure stops the swipe spinner and shows a toast; later pages show the
            // list's failed state instead.
            if (pageNow == 0) {
                refreshLayout.setRefreshing(false);
                ToastTool.makeToast(getActivity(), "连接失败");
            } else {
                // pageNow stays at the failed page, so onRetry, which calls getData without
                // incrementing, asks for it again.
                dataListView.loadFailed();
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The three tabs map to indexes 0 to 2; the recom_inv_view tap repeats the current index
        // so tabClick sees a second tap and closes the panel.
        switch (v.getId()) {
            case R.id.recom_inv_view:
                tabClick(currId);
                break;
            case R.id.fragment_recom_inv_top1:
                tabClick(0);
                break;
            case R.id.fragment_recom_inv_top2:
                tabClick(1);
                break;
            case R.id.fragment_recom_inv_top3:
                tabClick(2);
                break;
        }
    }

    /**
     * Created on first use and reused by every later open or close.
     */
    private ValueAnimator mAnimator;//展开效果动画
    /**
     * Read lazily because it is 0 until layout has run; afterwards it is the top margin the open
     * panel sits at.
     */
    private int tabGroupHight;//顶部菜单控件高度

    /**
     * Opens the panel if it is closed and closes it if the same tab is tapped again; a different
     * tab tapped while it is open only swaps the content and height, with no animation.
     */
    private void tabClick(int index) {
        if (tabGroupHight == 0) {
            tabGroupHight = tabGroup.getHeight();
        }
        int hight = 0;
        switch (index) {
            case 0:
                tabAdapter.setData(mProvinceDatas);
                tabAdapter.setCurrTv(provinceDatasIndex);
                tablists[1].setVisibility(View.VISIBLE);
                hight = mProvinceDatas.length * ITEMHIGHTDP;
                break;
            case 1:
                tabAdapter.setData(trade);
                tabAdapter.setCurrTv(tradeIndex);
                tablists[1].setVisibility(View.INVISIBLE);
                hight = trade.length * ITEMHIGHTDP;

                break;
            case 2:
                tabAdapter.setData(money);
                tabAdapter.setCurrTv(moneyIndex);
                tablists[1].setVisibility(View.INVISIBLE);
                hight = money.length * ITEMHIGHTDP;
                break;
        }
        // The comparison is in dp before conversion: 5 items give 175dp, while 10 items give 350dp
        // and are capped at 280dp, so the list scrolls.
        if (hight > MAXLISTHIGHTDP) {
            hight = DensityUtil.dip2px(getContext(), MAXLISTHIGHTDP);
        } else {
            hight = DensityUtil.dip2px(getContext(), hight);
        }
        //更改布局的高度
        params.height = hight;
        tabSelecthLayout.setLayoutParams(params);


        // Opening slides topMargin from minus the panel height to the tab bar height, and closing
        // reverses it.
        if (!isvisible) {//隐藏状态，打开
            startAnimator(-hight, tabGroupHight);
            view.setVisibility(View.VISIBLE);
            isvisible = true;
        } else if (index == currId && isvisible) {
            startAnimator(tabGroupHight, -hight);
            view.setVisibility(View.GONE);
            isvisible = false;
        }
        //动画后对菜单进行一些更改

        if (!isvisible) {//没有展开的样式
            ((CheckedTextView) selectTabs[index].getChildAt(0)).setChecked(false);
            selectTabs[index].setBackgroundColor(getResources().getColor(R.color.blue));
        } else {//展开显示的样式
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

        // Stored last so the next call compares against the previous tab.
        currId = index;
    }

    /**
     * 展开菜单列表的点击监听
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == tablists[0]) {
            if (currId == 0) {
                // The flag records only whether this tap changed an index, so picking the same
                // entry again closes the panel without a request.
                isConditionChange = provinceDatasIndex != position;
                provinceDatasIndex = position;
                tabAdapter.setCurrTv(position);
                // Any province tap resets the city to position 0 and loads that province's cities
                // into the second list.
                cityIndex = 0;
                tabAdapter2.setCurrTv(0);
                tabAdapter2.setData(mCitisDatasMap.get(mProvinceDatas[provinceDatasIndex]));
                if (position == 0) {
                    ((CheckedTextView) selectTabs[0].getChildAt(0)).setText("地区");
                    // Position 0 has no city step, so the panel closes at once; tabClick closes it
                    // because currId is already 0.
                    tabClick(currId);
                    tabAdapter2.setData(new String[]{});
                } else {
                    ((CheckedTextView) selectTabs[0].getChildAt(0)).setText(mProvinceDatas[provinceDatasIndex]);
                    tabAdapter2.setData(mCitisDatasMap.get(mProvinceDatas[provinceDatasIndex]));
                }
            } else if (currId == 1) {
                isConditionChange = tradeIndex != position;
                tradeIndex = position;
                if (position != 0)
                    ((CheckedTextView) selectTabs[1].getChildAt(0)).setText(trade[position]);
                else
                    ((CheckedTextView) selectTabs[1].getChildAt(0)).setText("行业");
            } else if (currId == 2) {
                isConditionChange = moneyIndex != position;
                moneyIndex = position;
                if (position != 0)
                    ((CheckedTextView) selectTabs[2].getChildAt(0)).setText(money[position]);
                else
                    ((CheckedTextView) selectTabs[2].getChildAt(0)).setText("金额");
            }
        } else if (parent == tablists[1]) {
            // A city tap always closes the panel through tabClick(0), since the city list appears
            // only under tab 0.
            isConditionChange = cityIndex != position;
            cityIndex = position;
            tabAdapter2.setCurrTv(position);
            tabClick(currId);
        }
        // For trade and money the tap completes the choice and this closes the panel; tab 0 closes
        // in its own branches, and a second call here would reopen it.
        if (currId != 0) {
            tabClick(currId);
        }

        // Because the flag is set, getData resets pageNow to 0 and the reply replaces the list.
        if (isConditionChange) {
            getData();
        }
    }

    private RelativeLayout.LayoutParams params;

    /**
     * The first call builds the animator with the update listener and a 500ms duration; later
     * calls only replace the start and end values before starting again.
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

    ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            Integer value = (Integer) valueAnimator.getAnimatedValue();
            // Each frame moves the panel by writing topMargin on the shared params; reapplying
            // them is what makes the new margin take effect.
            params.topMargin = value;
            tabSelecthLayout.setLayoutParams(params);
        }
    };

    /**
     * item点击事件
     */
    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent;
            // A nonzero uid opens the user screen with that uid; otherwise the entry opens the
            // project screen by pid.
            if (dataList.get(position).getUid() != 0) {//说明是用户
                intent = new Intent(getActivity(), ShowInfoActivity.class);
                //传入用户id
                intent.putExtra("uid", dataList.get(position).getUid());
            } else {
                //进入项目界面
                intent = new Intent(getActivity(), ShowInfoProject.class);
                intent.putExtra("pid", dataList.get(position).getPid());
            }
            startActivity(intent);
        }
    };

    /**
     * 上拉加载，重试回调
     */
    RefreshListView.OnListener onListener = new RefreshListView.OnListener() {
        @Override
        public void onRetry() {
            getData();//当再次加载上一次没有加载成功的数据
        }

        @Override
        public void onLoadNextPage() {
            Log.d("hy", "next");
            // Advanced before the request; onRetry asks for the same page if it does not arrive.
            pageNow++;
            getData();
        }
    };

    @Override
    public void onRefresh() {
        // Restarting at page 0 makes the callback replace the list and stop the spinner even
        // though no filter changed.
        pageNow = 0;
        getData();//刷新
    }


}
