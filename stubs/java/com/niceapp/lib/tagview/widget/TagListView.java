/*
 * Replacement for the tagview library's TagListView: a ViewGroup that shows a list of Tags, each as
 * a TagView inflated from R.layout.tag, laid out left to right in rows that wrap to the next row
 * when the width is used up. Clicking a tag calls the OnTagClickListener with its view and Tag.
 * setTags copies the list, so the caller may reuse its own list afterwards.
 */
package com.niceapp.lib.tagview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbetec.demo_one.R;

import java.util.ArrayList;
import java.util.List;

public class TagListView extends ViewGroup {

	private static final int SPACING_DP = 8;

	private final int horizontalSpacing;
	private final int verticalSpacing;
	private final List<Tag> tags = new ArrayList<Tag>();
	private final List<TagView> tagViews = new ArrayList<TagView>();
	private OnTagClickListener onTagClickListener;

	private final View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = tagViews.indexOf(v);
			if (index >= 0 && onTagClickListener != null) {
				onTagClickListener.onTagClick((TagView) v, tags.get(index));
			}
		}
	};

	public TagListView(Context context) {
		this(context, null);
	}

	public TagListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TagListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		int spacing = (int) (SPACING_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		horizontalSpacing = spacing;
		verticalSpacing = spacing;
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		this.onTagClickListener = listener;
	}

	public void setTags(List<Tag> list) {
		removeAllViews();
		tags.clear();
		tagViews.clear();
		if (list != null) {
			for (Tag tag : list) {
				addTag(tag);
			}
		}
	}

	public void removeTag(Tag tag) {
		int index = tags.indexOf(tag);
		if (index < 0) {
			return;
		}
		tags.remove(index);
		removeView(tagViews.remove(index));
	}

	private void addTag(Tag tag) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.tag, this, false);
		TagView tagView;
		if (view instanceof TagView) {
			tagView = (TagView) view;
		} else {
			tagView = new TagView(getContext());
		}
		tagView.setText(tag.getTitle());
		tagView.setSelected(tag.isChecked());
		tagView.setOnClickListener(clickListener);
		tags.add(tag);
		tagViews.add(tagView);
		addView(tagView);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int right = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight();
		int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		int usedRight = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, childHeightSpec);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + w > right) {
				x = getPaddingLeft();
				y += rowHeight + verticalSpacing;
				rowHeight = 0;
			}
			usedRight = Math.max(usedRight, x + w);
			x += w + horizontalSpacing;
			rowHeight = Math.max(rowHeight, h);
		}
		int width = usedRight + getPaddingRight();
		int height = y + rowHeight + getPaddingBottom();
		setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
				resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int right = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + w > right) {
				x = getPaddingLeft();
				y += rowHeight + verticalSpacing;
				rowHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + horizontalSpacing;
			rowHeight = Math.max(rowHeight, h);
		}
	}

	public interface OnTagClickListener {
		void onTagClick(TagView tagView, Tag tag);
	}
}
