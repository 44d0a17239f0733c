/*
 * Converts dp to pixels by the screen density, adding 0.5 before truncating so positive values
 * round to the nearest pixel. For example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
 */
package com.calbetec.demo_one.tool;

import android.content.Context;

/**
 * dp to pixels for sizes set in code.
 */
public class DensityUtil {

	/** The pixel size of dpValue dp on this screen, rounded. */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
