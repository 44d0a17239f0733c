package com.calbetec.demo_one;

import static com.calbetec.demo_one.Driver.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.baidu.location.LocationClient;

import com.calbetec.demo_one.activity.GuideActivity;
import com.calbetec.demo_one.activity.LoginActivity;
import com.calbetec.demo_one.activity.WelcomeActivity;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

	@Before
	public void setUp() {
		startServer();
	}

	@Test
	public void firstRunShowsTheGuideThenLogin() {
		launch(WelcomeActivity.class);
		GuideActivity guide = next(GuideActivity.class);
		enter(guide);
		next(LoginActivity.class);
		assertFalse(app().getSharedPreferences("liec", Context.MODE_PRIVATE).getBoolean("first_run", true));
	}

	/** Swipes the guide to its last page and taps it. */
	static void enter(GuideActivity guide) {
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_viewpager);
		pager.setCurrentItem(3);
		waitUntil(() -> pager.getChildCount() > 0);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) {
				pager.getChildAt(i).performClick();
			}
		}
	}

	@Test
	public void laterStartGoesToLogin() {
		prefs("first_run", false);
		launch(WelcomeActivity.class);
		next(LoginActivity.class);
	}

	@Test
	public void leavingBeforeItMovesOnOpensNothingLaterAndStopsLocating() {
		prefs("first_run", false);
		ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
		welcome.get().onBackPressed();
		welcome.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertNull(shadowOf(app()).getNextStartedActivity());
		assertNull(ShadowToast.getLatestToast());
		assertFalse(LocationClient.lastClient.isStarted());
	}
}
