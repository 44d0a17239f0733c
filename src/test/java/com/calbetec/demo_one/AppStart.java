/*
 * Walks the app's first-start and sign-in flow under Robolectric with native graphics, saving a
 * PNG of each screen it reaches. Driver helpers start the StubServer, launch each activity the
 * previous one started and wait for replies. The shot counter numbers the files in the order they
 * are taken.
 */
package com.calbetec.demo_one;

import static com.calbetec.demo_one.Driver.*;

import java.io.File;
import java.io.FileOutputStream;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.StubServer;

import com.calbetec.demo_one.activity.GuideActivity;
import com.calbetec.demo_one.activity.HomeActivity;
import com.calbetec.demo_one.activity.LoginActivity;
import com.calbetec.demo_one.activity.WelcomeActivity;

/**
 * The start command (not a test): runs the app as its host does, against the server stand-in on this machine,
 * and saves each screen it reaches under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	private int shot;

	@Test
	public void start() throws Exception {
		startServer();
		// the first start: the splash, then the guide
		save(launch(WelcomeActivity.class));
		// Each next call waits for the screen the previous step started, so this order follows the
		// app's own navigation.
		GuideActivity guide = next(GuideActivity.class);
		save(guide);
		WelcomeTest.enter(guide);
		save(next(LoginActivity.class));
		// a later start goes straight to the login screen; a demo account signs in there
		launch(WelcomeActivity.class);
		LoginActivity login = next(LoginActivity.class);
		StubServer.addUser("13800000000", "demo123", "演示用户", "创业者");
		type(login, R.id.login_username_edit, "13800000000");
		type(login, R.id.login_passwd_edit, "demo123");
		save(login);
		click(login, R.id.login_login_btn);
		HomeActivity home = next(HomeActivity.class);
		save(home);
		// the other tabs of the main screen
		for (int tab : new int[] { R.id.home_recommend_checked, R.id.home_message_checked, R.id.home_me_checked }) {
			click(home, tab);
			// A condition that is already true still idles the main looper for 100 ms, so the
			// tab's content settles before the shot.
			waitUntil(() -> true);
			save(home);
		}
	}

	private void save(Activity activity) throws Exception {
		View view = activity.getWindow().getDecorView();
		// The decor view is laid out at a fixed 480 by 800, so every image has the same size
		// whatever display is emulated.
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// Names sort in shot order: the fifth shot, the home screen, becomes 05-HomeActivity.png.
		File file = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + file);
	}
}
