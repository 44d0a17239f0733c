/*
 * Static helpers that let tests operate the app through its real screens. Nothing launches on its
 * own: started takes the next intent the app asked for from the shadow application, and launch
 * builds and sets up that activity, so tests chain next calls to follow navigation. Clicks and
 * launches drain the main looper so that work the app posted runs before the next step. waitUntil
 * also polls for work on the app's own threads.
 */
package com.calbetec.demo_one;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calbetec.demo_one.view.ViewInfoTv2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/**
 * Drives the app as a person would: starts the server stand-in, launches screens the app starts, waits for replies.
 */
public class Driver {

	public static void startServer() {
		StubServer.start();
		StubServer.reset();
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static void prefs(String key, Object value) {
		// Writes to the preferences file named liec; commit rather than apply makes the write
		// finish before this method returns.
		android.content.SharedPreferences.Editor e = app().getSharedPreferences("liec", Context.MODE_PRIVATE).edit();
		if (value instanceof Boolean) {
			e.putBoolean(key, (Boolean) value);
		} else {
			e.putString(key, (String) value);
		}
		e.commit();
	}

	/** Runs the main looper 100 ms of its time a step, and waits for the app's threads, until the condition holds (at most 10 s). */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Looper time advances before the first check, so every wait lets at least 100 ms of
			// posted work run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				// The short real sleep lets background threads finish work that advancing the
				// looper alone cannot.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the app to start a screen (of that class unless null) and returns the intent, without launching it. */
	public static Intent started(Class<? extends Activity> cls) {
		// A one-element array lets the lambda store the intent it polled, since a lambda can only
		// capture effectively final locals.
		final Intent[] i = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so each call consumes one
		// navigation.
		waitUntil(() -> (i[0] = shadowOf(app()).getNextStartedActivity()) != null);
		if (cls != null) {
			assertEquals(cls.getName(), i[0].getComponent().getClassName());
		}
		return i[0];
	}

	/** Waits for the app to start a screen, checks it is the expected one and launches it. */
	public static <T extends Activity> T next(Class<T> expected) {
		return launch(expected, started(expected));
	}

	/** Clicks a view of the screen and launches the screen that the click starts. */
	public static <T extends Activity> T next(Class<T> expected, Activity from, int id) {
		click(from, id);
		return next(expected);
	}

	public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		// setup runs create, start, post-create, resume and visible; the idle then runs what those
		// callbacks posted.
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	public static <T extends Activity> T launch(Class<T> cls) {
		return launch(cls, new Intent(app(), cls));
	}

	/** Waits for a toast and returns its text. */
	public static String toast() {
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	public static String text(Activity a, int id) {
		View v = a.findViewById(id);
		// ViewInfoTv2 fields have their own getText; any other id must be a TextView or the cast
		// fails.
		return v instanceof ViewInfoTv2 ? ((ViewInfoTv2) v).getText() : ((TextView) v).getText().toString();
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Asks the server, as another client would (another user's action); returns its reply. */
	public static String call(String path) {
		try {
			// A reply other than 200 fails the test at the assertion rather than returning an
			// error body.
			HttpURLConnection c = (HttpURLConnection) new URL(StubServer.start() + "/app/" + path).openConnection();
			assertEquals(200, c.getResponseCode());
			return new String(c.getInputStream().readAllBytes(), "UTF-8");
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/** fbeuid follows fuid, through the stand-in's own call. */
	public static void follow(String fuid, String fbeuid) {
		call("uFollowHandler/saveFollow.action?fuid=" + fuid + "&fbeuid=" + fbeuid);
	}

	/** An intent as the device hands it on: a copy, not the sender's objects. */
	public static Intent copy(Intent intent) {
		if (intent == null) {
			return null;
		}
		// Writing to a parcel and reading back from position 0 gives a fresh Intent, so the
		// receiver cannot change objects the sender still holds.
		Parcel p = Parcel.obtain();
		intent.writeToParcel(p, 0);
		p.setDataPosition(0);
		Intent c = Intent.CREATOR.createFromParcel(p);
		p.recycle();
		return c;
	}

	/** What the screen set as its result goes back to the screen that started it. */
	public static void back(Activity from, Activity to) {
		// Delivers from's result code and a parcelled copy of its result intent to to, with from's
		// own intent as the request; the idle runs what the handler posts.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), copy(shadowOf(from).getResultIntent()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a field and enters text in the edit dialog it opens. */
	public static void edit(Activity activity, int id, String text) {
		click(activity, id);
		// Relies on the click having just shown the edit dialog, so the latest dialog is the one
		// this click opened.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.dia_edi_edit)).setText(text);
		d.findViewById(R.id.dia_edi_btn).performClick();
		waitUntil(() -> true);
	}

	public static void click(Activity activity, int id) {
		View v = activity.findViewById(id);
		assertNotNull(v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(Activity activity, int id, String text) {
		View v = activity.findViewById(id);
		if (v instanceof ViewGroup) {
			// Compound fields wrap their editor under view_edit, so the text goes to the inner
			// field.
			v = ((ViewGroup) v).findViewById(R.id.view_edit);
		}
		((TextView) v).setText(text);
	}
}
