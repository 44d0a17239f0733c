/*
 * Builds a vertical block of single-line comment rows, each with tappable user names that open
 * ShowInfoActivity, held in an inner layout whose height is clipped to at most two rows, plus an
 * arrow row below when there are more than two reviews. init measures the first row once and
 * derives the collapsed and full heights from it, assuming every row has that same height. Tapping
 * the arrow runs two 300 ms ValueAnimators together: one grows the comment layout from the
 * collapsed to the full height, the other shrinks the arrow row from 40dp to zero.
 */
package com.calbetec.demo_one.view;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbetec.demo_one.R;
import com.calbetec.demo_one.activity.ShowInfoActivity;
import com.calbetec.demo_one.entity.DynamicReview;
import com.calbetec.demo_one.tool.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Comment list that shows the first two entries and, when there are more, an arrow that expands it
 * to every entry with an animation. init reads the size of the review list; inflated from a layout
 * the view starts with an empty list.
 */
public class ViewComment extends LinearLayout implements View.OnClickListener{
	/**
	 * commentLayout holds every row and is the view whose height is animated; arrowLayout holds
	 * only the arrow image and is attached only when there are more than SHOW_NORMAL_NUM reviews.
	 */
	private LinearLayout arrowLayout,commentLayout;
	private ImageView imageView;
	private List<DynamicReview> review;
	private boolean isAll;
	private ValueAnimator mAnimator;
	private ValueAnimator mAnimator2;
	/**
	 * Pixel heights of all rows and of the first one or two rows, set once from the first measured
	 * row. Example: a 40px row with 3dp equal to 9px gives 49px per row, so five reviews give 245
	 * and 98.
	 */
	private int showAllHight = 0;
	private int notShowAllHight =0; 
	/**
	 * Rows visible before expanding; it also decides whether the arrow row is added.
	 */
	private final int SHOW_NORMAL_NUM = 2;  
	/**
	 * Gap in dp above each row, used as the top margin and counted into each row's height.
	 */
	private final int SPACINGDP = 3;   
	private Animation mArrowOpenAnim;
	private Animation mArrowCloseAnim;
	private int tvSpacing,spacingPx;
	public ViewComment(Context context, AttributeSet attrs) {
		super(context, attrs);
		spacingPx = DensityUtil.dip2px(getContext(), SPACINGDP);
		// With an empty list no rows or arrow are added and both heights stay 0, so the comment
		// layout gets height 0.
		this.review = new ArrayList<DynamicReview>();
		init();
	}

	public ViewComment(Context context,List<DynamicReview> review) {
		super(context);		
		spacingPx = DensityUtil.dip2px(getContext(), SPACINGDP);
		// Rows read this list again when a name is tapped, so it must stay non-null and keep its
		// order.
		this.review = review;
		init();
	}
	@SuppressLint("NewApi")
	private void init(){
		mArrowOpenAnim = AnimationUtils.loadAnimation(getContext(),
				R.anim.arrow_open);
		mArrowCloseAnim = AnimationUtils.loadAnimation(getContext(),
				R.anim.arrow_close);
		
		imageView = new ImageView(getContext());
		imageView.setImageResource(R.drawable.more_comment);
		imageView.setOnClickListener(this);
		commentLayout = new LinearLayout(getContext());
		commentLayout.setOrientation(VERTICAL);
		arrowLayout = new LinearLayout(getContext());
		arrowLayout.setOrientation(VERTICAL);
		// The 40dp height matches the start value onClick animates from; the negative bottom
		// margin pulls the following content up by 10dp.
		LayoutParams param2 = new LayoutParams(LayoutParams.MATCH_PARENT,DensityUtil.dip2px(getContext(), 40));
		param2.bottomMargin = -DensityUtil.dip2px(getContext(), 10);
		arrowLayout.setLayoutParams(param2);
		arrowLayout.setGravity(Gravity.CENTER_VERTICAL);
		setOrientation(VERTICAL);
		// Added before the arrow row so the arrow sits under the comments.
		addView(commentLayout);
		// The arrow appears only with three or more reviews, so one or two rows never expand.
		if(review.size()>SHOW_NORMAL_NUM){
			arrowLayout.addView(imageView);		
			addView(arrowLayout);
		}
		/**初始化打印每条评论***/
		for (int i = 0; i < review.size(); i++) {
			TextView tv = getCommentTv(i);
				// Only the first row is measured for heights; later rows are assumed to be the
				// same single-line height.
				if (showAllHight ==0) {
					// measure(0, 0) passes UNSPECIFIED specs, so the row reports its natural
					// height without a parent width.
					tv.measure(0, 0);
					showAllHight = review.size()*(tv.getMeasuredHeight()+DensityUtil.dip2px(getContext(), SPACINGDP));
					// One review gives one row of height; two or more give exactly two rows.
					if(review.size() ==1)
					notShowAllHight =tv.getMeasuredHeight()+DensityUtil.dip2px(getContext(), SPACINGDP);
					else
						notShowAllHight =(tv.getMeasuredHeight()+DensityUtil.dip2px(getContext(), SPACINGDP))*2;					
				}
				tv.measure(0, 0);
				commentLayout.addView(tv);
		}
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Rows past the second are still added but fall outside this clipped height until the
		// layout is expanded.
		param.height = notShowAllHight;
		commentLayout.setLayoutParams(param);
		View view = new View(getContext());
		view.setBackgroundColor(0xffe5e5e5);
	}
	@Override
	public void onClick(View v) {
		// Only the arrow image has this listener; both animations start together and end with
		// every row visible and no arrow row.
		startAnimator(notShowAllHight, showAllHight);
		startAnimator2(DensityUtil.dip2px(getContext(), 40), 0);
	}
	/**图片动画监听**/
	AnimatorUpdateListener updateListener2 = new AnimatorUpdateListener() {

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			// ofInt animators yield Integer values, so the cast gives the current height in
			// pixels.
			int value = (int) animation.getAnimatedValue();
			LayoutParams param = (LayoutParams) arrowLayout
					.getLayoutParams();
			// Setting the params again each frame makes the layout pass apply the new height.
			param.height = value;
			arrowLayout.setLayoutParams(param);
		}
	};
	private void startAnimator2(int start, int end) {
			// The animator is created once; later calls only swap the endpoints, so the update
			// listener is never attached twice.
			if (mAnimator2 == null) {
				mAnimator2 = ValueAnimator.ofInt(start, end);
				mAnimator2.addUpdateListener(updateListener2);
				mAnimator2.setDuration(300);
			} else {
				mAnimator2.setIntValues(start, end);
			}
			mAnimator2.start();	
	}
	/**文本动画监听**/
	@SuppressLint("NewApi")
	AnimatorUpdateListener updateListener = new AnimatorUpdateListener() {
		
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			// Same pattern as the arrow listener, applied to the comment layout's height.
			int value = (int) animation.getAnimatedValue();
			LayoutParams param = (LayoutParams) commentLayout.getLayoutParams();
			param.height = value;
			commentLayout.setLayoutParams(param);
		}
	};
	@SuppressLint("NewApi")
	private void startAnimator(int start, int end) {
			if (mAnimator == null) {
				mAnimator = ValueAnimator.ofInt(start, end);
				mAnimator.addUpdateListener(updateListener);
				mAnimator.setDuration(300);
			} else {
				mAnimator.setIntValues(start, end);
			}
			mAnimator.start();
		
	}
	/**获取单个评论**/
	public TextView getCommentTv(final int index) {
		SpannableStringBuilder sp = new SpannableStringBuilder();
		if(!TextUtils.isEmpty(review.get(index).getRreviewuname())){
			SpannableString usr1 = new SpannableString(
					review.get(index).getRreviewuname());
			usr1.setSpan(new ClickableSpan() {
				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					// Names are drawn blue with no underline instead of the default link style.
					ds.setColor(getResources().getColor(R.color.blue));
					ds.setUnderlineText(false);
				}

				@Override
				public void onClick(View widget) {
					Intent intent = new Intent(getContext(), ShowInfoActivity.class);
					intent.putExtra("uid", review.get(index).getRreviewuid());
					getContext().startActivity(intent);
				}
			}, 0, usr1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.append(usr1);
			sp.append(" 回复 ");			
		}
		// The author name is always added, so getRuname is expected for every review.
		SpannableString usr2 = new SpannableString(review.get(index).getRuname());
		usr2.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(R.color.blue));
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(getContext(), ShowInfoActivity.class);
				intent.putExtra("uid", review.get(index).getRuid());
				getContext().startActivity(intent);
			}
		}, 0, usr2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.append(usr2);
		sp.append(" :   "+review.get(index).getReviewContent());		
		TextView tv = new TextView(getContext());
		// LinkMovementMethod is what delivers taps to the ClickableSpans; the transparent
		// highlight hides the tap background.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		tv.setHighlightColor(Color.TRANSPARENT);
		tv.setText(sp);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		param.topMargin = DensityUtil.dip2px(getContext(),SPACINGDP);
		tv.setLayoutParams(param);
		tv.setTextSize(12);
		// Single line with an end ellipsis keeps every row the same height, which the height
		// arithmetic in init depends on.
		tv.setEllipsize(TruncateAt.END);
		tv.setSingleLine(true);
		return tv;
	}
}
