/*
 * Hosts three recommendation pages in a ViewPager, with a header row of CheckedTextViews kept in
 * step with the current page. Header clicks and page swipes both update the checked states. For
 * users whose utype is "创业者", each switch broadcasts a show action when the first page is chosen
 * and a hide action otherwise. The request codes are shared with child fragments that start
 * activities from the host activity, and onActivityResult hands every result to all three
 * children, which act by request code.
 */
package com.calbetec.demo_one.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbetec.demo_one.MyApplication;
import com.calbetec.demo_one.R;
import com.calbetec.demo_one.adapter.FragmentAdapter;

import java.util.ArrayList;
import java.util.List;

public class RecommendFragment extends Fragment implements View.OnClickListener {

    /**
     * Codes 1 and 2 are used by RecomProjectFragment; every child receives every result, so codes
     * must stay distinct across them.
     */
    public static final int REQUEST_PROFRAGMENT_PROJECT_INFO = 1;

    public static final int REQUEST_PROFRAGMET_PROJECT_COMMENT = 2;

    public static final int REQUEST_ALL_PROJECT_INFO = 3;

    public static final int REQUEST_ALL_PROJECT_COMMENT = 4;

    private static final String KEY_CONTENT = "RecommendFragment:Content";

    private ImageView releaseImg;
    private TextView mSendProjectTv;

    private Bundle bundle;

    private ViewGroup viewGroup;
    private ViewPager mViewPager;
    private CheckedTextView[] checkeds;
    private List<Fragment> fragments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recommend, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the bundle saved under KEY_CONTENT, if present.
        if (savedInstanceState != null
                && savedInstanceState.containsKey(KEY_CONTENT)) {
            bundle = savedInstanceState.getBundle(KEY_CONTENT);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();

    }

    private void initView() {
        /*头部的标题栏*/
        viewGroup = (ViewGroup) getActivity().findViewById(
                R.id.home_top_recomTitle);
        // Header children are taken in order, so child i selects page i of fragments.
        checkeds = new CheckedTextView[viewGroup.getChildCount()];
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            checkeds[i] = (CheckedTextView) viewGroup.getChildAt(i);
            checkeds[i].setOnClickListener(this);
        }

        mViewPager = (ViewPager) getActivity().findViewById(R.id.recom_viewpager);
        mViewPager.addOnPageChangeListener(listener);
        fragments = new ArrayList<Fragment>();
        fragments.add(new RecomProjectFragment());
        fragments.add(new RecomEntrepreneurFragment());
        fragments.add(new RecomInvestFragment());
        // A limit of 3 with three pages keeps every page alive, so their list state and registered
        // receivers survive swiping.
        mViewPager.setOffscreenPageLimit(3);
        FragmentAdapter adapter = new FragmentAdapter(getChildFragmentManager(),
                fragments);
        mViewPager.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < checkeds.length; i++) {
            if (v == checkeds[i]) {
                switchChecked(i);
                mViewPager.setCurrentItem(i);
                checkeds[i].setChecked(true);
            } else {
                checkeds[i].setChecked(false);
            }

            if ("创业者".equals(MyApplication.getUserInfo().get("utype"))) {
                if (v == checkeds[0]) {
                    Intent intent = new Intent("com.calbetec.showadd");
                    getActivity().sendBroadcast(intent);
                } else {
                    Intent intent = new Intent("com.calbetec.unshowadd");
                    getActivity().sendBroadcast(intent);
                }
            }
        }
    }

    /**
     * Called by the page listener; it checks only index, and for "创业者" users it sends the show or
     * hide broadcast.
     */
    public void switchChecked(int index) {
        for (int i = 0; i < checkeds.length; i++) {
            if (i == index) {
                checkeds[i].setChecked(true);
            } else {
                checkeds[i].setChecked(false);
            }

            if ("创业者".equals(MyApplication.getUserInfo().get("utype"))) {
                if (index == 0) {
                    Intent intent = new Intent("com.calbetec.showadd");
                    getActivity().sendBroadcast(intent);
                } else {
                    Intent intent = new Intent("com.calbetec.unshowadd");
                    getActivity().sendBroadcast(intent);
                }
            }

        }
    }

    private boolean isSwich = true;

    ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            switchChecked(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * Results land here because the host activity delivers them to this fragment; each child
     * filters by its own request codes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("hy", "推荐Fragment --> 进入activityResult放法");
        if (fragments != null) {
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i) != null) {
                    fragments.get(i).onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }
}
