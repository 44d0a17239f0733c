/*
 * Edits one entry of a profile list (a work record, an education record or an invested project),
 * chosen by the int extra "code": 1, 2 or anything else. init() inflates the matching sub-layout
 * into add_layout and points the shared fields editText1–3, tv1 and tv2 at that layout's widgets.
 * setdata() then fills them from a "data" extra if one was passed. Taps on tv1 and tv2 open a date
 * picker or, for projects, a grid of money ranges whose chosen position is kept in index. Saving
 * packs the fields back into the same five-slot array and finishes with result code 1.
 */
package com.calbetec.demo_one.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.calbetec.demo_one.R;
import com.calbetec.demo_one.adapter.RecomTabAdapter;
import com.calbetec.demo_one.tool.ToastTool;
import com.calbetec.demo_one.view.BaseActivity2;
import com.ywl5320.pickaddress.ChangeBirthDialog;

import java.util.Calendar;

/**
 * 工作经验-学历-已参与项目
 *
 *
 */
public class AddInfo extends BaseActivity2 implements View.OnClickListener,
        AdapterView.OnItemClickListener {

	/**
	 * Bound per mode in init(): editText2 is not bound in project mode and editText3 only in
	 * school mode, so each use sits behind the same code checks.
	 */
	private EditText editText1, editText2, editText3;
	private TextView tv1, tv2, titleTv;
	private ViewGroup addView;
	private TextView saveTv;
	/**
	 * Compared against the "code" extra. Project mode is the fallback branch in init(), while
	 * ADD_OBJ is only checked when tv2 is tapped.
	 */
	private final int ADD_WORK = 1;
	private final int ADD_SCHOOL = 2;
	private final int ADD_OBJ = 4;
	private LayoutInflater inflater;
	private AlertDialog dialog;
	/**
	 * Labels shown in the money grid. index stores a position in this array, while a saved project
	 * carries the label text itself in data[1].
	 */
	private String[] moneyStrs = new String[] { "10万以下", "10-50万",
			"10-200万", "200-500万", "500万以上" };
	private Intent intent;
	/**
	 * code fixes the mode for the whole activity. index is the money-grid position to highlight, 0
	 * until setdata or a grid tap changes it.
	 */
	private int code, index;
	private RecomTabAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_info);

		init();

	}

	/**
	 * 初始化控件
	 */
	private void init() {
		// Created once and reused by every showMoneyDialog call.
		dialog = new AlertDialog.Builder(this).create();
		addView = (ViewGroup) findViewById(R.id.add_layout);
		saveTv = (TextView) findViewById(R.id.accomp_save);
		titleTv = (TextView) findViewById(R.id.name);
		titleTv.setText("");
		findViewById(R.id.diy_tag_back).setOnClickListener(this);
		saveTv.setOnClickListener(this);
		inflater = LayoutInflater.from(this);

		intent = getIntent();
		// The default -1 applies when the extra is absent, and it falls through to the project
		// layout.
		code = intent.getIntExtra("code", -1);
		View view = null;
		if (code == ADD_WORK) {
			view = inflater.inflate(R.layout.include_edit_work_info, null);
			editText1 = (EditText) view.findViewById(R.id.edit_work_name);
			editText2 = (EditText) view.findViewById(R.id.edit_work_level);
			tv1 = (TextView) view.findViewById(R.id.edit_work_starttime);
			tv2 = (TextView) view.findViewById(R.id.edit_work_endtime);
			titleTv.setText("工作经验");
		} else if (code == ADD_SCHOOL) {
			view = inflater.inflate(R.layout.include_edit_school_info, null);
			editText1 = (EditText) view.findViewById(R.id.edit_School_name);
			editText2 = (EditText) view.findViewById(R.id.edit_School_level);
			tv1 = (TextView) view.findViewById(R.id.edit_School_starttime);
			tv2 = (TextView) view.findViewById(R.id.edit_School_endtime);
			editText3 = (EditText) view.findViewById(R.id.edit_School_major);

			titleTv.setText("教育经历");
			Log.d("hy", "教育经历");
		} else {
			view = inflater.inflate(R.layout.include_edit_obj_info, null);
			editText1 = (EditText) view.findViewById(R.id.edit_obj_name);
			tv2 = (TextView) view.findViewById(R.id.edit_obj_money);
			tv1 = (TextView) view.findViewById(R.id.edit_obj_time);
			titleTv.setText("已投项目");
		}
		// Every branch above assigns tv1 and tv2, so both listeners always attach.
		tv1.setOnClickListener(this);
		tv2.setOnClickListener(this);
		// Filling in must come after the fields are bound above; it only touches the inflated
		// widgets, so it can run before the view is attached.
		if (intent.getStringArrayExtra("data") != null) {
			setdata();
		}
		addView.addView(view);
	}

	/**
	 * 有数据传过来的时候为editText设置文字
	 */
	private void setdata() {
		// Same slot layout as the save path in onClick: 0 name, 1 level or money label, 2 start or
		// project time, 3 end, 4 major.
		String[] data = intent.getStringArrayExtra("data");
		editText1.setText(data[0]);
		if (code == ADD_WORK) {
			editText2.setText(data[1]);
			tv1.setText(data[2]);
			tv2.setText(data[3]);
		} else if (code == ADD_SCHOOL) {
			editText2.setText(data[1]);
			tv1.setText(data[2]);
			tv2.setText(data[3]);
			editText3.setText(data[4]);

		} else {
			tv2.setText(data[1]);
			tv1.setText(data[2]);
			// Recovers the grid position from the label, so "10-50万" gives index 1. With no match,
			// index keeps its earlier value.
			for (int i = 0; i < moneyStrs.length; i++) {
				if (moneyStrs[i].equals(data[1])) {
					index = i;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == tv1) {
			showTimeDialog(tv1);
		} else if (v == tv2) {
			Log.d("hy", "点击第二个");
			if (code == ADD_OBJ) {
				Log.d("hy", "项目");
				showMoneyDialog();
			} else {
				Log.d("hy", "不是项目");
				showTimeDialog(tv2);
			}
		} else if (v == saveTv) {
			// Only the name is required; the other fields may be saved as empty strings.
			if (TextUtils.isEmpty(editText1.getText().toString())) {
				ToastTool.makeToast(this, "请填写名称");
			} else {
				Intent intent = new Intent();
				// Always five slots. Slots a mode doesn't fill stay null: 3 and 4 for projects, 4
				// for work.
				String[] data = new String[5];
				data[0] = editText1.getText().toString();
				data[2] = tv1.getText().toString();
				if (code == ADD_WORK) {
					data[1] = editText2.getText().toString();
					data[3] = tv2.getText().toString();
				} else if (code == ADD_SCHOOL) {
					data[1] = editText2.getText().toString();
					data[3] = tv2.getText().toString();
					data[4] = editText3.getText().toString();
				} else {
					data[1] = tv2.getText().toString();
				}
				intent.putExtra("data", data);
				// The caller receives result code 1 together with the array under "data".
				setResult(1, intent);
				finish();
			}
		} else if (v.getId() == R.id.diy_tag_back) {
			onBackPressed();
		}
	}

	/**
	 * 击项目参与融资时弹出的dialog
	 */
	private void showMoneyDialog() {
		// show() comes before setContentView, so a freshly inflated grid replaces the dialog's
		// content each time it opens.
		dialog.show();
		View view = inflater.inflate(R.layout.dialog_selector_info, null);
		GridView gridView = (GridView) view
				.findViewById(R.id.dialog_info_gridview);
		adapter = new RecomTabAdapter(this, moneyStrs);
		// Highlights the current selection before the grid is shown.
		adapter.setCurrTv(index);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		dialog.setContentView(view);

	}

	/**
	 * 击时间时弹出的dialog
	 * @param textView
	 */
	private void showTimeDialog(final TextView textView) {
		// Non-empty text is expected in the year-month-day form written by the listener below. It
		// is split on '-' and parsed back, so non-numeric parts make parseInt throw.
		String time = textView.getText().toString();
		ChangeBirthDialog mChangeBirthDialog = new ChangeBirthDialog(this);
		// 当前日期
		if (TextUtils.isEmpty(time)) {
			Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			// An empty field starts the picker at January 1 of the current year.
			mChangeBirthDialog.setDate(year, 1, 1);
		} else {
			String[] date = time.split("-");
			mChangeBirthDialog.setDate(Integer.parseInt(date[0]),
					Integer.parseInt(date[1]), Integer.parseInt(date[2]));
		}
		mChangeBirthDialog.show();
		mChangeBirthDialog
				.setBirthdayListener(new ChangeBirthDialog.OnBirthListener() {
					@Override
					public void onClick(String year, String month, String day) {
						// Writes the values exactly as the picker reports them; this is the same
						// format the split above reads back.
						textView.setText(year + "-" + month + "-" + day);
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// index is kept so that reopening the grid highlights this choice. The label goes into
		// tv2, which the save path copies to data[1].
		index = position;
		adapter.setCurrTv(position);
		tv2.setText(moneyStrs[index]);
		dialog.dismiss();
	}

}
