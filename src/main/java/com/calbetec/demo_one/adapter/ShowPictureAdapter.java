/*
 * Shows the chosen pictures in list order, reading paths on every call, so the caller edits the
 * list and notifies the adapter. Every delete tap goes to one listener, which can tell the picture
 * apart only by the Integer tag on the button. Thumbnails load through the shared ImageLoader with
 * options built in the constructor.
 */
package com.calbetec.demo_one.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calbetec.demo_one.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * Thumbnails of the chosen local pictures, each with a delete button, then an "add" cell at position
 * paths.size() while fewer than 9 are chosen. The delete button carries its position (an Integer) as its tag.
 */
public class ShowPictureAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * Caps the number of cells: at 9 paths the add cell disappears.
	 */
	private static final int MAX_PICTURE = 9;
	private LayoutInflater inflater;
	private ArrayList<String> paths;
	private OnDeleteClickLisner lisner;
	private ImageLoader loader;
	private DisplayImageOptions options;

	public interface OnDeleteClickLisner {
		void deleteClick(View v);
	}

	public ShowPictureAdapter(Context context, ArrayList<String> paths, OnDeleteClickLisner lisner) {
		this.inflater = LayoutInflater.from(context);
		this.paths = paths;
		this.lisner = lisner;
		loader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
				.cacheInMemory(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// With 3 paths there are 4 cells and the last is the add cell; with 9 paths there are 9
		// cells and no add cell; with more than 9, only the first nine show.
		return paths.size() < MAX_PICTURE ? paths.size() + 1 : MAX_PICTURE;
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no path and returns null.
		return position < paths.size() ? paths.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.itne_show_picture, parent, false);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.item_show_img);
			holder.delete = convertView.findViewById(R.id.item_show_delete);
			// One listener serves all delete buttons; the tag tells which picture was tapped.
			holder.delete.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reached only while fewer than 9 paths exist, because getCount leaves this position out
		// otherwise.
		if (position == paths.size()) {// 添加图片
			// Stops a load left over from a recycled picture cell, so it can't cover the add icon.
			loader.cancelDisplayTask(holder.img);
			holder.img.setImageResource(R.drawable.add_photo);
			holder.delete.setVisibility(View.GONE);
		} else {
			loader.displayImage("file://" + paths.get(position), holder.img, options);
			holder.delete.setVisibility(View.VISIBLE);
			// Refreshed on each bind because views are recycled; the add cell keeps whatever tag
			// it had, but its button is hidden.
			holder.delete.setTag(position);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		lisner.deleteClick(v);
	}

	class ViewHolder {
		ImageView img;
		View delete;
	}
}
