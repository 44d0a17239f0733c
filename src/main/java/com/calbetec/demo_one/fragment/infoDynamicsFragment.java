/*
 * Loads the signed-in user's own dynamics one page at a time and shows them in a pull-up list;
 * tapping a row opens that dynamic. onActivityCreated calls init, which reads the uid from the
 * host activity's intent, wires the list and adapter over the shared myDynamic list, and asks for
 * page 0. callBack appends each parsed page, resizes the list and marks the end once the last page
 * is reached. onListener either moves pageNow forward for the next page or resends the same page
 * after a failure.
 */
package com.calbetec.demo_one.fragment;

import com.calbetec.demo_one.Constants;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.calbetec.demo_one.R;
import com.calbetec.demo_one.activity.ShowDynamicsActivity;
import com.calbetec.demo_one.adapter.HomeAdapter;
import com.calbetec.demo_one.entity.DynamicCustom;
import com.calbetec.demo_one.entity.DynamicVo;
import com.calbetec.demo_one.tool.DensityUtil;
import com.calbetec.demo_one.view.RefreshListView2;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示我的动态
 */
public class infoDynamicsFragment extends Fragment implements AdapterView.OnItemClickListener {

    //动态集合
    private List<DynamicCustom> myDynamic;
    /**
     * Built in init over myDynamic; callBack appends to myDynamic and then calls
     * notifyDataSetChanged so the rows redraw.
     */
    private HomeAdapter adapter;
    private RefreshListView2 listView;//创建自定义视图

    private HttpUtils utils;
    /**
     * Read from the activity's "uid" extra, -1 when absent, and sent as the uid query parameter.
     */
    private int uid;
    /**
     * Zero-based page index, starting at the int default 0; only onLoadNextPage raises it.
     */
    private int pageNow;
    /**
     * Total pages from the last parsed response; stays 0 until a page parses.
     */
    private int PageCount;//一共多少页
    private final int PAGEROW = 20;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_info_dynamics, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init finds the list through the activity's view tree, not this fragment's root, so it
        // runs once the activity is created.
        init();
    }



    private void init() {
        Intent intent = getActivity().getIntent();
        uid = intent.getIntExtra("uid", -1);

        listView =  (RefreshListView2)getActivity().findViewById(R.id.show_dynamics_listview);

        listView.setOnListener(onListener);
        listView.setOnItemClickListener(this);

        utils = new HttpUtils();
        myDynamic = new ArrayList<DynamicCustom>();
        adapter = new HomeAdapter(getActivity(), myDynamic, null, 0, null);
        adapter.setMini(true);

        listView.setListViewHeightBasedOnChildren(listView);
        // The 10dp gap here matches the 10dp that getListHight adds per row.
        listView.setDividerHeight(DensityUtil.dip2px(getContext(), 10));
        listView.setAdapter(adapter);

        getDataFromInternet();

    }

    /**
     * 按页获取该用户的动态
     */
    private void getDataFromInternet() {
        // For example, pageNow 2 and uid 7 give "...?pageNow=2&pageRow=20&uid=7".
        final String url = Constants.IP + "/NieChuang/dynamic/findDynamicByUid.action?pageNow="+pageNow+"&pageRow="+PAGEROW+"&uid="+uid;
        Log.d("hy", url);
        utils.send(HttpRequest.HttpMethod.GET, url, callBack);
    }

    RequestCallBack<Object> callBack = new RequestCallBack<Object>() {

        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {
            // Runs before parsing, so it happens even when the body fails to parse and nothing is
            // appended.
            listView.loadNext();
            Gson gson = new Gson();
            List<DynamicCustom> custom = null;
            try {
                // On any parse failure custom stays null and PageCount keeps its previous value.
                DynamicVo vo = gson.fromJson(responseInfo.result.toString(), DynamicVo.class);
                custom = vo.getDynamicCustom();
                PageCount = vo.getPageCount();

            } catch (Exception e) {
                e.printStackTrace();
                //接口有字符串回来--->报解析异常
                Log.e("hy", "InfoDynamicsFragment-->json转换异常");
            }
            if (custom != null) {
                myDynamic.addAll(custom);
                adapter.notifyDataSetChanged();

                getListHight();
                // With PageCount 3, the response for pageNow 2 gives 3 >= 3 and ends loading; a
                // PageCount of 0 or 1 ends after the first page.
                if (pageNow + 1 >= PageCount) {// pageNow 从0开始
                    listView.loadEnd();
                }

            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            Log.e("hy", "InfoDynamicsFragment-->httpUtils:"+msg+" code:"+error.getExceptionCode());
            // pageNow is not rolled back, so onRetry requests the same page again.
            listView.loadFailed();
        }
    };


    /**
     *设置listview的总高度
     */
    private void getListHight() {
        // Height is the sum of each row's measured height plus 10dp, with every row built fresh
        // through getView; three 100px rows with 10dp at 30px give 390px.
        ListAdapter adapter = listView.getAdapter();
        int totalheigt = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            // 计算子项View 的宽高
            totalheigt += listItem.getMeasuredHeight()+DensityUtil.dip2px(getContext(), 10); // 统计所有子项的总高度

        }
        // Replaces the list's layout params with full width and the summed height, so its parent
        // must accept LinearLayout params.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, totalheigt);
        listView.setLayoutParams(params);
    }

    //上拉加载更多
    RefreshListView2.OnListener onListener = new RefreshListView2.OnListener() {

        @Override
        public void onRetry() {
            //重新加载
            getDataFromInternet();
        }

        @Override
        public void onLoadNextPage() {
            // Raised before the request; if it fails, onRetry resends this same page number.
            pageNow++;
            getDataFromInternet();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(getActivity(), ShowDynamicsActivity.class);
        // position indexes myDynamic directly, so rows and list entries must stay in the same
        // order.
        intent.putExtra("did", myDynamic.get(position).getDynamic().getDid());
        startActivity(intent);
    }
}
