package com.calbetec.demo_one;

import static com.calbetec.demo_one.Driver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.calbetec.demo_one.activity.HomeActivity;
import com.calbetec.demo_one.activity.ReleaseDynamicsActivity;
import com.calbetec.demo_one.activity.choosePicture;
import com.calbetec.demo_one.entity.DynamicCustom;
import com.nostra13.universalimageloader.core.ImageLoader;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DynamicsTest {

	String me, other;

	@Before
	public void setUp() {
		startServer();
		prefs("first_run", false);
		me = StubServer.addUser("13800000001", "secret1", "张三", "创业者");
		other = StubServer.addUser("13800000002", "secret2", "李四", "投资人");
	}

	HomeActivity login() {
		return SignInTest.login("13800000001", "secret1");
	}

	static ListView feed(Activity home) {
		return (ListView) home.findViewById(R.id.listview);
	}

	/** The row view of the item at that position, scrolled into sight. */
	static View row(ListView list, int position) {
		list.setSelection(position);
		waitUntil(() -> list.getFirstVisiblePosition() <= position && list.getLastVisiblePosition() >= position);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** An intent as the device hands it on: a copy, not the sender's objects. */
	static Intent copy(Intent intent) {
		if (intent == null) {
			return null;
		}
		Parcel p = Parcel.obtain();
		intent.writeToParcel(p, 0);
		p.setDataPosition(0);
		Intent c = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		return c;
	}

	/** Launches the screen the app started next, from a copy of its intent. */
	static <T extends Activity> T nextCopy(Class<T> expected) {
		Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), started[0].getComponent().getClassName());
		return launch(expected, copy(started[0]));
	}

	/** What the screen set as its result goes back to the screen that started it. */
	static void back(Activity from, Activity to) {
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), copy(shadowOf(from).getResultIntent()));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** A photo in the camera's folder, where the picture chooser looks. */
	static File photo(String name) throws Exception {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Night");
		dir.mkdirs();
		File f = new File(dir, name);
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(40, 30,
				java.awt.image.BufferedImage.TYPE_INT_RGB);
		javax.imageio.ImageIO.write(img, "jpg", f);
		return f;
	}

	@Test
	public void feedPagesAndPullToRefresh() throws Exception {
		for (int i = 0; i < 25; i++) {
			StubServer.addDynamic(other, "动态" + i);
		}
		HomeActivity home = login();
		ListView list = feed(home);
		waitUntil(() -> list.getAdapter().getCount() == 20 + 1);
		assertEquals("动态24", text(row(list, 0), R.id.home_content_tv));
		row(list, 19);
		waitUntil(() -> list.getAdapter().getCount() == 25 + 1);
		assertEquals("动态0", text(row(list, 24), R.id.home_content_tv));

		StubServer.addDynamic(other, "新的动态");
		row(list, 0);
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.fragment_home_freshable);
		long t = SystemClock.uptimeMillis();
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 120; y <= 700; y += 20) {
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 700, 0));
		assertTrue(swipe.isRefreshing());
		// the spinner's animation, which the screen's frames run, ends: then the list reloads
		View spinner = swipe.getChildAt(0) == swipe.findViewById(R.id.listview) ? swipe.getChildAt(1) : swipe.getChildAt(0);
		Method end = View.class.getDeclaredMethod("onAnimationEnd");
		end.setAccessible(true);
		end.invoke(spinner);
		waitUntil(() -> "新的动态".equals(text(row(list, 0), R.id.home_content_tv)));
		assertEquals(20 + 1, list.getAdapter().getCount());
	}

	@Test
	public void postADynamicWithPictures() throws Exception {
		photo("IMG_1.jpg");
		photo("IMG_2.jpg");
		HomeActivity home = login();
		ReleaseDynamicsActivity release = next(ReleaseDynamicsActivity.class, home, R.id.home_top_btn);
		type(release, R.id.release_contnet, "今天融资成功");
		AdapterView<?> grid = (AdapterView<?>) release.findViewById(R.id.release_show_picture_gridView);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		choosePicture choose = nextCopy(choosePicture.class);
		AdapterView<?> all = (AdapterView<?>) choose.findViewById(R.id.choose_gridView);
		waitUntil(() -> all.getChildCount() == 3);
		all.getChildAt(1).performClick();
		all.getChildAt(2).performClick();
		click(choose, R.id.choose_finish);
		back(choose, release);
		assertEquals(3, grid.getAdapter().getCount());
		click(release, R.id.accomp_save);
		back(release, home);
		waitUntil(() -> "动态发布成功".equals(ShadowToast.getTextOfLatestToast()));

		ListView list = feed(home);
		waitUntil(() -> list.getAdapter().getCount() == 2);
		View top = row(list, 0);
		assertEquals("今天融资成功", text(top, R.id.home_content_tv));
		AdapterView<?> pictures = (AdapterView<?>) top.findViewById(R.id.home_img_gridview);
		waitUntil(() -> pictures.getChildCount() == 2);
		ImageView first = (ImageView) pictures.getChildAt(0).findViewById(R.id.item_show_img);
		waitUntil(() -> shadowOf(first.getDrawable()).getCreatedFromResId() != R.drawable.loading);
		String small = Constants.URL_IMG + ((DynamicCustom) list.getItemAtPosition(0)).getDynamic().getMinDimage().split(",")[0];
		assertTrue(ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(small + "_")));
	}
}
