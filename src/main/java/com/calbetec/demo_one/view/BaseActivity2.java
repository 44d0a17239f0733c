/*
 * Adds setImmerseLayout for screens that draw under the status bar. On KitKat and later it makes
 * the bar translucent and adds the bar's height to the given view's top padding.
 */
package com.calbetec.demo_one.view;

import android.os.Build;
import android.view.View;
import android.view.WindowManager;

/**
 * Base of the screens: lets a screen draw under a translucent status bar.
 */
public class BaseActivity2 extends BaseActivity {

	/** Makes the status bar translucent and pads the view by its height. */
	protected void setImmerseLayout(View view) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && view != null) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// The height comes from the system dimen status_bar_height, and nothing is added when
			// that dimen is not found. Each call adds the height again, so a second call on the
			// same view pads it twice.
			int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
			int height = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
			view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
		}
	}
}
