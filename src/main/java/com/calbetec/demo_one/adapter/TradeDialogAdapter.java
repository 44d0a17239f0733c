/*
 * Shows string options as checkable rows in a dialog list. A row is checked when its position is
 * in selectorList. The list is kept as the caller's reference, so the caller edits it and then
 * calls notifyDataSetChanged to redraw the checks.
 */
package com.calbetec.demo_one.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.calbetec.demo_one.R;

import java.util.List;

public class TradeDialogAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private String[] Datas;
	/**
	 * Holds the selected positions; contains(position) boxes the int, so a list of [0, 2] checks
	 * the first and third rows.
	 */
	private List<Integer>selectorList;

	public TradeDialogAdapter(Context context, String[] datas,List<Integer>selectorList) {
		Datas=datas;
        inflater = LayoutInflater.from(context);
        this.selectorList=selectorList;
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_dialog_trade_selector, null);
			holder = new ViewHolder();
            holder.textView = (CheckedTextView) convertView.findViewById(R.id.item_recom_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        holder.textView.setText(Datas[position]);//每个tab的标题字

        // The checked state is set in both branches because a recycled view keeps the checked
        // state of the row it showed last.
        if(selectorList.contains(position)){
            holder.textView.setChecked(true);
        }else{
            holder.textView.setChecked(false);
        }
        // Logs each bound position with its resulting checked state.
        Log.d("hy", "tradeAdapter --> position=" + position +","+ holder.textView.isChecked());


        return convertView;
	}
	 class ViewHolder {
		 CheckedTextView textView;
	    }
}
