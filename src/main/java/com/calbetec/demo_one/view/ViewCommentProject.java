/*
 * Builds a vertical list of project comments, each with its nested replies, from one flat list of
 * ProjectComment. setData stores the list and the head-image maps, clears the layout and adds a
 * row only for each top-level comment (one whose pccontentpcid is null). getCommentAt fills that
 * row, then scans the whole list for entries whose pccontentpcid equals the row's pcid and adds a
 * reply line for each from getCommentTv. Taps on a row, its name or a reply's names are reported
 * through the one listener set by setTvClickLisener, while a tap on the head image opens
 * ShowInfoActivity for that user. setData must run before any row is built, since both builders
 * read the stored fields.
 */
package com.calbetec.demo_one.view;

import com.calbetec.demo_one.Constants;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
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
import com.calbetec.demo_one.entity.ProjectComment;
import com.calbetec.demo_one.tool.Tool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class ViewCommentProject extends LinearLayout {
	/**
	 * Flat list holding both top-level comments and replies; every index passed to the listener is
	 * a position in it.
	 */
	private List<ProjectComment> list;
	/**
	 * Each map is matched on its "uid" entry against a comment's pcuid and gives the "uhead" path
	 * that is appended to Constants.URL_IMG.
	 */
	private List<Map<String, String>> reviewHeads;
	private ImageLoader loader;
	private DisplayImageOptions options;
	public ViewCommentProject(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
	public ViewCommentProject(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
	public ViewCommentProject(Context context) {
        super(context);
        init();
    }
	private void init() {
		options = Tool.getOptions();
		loader=ImageLoader.getInstance();
	}
	/**
	 * Each call clears the previous rows first. Replies are not added here but under their parent
	 * in getCommentAt, so a reply whose parent pcid is not in the list is never shown.
	 */
	public void setData(List<ProjectComment> list, List<Map<String, String>> reviewHeads) {
		setOrientation(LinearLayout.VERTICAL);
		removeAllViews();
		this.reviewHeads=reviewHeads;
		this.list=list;
		for (int i = 0; i < list.size(); i++) {
			if(list.get(i).getPccontentpcid()==null){
				addView(getCommentAt(i));
			}
		}
	}
	/**
	 * position must point at a top-level comment in list. Reply matching scans the full list once
	 * per row, so building all rows costs rows times list size comparisons.
	 */
	private View getCommentAt(final int position) {
		View aCommLayout=LayoutInflater.from(getContext()).inflate(R.layout.item_dynamic_comment, null);
		ImageView aHeadImg=(ImageView) aCommLayout.findViewById(R.id.item_dynamic_headimg);
		TextView aNameTv=(TextView) aCommLayout.findViewById(R.id.item_dynamic_name);
		TextView aTimeTv=(TextView) aCommLayout.findViewById(R.id.item_dynamic_time);
		TextView aCommentTv=(TextView) aCommLayout.findViewById(R.id.item_dynamic_content);
		ViewGroup aRcommentLayout=(ViewGroup) aCommLayout.findViewById(R.id.item_dynamic_rcomment);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		aCommLayout.setLayoutParams(params);
		
		// If several maps carry the same uid, each one issues its own display call on the same
		// ImageView. A comment whose pcuid is null throws at toString().
		for (int i = 0; i < reviewHeads.size(); i++) {
			if (list.get(position).getPcuid().toString().equals(reviewHeads.get(i).get("uid"))) {
				Log.d("hy", "项目评论头像:" + Constants.URL_IMG +reviewHeads.get(i).get("uhead"));
				loader.displayImage(Constants.URL_IMG+reviewHeads.get(i).get("uhead"), aHeadImg, options);
			}
		}
		// A tap on the row reports rcommentIndex -1 and isReviewerName false, the same values as a
		// tap on the name span below.
		aCommLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (lisener != null) {
					lisener.onTvClick(position, -1,false);
				}
			}
		});
		final ProjectComment review = list.get(position);
		aHeadImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), ShowInfoActivity.class);
				intent.putExtra("uid", review.getPcuid());
				getContext().startActivity(intent);
			}
		});
		// Appending "" turns a null name into the text "null" instead of throwing in the
		// SpannableString constructor.
		SpannableString rName = new SpannableString(review.getPcuname() + "");
		rName.setSpan(new ClickableSpan() {
			
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(R.color.color_cihei));
				ds.setUnderlineText(false);
			}
			
			@Override
			public void onClick(View widget) {
				if (lisener != null) {
					lisener.onTvClick(position, -1, false);
				}
			}
		}, 0, rName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		aNameTv.setText(rName);
		// LinkMovementMethod is what lets the ClickableSpan receive taps, and the transparent
		// highlight hides the selection color while the span is pressed.
		aNameTv.setMovementMethod(LinkMovementMethod.getInstance());
		aNameTv.setHighlightColor(Color.TRANSPARENT);
		aTimeTv.setText(Tool.getTime(review.getPcaddtime()));
		aCommentTv.setText(review.getPccontent());
		// For example, with pcid 7 and entries at positions 2 and 5 whose pccontentpcid is 7, two
		// reply lines are added in list order. The container is made visible only when at least
		// one entry matches; otherwise it keeps the visibility set in the layout.
		for (int i = 0; i < list.size(); i++) {
			Log.d("hy","评论");
			if (review.getPcid().equals(list.get(i).getPccontentpcid())) {
				Log.d("hy", "有评论");
				aRcommentLayout.addView(getCommentTv(i));
				aRcommentLayout.setVisibility(View.VISIBLE);
			} 
		}
		return aCommLayout;
	}
	/**
	 * Builds one reply line as "replier 回复 target :   text", where index is the reply's position
	 * in list. A tap on the replier reports (-2, index, true) and a tap on the target reports (-2,
	 * index, false). The " 回复 " and message spans have empty click handlers, so they only set the
	 * color and remove the underline.
	 */
	public View getCommentTv(final int index) {
		Log.d("hy", "添加评论");
		SpannableStringBuilder builder = new SpannableStringBuilder();
		SpannableString rRevieName = new SpannableString(list.get(index).getPcuname());
		rRevieName.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(R.color.color_cihei));
				ds.setUnderlineText(false);
			}
			@Override
			public void onClick(View widget) {
				if (lisener != null) {
					lisener.onTvClick(-2, index,true);
				}
			}
		}, 0, rRevieName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.append(rRevieName);
		SpannableString te = new SpannableString(" 回复 ");
		te.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(R.color.defaultTextColor));
				ds.setUnderlineText(false);
			}
			@Override
			public void onClick(View widget) {
			}
		}, 0, te.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		SpannableString rName = new SpannableString(list.get(index).getPccontentuname());
		rName.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(R.color.color_cihei));
				ds.setUnderlineText(false);
			}
			@Override
			public void onClick(View widget) {
				if (lisener != null) {
					lisener.onTvClick(-2, index,false);
				}
			}
		}, 0, rName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.append(te);
		builder.append(rName);
		SpannableString message = new SpannableString(" :   " + list.get(index).getPccontent());
		message.setSpan(new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(getResources().getColor(R.color.defaultTextColor));
				ds.setUnderlineText(false);
			}
			@Override
			public void onClick(View widget) {
				
			}
		}, 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.append(message);
		View view = LayoutInflater.from(getContext()).inflate(R.layout.item_dynamic_comment_tv, null);
		TextView tv = (TextView)view.findViewById(R.id.message);
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		tv.setHighlightColor(Color.TRANSPARENT);
		tv.setText(builder);
		tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("hy", "点击tv");
			}
		});
		return view;
	}
	
	
	/**
	 * Null until setTvClickLisener is called; every click path checks it, so taps are dropped
	 * while it is unset.
	 */
	private onCommentTvClickLisener lisener;
	
	public void setTvClickLisener(onCommentTvClickLisener lisener) {
		this.lisener=lisener;
	}
	public interface onCommentTvClickLisener{
		/**
		 * listIndex is the row's position or -2 for a reply; rcommentIndex is -1 for a row tap or
		 * the reply's position; isReviewerName is true only for a tap on a reply's author.
		 */
		void onTvClick(int listIndex, int rcommentIndex, boolean isReviewerName);
	}
	
}
