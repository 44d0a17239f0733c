/*
 * Adapts a string array to a list of CheckedTextView rows in which one row, at index currTv, is
 * shown checked. setCurrTv moves the checked mark and setData swaps the array; both call
 * notifyDataSetChanged so the visible rows redraw.
 */
package com.calbetec.demo_one.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.calbetec.demo_one.R;

/**
 * 对话框选择项适配器
 */
public class DialogSelectorAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] Datas;

	public DialogSelectorAdapter(Context context, String[] datas) {
		Datas = datas;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return Datas.length;
	}

	@Override
	public Object getItem(int position) {
		return Datas[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are reused: a new row stores its holder as the view tag, and a recycled row gets it
		// back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_dialog_selector, null);
			holder = new ViewHolder();
			holder.textView = (CheckedTextView) convertView
					.findViewById(R.id.item_recom_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView.setText(Datas[position]);
		// Both branches are needed because a recycled row keeps the checked state of the row it
		// last showed.
		if (position == currTv) {
			holder.textView.setChecked(true);
		} else {
			holder.textView.setChecked(false);
		}
		return convertView;
	}

	/**
	 * Starts at 0, so the first row is checked until setCurrTv is called. An index outside the
	 * array checks no row.
	 */
	private int currTv = 0;

	/**
	 * 选中文本
	 * 
	 * @param position
	 */
	public void setCurrTv(int position) {
		currTv = position;
		notifyDataSetChanged();
	}

	public void setData(String[] data) {
		this.Datas = data;
		notifyDataSetChanged();
	}

	class ViewHolder {
		CheckedTextView textView;
	}

}
