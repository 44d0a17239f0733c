/*
 * Renders a review thread: setData clears the view and adds one inflated item per top-level
 * review, one whose getRreviewId is null, and each item lists beneath it the replies whose
 * getRreviewId equals its getReviewId. Head images are found by uid in reviewHeads and loaded
 * through Universal Image Loader. Taps on rows and names go to the optional
 * onCommentTvClickLisener as position/index codes, while head taps open ShowInfoActivity. Every
 * constructor calls init, so the loader and options exist before setData builds any item.
 */
package com.calbetec.demo_one.view;

import com.calbetec.demo_one.Constants;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbetec.demo_one.R;
import com.calbetec.demo_one.activity.ShowInfoActivity;
import com.calbetec.demo_one.entity.DynamicReview;
import com.calbetec.demo_one.tool.Tool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 动态中 评论中转站
 */
public class ViewCommentMinute extends LinearLayout {
	/**
	 * Shared ImageLoader instance and display options from Tool, used for every head image.
	 */
	private ImageLoader loader;
	private DisplayImageOptions options;
	public interface onCommentTvClickLisener{
		/** @param position 点击评论（不是回复）的position的值
		 * 			回复的留言返回 -2
		 * @param index 点击回复的index值
		 * 		  点击评论的时候是－1下边的是index回复的值
		 * @param isAu 点击的是否是Au 
		 */
		public void onTvClick(int position,int index,boolean isAu);
	}
	/**
	 * Each click path checks for null, so with no listener the row and name taps do nothing.
	 */
	private onCommentTvClickLisener lisener;
	public void setTvClickLisener(onCommentTvClickLisener lisener){
		this.lisener = lisener;
	}
	/**
	 * list mixes top-level reviews and replies; reviewHeads holds maps with "uid" and "uhead" keys
	 * and may be null.
	 */
	private List<DynamicReview> list;
	private List<Map<String, String>> reviewHeads;

	/**
	 * Example: for [A id 1, B id 2, C replying to 1] two items are added, A and B, with C shown
	 * under A. Calling again rebuilds everything from the new data.
	 */
	public void setData(List<DynamicReview> list,
			List<Map<String, String>> reviewHeads) {
		setOrientation(LinearLayout.VERTICAL);
		removeAllViews();
		this.list = list;
		this.reviewHeads = reviewHeads;
		/** 添加所有不是回复的评论 **/
		for (int i = 0; i < list.size(); i++) {
			// Replies are skipped here and appear only nested under their parent review.
			if(list.get(i).getRreviewId() ==null)
			addView(getCommentAt(i));
		}

	}

	private void init() {
		options = Tool.getOptions();
		loader = ImageLoader.getInstance();
	}

	public ViewCommentMinute(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ViewCommentMinute(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ViewCommentMinute(Context context) {
		super(context);
		init();
	}

	/** 获取单条评论布局 **/
	private View getCommentAt(final int position) {
		View aCommLayout = LayoutInflater.from(getContext()).inflate(
				R.layout.item_dynamic_comment, null);
		final View top = aCommLayout.findViewById(R.id.top);
		ImageView aHeadImg = (ImageView) aCommLayout
				.findViewById(R.id.item_dynamic_headimg);
		TextView aNameTv = (TextView) aCommLayout
				.findViewById(R.id.item_dynamic_name);
		TextView aTimeTv = (TextView) aCommLayout
				.findViewById(R.id.item_dynamic_time);
		TextView aCommentTv = (TextView) aCommLayout
				.findViewById(R.id.item_dynamic_content);
		final ViewGroup aRcommentLayout = (ViewGroup) aCommLayout
				.findViewById(R.id.item_dynamic_rcomment);
		// position indexes the whole list, so the top view is hidden only for a top-level review
		// stored at index 0.
		if (position == 0)
			top.setVisibility(View.GONE);
		else
			top.setVisibility(View.VISIBLE);
		if (reviewHeads != null)
			for (int i = 0; i < reviewHeads.size(); i++) {
				// The first map whose "uid" equals the author's uid supplies the image; with no
				// match the image keeps its layout default.
				if (reviewHeads.get(i).get("uid")
						.equals(list.get(position).getRuid().toString())) {
					Log.d("hy", Constants.URL_IMG
							+ reviewHeads.get(i).get("uhead"));
					loader.displayImage(Constants.URL_IMG
							+ reviewHeads.get(i).get("uhead"), aHeadImg,
							options);
					break;
				}
			}
		// A tap on the row reports the review's list index with index -1 and isAu false.
		aCommLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (lisener != null)
					lisener.onTvClick(position, -1, false);
			}
		});
		final DynamicReview review = list.get(position);
		aHeadImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), ShowInfoActivity.class);
				intent.putExtra("uid", review.getRuid());
				getContext().startActivity(intent);
			}
		});
		SpannableString usr2 = new SpannableString(review.getRuname());
		usr2.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(R.color.color_cihei));
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
				// The author name reports the same values as a tap on the row.
				if (lisener != null)
					lisener.onTvClick(position, -1, false);
			}
		}, 0, usr2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		aNameTv.setText(usr2);
		aNameTv.setMovementMethod(LinkMovementMethod.getInstance());
		aNameTv.setHighlightColor(Color.TRANSPARENT);
		aTimeTv.setText(Tool.getTime(review.getReviewTime()));
		aCommentTv.setText(review.getReviewContent());

		/** 查找回复 **/
		for (int i = 0; i < list.size(); i++)
			if (review.getReviewId().equals(list.get(i).getRreviewId())) {
				// Replies are appended in list order; the reply container is shown only once at
				// least one matching reply is found.
				aRcommentLayout.addView(getCommentTv(i));
				aRcommentLayout.setVisibility(View.VISIBLE);
			}
		return aCommLayout;
	}

	/**
	 * Builds "author [reply-word target] :   content" inside an inflated wrapper, which is
	 * returned in place of the bare TextView. The author reports (-2, index, true) and the target
	 * reports (-2, index, false).
	 */
	public View getCommentTv(final int index) {
		SpannableStringBuilder sp = new SpannableStringBuilder();
		SpannableString usr1 = new SpannableString(list.get(index).getRuname());
		usr1.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(R.color.color_cihei));
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
				if (lisener != null)
					lisener.onTvClick(-2, index, true);
			}
		}, 0, usr1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.append(usr1);

		// The reply word and target are added only when getRreviewuname is non-empty.
		if (!TextUtils.isEmpty(list.get(index).getRreviewuname())) {
			SpannableString te = new SpannableString(" 回复 ");
			// This span and the message span have empty onClick bodies; they only set the color
			// and remove the underline.
			te.setSpan(new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(getResources().getColor(
							R.color.defaultTextColor));
					ds.setUnderlineText(false);
				}

				@Override
				public void onClick(View widget) {

				}
			}, 0, te.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			SpannableString usr2 = new SpannableString(list.get(index)
					.getRreviewuname());
			usr2.setSpan(new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setColor(getResources().getColor(R.color.color_cihei));
					ds.setUnderlineText(false);
				}

				@Override
				public void onClick(View widget) {
					if (lisener != null)
						lisener.onTvClick(-2, index, false);
				}
			}, 0, usr2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.append(te);
			sp.append(usr2);
		}
		SpannableString message = new SpannableString(
				" :   " + list.get(index).getReviewContent());
		
		message.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getResources()
						.getColor(R.color.defaultTextColor));
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
				
			}
		}, 0, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.append(message);
		
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.item_dynamic_comment_tv, null);
		TextView tv = (TextView) view.findViewById(R.id.message);
		// Needed so taps reach the spans; the transparent highlight hides the tap background.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		tv.setHighlightColor(Color.TRANSPARENT);
		
		tv.setText(sp);
		// Taps on the text only write a debug log entry.
		tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("hy", "点击tv");			
			}
		});
		return view;
	}
}
