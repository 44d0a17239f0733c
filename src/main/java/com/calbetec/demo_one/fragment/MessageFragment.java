/*
 * Drives the messages tab: a profile/customer-service bar, an IM conversation bar and a paged,
 * pull-to-refresh list of news items. getData() fetches a page into customAll through callBack.
 * That callback fills both the top bar and the matching list header and swaps between two
 * SwipeRefreshLayouts. Tapping an unread item first calls upData() to mark it on the server, then
 * showMessage() routes by news type to the matching screen. The IM red dot is held in
 * haveIMMessage. It is fed by HomeActivity state at init and by the "com.calbetec.haveIMmsg"
 * broadcast, and setMessage() always updates the top dot and the header dot together.
 */
package com.calbetec.demo_one.fragment;

import com.calbetec.demo_one.Constants;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.calbetec.demo_one.MyApplication;
import com.calbetec.demo_one.R;
import com.calbetec.demo_one.activity.HomeActivity;
import com.calbetec.demo_one.activity.MyFansActivity;
import com.calbetec.demo_one.activity.ProjectCommentActivity;
import com.calbetec.demo_one.activity.ShowDynamicsActivity;
import com.calbetec.demo_one.activity.ShowInfoProject;
import com.calbetec.demo_one.adapter.MessageAdapter;
import com.calbetec.demo_one.entity.News;
import com.calbetec.demo_one.entity.NewsCustom;
import com.calbetec.demo_one.entity.NewsVo;
import com.calbetec.demo_one.tool.ToastTool;
import com.calbetec.demo_one.tool.Tool;
import com.calbetec.demo_one.view.RefreshListView;
import com.calbetec.demo_one.view.ShapeImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    private ShapeImageView head;//背景图的头像
    private TextView name;//顶部昵称
    private TextView content;//顶部内容
    private View customer;//顶部客服bar
    private View message;//顶部消息bar
    /**
     * Top-bar unread dot, toggled together with lhaveMessage by setMessage().
     */
    public ImageView haveMessage;//有没有消息
    private RefreshListView listview;
    private SwipeRefreshLayout srLayout;//下拉刷新
    private SwipeRefreshLayout srLayout2;//下拉刷新
    private NewsVo newsVo;
    private List<NewsCustom> custom;
    private Gson gson;
    public ImageLoader loader;
    private DisplayImageOptions options;
    private HttpUtils utils;
    /**
     * Position in customAll of the last tapped news row. upData() and its callback read it when
     * the request is sent and when the response arrives.
     */
    private int index;

    private int id;
    private MessageAdapter adapter;

    private View lcustomer;//listview的头部
    private View lmessage;
    private ShapeImageView lhead;//头部的头像
    private TextView lname;
    private TextView lcontent;
    public ImageView lhaveMessage;

    /**
     * Type string of the last routed news item, set by showMessage.
     */
    private String type;
    /**
     * Zero-based page requested by getData. Zero means a fresh load that replaces customAll; a
     * failed later page is rolled back by one.
     */
    private int pageNow;
    private final int pageRow = 20;
    /**
     * Accumulated rows across pages, shared by reference with the adapter, so mutating it and
     * notifying refreshes the list.
     */
    private List<NewsCustom> customAll = new ArrayList<>();
    /**
     * Created with the fragment but registered only in init and unregistered in onDestroyView.
     */
    private MyReceiver receiver = new MyReceiver();

    public MessageFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    private void init() {
        head = (ShapeImageView) getActivity().findViewById(R.id.head);
        name = (TextView) getActivity().findViewById(R.id.name);
        haveMessage = (ImageView) getActivity().findViewById(R.id.havemessage);
        content = (TextView) getActivity().findViewById(R.id.content);
        customer = getActivity().findViewById(R.id.customer);
        message = getActivity().findViewById(R.id.message);
        srLayout = (SwipeRefreshLayout) getActivity().findViewById(R.id.srlayout);
        srLayout2 = (SwipeRefreshLayout) getActivity().findViewById(R.id.srlayout2);
        listview = (RefreshListView) getActivity().findViewById(R.id.message_listview);

        // These two rows are added as list headers. They occupy positions 0 and 1, which
        // onItemClick depends on.
        lcustomer = LayoutInflater.from(getActivity()).inflate(R.layout.item_message_1, null);
        lmessage = LayoutInflater.from(getActivity()).inflate(R.layout.item_message_2, null);
        lhead = (ShapeImageView) lcustomer.findViewById(R.id.head);
        lname = (TextView) lcustomer.findViewById(R.id.name);
        lcontent = (TextView) lcustomer.findViewById(R.id.content);
        lhaveMessage = (ImageView) lmessage.findViewById(R.id.havemessage);

        // Order matters: lcustomer must be header 0 and lmessage header 1 to match the switch in
        // onItemClick.
        listview.addHeaderView(lcustomer);
        listview.addHeaderView(lmessage);

        customer.setOnClickListener(this);
        message.setOnClickListener(this);
        srLayout.setOnRefreshListener(this);
        srLayout2.setOnRefreshListener(this);
        listview.setOnItemClickListener(this);


        // Both refresh containers stay hidden until the first response decides between the empty
        // one (srLayout) and the list one (srLayout2).
        srLayout.setVisibility(View.GONE);
        srLayout2.setVisibility(View.GONE);
        srLayout.setColorSchemeColors(0xb23e9dde);
        srLayout2.setColorSchemeColors(0xb23e9dde);


        utils = new HttpUtils();
        //设置缓存时间
        utils.configCurrentHttpCacheExpiry(0);
        gson = new Gson();
        loader = ImageLoader.getInstance();
        options = Tool.getOptions();

        // The request completes asynchronously, so adapter below is assigned before callBack uses
        // it.
        getData();


        adapter = new MessageAdapter(getActivity(), customAll);
        listview.setAdapter(adapter);
        // Shows the IM dot if the host already knows of pending messages, before any broadcast
        // arrives.
        if (((HomeActivity) getActivity()).isHaveMessage()) {
            haveMessage.setVisibility(View.VISIBLE);
            lhaveMessage.setVisibility(View.VISIBLE);
        }

        // A non-zero unread count from HomeActivity seeds the flag so both dots show immediately.
        if (HomeActivity.unReadNum != 0) {//有新消息
            haveIMMessage = true;
            setMessage();
        }
        getActivity().registerReceiver(receiver, new IntentFilter("com.calbetec.haveIMmsg"));
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }


    private void getData() {
        // Builds the query from pageNow, pageRow (20) and the current uid, e.g.
        // pageNow=0&pageRow=20&uid=... for the first page.
        utils.send(HttpRequest.HttpMethod.GET, Constants.IP + "/app/news/findNews.action?&pageNow=" + pageNow +
                "&pageRow=" + pageRow + "&uid=" + MyApplication.getUserInfo().get("uid"), callBack);
    }

    RequestCallBack<Object> callBack = new RequestCallBack<Object>() {
        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {
            // Stops every loading indicator before parsing, so they are cleared even for an empty
            // page.
            listview.loadSuccess();
            srLayout.setRefreshing(false);
            srLayout2.setRefreshing(false);
            // The response body is parsed into NewsVo; user fields fill both the top bar and the
            // list header with the same data.
            newsVo = gson.fromJson(responseInfo.result.toString(), NewsVo.class);
            name.setText(newsVo.getUser().getUname());
            content.setText(newsVo.getUser().getDescription());
            loader.displayImage(Constants.URL_IMG + newsVo.getUser().getUhead(), head, options);

            lname.setText(newsVo.getUser().getUname());
            lcontent.setText(newsVo.getUser().getDescription());
            loader.displayImage(Constants.URL_IMG + newsVo.getUser().getUhead(), lhead, options);

            custom = newsVo.getNewsCustom();
            // A null news list shows the empty-state container; customAll is left as it was.
            if (custom == null) {
                srLayout.setVisibility(View.VISIBLE);
                srLayout2.setVisibility(View.GONE);
            } else {
                // Page 0 replaces the rows, so a pull-to-refresh does not append duplicates; later
                // pages append.
                if (pageNow == 0) {//处理上拉加载的数据
                    customAll.clear();
                }
                customAll.addAll(custom);

                srLayout.setVisibility(View.GONE);
                srLayout2.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                // After notifying, a fresh adapter is set over the same customAll.
                adapter = new MessageAdapter(getActivity(), customAll);
                listview.setAdapter(adapter);
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            // A failed first page only stops spinners and shows a toast. A failed later page marks
            // the footer failed and steps pageNow back so the same page is asked for again.
            if (pageNow == 0) {
                srLayout.setRefreshing(false);
                srLayout2.setRefreshing(false);
                ToastTool.makeToast(getActivity(), "连接失败");
            } else {
                listview.loadFailed();
                pageNow--;
            }
        }
    };


    private void upData() {
        // Sends the id of the news at index, marking that item on the server.
        utils.send(HttpRequest.HttpMethod.GET, Constants.IP + "/app/news/updateNewsByid.action?id="
                + customAll.get(index).getNews().getId(), upData);
    }

    RequestCallBack<Object> upData = new RequestCallBack<Object>() {

        @Override
        public void onSuccess(ResponseInfo<Object> responseInfo) {
            NewsCustom newsCustom = customAll.get(index);
            News news = newsCustom.getNews();
            // The response body is read as an integer and stored as the item's look value. The row
            // is replaced and redrawn before navigating, so it no longer counts as unread.
            news.setLook(Integer.valueOf(responseInfo.result.toString()));
            newsCustom.setNews(news);
            customAll.set(index, newsCustom);
            adapter.notifyDataSetChanged();

            showMessage(news);
        }

        @Override
        public void onFailure(HttpException e, String s) {
            ToastTool.makeToast(getActivity(), "连接失败");
        }
    };

    private void showMessage(News news) {
        type = news.getType();
        // Items with no type are not routed. Unmatched types also fall through all branches and
        // open nothing.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        if (type.equals("动态点赞") || type.equals("动态评论")) {
            Intent intent = new Intent(getActivity(), ShowDynamicsActivity.class);
            id = news.getDynamicid();
            intent.putExtra("did", id);
            startActivity(intent);
        } else if (type.equals("项目关注")) {
            Intent intent = new Intent(getActivity(), ShowInfoProject.class);
            id = news.getProjectid();
            intent.putExtra("pid", id);
            startActivity(intent);
        } else if (type.equals("项目评论")) {
            Intent intent = new Intent(getActivity(), ProjectCommentActivity.class);
            id = news.getProjectid();
            intent.putExtra("pid", id);
            startActivity(intent);
        } else if (type.equals("粉丝")) {
            Intent intent = new Intent(getActivity(), MyFansActivity.class);
            intent.putExtra("type", MyFansActivity.TYPE_FANS);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Both bars rely on newsVo having been set by a successful getData, and do nothing when
        // RongIM has no instance.
        if (v == customer) {
            if (RongIM.getInstance() != null) {
                RongIM.getInstance().startPrivateChat(getActivity(), ""
                        + newsVo.getUser().getUid(), newsVo.getUser().getUname());
            }
        } else if (v == message) {
            if (RongIM.getInstance() != null) {
                RongIM.getInstance().startConversationList(getActivity());
            }
            haveIMMessage = false;
            setMessage();
        }
    }

    @Override
    public void onRefresh() {
        // Restarting at page 0 makes callBack clear customAll before adding the new rows.
        pageNow = 0;
        getData();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions count the two headers, so 0 is the customer row and 1 the conversation row,
        // mirroring onClick.
        switch (position) {
            case 0:
                if (RongIM.getInstance() != null) {
                    RongIM.getInstance().startPrivateChat(getActivity(), ""
                            + newsVo.getUser().getUid(), newsVo.getUser().getUname());
                }
                break;
            case 1:
                if (RongIM.getInstance() != null) {
                    RongIM.getInstance().startConversationList(getActivity());
                }
                haveIMMessage = false;
                setMessage();
                break;
            default:
                // Subtracts the two headers, e.g. list position 5 is customAll index 3. A look of
                // 0 goes through upData first; anything else navigates directly.
                index = position - 2;
                if (customAll.get(index).getNews().getLook() == 0) {
                    upData();
                } else {
                    showMessage(customAll.get(index).getNews());
                }
                break;
        }
    }


    /**
     * IM unread flag shown by setMessage. It is cleared when the user opens the conversation list
     * through the bar or its header.
     */
    private boolean haveIMMessage;


    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("hy", "MeFragment--> 接受到广播:" + intent.getAction());
            // A missing "havemsg" extra reads as false and hides both dots.
            if (intent.getAction().equals("com.calbetec.haveIMmsg")) {//创业IM新消息
                haveIMMessage = intent.getBooleanExtra("havemsg", false);
                setMessage();
            }
        }
    }

    /**
     * Keeps the top dot and the list-header dot in step; both are always set from the same flag.
     */
    private void setMessage() {
        if (haveIMMessage) {
            haveMessage.setVisibility(View.VISIBLE);
            lhaveMessage.setVisibility(View.VISIBLE);
        } else {
            haveMessage.setVisibility(View.GONE);
            lhaveMessage.setVisibility(View.GONE);
        }
    }
}
