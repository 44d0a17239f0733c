/*
 * A horizontal tag chip that inflates view_accom_tag, shows the given text, and removes itself
 * from its parent when its text or icon is tapped. getText reads the shown text back.
 */
package com.calbetec.demo_one.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbetec.demo_one.R;

public class ViewTagView extends LinearLayout implements View.OnClickListener {
	String tagText;

	public ViewTagView(Context context, String tagText) {
		super(context);
		// tagText must be set before init(), which copies it into the TextView.
		this.tagText = tagText;
		init();
		setGravity(Gravity.CENTER_VERTICAL);
	}

	private TextView tv;

	private void init() {
		setOrientation(HORIZONTAL);
		// With a null root, the layout_ attributes of the inflated root are not applied when it is
		// added here.
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.view_accom_tag, null);
		tv = (TextView) view.findViewById(R.id.tag_tv);
		ImageView img = (ImageView) view.findViewById(R.id.tag_img);
		tv.setText(tagText);
		tv.setOnClickListener(this);
		img.setOnClickListener(this);
		addView(view);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void onClick(View v) {
		// Clicking the tag text or its icon removes this tag from its parent
		ViewGroup view = (ViewGroup) getParent();
		// The tag must be attached to a ViewGroup parent when it is clicked.
		view.removeView(this);
	}

	public String getText() {
		// This returns the TextView's current text, which starts as the tagText passed to the
		// constructor.
		return tv.getText().toString();
	}
}
