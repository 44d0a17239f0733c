/*
 * Binds DynamicCustom posts to item_mydynamic rows. The adapter is also the click listener for
 * avatars and delete buttons, which it forwards to MyDynClickListener, and the item-click listener
 * for both image grids, which opens MaxPictureActivity. Each view's tag holds its row position,
 * set during binding, so handlers can find the post. A post's comma-separated thumbnail list feeds
 * a new GridAdapter: one image goes to imgGridView2, and several go to imgGridView. Images load
 * through the shared ImageLoader with the options built in the constructor.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbetec.demo_one.R;
import com.calbetec.demo_one.activity.MaxPictureActivity;
import com.calbetec.demo_one.entity.DynamicCustom;
import com.calbetec.demo_one.tool.Tool;
import com.calbetec.demo_one.view.ViewGridview;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class MyDynamicAdapter extends BaseAdapter implements View.OnClickListener,AdapterView.OnItemClickListener{

	private List<DynamicCustom> list;
	private LayoutInflater inflater;
	private MyDynClickListener listener;
	private int uid;
	/**
	 * Given to both image grids of every row.
	 */
	private ViewGridview.OnTouchInvalidPositionListener positionListener;
	
	private ImageLoader loader;
	private DisplayImageOptions options;

	public MyDynamicAdapter(Context context, List<DynamicCustom> list,
			MyDynClickListener listener, int uid, ViewGridview.OnTouchInvalidPositionListener positionListener) {
		this.positionListener = positionListener;
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.listener = listener;
		this.uid = uid;
		loader = ImageLoader.getInstance();
		// Shows a loading drawable while an image loads and a failure drawable for an empty URI or
		// a failed load. Caches in memory and on disk, honours EXIF orientation, scales exactly,
		// and decodes as RGB_565 (2 bytes per pixel, no alpha).
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.loading)
		.showImageForEmptyUri(R.drawable.load_failed)
		.showImageOnFail(R.drawable.load_failed).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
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
			convertView = inflater.inflate(R.layout.item_mydynamic, null);
			// The asset font is created per inflated row and applied to four text views. Recycled
			// rows keep it.
			Typeface mTypeface_bold = Typeface.createFromAsset(inflater.getContext().getAssets(), "FZLTHJW.TTF");
					
			holder = new ViewHolder();
			holder.top = convertView.findViewById(R.id.item_home_info_top);
			holder.headPortait = (ImageView) convertView.findViewById(R.id.home_head_portrait);
			// Avatar and delete clicks both reach onClick, which passes the view itself on. The
			// receiver reads the row position from the view's tag.
			holder.headPortait.setOnClickListener(this);
			holder.name = (TextView) convertView.findViewById(R.id.home_name_tv);
			holder.classify = (TextView) convertView.findViewById(R.id.home_classify_tv);
			holder.time = (TextView) convertView.findViewById(R.id.home_time);
			holder.content = (TextView) convertView.findViewById(R.id.home_content_tv);
			holder.imgGridView = (ViewGridview) convertView.findViewById(R.id.home_img_gridview);
			holder.imgGridView.setOnTouchInvalidPositionListener(positionListener);
			
			holder.imgGridView2 = (ViewGridview) convertView.findViewById(R.id.home_img_gridview2);
			holder.imgGridView2.setOnTouchInvalidPositionListener(positionListener);
			holder.commentFrame = (FrameLayout) convertView.findViewById(R.id.item_home_frame);
			holder.praiseLayout = (ViewGroup) convertView.findViewById(R.id.item_home_praiseLayout);
			holder.praiseListLayout = (ViewGroup) convertView.findViewById(R.id.home_praise_list);
			holder.commentNum = (TextView) convertView.findViewById(R.id.home_comment_num);
			holder.praiseNum = (TextView) convertView.findViewById(R.id.home_praise_num);
			holder.viewx = convertView.findViewById(R.id.item_home_view);
			holder.deleteDynamic = convertView.findViewById(R.id.item_mydynamic_delete);
			holder.deleteDynamic.setOnClickListener(this);
			
			holder.classify.setTypeface(mTypeface_bold);
			holder.content.setTypeface(mTypeface_bold);
			holder.time.setTypeface(mTypeface_bold);
			holder.name.setTypeface(mTypeface_bold);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		if(position == 0){
			holder.top.setVisibility(View.VISIBLE);
		}else{
			holder.top.setVisibility(View.GONE);
		}
		
		holder.content.setTag(position);
		
		DynamicCustom dynamicCustom = list.get(position);

		// Shows only the first character of the user type. An empty type would make substring(0,
		// 1) throw.
		holder.classify.setText(dynamicCustom.getDynamic().getUtype().substring(0, 1));
		
		
		holder.deleteDynamic.setTag(position);
		
		// The constant goes first so a null type falls through to the blue background instead of
		// throwing here. Only an exact "投资人" gets red.
		if("投资人".equals(dynamicCustom.getDynamic().getUtype())){
			holder.classify.setBackgroundResource(R.drawable.shape_red_bg_1dp);
		}else{
			holder.classify.setBackgroundResource(R.drawable.shape_blue_bg_1dp);
		}
		holder.name.setText(dynamicCustom.getDynamic().getDuname());
		holder.content.setText(dynamicCustom.getDynamic().getDynamicContent());
		holder.headPortait.setTag(position);//为头像设置标记，在onClick方法跳用，否则点击事件会错乱
		
		loader.displayImage(Constants.URL_IMG+dynamicCustom.getDynamic().getUhead(), holder.headPortait, options);
		
		// Both grids are emptied and re-tagged on every bind. This keeps a recycled row from
		// showing the previous post's images and lets onItemClick find the row.
		holder.imgGridView.setAdapter(null);
		holder.imgGridView.setTag(position);
		holder.imgGridView.setOnItemClickListener(this);
		
		holder.imgGridView2.setAdapter(null);
		holder.imgGridView2.setTag(position);
		holder.imgGridView2.setOnItemClickListener(this);
		
		// For example, "a.jpg,b.jpg" splits into 2 paths and fills imgGridView, while "a.jpg"
		// gives 1 path and fills imgGridView2. In each case the unused grid is hidden.
		if(!TextUtils.isEmpty(dynamicCustom.getDynamic().getMinDimage())){
			String[] split = dynamicCustom.getDynamic().getMinDimage().split(",");
			GridAdapter adapter = new GridAdapter(split);
			
			if(split.length == 1){
				holder.imgGridView2.setAdapter(adapter);
				holder.imgGridView2.setVisibility(View.VISIBLE);
				holder.imgGridView.setVisibility(View.GONE);
			}else {
				holder.imgGridView.setAdapter(adapter);
				holder.imgGridView.setVisibility(View.VISIBLE);
				holder.imgGridView2.setVisibility(View.GONE);
			}
		}else{
			holder.imgGridView.setVisibility(View.GONE);
			holder.imgGridView2.setVisibility(View.GONE);
			
		}

		// 显示发表时间
		holder.time.setText(Tool.getTime(dynamicCustom.getDynamic().getReleaseTime()));
		
		// A count of zero shows the label text instead of a number. Otherwise the size of the list
		// is shown.
		if(dynamicCustom.getReview().size() == 0){
			holder.commentNum.setText("评论");
		}else{
			holder.commentNum.setText(dynamicCustom.getReview().size()+"");
		}
		
		if(dynamicCustom.getZambia().size() == 0){
			holder.praiseNum.setText("点赞");
		}else{
			holder.praiseNum.setText(dynamicCustom.getZambia().size()+"");
		}
		return convertView;
	}

	class ViewHolder {
		View top;
		ImageView headPortait;

		TextView name;
		TextView classify;
		TextView time;
		TextView content;
		ViewGridview imgGridView;
		ViewGridview imgGridView2;
		
		FrameLayout commentFrame;

		View praiseLayout;
		ViewGroup praiseListLayout;
		ViewGroup commentLayout;

		TextView commentNum;
		TextView praiseNum;
		View onitemView;
		View viewx;
		View deleteDynamic;
	}

	public interface MyDynClickListener {
		void OnItemClick(View v);
	}

	@Override
	public void onClick(View v) {
		// With no listener supplied, avatar and delete clicks are ignored.
		if (listener != null) {
			listener.OnItemClick(v);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The grid's tag is the row position, and position is the tapped cell. The viewer receives
		// the post's full getDimage value plus that index, not the thumbnail list shown in the
		// grid.
		int bgPosition = (Integer) parent.getTag();
		
		Intent intent = new Intent(inflater.getContext(),MaxPictureActivity.class);
		intent.putExtra("data", list.get(bgPosition).getDynamic().getDimage());
		intent.putExtra("index", position);
		inflater.getContext().startActivity(intent);
	}

	/**
	 * Supplies one cell per image path for a post's grid. A new instance is created on each bind,
	 * so it only ever serves the grid it was set on.
	 */
	public class GridAdapter extends BaseAdapter{
		
		private String[] imgPath;

		public GridAdapter(String[] imgPath) {
			super();
			this.imgPath = imgPath;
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
			if(convertView == null){
				// A single path uses the itne_home_show_picture2 cell layout, and several paths
				// use itne_home_show_picture. Because the array length is fixed per adapter,
				// recycled cells always match.
				if(imgPath.length == 1){
					convertView = inflater.inflate(R.layout.itne_home_show_picture2, null);
				}else{
					convertView = inflater.inflate(R.layout.itne_home_show_picture, null);
				}
				holder = new GridHolder();
				holder.img = (ImageView) convertView.findViewById(R.id.item_show_img);
				convertView.setTag(holder);
			}else{
				holder = (GridHolder) convertView.getTag();
			}
			
			// Each path is appended to Constants.URL_IMG to form the URL that is loaded.
			loader.displayImage(Constants.URL_IMG+imgPath[position], holder.img, options);
			
			return convertView;
		}
		
		class GridHolder {
			ImageView img;
		}
	}
	
}
