/*
 * Edits one core member's head image and introduction and hands them back to the caller. Incoming
 * extras "introduce", "headImg", "type" and "position" seed the screen; a type of 4 means headImg
 * is a server path loaded through Constants.URL_IMG, anything else a local file. Picking a new
 * photo through choosePicture replaces headPath and sets type to 3. Save requires both an image
 * and an introduction and returns imgPath, introduce, the unchanged position and type with
 * RESULT_OK.
 */
package com.calbetec.demo_one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbetec.demo_one.Constants;
import com.calbetec.demo_one.R;
import com.calbetec.demo_one.tool.ToastTool;
import com.calbetec.demo_one.tool.Tool;
import com.calbetec.demo_one.view.BaseActivity2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 添加核心成员
 */
public class AddCoreMemberActivity extends BaseActivity2 implements
		View.OnClickListener {

	private ImageView mAddHeadImg;
	private EditText mMemberIntroduce;
	private final int REQUST_PHOTO = 1;
	private TextView mTextNum;
	private TextView name;
	/**
	 * Null until an image arrives by extra or from the picker; save is refused while it is empty.
	 */
	private String headPath;
	private DisplayImageOptions options;
	private ImageLoader loader;
	/**
	 * Starts at 0, but save succeeds only once headPath is set, and every path that sets headPath
	 * also sets type, so the returned value is either the incoming extra or 3.
	 */
	private int type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_core_member);
		mAddHeadImg = (ImageView) findViewById(R.id.core_member_add_headimg);

		mMemberIntroduce = (EditText) findViewById(R.id.core_member_introduce);
		mTextNum = (TextView) findViewById(R.id.core_surplus_words);
		name = (TextView) findViewById(R.id.name);
		name.setText("核心成员");

		// Registered before the introduction is seeded below, so setting that text fires the
		// watcher and the counter shows the seeded length at once.
		mMemberIntroduce.addTextChangedListener(watcher);

		mAddHeadImg.setOnClickListener(this);

		findViewById(R.id.diy_tag_back).setOnClickListener(this);
		findViewById(R.id.accomp_save).setOnClickListener(this);

		loader = ImageLoader.getInstance();
		options = Tool.getOptions();

		mMemberIntroduce.setText(getIntent().getStringExtra("introduce"));

		if (!TextUtils.isEmpty(getIntent().getStringExtra("headImg"))) {
			Log.d("hy", "添加核心成员--> 加载头像");
			if (getIntent().getIntExtra("type", -1) == 4) {
				loader.displayImage(Constants.URL_IMG+getIntent().getStringExtra("headImg"), mAddHeadImg, options);
				Log.d("hy", "添加核心成员--> 加载网络头像");
			} else {
				loader.displayImage("file://" + getIntent().getStringExtra("headImg"), mAddHeadImg);
				Log.d("hy", "添加核心成员--> 加载本地头像");
			}
			headPath = getIntent().getStringExtra("headImg");
			type = getIntent().getIntExtra("type",-1);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.diy_tag_back:
			onBackPressed();
			break;
		case R.id.accomp_save:
			if (TextUtils.isEmpty(headPath)) {
				ToastTool.makeToast(this, "请选择图片");
			} else if (TextUtils.isEmpty(mMemberIntroduce.getText())) {
				ToastTool.makeToast(this, "介绍不能为空");
			} else {
				intent = new Intent();
				intent.putExtra("imgPath", headPath);
				intent.putExtra("introduce", mMemberIntroduce.getText()
						.toString());
				// Returned exactly as received, so the caller can tell which member entry this
				// result belongs to.
				intent.putExtra("position", getIntent().getStringExtra("position"));
				intent.putExtra("type", type);
				setResult(RESULT_OK,intent);
				finish();
			}
			break;
		case R.id.core_member_add_headimg:
			intent = new Intent(this, choosePicture.class);
			intent.putExtra("num", 1);
			startActivityForResult(intent, REQUST_PHOTO);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUST_PHOTO && resultCode == RESULT_OK) {
			// Reached only on RESULT_OK; a cancelled pick leaves the previous headPath and type
			// untouched.
			headPath = data.getStringExtra("path");
			loader.displayImage("file://"+headPath, mAddHeadImg, options);
			type = 3;
		}
	}

	/**
	 * 监听文本框的输入
	 */
	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Shows the introduction's current character count, e.g. 12 after typing twelve
			// characters.
			mTextNum.setText(s.length() + "");
		}
	};
}
