/*
 * Fills a name, a content text, an image and an underline inside this RelativeLayout from the
 * ViewInfoTv styleable. Unlike ViewInfoTv, the image and underline default to shown and are hidden
 * only when their attribute is false, while left aligns the content to the left. After inflation,
 * setText replaces the content and setNameText replaces the name.
 */
package com.calbetec.demo_one.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbetec.demo_one.R;

/**
 * Name, content and an optional image with an underline. The styleable's hint sets the name
 * label text here rather than a hint, and text sets the content.
 */
public class ViewInfoTv2 extends RelativeLayout{
	private TextView name;
	private TextView content;
	private View view;
	private ImageView moren;
	private String hint;
	private boolean showArrow;
	private String text;
	private boolean left;
	private boolean underline;
	private View underLine;
	
	public ViewInfoTv2(Context context, AttributeSet attrs) {
		super(context,attrs);
		init(context,attrs);
		
	}
	private void init(Context context, AttributeSet attrs) {
		view=LayoutInflater.from(context).inflate(R.layout.view_info_textview2, null);
		name=(TextView) view.findViewById(R.id.edit_name);
		content=(TextView) view.findViewById(R.id.edit_content);
		moren=(ImageView) view.findViewById(R.id.edit_moren);
		underLine=view.findViewById(R.id.edit_underline);
		// When attrs is null, showArrow, left and underline all stay false, so the image and the
		// underline are both hidden, unlike the true defaults used when attrs exist.
		if (attrs!=null) {
			TypedArray typedArray=context.obtainStyledAttributes(attrs, R.styleable.ViewInfoTv);
			hint=typedArray.getString(R.styleable.ViewInfoTv_hint);
			text=typedArray.getString(R.styleable.ViewInfoTv_text);
			showArrow=typedArray.getBoolean(R.styleable.ViewInfoTv_showarrow, true);
			left=typedArray.getBoolean(R.styleable.ViewInfoTv_left, false);
			underline=typedArray.getBoolean(R.styleable.ViewInfoTv_underline, true);
			typedArray.recycle();
		}
		if (!TextUtils.isEmpty(hint)) {
			name.setText(hint);
		}
		if (!TextUtils.isEmpty(text)) {
			content.setText(text);
		}
		if (!showArrow) {
			moren.setVisibility(View.GONE);
		}
		// setGravity replaces the content's whole gravity, including any vertical part set in the
		// layout.
		if (left) {
			content.setGravity(Gravity.LEFT);
		}
		if (!underline) {
			underLine.setVisibility(View.GONE);
		}
		addView(view);
	}
	
	/**
	 * Null or empty input clears the content, whereas setNameText ignores such input.
	 */
	public void setText(String text) {
		if (TextUtils.isEmpty(text)) {
			content.setText("");
		}else {
			content.setText(text);
		}
	}
	public String getText() {
		return content.getText().toString();
	}
	public void setNameText(String text) {
		if (!TextUtils.isEmpty(text)) {
			name.setText(text);
		}
	}
	
	
	
}
