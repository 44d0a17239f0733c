/*
 * Binds a feed of DynamicCustom posts to rows that show a type badge, the author name, content,
 * avatar, time, attached images, a like mark for the current uid, and comment and like counts.
 * Taps on the avatar, comment area and like area all go through onClick to one
 * HomeAdapterClickListener; each of those views carries its row position as a tag. Images are
 * shown in one of two grids, depending on whether a post has one image or several. Tapping an
 * image opens MaxPictureActivity with the full image list and the tapped index. Mini mode hides
 * the comment and like bar only when a row is inflated, so setMini must be called before rows are
 * first created.
 */
package com.calbetec.demo_one.adapter;

import com.calbetec.demo_one.Constants;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbetec.demo_one.R;
import com.calbetec.demo_one.activity.MaxPictureActivity;
import com.calbetec.demo_one.entity.DynamicCustom;
import com.calbetec.demo_one.tool.Tool;
import com.calbetec.demo_one.view.ShapeImageView;
import com.calbetec.demo_one.view.ViewGridview;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 首页适配器
 * 
 */
public class HomeAdapter extends BaseAdapter implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	// ======================================================================
	// 变量
	// ======================================================================
	private LayoutInflater inflater;
	private List<DynamicCustom> list;
	/**
	 * 点击事件监听
	 */
	private HomeAdapterClickListener listener;
	/**
	 * Passed to both image grids of every row.
	 */
	private ViewGridview.OnTouchInvalidPositionListener positionListener;
	/**
	 * Compared with each like's zuid to decide whether the like mark is checked.
	 */
	private int uid;
	/**
	 * 是否是紧凑模式的布局
	 */
	private boolean mini;
	/**
	 * Also used by the inner GridAdapter, which loads the thumbnails with the same options.
	 */
	public ImageLoader loader;
	private DisplayImageOptions options;

	public HomeAdapter(Context context, List<DynamicCustom> list,
			HomeAdapterClickListener listener, int uid,
			ViewGridview.OnTouchInvalidPositionListener positionListener) {
		super();
		this.positionListener = positionListener;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.listener = listener;
		this.uid = uid;
		loader = ImageLoader.getInstance();
		// Shows a loading image while fetching and a failure image for empty or failed URLs.
		// Images are cached in memory and on disk, follow EXIF orientation, are scaled to the
		// exact view size, and use RGB_565 to halve memory per pixel compared with ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading)
				.showImageForEmptyUri(R.drawable.load_failed)
				.showImageOnFail(R.drawable.load_failed).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Read only when a row view is inflated, so rows that already exist and are recycled keep the
	 * layout they were built with.
	 */
	public void setMini(boolean isMini) {
		this.mini = isMini;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_home_info, null);
			// The font asset "FZLTHJW.TTF" must exist in assets; it is loaded again for every
			// newly inflated row.
			Typeface tf = Typeface.createFromAsset(inflater.getContext()
					.getAssets(), "FZLTHJW.TTF");
			holder = new ViewHolder();
			holder.top = convertView.findViewById(R.id.item_home_info_top);
			holder.headPortait = (ShapeImageView) convertView
					.findViewById(R.id.home_head_portrait);
			holder.headPortait.setOnClickListener(this);
			holder.name = (TextView) convertView.findViewById(R.id.home_name_tv);
			holder.classify = (TextView) convertView
					.findViewById(R.id.home_classify_tv);
			holder.time = (TextView) convertView.findViewById(R.id.home_time);
			holder.content = (TextView) convertView
					.findViewById(R.id.home_content_tv);
			holder.imgGridView = (ViewGridview) convertView
					.findViewById(R.id.home_img_gridview);
			holder.imgGridView2 = (ViewGridview) convertView
					.findViewById(R.id.home_img_gridview2);
			holder.imgGridView
					.setOnTouchInvalidPositionListener(positionListener);
			holder.imgGridView2
					.setOnTouchInvalidPositionListener(positionListener);
			holder.comment = (LinearLayout) convertView
					.findViewById(R.id.home_comment_img);
			holder.comment.setOnClickListener(this);
			holder.praise = (CheckedTextView) convertView
					.findViewById(R.id.home_praise_img);

			holder.commentNum = (TextView) convertView
					.findViewById(R.id.home_comment_num);
			holder.praiseNum = (TextView) convertView
					.findViewById(R.id.home_praise_num);
			holder.praiseView = convertView.findViewById(R.id.item_home_praise);
			holder.praiseView.setOnClickListener(this);
			holder.classify.setTypeface(tf);
			holder.content.setTypeface(tf);
			holder.time.setTypeface(tf);
			holder.name.setTypeface(tf);
			convertView.setTag(holder);
			// Compact rows hide the comment and like bar and show a separator line instead.
			if (mini) {
				convertView.findViewById(R.id.home_commet_praise).setVisibility(
						View.GONE);
				convertView.findViewById(R.id.item_home_line).setVisibility(
						View.VISIBLE);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each clickable view is tagged with the row position so listeners can look up the post.
		holder.content.setTag(position);
		DynamicCustom custom = list.get(position);

		// The badge shows only the first character of the user type, so an empty type string
		// throws. "投资人" gets a red background and every other type a blue one.
		holder.classify.setText(custom.getDynamic().getUtype().subSequence(0, 1));
		if ("投资人".equals(custom.getDynamic().getUtype())) {
			holder.classify.setBackgroundResource(R.drawable.shape_red_bg_1dp);
		} else {
			holder.classify.setBackgroundResource(R.drawable.shape_blue_bg_1dp);
		}

		holder.name.setText(custom.getDynamic().getDuname());
		holder.content.setText(custom.getDynamic().getDynamicContent());

		holder.headPortait.setTag(position);
		loader.displayImage(Constants.URL_IMG + custom.getDynamic().getUhead(),
				holder.headPortait, options);

		// Clearing both adapters first stops a recycled row from briefly showing the previous
		// post's images.
		holder.imgGridView.setAdapter(null);
		holder.imgGridView.setTag(position);
		holder.imgGridView.setOnItemClickListener(this);
		holder.imgGridView2.setAdapter(null);
		holder.imgGridView2.setTag(position);
		holder.imgGridView2.setOnItemClickListener(this);

		holder.praiseView.setTag(position);
		if (!TextUtils.isEmpty(custom.getDynamic().getMinDimage())) {
			// The thumbnail list is comma-separated. "a.jpg" splits into 1 entry and goes to the
			// single-image grid, while "a.jpg,b.jpg" splits into 2 and goes to the multi-image
			// grid. A new GridAdapter is made on every bind.
			String[] split = custom.getDynamic().getMinDimage().split(",");
			GridAdapter image = new GridAdapter(split);
			if (split.length == 1) {
				holder.imgGridView2.setAdapter(image);
				holder.imgGridView2.setVisibility(View.VISIBLE);
				holder.imgGridView.setVisibility(View.GONE);
			} else {
				holder.imgGridView.setAdapter(image);
				holder.imgGridView.setVisibility(View.VISIBLE);
				holder.imgGridView2.setVisibility(View.GONE);
			}
		} else {
			holder.imgGridView.setVisibility(View.GONE);
			holder.imgGridView2.setVisibility(View.GONE);
		}
		if (position == 0) {
			holder.top.setVisibility(View.VISIBLE);
		} else {
			holder.top.setVisibility(View.GONE);
		}

		holder.time.setText(Tool.getTime(custom.getDynamic().getReleaseTime()));
		holder.comment.setTag(position);

		// Reset first because recycled rows keep their old check state. The loop stops at the
		// first like whose zuid equals the current uid.
		holder.praise.setChecked(false);
		for (int i = 0; i < custom.getZambia().size(); i++) {
			if (custom.getZambia().get(i).getZuid().equals(uid)) {
				holder.praise.setChecked(true);
				break;
			}
		}
		// A count of zero shows the labels "评论" and "点赞" instead of the digit 0. The comment count
		// is the size of the review list, while the like count comes from getZambiaCount.
		if (custom.getReview().size() == 0) {
			holder.commentNum.setText("评论");
		} else {
			holder.commentNum.setText(custom.getReview().size() + "");
		}
		if (custom.getDynamic().getZambiaCount() == 0) {
			holder.praiseNum.setText("点赞");
		} else {
			holder.praiseNum.setText(custom.getDynamic().getZambiaCount() + "");
		}
		return convertView;
	}

	/**
	 * 包含所有控件的类
	 * 
	 * @hide
	 */
	class ViewHolder {
		/**
		 * 列表第一项的顶部
		 */
		public View top;
		/**
		 * 点击开始点赞
		 */
		public View praiseView;
		/**
		 * 显示内容的控件
		 */
		public ViewGroup commentLayout;
		/**
		 * 头像
		 */
		public ShapeImageView headPortait;
		/**
		 * 名字
		 */
		public TextView name;
		/**
		 * 分类
		 */
		public TextView classify;
		/**
		 * 动态发布的时间
		 */
		public TextView time;
		/**
		 * 发布内容
		 */
		public TextView content;
		/**
		 * 发布的图片的控件 (大于1张)
		 */
		public ViewGridview imgGridView;
		/**
		 * 发布的图片的控件 (1张)
		 */
		public ViewGridview imgGridView2;
		public LinearLayout comment;
		public CheckedTextView praise;
		/**
		 * 评论数量控件
		 */
		public TextView commentNum;
		/**
		 * 赞数量控件
		 */
		public TextView praiseNum;
		/**
		 * 点击onitem的时候,view
		 */
		public View onitemView;

	}

	/**
	 * One callback for every clickable part of a row. The receiver tells the parts apart by view
	 * id and gets the row from the view's position tag.
	 */
	public static interface HomeAdapterClickListener {

		/**
		 * 列表中点击时执行方法
		 * 
		 * @param v
		 *            被点击的控件
		 */
		public void OnItemClick(View v);

	}

	@Override
	public void onClick(View v) {
		// With no listener set, taps are ignored.
		if (listener != null) {
			listener.OnItemClick(v);
		}
	}

	/**
	 * 用于适配图片列表的适配器
	 * 
	 * @hide
	 */
	public class GridAdapter extends BaseAdapter {

		/**
		 * Paths relative to Constants.URL_IMG; their count chooses the cell layout below.
		 */
		private String[] imgPath;

		public GridAdapter(String[] strings) {
			imgPath = strings;
		}

		@Override
		public int getCount() {
			return imgPath.length;
		}

		@Override
		public String getItem(int position) {
			return imgPath[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridHolder holder;
			if (convertView == null) {
				// A one-image post uses the itne_home_show_picture2 layout, while posts with more
				// images use the multi-image layout.
				if (imgPath.length == 1) {
					convertView = inflater.inflate(
							R.layout.itne_home_show_picture2, null);
				} else {
					convertView = inflater.inflate(
							R.layout.itne_home_show_picture, null);
				}
				holder = new GridHolder();
				holder.img = (ImageView) convertView
						.findViewById(R.id.item_show_img);
				convertView.setTag(holder);
			} else {
				holder = (GridHolder) convertView.getTag();
			}
			loader.displayImage(Constants.URL_IMG + imgPath[position], holder.img,
					options);
			return convertView;
		}

		class GridHolder {

			/**
			 * 动态中的图片
			 */
			public ImageView img;

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid's tag is the row position set in getView. Thumbnails come from getMinDimage,
		// but the viewer receives getDimage, and the tapped grid position is passed as "index", so
		// both lists must list images in the same order.
		int i = (Integer) parent.getTag();
		// 打开大图浏览页面
		Intent intent = new Intent(inflater.getContext(),
				MaxPictureActivity.class);
		intent.putExtra("data",
				list.get(i).getDynamic().getDimage());
		intent.putExtra("index", position);
		inflater.getContext().startActivity(intent);
	}
}
