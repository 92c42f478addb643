package com.priraria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.robolectric.Robolectric;

/**
 * Starts the app from its launcher under Robolectric against the running stand-in server and prints
 * each screen it reaches. -Dlaunch.user=PHONE -Dlaunch.password=PW types them on the Login screen;
 * -Dlaunch.click=a33,... then taps the views of these id names, one on each screen that has it.
 * Not a test of mvn test (its name does not end in Test): run it with main().
 */
public class LaunchApp extends StandInTest {

	public static void main(String[] args) {
		System.exit(JUnitCore.runClasses(LaunchApp.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void launch() throws Exception {
		shadowOf(app().getSystemService(TelephonyManager.class)).setDeviceId(IMEI);
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Activity a = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		String[] clicks = System.getProperty("launch.click", "").split(",");
		int clicked = 0;
		for (int step = 0; step < 10; step++) {
			waitUntil("the screen", () -> true);
			System.out.println("== " + a.getClass().getName());
			print(a.getWindow().getDecorView(), "");
			if (a instanceof WelcomeGuideAct) {
				click(a, R.id.guide_start);
			}
			String user = System.getProperty("launch.user");
			if (a instanceof Login && user != null) {
				type(a, R.id.yonghuming, user);
				type(a, R.id.mima, System.getProperty("launch.password", "123456"));
				click(a, R.id.Login_btn);
			} else if (clicked < clicks.length && !clicks[clicked].isEmpty()) {
				int id = a.getResources().getIdentifier(clicks[clicked], "id", a.getPackageName());
				if (id != 0 && a.findViewById(id) != null) {
					System.out.println("-- tap " + clicks[clicked++]);
					click(a, id);
				}
			}
			Intent next = null;
			for (int i = 0; i < 60 && next == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(80);
				next = shadowOf(a).getNextStartedActivity();
			}
			if (next == null) {
				break;
			}
			a = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		}
	}

	static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = v.getId() > 0 ? safeName(v) : "";
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		if (!id.isEmpty() || !text.isEmpty()) {
			System.out.println(indent + v.getClass().getSimpleName() + " " + id + text);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
			}
		}
	}

	static String safeName(View v) {
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (Exception e) {
			return "";
		}
	}
}
