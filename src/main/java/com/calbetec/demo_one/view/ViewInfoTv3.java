/*
 * Shows a name, a count and a content text inflated from view_info_textview3, with starting values
 * from the ViewInfoTv styleable's hint, numt and text. Setters then replace the content and the
 * count, and setText also recolors the content according to its value.
 */
package com.calbetec.demo_one.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbetec.demo_one.R;

public class ViewInfoTv3 extends LinearLayout{
	private TextView name;
	private TextView num;
	private TextView content;
	private View view;
	private String hint;
	private String numt;
	private String text;
	/**
	 * Kept from the constructor so that init can inflate the layout and read attributes with it.
	 */
	private Context context;
	
	public ViewInfoTv3(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.context=context;
		init(attrs);
	}
	private void init(AttributeSet attrs) {
		view=LayoutInflater.from(context).inflate(R.layout.view_info_textview3, null);
		name=(TextView) view.findViewById(R.id.edit_name);
		num=(TextView) view.findViewById(R.id.edit_num);
		content=(TextView) view.findViewById(R.id.edit_content);
		if (attrs!=null) {
			TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.ViewInfoTv);
			hint=typedArray.getString(R.styleable.ViewInfoTv_hint);
			numt=typedArray.getString(R.styleable.ViewInfoTv_numt);
			text=typedArray.getString(R.styleable.ViewInfoTv_text);
			typedArray.recycle();
		}
		if (!TextUtils.isEmpty(hint)) {
			name.setText(hint);
		}
		if (!TextUtils.isEmpty(numt)) {
			num.setText(numt);
		}
		if (!TextUtils.isEmpty(text)) {
			content.setText(text);
		}
		addView(view);
	}
	
	public void setText(String text) {
		if (TextUtils.isEmpty(text)) {
			content.setText("");
		}else {
			content.setText(text);
			// Only the exact text "绑定" makes the content blue; any other non-empty value gets
			// color_shenhui. Empty input clears the text but keeps whatever color the last call
			// set.
			if (content.getText().toString().equals("绑定")) {
				content.setTextColor(getResources().getColor(R.color.blue));
			}else {
				content.setTextColor(getResources().getColor(R.color.color_shenhui));
			}
		}
	}
	/**
	 * Null or empty input clears the count, the same way setText clears the content.
	 */
	public void setNumText(String text) {
		if (TextUtils.isEmpty(text)) {
			num.setText("");
		}else {
			num.setText(text);
		}
	}
	public String getText() {
		return content.getText().toString();
	}
	public String getNumText() {
		return num.getText().toString();
	}
	public void setNameText(String text) {
		if (!TextUtils.isEmpty(text)) {
			name.setText(text);
		}
	}
	
	
	
}
