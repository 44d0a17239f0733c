/*
 * Shows a name label, a value text and an optional arrow image in one row inflated from
 * view_info_textview, set up from the ViewInfoTv styleable. hint becomes the value's hint, text
 * becomes the label, and showarrow toggles the image. After that, setText and setNameText update
 * the value and the label, and getText reads the value.
 */
package com.calbetec.demo_one.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbetec.demo_one.R;

public class ViewInfoTv extends LinearLayout{
	private TextView infoName;
	private TextView infoTv;
	private View view;
	private ImageView infoImg;
	private String textHint;
	private boolean showArrow;
	private String text;
	
	public ViewInfoTv(Context context, AttributeSet attrs) {
		super(context,attrs);
		init(context,attrs);
		
	}
	private void init(Context context, AttributeSet attrs) {
		view=LayoutInflater.from(context).inflate(R.layout.view_info_textview, null);
		infoTv=(TextView) view.findViewById(R.id.view_info_tv);
		infoImg=(ImageView) view.findViewById(R.id.view_info_img);
		infoName=(TextView) view.findViewById(R.id.view_info_name);
		if (attrs!=null) {
			TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.ViewInfoTv);
			textHint=typedArray.getString(R.styleable.ViewInfoTv_hint);
			// The arrow stays hidden unless showarrow is explicitly true.
			showArrow=typedArray.getBoolean(R.styleable.ViewInfoTv_showarrow, false);
			text=typedArray.getString(R.styleable.ViewInfoTv_text);
			typedArray.recycle();
		}
		if (!TextUtils.isEmpty(textHint)) {
			infoTv.setHint(textHint);
		}
		// Visibility is set in both branches, so the image's visibility from the layout never
		// applies.
		if (showArrow) {
			infoImg.setVisibility(View.VISIBLE);
		}else {
			infoImg.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(text)) {
			infoName.setText(text);
		}
		addView(view);
	}
	
	/**
	 * Unlike setNameText, null or empty input clears the value, after which getText returns an
	 * empty string.
	 */
	public void setText(String text) {
		if (TextUtils.isEmpty(text)) {
			infoTv.setText("");
		}else {
			infoTv.setText(text);
		}
	}
	public String getText() {
		return infoTv.getText().toString();
	}
	/**
	 * Null or empty input is ignored and the current label is kept.
	 */
	public void setNameText(String text) {
		if (!TextUtils.isEmpty(text)) {
			infoName.setText(text);
		}
	}
	
	
	
}
