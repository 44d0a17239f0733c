/*
 * Hides the title bar for every subclass. The feature is requested in onCreate, so subclasses must
 * call super.onCreate before setContentView.
 */
package com.calbetec.demo_one.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * Base of the full-screen pages: no title bar.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
