/*
 * Builds the picture paths for a chooser and uses the context only for its content resolver. It
 * first lists the .jpg files in the Night folder under the public Pictures directory, newest
 * first. It then appends MediaStore image paths, ordered by date added descending, that are not
 * already listed and still exist. The result may be empty but is never null.
 */
package com.calbetec.demo_one.tool;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

/**
 * Finds the pictures on the device for the picture chooser.
 */
public class ChoosePictureUtil {

	private Context context;

	public ChoosePictureUtil(Context context) {
		this.context = context;
	}

	/**
	 * Paths of every picture on the device: first the photos choosePicture's camera saved in Pictures/Night
	 * (the media scanner may not know them yet), then the gallery's pictures from MediaStore, each newest first.
	 */
	public ArrayList<String> listAlldir() {
		ArrayList<String> list = new ArrayList<String>();
		// Remembers the Night paths so the MediaStore pass skips a picture that is already listed.
		HashSet<String> photoSet = new HashSet<String>();
		File[] photos = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Night").listFiles();
		if (photos != null) {
			Arrays.sort(photos, new Comparator<File>() {
				@Override
				public int compare(File f1, File f2) {
					// Comparing f2 against f1 sorts the newest file first.
					return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
				}
			});
			for (File photo : photos) {
				// Only files ending in .jpg in any letter case are taken; folders and other types
				// are skipped.
				if (photo.isFile() && photo.getName().toLowerCase().endsWith(".jpg")) {
					list.add(photo.getAbsolutePath());
					photoSet.add(photo.getAbsolutePath());
				}
			}
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Null paths and rows whose file no longer exists are dropped.
				if (path != null && !photoSet.contains(path) && new File(path).exists()) {
					list.add(path);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		Log.d("hy", "选择图片--> 找到图片：" + list.size());
		return list;
	}
}
