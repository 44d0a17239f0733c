/*
 * Inflates a label and an input field into this LinearLayout and sets them up from the ViewInfoTv
 * styleable. text fills the label, hint and hintColor style the field, and maxLenth caps how much
 * can be typed. setText and getText act only on the field, never on the label.
 */
package com.calbetec.demo_one.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbetec.demo_one.R;

public class ViewInfoEdit extends LinearLayout{
	private TextView infoName;
	private TextView infoEdit;
	private View view;
	private String textHint;
	private int hintColor;
	private String text;
	/**
	 * Stays -1 when the attribute is absent, and then no filter is set; any value above zero
	 * installs a length filter.
	 */
	private int maxLength;
	
	public ViewInfoEdit(Context context, AttributeSet attrs) {
		super(context,attrs);
		init(context,attrs);
		
	}
	private void init(Context context, AttributeSet attrs) {
		view=LayoutInflater.from(context).inflate(R.layout.view_info_edit, null);
		infoEdit=(TextView) view.findViewById(R.id.view_info_tv);
		infoName=(TextView) view.findViewById(R.id.view_info_name);
		if (attrs!=null) {
			TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.ViewInfoTv);
			textHint=typedArray.getString(R.styleable.ViewInfoTv_hint);
			text=typedArray.getString(R.styleable.ViewInfoTv_text);
			hintColor=typedArray.getColor(R.styleable.ViewInfoTv_hintColor, Color.LTGRAY);
			maxLength=typedArray.getInt(R.styleable.ViewInfoTv_maxLenth, -1);
			typedArray.recycle();
		}
		if (!TextUtils.isEmpty(textHint)) {
			infoEdit.setHint(textHint);
		}
		if (!TextUtils.isEmpty(text)) {
			infoName.setText(text);
		}
		if (maxLength>0) {
			InputFilter[] filters={new InputFilter.LengthFilter(maxLength)};
			infoEdit.setFilters(filters);
		}
		// When attrs is null, hintColor keeps its field default of 0, which is a fully transparent
		// color.
		infoEdit.setHintTextColor(hintColor);
		addView(view);
	}
	
	/**
	 * Null or empty input is ignored, so this cannot clear the field.
	 */
	public void setText(String text) {
		if (!TextUtils.isEmpty(text)) {
			infoEdit.setText(text);
		}
	}
	public String getText() {
		return infoEdit.getText().toString();
	}
	
	
	
}
