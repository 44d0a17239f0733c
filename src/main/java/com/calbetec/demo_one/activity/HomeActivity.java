/*
 * Hosts the four tab fragments in home_fragment, creating each one on its first selection and
 * afterwards only hiding and showing it, so a tab keeps its state. A receiver keeps the top button
 * and the "me" tab's red dot in step with broadcasts from other screens, and a RongIM listener
 * republishes the private-chat unread count as a broadcast. CurrPager and unReadNum are static, so
 * they outlive this instance; onActivityResult uses CurrPager to hand results to the visible
 * fragment.
 */
package com.calbetec.demo_one.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbetec.demo_one.MyApplication;
import com.calbetec.demo_one.R;
import com.calbetec.demo_one.fragment.HomeFragment;
import com.calbetec.demo_one.fragment.MeFragment;
import com.calbetec.demo_one.fragment.MessageFragment;
import com.calbetec.demo_one.fragment.RecommendFragment;
import com.igexin.sdk.PushManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

/**
 * The main screen: dynamics, recommendations, messages and "me" behind the four bottom tabs.
 */
public class HomeActivity extends FragmentActivity implements View.OnClickListener {

	/** The tab shown: 0 dynamics, 1 recommendations, 2 messages, 3 me. */
	public static int CurrPager;
	/** Unread chat messages. */
	public static int unReadNum;

	/**
	 * Same index order as fragments and CurrPager; filled once in onCreate.
	 */
	private CheckedTextView[] tabs;
	/**
	 * A slot stays null until select first picks that tab.
	 */
	private Fragment[] fragments = new Fragment[4];
	private TextView title;
	private ImageView topBtn;
	private View topSetting;
	private View recomTitle;
	private View bottom;
	/**
	 * Starts from the stored user type, then follows the showadd and unshowadd broadcasts; select
	 * reads it when the recommendations tab is chosen.
	 */
	private boolean showAdd;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.liecw.closeActivity".equals(action)) {
				finish();
			} else if ("com.calbetec.showadd".equals(action) || "com.calbetec.unshowadd".equals(action)) {
				showAdd = "com.calbetec.showadd".equals(action);
				// The button changes at once only while the recommendations tab is on screen;
				// otherwise select applies the new showAdd value the next time tab 1 is chosen.
				if (CurrPager == 1) {
					topBtn.setVisibility(showAdd ? View.VISIBLE : View.GONE);
				}
			} else {
				// fragment_me_point, project_message, dynamic_message, follow_message: the red dot on the "me" tab
				tabs[3].setCompoundDrawablesWithIntrinsicBounds(0, 0,
						intent.getBooleanExtra("havemsg", false) ? R.drawable.have_message : 0, 0);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		title = (TextView) findViewById(R.id.home_top_title);
		topBtn = (ImageView) findViewById(R.id.home_top_btn);
		topSetting = findViewById(R.id.home_top_setting);
		recomTitle = findViewById(R.id.home_top_recomTitle);
		bottom = findViewById(R.id.bottom);
		tabs = new CheckedTextView[] { (CheckedTextView) findViewById(R.id.home_home_checked),
				(CheckedTextView) findViewById(R.id.home_recommend_checked),
				(CheckedTextView) findViewById(R.id.home_message_checked),
				(CheckedTextView) findViewById(R.id.home_me_checked) };
		for (CheckedTextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		// True only when the stored utype equals this exact string; any other value, or none,
		// gives false.
		showAdd = "创业者".equals(MyApplication.getUserInfo().get("utype"));

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.liecw.closeActivity");
		filter.addAction("com.calbetec.showadd");
		filter.addAction("com.calbetec.unshowadd");
		filter.addAction("com.calbetec.fragment_me_point");
		filter.addAction("com.calbetec.project_message");
		filter.addAction("com.calbetec.dynamic_message");
		filter.addAction("com.calbetec.follow_message");
		// Paired with the unregisterReceiver in onDestroy; without that call the receiver would
		// outlive the activity.
		registerReceiver(receiver, filter);

		PushManager.getInstance().initialize(getApplicationContext());
		// When RongIM has no instance, no listener is set and unReadNum keeps its last value.
		if (RongIM.getInstance() != null) {
			RongIM.getInstance().setOnReceiveUnreadCountChangedListener(new RongIM.OnReceiveUnreadCountChangedListener() {
				@Override
				public void onMessageIncreased(int count) {
					unReadNum = count;
					// This action is not in this activity's filter, so only other receivers get
					// it; havemsg is true for any count above zero.
					Intent intent = new Intent("com.calbetec.haveIMmsg");
					intent.putExtra("havemsg", count > 0);
					sendBroadcast(intent);
				}
			}, Conversation.ConversationType.PRIVATE);
		}
		// Tab 0 is selected on start, so HomeFragment is the first fragment created.
		select(0);
	}

	@Override
	public void onClick(View v) {
		// Only the four tab views select anything; any other view passes through the loop without
		// effect.
		for (int i = 0; i < tabs.length; i++) {
			if (v == tabs[i]) {
				select(i);
			}
		}
	}

	/**
	 * CurrPager is set first so onActivityResult routes to the new tab, and all fragment changes
	 * go in one transaction. For example, the first select(2) hides every other fragment that
	 * exists, adds a new MessageFragment and sets the title to titles[2]; a later select(2) only
	 * shows that same fragment.
	 */
	private void select(int index) {
		CurrPager = index;
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			tabs[i].setChecked(i == index);
			if (i != index && fragments[i] != null) {
				transaction.hide(fragments[i]);
			}
		}
		if (fragments[index] == null) {
			fragments[index] = index == 0 ? new HomeFragment() : index == 1 ? new RecommendFragment()
					: index == 2 ? new MessageFragment() : new MeFragment();
			transaction.add(R.id.home_fragment, fragments[index]);
		} else {
			transaction.show(fragments[index]);
		}
		transaction.commit();

		// Tab 1 has no text title: its slot is null, its title view is hidden and recomTitle is
		// shown instead. Tab 3's title is the user's uname.
		String[] titles = { "动态", null, "消息", MyApplication.getUserInfo().get("uname") };
		title.setVisibility(index == 1 ? View.GONE : View.VISIBLE);
		title.setText(titles[index]);
		recomTitle.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
		topSetting.setVisibility(index == 3 ? View.VISIBLE : View.GONE);
		// The top button always shows on tab 0, shows on tab 1 only while showAdd holds, and never
		// shows on tabs 2 and 3.
		topBtn.setVisibility(index == 0 || (index == 1 && showAdd) ? View.VISIBLE : View.GONE);
	}

	/** Whether a chat message is waiting. */
	public boolean isHaveMessage() {
		// Reads the static count last set by the RongIM listener; it is 0 before the first
		// callback.
		return unReadNum > 0;
	}

	/** Shows the bottom tabs again. */
	public void show() {
		// Only makes the bottom bar visible; this class never hides it.
		bottom.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// the fragments start screens through this activity: the tab shown is the one that asked
		if (fragments[CurrPager] != null) {
			fragments[CurrPager].onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
