/*
 * Shows the viewed user's projects in a paged list, loaded 20 at a time for the uid in the
 * activity's intent. init() wires the list, its adapter and the shared data list, then requests
 * page pageNow. The list's retry and next-page callbacks reissue the same request, the next-page
 * one after bumping pageNow. Each successful reply appends its items, resizes the list to fit
 * every row, and marks the end once the last page is reached. A tap opens ShowInfoProject with the
 * chosen project's pid.
 */
package com.calbetec.demo_one.fragment;

import com.calbetec.demo_one.Constants;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.calbetec.demo_one.R;
import com.calbetec.demo_one.activity.ShowInfoProject;
import com.calbetec.demo_one.adapter.projectListAdapter;
import com.calbetec.demo_one.entity.MyProjectVo;
import com.calbetec.demo_one.tool.DensityUtil;
import com.calbetec.demo_one.view.RefreshListView2;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户项目列表的fragment
 */
public class InfoProFragment extends Fragment implements AdapterView.OnItemClickListener{

    /**
     * Zero-based page index; starts at 0 and only grows through onLoadNextPage.
     */
    private int pageNow;
    private final int PAGEROW=20;
    private HttpUtils utils;
    //用于获取用户id
    private int uid;
    //总页数
    private int PageCount;
    // 数据
    private List<MyProjectVo> data;
    private RefreshListView2 listView;
    private projectListAdapter adapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_info_obj, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init(){
        listView=(RefreshListView2)getActivity().findViewById(R.id.show_project_listview);
        listView.setOnListener(onListener);
        listView.setOnItemClickListener(this);
        data=new ArrayList<>();
        // The adapter holds the same data list, so addAll plus notifyDataSetChanged in the
        // callback refreshes it.
        adapter=new projectListAdapter(getActivity(),data,null,new ArrayList<>());
        listView.setAdapter(adapter);
        listView.setListViewHeightBasedOnChildren(listView);
        utils=new HttpUtils();
        uid = getActivity().getIntent().getIntExtra("uid", -1);
        getDataFromInternet();
    }


    /**
     * onRetry resends the current pageNow; onLoadNextPage increments it before sending.
     */
    RefreshListView2.OnListener onListener=new RefreshListView2.OnListener() {
        @Override
        public void onRetry() {
            getDataFromInternet();
        }

        @Override
        public void onLoadNextPage() {
            pageNow++;
            getDataFromInternet();
            Log.d("hy","nextpage");
        }
    };

    private void getDataFromInternet(){
        Log.d("hy", "加载数组中");
        String url = Constants.IP + "/NieChuang/project/" +
                "findMyProjectByUid.action" +
                "?pageNow=" + pageNow + "&pageRow=" + PAGEROW + "&uid=" + uid;
        utils.send(HttpRequest.HttpMethod.GET, url, callBack);
    }

    RequestCallBack<Object> callBack=new RequestCallBack<Object>() {
        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {
            // loadNext() is called on every success, before the body is checked.
            listView.loadNext();
            Log.d("hy","abc"+responseInfo.result.toString());
            List<MyProjectVo> myProjectVos = null;
            try {
                // On a parse failure myProjectVos stays null, so nothing is appended and only
                // loadFailed() reports it.
                myProjectVos= new Gson().fromJson(responseInfo.result.toString(), new TypeToken<List<MyProjectVo>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
                listView.loadFailed();
            }
            if (TextUtils.isEmpty(responseInfo.result.toString()))
                listView.loadEnd();

            if (myProjectVos != null) {
                data.addAll(myProjectVos);
                adapter.notifyDataSetChanged();
                getListHight();//计算listview高度
                // The page count comes from the first item of the reply; an empty page gives 0,
                // which ends loading.
                PageCount = myProjectVos.isEmpty() ? 0 : myProjectVos.get(0).getPageCount();
                // With three pages, pageNow 0 gives 1 >= 3, false, so loading continues; at
                // pageNow 2, 3 >= 3 calls loadEnd().
                if (pageNow + 1 >= PageCount) {
                    listView.loadEnd();
                }
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            Log.e("hy", "InfoObjFragment-->httpUtils:" + s+" code:"+e.getExceptionCode());
            listView.loadFailed();
        }
    };

    //计算listView高度
    private void getListHight() {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Measures every row with unspecified specs (0, 0) and adds 0.5dp per row, converted by
        // DensityUtil.dip2px. If each row measures 100px and the 0.5dp converts to 1px, three rows
        // give 303px. The list gets that exact height so all rows show without scrolling inside
        // it.
        int totalheigt = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            //调用子项布局计算高度
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            // 累计ItemView的高度
            totalheigt += listItem.getMeasuredHeight()+ DensityUtil.dip2px(getContext(),0.5f);
        }
        Log.d("hy", "aabbcc:" + totalheigt);
        // 得到整个ListView完整显示需要的高度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,totalheigt);
        // New LinearLayout params replace the existing ones, so this assumes the list's parent is
        // a LinearLayout.
        listView.setLayoutParams(params);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), ShowInfoProject.class);
        // position indexes data directly, so it relies on list positions matching data entries.
        intent.putExtra("pid", data.get(position).getPid());
        startActivity(intent);
    }
}
