/*
 * Replacement for the pickaddress library's ChangeBirthDialog: a Dialog with three lists, year,
 * month and day (the days follow the chosen year and month). setDate(year, month, day) picks the
 * starting date (month 1-12); the year list runs from 1930 to ten years after this year, widened to
 * take in that date. The confirm button (btn_myinfo_sure) calls OnBirthListener.onClick(year,
 * month, day) with plain numbers, e.g. ("1990", "5", "3"), and closes the dialog;
 * btn_myinfo_cancel only closes it. Layouts: R.layout.dialog_myinfo_changebirth, rows
 * R.layout.item_birth_year.
 */
package com.ywl5320.pickaddress;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calbetec.demo_one.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChangeBirthDialog extends Dialog {

	private static final int FIRST_YEAR = 1930;
	private static final int YEARS_AHEAD = 10;

	private int year;
	private int month;
	private int day;
	private final List<String> years = new ArrayList<String>();
	private final List<String> months = new ArrayList<String>();
	private final List<String> days = new ArrayList<String>();
	private ListView yearList;
	private ListView monthList;
	private ListView dayList;
	private ArrayAdapter<String> yearAdapter;
	private ArrayAdapter<String> dayAdapter;
	private OnBirthListener onBirthListener;

	public ChangeBirthDialog(Context context) {
		super(context);
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		for (int m = 1; m <= 12; m++) {
			months.add(String.valueOf(m));
		}
	}

	public void setDate(int year, int month, int day) {
		this.year = year;
		this.month = Math.min(12, Math.max(1, month));
		this.day = Math.min(daysIn(this.year, this.month), Math.max(1, day));
		if (yearList != null) {
			showDate();
		}
	}

	public void setBirthdayListener(OnBirthListener listener) {
		this.onBirthListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_myinfo_changebirth);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		yearList = (ListView) findViewById(R.id.wv_birth_year);
		monthList = (ListView) findViewById(R.id.wv_birth_month);
		dayList = (ListView) findViewById(R.id.wv_birth_day);
		yearList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		monthList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		dayList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		yearAdapter = new ArrayAdapter<String>(getContext(), R.layout.item_birth_year, R.id.tempValue, years);
		dayAdapter = new ArrayAdapter<String>(getContext(), R.layout.item_birth_year, R.id.tempValue, days);
		yearList.setAdapter(yearAdapter);
		monthList.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.item_birth_year, R.id.tempValue, months));
		dayList.setAdapter(dayAdapter);
		showDate();

		yearList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				year = Integer.parseInt(years.get(position));
				showDays();
			}
		});
		monthList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				month = position + 1;
				showDays();
			}
		});
		dayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				day = position + 1;
			}
		});
		findViewById(R.id.btn_myinfo_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onBirthListener != null) {
					onBirthListener.onClick(String.valueOf(year), String.valueOf(month), String.valueOf(day));
				}
				dismiss();
			}
		});
		findViewById(R.id.btn_myinfo_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void showDate() {
		int last = Math.max(Calendar.getInstance().get(Calendar.YEAR) + YEARS_AHEAD, year);
		int first = Math.min(FIRST_YEAR, year);
		years.clear();
		for (int y = first; y <= last; y++) {
			years.add(String.valueOf(y));
		}
		yearAdapter.notifyDataSetChanged();
		check(yearList, year - first);
		check(monthList, month - 1);
		showDays();
	}

	private void showDays() {
		int count = daysIn(year, month);
		day = Math.min(day, count);
		days.clear();
		for (int d = 1; d <= count; d++) {
			days.add(String.valueOf(d));
		}
		dayAdapter.notifyDataSetChanged();
		check(dayList, day - 1);
	}

	private static void check(ListView list, int position) {
		list.setItemChecked(position, true);
		list.setSelection(Math.max(0, position - 2));
	}

	private static int daysIn(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	public interface OnBirthListener {
		void onClick(String year, String month, String day);
	}
}
