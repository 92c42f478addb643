package com.priraria;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandIn;
import server.Store;

/** Base of the app's tests: the stand-in server runs with fresh seed data for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
	/** The device's IMEI that the seeded staff are bound to. */
	public static final String IMEI = "860000000000001";

	@Before
	public void startStandIn() throws Exception {
		StandIn.start(Integer.getInteger("http.proxyPort", 18080));
		Store.reset();
		shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Stores a seeded staff as Login does after a successful log-in, past the first start's guide. */
	protected static void loggedIn(String staffName) {
		Map<String, String> s = Store.first("Staff", "StaffName", staffName);
		app().getSharedPreferences("welcome", Context.MODE_PRIVATE).edit().putBoolean("welcome", true).commit();
		SharedPreferences.Editor e = app().getSharedPreferences("user", Context.MODE_PRIVATE).edit();
		e.putString("StaffName", staffName).putString("RealName", s.get("RealName"))
				.putString("Position", s.get("Position")).putString("Org", s.get("Org"))
				.putString("JiBie", s.get("JiBie")).putString("Password", s.get("Password")).commit();
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(app(), cls));
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		T a = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return a;
	}

	/** Starts the Activity that the given one asked for last, and checks its class. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity started by " + from, next != null);
		assertTrue("started " + next.getComponent(), next.getComponent().getClassName().equals(expected.getName()));
		return start(expected, next);
	}

	/** Runs the main looper, letting worker threads and delayed posts finish, until the condition holds. */
	protected static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
			awaitWorkers();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** Runs the step with the network down, until the app's workers are done. */
	protected static <T> T offline(Callable<T> step) throws Exception {
		String http = System.setProperty("http.proxyPort", "1"), https = System.setProperty("https.proxyPort", "1");
		try {
			T t = step.call();
			idle();
			return t;
		} finally {
			System.setProperty("http.proxyPort", http);
			System.setProperty("https.proxyPort", https);
		}
	}

	/**
	 * Runs what the main looper holds, once the app's worker threads (new Thread(...), unnamed) are done:
	 * a list that a worker is still filling must not be laid out.
	 */
	protected static void idle() {
		awaitWorkers();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the app's worker threads without running the main looper. */
	protected static void awaitWorkers() {
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end && workerAlive()) {
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private static boolean workerAlive() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.isAlive() && t.getName().matches("Thread-\\d+")) {
				return true;
			}
		}
		return false;
	}

	protected static void waitForToast(final String text) throws Exception {
		waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static AlertDialog latestDialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/** Clicks a view (a RadioButton or CheckBox toggles); fails when the screen has no such view. */
	protected static void click(Activity a, int id) {
		assertTrue("no view " + id, a.findViewById(id) != null);
		a.findViewById(id).performClick();
		idle();
	}

	/** Presses a button (AlertDialog.BUTTON_POSITIVE...) of the latest dialog. */
	protected static void press(int button) {
		latestDialog().getButton(button).performClick();
		idle();
	}
}
