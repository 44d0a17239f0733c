/*
 * Lets the user edit up to three tags, seeded from a "tag" extra split on double spaces, and
 * returns them joined the same way. Tapping the add button opens a dialog, built on first use,
 * whose confirm button appends a ViewTagView to the WordWrapView. Save concatenates each tag's
 * text followed by a double space. The result is RESULT_OK with the joined string, or RESULT_NULL
 * with no data when no tags remain.
 */
package com.calbetec.demo_one.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calbetec.demo_one.R;
import com.calbetec.demo_one.tool.ToastTool;
import com.calbetec.demo_one.view.BaseActivity2;
import com.calbetec.demo_one.view.ViewTagView;
import com.calbetec.demo_one.view.WordWrapView;

/**
 * 完成  添加标签
 *
 */
public class AccomplishedActivity extends BaseActivity2 implements
		View.OnClickListener {

	public static final int TYPE_USER = 1;
	public static final int TYPE_PROJECT = 2;
	/**
	 * Custom result code returned on save when the tag list is empty; no intent is attached in
	 * that case.
	 */
	public static final int RESULT_NULL = 3;
	private TextView mAddTagImg;
	private WordWrapView diyTag;
	private View mSave;
	private EditText mDiyTagEdit;
	private View cannel;
	/**
	 * Bound only when the dialog is first built, so until then the comparison with it in onClick
	 * never matches.
	 */
	private View ok;
	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accomplished);
		mAddTagImg = (TextView) findViewById(R.id.accom_add_img);

		diyTag = (WordWrapView) findViewById(R.id.accom_tag);
		mSave = findViewById(R.id.accomp_save);
		mSave.setOnClickListener(this);

		mAddTagImg.setOnClickListener(this);
		findViewById(R.id.diy_tag_back).setOnClickListener(this);

		setData();
	}


	/**
	 * 设置传过来的数据
	 */
	private void setData() {
		if (!TextUtils.isEmpty(getIntent().getStringExtra("tag"))) {

			// Only runs of two spaces separate tags, so "red  dark blue  " yields ["red", "dark
			// blue"]: single spaces stay inside a tag and String.split drops the trailing empty
			// entry.
			String[] tags = getIntent().getStringExtra("tag").split("  ");
			for (int i = 0; i < tags.length; i++) {
				diyTag.addView(new ViewTagView(this, tags[i]));
			}
		}
	}

	/**
	 * 处理点击事件：添加标签、确认标签、保存、返回
	 */
	@Override
	public void onClick(View v) {
		if (v == mAddTagImg) {
			// The limit is checked only here, so a seeded list longer than three is shown in full
			// but blocks any new tag.
			if (diyTag.getChildCount() >= 3) {
				ToastTool.makeToast(this, "最多添加三条");
			} else {
				showDialog();
			}
		} else if (v == ok) {
			if (TextUtils.isEmpty(mDiyTagEdit.getText().toString())) {
				ToastTool.makeToast(this, "标签不能为空");
			} else {
				diyTag.addView(new ViewTagView(this, mDiyTagEdit.getText()
						.toString()));
				// Clearing the field lets the reused dialog open empty the next time it is shown.
				mDiyTagEdit.setText("");
				dialog.dismiss();
			}
		} else if (v == mSave) {
			StringBuffer stringBuffer = new StringBuffer();
			for (int i = 0; i < diyTag.getChildCount(); i++) {

				// Every tag, the last included, gets two trailing spaces, e.g. tags a and b give
				// "a  b  ", which setData can split back into the same tags.
				stringBuffer.append(((ViewTagView) diyTag.getChildAt(i))
						.getText() + "  ");
			}
			Intent intent = new Intent();
			intent.putExtra("tag", stringBuffer.toString());

			if (!TextUtils.isEmpty(stringBuffer.toString())) {
				setResult(RESULT_OK, intent);
			} else {
				setResult(RESULT_NULL);
			}
			finish();
		} else if (v.getId() == R.id.diy_tag_back) {
			onBackPressed();
		}
	}

	/***
	 * 显示弹窗，设置自定义标签
	 */
	private void showDialog() {
		// The dialog is shown before setContentView swaps in the tag layout, and ok and
		// mDiyTagEdit are bound only on this first pass; later calls just show the same dialog,
		// keeping those bindings.
		if (dialog == null) {
			dialog = new AlertDialog.Builder(this).create();
		EditText e = new EditText(this);
		dialog.setView(e);

			dialog.show();
			View view = LayoutInflater.from(this).inflate(
					R.layout.dialog_edit_tag, null);
			ok = view.findViewById(R.id.dialog_tag_determine);
			ok.setOnClickListener(this);
			mDiyTagEdit = (EditText) view.findViewById(R.id.dialog_tag_edit);
			dialog.setContentView(view);

		} else {
			dialog.show();
		}
	}

}
