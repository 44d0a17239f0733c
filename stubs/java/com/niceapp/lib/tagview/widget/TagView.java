/*
 * Replacement for the tagview library's TagView: the TextView that shows one Tag in a TagListView,
 * inflated from the app's layout R.layout.tag. A checked tag shows as selected.
 */
package com.niceapp.lib.tagview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TagView extends TextView {

	public TagView(Context context) {
		super(context);
	}

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TagView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
