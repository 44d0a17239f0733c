/*
 * Shows the pushed dynamic messages that PushDemoReceiver has gathered, then empties that store
 * and broadcasts that nothing is waiting, so HomeActivity's receiver takes the red dot off its
 * "me" tab.
 */
package com.calbetec.demo_one.activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calbetec.demo_one.R;
import com.calbetec.demo_one.adapter.DynaMessageAdapter;
import com.calbetec.demo_one.service.PushDemoReceiver;
import com.calbetec.demo_one.view.BaseActivity2;

/**
 * The new messages about your dynamics that the push service brought; once shown they are read.
 */
public class DynamicMessageActivity extends BaseActivity2 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my);
		((TextView) findViewById(R.id.name)).setText("消息");
		// The reused activity_my layout comes with a save button and a refreshable view, which
		// this screen hides and disables because it has nothing to save or reload.
		findViewById(R.id.accomp_save).setVisibility(View.GONE);
		findViewById(R.id.my_freshable).setEnabled(false);
		findViewById(R.id.diy_tag_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The list is copied before the store is cleared below, so the adapter keeps these
		// messages whatever clearing does to the store.
		List<Map<String, String>> messages = new ArrayList<Map<String, String>>(PushDemoReceiver.getDynamicList());
		((ListView) findViewById(R.id.my_listview)).setAdapter(new DynaMessageAdapter(this, messages));
		// my_null is shown only when the copied list is empty, and hidden otherwise.
		findViewById(R.id.my_null).setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);

		PushDemoReceiver.clearDynamicList();
		// HomeActivity registers for this action, and a false havemsg removes the drawable from
		// its "me" tab.
		Intent intent = new Intent("com.calbetec.dynamic_message");
		intent.putExtra("havemsg", false);
		sendBroadcast(intent);
	}
}
