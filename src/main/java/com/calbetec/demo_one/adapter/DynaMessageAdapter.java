/*
 * Binds a list of string maps to message rows, each showing a sender name, a time formatted by
 * Tool.getTime, the message text, and an avatar. The avatar is loaded asynchronously by the
 * Universal Image Loader singleton, using the display options from Tool.getOptions. Each row's
 * views are looked up once, when it is inflated, and kept in a ViewHodler tag for reuse.
 */
package com.calbetec.demo_one.adapter;

import com.calbetec.demo_one.Constants;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbetec.demo_one.R;
import com.calbetec.demo_one.tool.Tool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 动态中消息适配器
 */
public class DynaMessageAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Map<String, String>> messageList;
	private DisplayImageOptions options;
	private ImageLoader loader;

	public DynaMessageAdapter(Context context,
			List<Map<String, String>> messageList) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.messageList = messageList;
		// The shared ImageLoader singleton must already be configured elsewhere before
		// displayImage is called.
		this.loader = ImageLoader.getInstance();
		options = Tool.getOptions();
	}

	@Override
	public int getCount() {
		return messageList.size();
	}

	@Override
	public Object getItem(int position) {
		return messageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		// The four child views are looked up only when a row is first inflated; recycled rows take
		// them from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_dynamic_messga, null);
			hodler = new ViewHodler();
			hodler.headImg = (ImageView) convertView
					.findViewById(R.id.message_headimg);
			hodler.contentTv = (TextView) convertView
					.findViewById(R.id.message_content);
			hodler.nameTv = (TextView) convertView
					.findViewById(R.id.message_name);
			hodler.timeTv = (TextView) convertView
					.findViewById(R.id.message_time);

			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		// Each map is expected to have the keys "uname", "time", "content" and "uhead". A missing
		// key gives null, which sets empty text on a TextView.
		Map<String, String> messageMap = messageList.get(position);
		hodler.nameTv.setText(messageMap.get("uname"));
		hodler.timeTv.setText(Tool.getTime(messageMap.get("time")));
		hodler.contentTv.setText(messageMap.get("content"));
		// "uhead" holds a path relative to Constants.URL_IMG, and the two are joined to form the
		// full image URL.
		loader.displayImage(Constants.URL_IMG + messageMap.get("uhead"), hodler.headImg, options);
		return convertView;
	}

	class ViewHodler {
		public ImageView headImg;
		public TextView contentTv;
		public TextView nameTv;
		public TextView timeTv;
	}
}
