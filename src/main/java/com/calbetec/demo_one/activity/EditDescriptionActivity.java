/*
 * Edits a single-line description and returns it to the caller. The starting text arrives in the
 * "info" extra, the cursor is placed at its end, and the soft keyboard is opened after a short
 * delay. A key listener swallows Enter so no line breaks can be typed, and a text watcher keeps a
 * counter showing the current length. Submitting returns the text under the same "info" key with
 * RESULT_OK and finishes; back leaves without setting a result here.
 */
package com.calbetec.demo_one.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calbetec.demo_one.R;
import com.calbetec.demo_one.view.BaseActivity2;

import java.util.Timer;
import java.util.TimerTask;

public class EditDescriptionActivity extends BaseActivity2 implements
		View.OnClickListener {
	private EditText mContent;
	private TextView mSurplusWordsNum;
	private Button mSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_discreption);
		mContent = (EditText) findViewById(R.id.discreption_content);
		mSurplusWordsNum = (TextView) findViewById(R.id.discreption_surplus_words);
		mSubmit = (Button) findViewById(R.id.discreption_submit);
		// The watcher is attached before the initial setText below, so loading the old text also
		// fills in the counter.
		mContent.addTextChangedListener(watcher);
		mContent.setOnKeyListener(key);
		mSubmit.setOnClickListener(this);
		findViewById(R.id.diy_tag_back).setOnClickListener(this);
		String oldDiscrip = getIntent().getStringExtra("info");
		if(!TextUtils.isEmpty(oldDiscrip)){
			mContent.setText(oldDiscrip);
			// Puts the cursor after the last character so typing appends; for "abc" the selection
			// index is 3.
			mContent.setSelection(oldDiscrip.length()); // 设置光标所在的位置
		}
		// 延时弹出软键盘
		Timer timer = new Timer();
		// The keyboard request is deferred by 998 ms on a Timer thread instead of being made
		// directly in onCreate, before the view is on screen.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) mContent
						.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(mContent, 0);
			}

		}, 998);
		((TextView) findViewById(R.id.name)).setText("描述");
		findViewById(R.id.accomp_save).setVisibility(View.GONE);
	}

	// 屏蔽回车键
	View.OnKeyListener key = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Returning true consumes every Enter event, both down and up, that reaches this
			// listener, so it never inserts a newline.
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				return true;
			} else {
				return false;
			}
		}
	};

	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Shows the full text length after each edit; for example, going from "abc" to "abcd"
			// displays 4.
			mSurplusWordsNum.setText(s.length()+"");
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.discreption_submit:
			Intent intent = new Intent();
			intent.putExtra("info", mContent.getText().toString());
			// The caller reads the edited text from the "info" extra; an empty field is returned
			// as an empty string.
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.diy_tag_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}
}
