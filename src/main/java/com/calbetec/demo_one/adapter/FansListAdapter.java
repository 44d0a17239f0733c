/*
 * Fills rows for a followed-users list or a fans list from UFollowCustom items, chosen by type:
 * TYPE_FOLLOW is 2 and TYPR_FANS is 1. Each row shows a name, a description or "无", an optional
 * remark, an avatar, and a follow toggle whose checked state is the mutual flag. Every toggle
 * shares the caller's click listener and carries its row position as its tag, so the listener can
 * find the item. In follow mode, positions listed in unFollow get a different toggle drawable.
 * setUnfollowList only swaps that list, so the caller has to call notifyDataSetChanged before
 * visible rows change.
 */
package com.calbetec.demo_one.adapter;

import com.calbetec.demo_one.Constants;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbetec.demo_one.R;
import com.calbetec.demo_one.entity.UFollowCustom;
import com.calbetec.demo_one.tool.Tool;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FansListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<UFollowCustom> data;
	private ImageLoader loader;
	private DisplayImageOptions options;
	private View.OnClickListener listener;
	private int type;
	public static final int TYPE_FOLLOW = 2;
	public static final int TYPR_FANS = 1;
	/**
	 * Holds row positions, not user ids. contains(position) boxes the int to an Integer and
	 * compares by value.
	 */
	private List<Integer> unFollow;

	/**
	 * @param context
	 * @param data
	 * @param listener
	 * @param type
	 *            TYPE_FOLLOW 或 TYPR_FANS
	 * @param unFollow
	 */
	public FansListAdapter(Context context, List<UFollowCustom> data,
			View.OnClickListener listener, int type, List<Integer> unFollow) {
		super();
		this.data = data;
		this.inflater = LayoutInflater.from(context);
		this.listener = listener;
		this.loader = ImageLoader.getInstance();
		options = Tool.getOptions();
		this.type = type;
		this.unFollow = unFollow;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_fans, null);
			holder = new ViewHolder();
			holder.top = convertView.findViewById(R.id.top);
			holder.headImg = (ImageView) convertView
					.findViewById(R.id.item_follow_headimg);
			holder.isfollow = (CheckedTextView) convertView
					.findViewById(R.id.item_follow_follow);
			// The listener is attached once per inflated row; the position it needs comes from the
			// tag set on each bind.
			holder.isfollow.setOnClickListener(listener);
			// The follow-mode drawable is set here when the row is inflated, and set again on
			// every bind below, which decides between the two drawables.
			if (type == TYPE_FOLLOW) {
				Drawable nav_up = inflater.getContext().getResources()
						.getDrawable(R.drawable.selector_me_follow);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
						nav_up.getMinimumHeight());
				holder.isfollow.setCompoundDrawables(null, null, nav_up, null);
			}
			holder.nameTv = (TextView) convertView
					.findViewById(R.id.item_follow_name);
			holder.remarks = (TextView) convertView
					.findViewById(R.id.item_follow_remaks);
			holder.content = (TextView) convertView
					.findViewById(R.id.item_follow_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The top spacer is shown only above the first row and must be hidden again when a
		// recycled view lands in a later position.
		if (position == 0) {
			holder.top.setVisibility(View.VISIBLE);
		} else {
			holder.top.setVisibility(View.GONE);
		}

		UFollowCustom custom = data.get(position);
		holder.nameTv.setText(custom.getUname());
		if (TextUtils.isEmpty(custom.getDescription())) {
			holder.content.setText("无");
		} else {
			holder.content.setText(custom.getDescription());
		}
		// getUfollow() must not be null, because both the remark and the mutual flag are read from
		// it.
		if (!TextUtils.isEmpty(custom.getUfollow().getRemark())) {
			holder.remarks.setVisibility(View.VISIBLE);
			holder.remarks.setText(custom.getUfollow().getRemark());
		} else {
			holder.remarks.setVisibility(View.GONE);
		}
		if (type == TYPE_FOLLOW) {
			// For example, if unFollow holds 2, the row at position 2 shows follow_f and all other
			// rows show selector_me_follow.
			if (unFollow.contains(position)) {
				Drawable nav_up = inflater.getContext().getResources()
						.getDrawable(R.drawable.follow_f);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
						nav_up.getMinimumHeight());
				holder.isfollow.setCompoundDrawables(null, null, nav_up, null);
			} else {
				Drawable nav_up = inflater.getContext().getResources()
						.getDrawable(R.drawable.selector_me_follow);
				nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
						nav_up.getMinimumHeight());
				holder.isfollow.setCompoundDrawables(null, null, nav_up, null);
			}
			// In both list types the checked state comes from isMutual; only the drawable differs
			// by type.
			holder.isfollow.setChecked(custom.getUfollow().isMutual());
		} else {
			holder.isfollow.setChecked(custom.getUfollow().isMutual());
		}
		// Read back by the shared click listener to find which row's toggle was tapped.
		holder.isfollow.setTag(position);
		loader.displayImage(Constants.URL_IMG + custom.getUhead(), holder.headImg,
				options);
		return convertView;
	}

	/**
	 * @param unFollow
	 *            不关注列表
	 */
	public void setUnfollowList(List<Integer> unFollow) {
		this.unFollow = unFollow;
	}

	class ViewHolder {

		/**
		 * 左边头像
		 */
		public ImageView headImg;
		/**
		 * 是否关注
		 */
		public CheckedTextView isfollow;
		/**
		 * 名字
		 */
		public TextView nameTv;
		/**
		 * 备注
		 */
		public TextView remarks;
		/**
		 * 关注人的内容
		 */
		public TextView content;

		/**
		 * Spacer view shown only on the first row.
		 */
		public View top;
	}

}
