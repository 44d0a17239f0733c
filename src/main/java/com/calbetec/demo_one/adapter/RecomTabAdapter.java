/*
 * Shows tab titles from a string array and colors the selected one. currTv holds the selected
 * index. setCurrTv and setData change that state and call notifyDataSetChanged so the visible tabs
 * redraw.
 */
package com.calbetec.demo_one.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbetec.demo_one.R;

public class RecomTabAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private String[] Datas;
    //tv当前位
    private int currTv = 0;

    public RecomTabAdapter(Context context, String[] datas) {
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
        ViewHolder holdr;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_recom_top, null);
            holdr = new ViewHolder();
            holdr.textView = (TextView) convertView.findViewById(R.id.item_recom_tv);
            convertView.setTag(holdr);
        } else {
            holdr = (ViewHolder) convertView.getTag();
        }
        holdr.textView.setText(Datas[position]);//每个tab的标题字
        //颜色选择
        if (position == currTv) {
            holdr.textView.setTextColor(0xff46b1e9);
        } else {
            holdr.textView.setTextColor(0xff666666);
        }
        return convertView;
    }

    class ViewHolder {
        TextView textView;
    }

    public void setCurrTv(int currTv) {
        this.currTv = currTv;
        notifyDataSetChanged();
    }

    /**
     * currTv is left unchanged, so the same index stays highlighted among the new titles, and none
     * is highlighted if the new array is shorter.
     */
    public void setData(String[] data) {
        this.Datas = data;
        notifyDataSetChanged();
    }
}
