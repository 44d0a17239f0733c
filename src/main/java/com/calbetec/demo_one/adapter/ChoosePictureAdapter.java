/*
 * Cells are inflated once, keep their views in a ViewHolder tag and are rebound on every getView,
 * so the holder's position and tick always come from the latest binding. Local pictures load
 * through the shared ImageLoader with one options set built in the constructor, and the camera
 * cell cancels any pending load first.
 */
package com.calbetec.demo_one.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.calbetec.demo_one.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * The picture chooser's grid: position 0 is the camera tile, position i+1 shows list[i] with a CheckBox that is
 * ticked while the path is in selected (hidden when only one picture is picked). A tap on a cell goes to the
 * listener with that cell's CheckBox; the listener ticks it.
 */
public class ChoosePictureAdapter extends BaseAdapter implements View.OnClickListener {
	private LayoutInflater inflater;
	private ArrayList<String> list;
	/**
	 * Receives every cell tap, camera included; the adapter itself never changes selected.
	 */
	private OnPictureClickLisner lisner;
	private boolean isOnePicture;
	/**
	 * Read in getView to set each tick, so after the caller changes it, notifyDataSetChanged is
	 * needed before the ticks redraw.
	 */
	private ArrayList<String> selected;
	private ImageLoader loader;
	private DisplayImageOptions options;

	public interface OnPictureClickLisner {
		void OnItemClick(View v, int position, CheckBox checkBox);
	}

	public ChoosePictureAdapter(Context context, ArrayList<String> list, OnPictureClickLisner lisner,
			boolean isOnePicture, ArrayList<String> selected) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.lisner = lisner;
		this.isOnePicture = isOnePicture;
		this.selected = selected;
		loader = ImageLoader.getInstance();
		// resetViewBeforeLoading clears a recycled cell's old picture while the new one loads;
		// RGB_565 uses two bytes per pixel instead of four; EXACTLY decodes close to the view's
		// size.
		options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
				.cacheInMemory(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// One extra cell for the camera: 5 paths give 6 cells, and an empty list gives only the
		// camera.
		return list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 has no path; position 3 returns list.get(2).
		return position == 0 ? null : list.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_choose_picture, parent, false);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.item_choose_img);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_choose_cbox);
			convertView.setTag(holder);
			// Set once per inflated view; the position the listener gets comes from the holder at
			// tap time, not from this call.
			convertView.setOnClickListener(this);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Recycled views move between positions, so the holder is updated on every bind before any
		// tap reads it.
		holder.position = position;
		if (position == 0) {// 拍照
			// Stops a load started while this view showed a picture, so that load can't replace
			// the camera icon later.
			loader.cancelDisplayTask(holder.img);
			holder.img.setImageResource(R.drawable.pickphotos_to_camera_normal);
			holder.checkBox.setVisibility(View.GONE);
		} else {
			String path = list.get(position - 1);
			loader.displayImage("file://" + path, holder.img, options);
			holder.checkBox.setVisibility(isOnePicture ? View.GONE : View.VISIBLE);
			holder.checkBox.setChecked(selected.contains(path));
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		ViewHolder holder = (ViewHolder) v.getTag();
		// Passes the tapped cell, its current position and its CheckBox; position 0 is the camera.
		lisner.OnItemClick(v, holder.position, holder.checkBox);
	}

	class ViewHolder {
		ImageView img;
		CheckBox checkBox;
		int position;
	}
}
