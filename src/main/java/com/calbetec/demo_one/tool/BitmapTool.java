/*
 * Loads a picture file at a reduced power-of-two sample size, and writes a bitmap out as JPEG at
 * quality 80 after creating the parent folders. Save errors are only printed.
 */
package com.calbetec.demo_one.tool;

import java.io.File;
import java.io.FileOutputStream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Scales pictures down and saves them as JPEG.
 */
public class BitmapTool {

	/** The picture at the path, sampled down to about the given size. */
	public static Bitmap getSmallBitmap(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first decode only fills outWidth and outHeight and returns no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The sample doubles while one more halving still leaves both sides at least the asked
		// size. Example: a 4000x3000 picture asked at 1000x700 gives 2000x1500 (ok), then 1000x750
		// (ok), then 500x375 (fails), so the sample is 4.
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public static void saveScalePhoto(Bitmap bitmap, String path) {
		try {
			File file = new File(path);
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
