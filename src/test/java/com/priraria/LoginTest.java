/*
 * Runs the Login screen and the screens around it under Robolectric, each test on freshly seeded
 * server data. A test types into fields, clicks, and lets the main looper and the app's worker
 * threads run until a condition holds. It then checks the "user" preferences, rows of the server's
 * Store, toasts, dialogs and the next started activity.
 */
package com.priraria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import server.Store;

public class LoginTest extends StandInTest {

	/**
	 * The device id is set before start() builds and resumes the activity, so it is already in
	 * place when the screen first runs.
	 */
	private Login openLogin() {
		shadowOf(app().getSystemService(TelephonyManager.class)).setDeviceId(IMEI);
		return start(Login.class);
	}

	/** Login as my page opens it: a delivered Intent carries its own copy of the extra. */
	private Login openLoginFromMyPage() {
		shadowOf(app().getSystemService(TelephonyManager.class)).setDeviceId(IMEI);
		// new String gives an extra equal to "FragmentMyInFo" but not the same object as that
		// literal, as with a delivered copy.
		return start(Login.class, new Intent(app(), Login.class).putExtra("page", new String("FragmentMyInFo")));
	}

	/**
	 * Takes the last four characters of the first message logged under the SMSSDK tag as the code:
	 * a message ending in 0427 gives "0427". A message shorter than four characters makes
	 * substring throw.
	 */
	private static String smsCode() throws Exception {
		waitUntil("the SMS", () -> !ShadowLog.getLogsForTag("SMSSDK").isEmpty());
		String sms = ShadowLog.getLogsForTag("SMSSDK").get(0).msg;
		return sms.substring(sms.length() - 4);
	}

	private static void submit(Login login, String user, String password) {
		type(login, R.id.yonghuming, user);
		type(login, R.id.mima, password);
		click(login, R.id.Login_btn);
	}

	/**
	 * Only a shown dialog that is not a ProgressDialog counts, so a progress dialog during the
	 * request is not taken for a question; while no dialog exists, latestDialog() is null and the
	 * answer is false.
	 */
	private static boolean asking() {
		AlertDialog d = latestDialog();
		return d != null && d.isShowing() && !(d instanceof ProgressDialog);
	}

	private static String user(String key) {
		return app().getSharedPreferences("user", Context.MODE_PRIVATE).getString(key, null);
	}

	/**
	 * peekNextStartedActivity leaves the intent queued, so follow() can still take it; the five
	 * stored values are joined with ';' so one assertion checks them all.
	 */
	@Test
	public void knownDeviceLogsInAndShowsTheHomeOfThePosition() throws Exception {
		Login login = openLogin();
		submit(login, "13900000002", "123456");
		waitUntil("login", () -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals("李队长;2;230623100001;1;123456",
				user("RealName") + ";" + user("Position") + ";" + user("Org") + ";" + user("JiBie") + ";" + user("Password"));
		MainActivity main = follow(login, MainActivity.class);
		assertEquals("队长  >> 李队长", text(main, R.id.RealName));
		assertEquals("版本号:V1.0", text(main, R.id.version));
	}

	@Test
	public void aidCadreGetsTheHomeOfPositionSeven() throws Exception {
		loggedIn("13900000007");
		MainActivity main = start(MainActivity.class);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof FragmentHome_BangFuGanBu);
		assertEquals("帮扶责任人  >> 周帮扶", text(main, R.id.RealName));
	}

	/**
	 * All four mistakes go through one Login. Each expected toast differs from the one before, so
	 * a toast left from the previous step cannot satisfy the wait. None of the four stores a
	 * StaffName.
	 */
	@Test
	public void eachCheckedMistakeGivesItsToast() throws Exception {
		Login login = openLogin();
		submit(login, "", "123456");
		waitForToast("用户名不能为空");
		submit(login, "13900000001", "");
		waitForToast("密码不能为空");
		submit(login, "13800000000", "123456");
		waitForToast("没有此手机号,请重试");
		submit(login, "13900000001", "654321");
		waitForToast("密码错误");
		assertNull(user("StaffName"));
	}

	@Test
	public void newDeviceIsVerifiedBySmsAndThenBound() throws Exception {
		Login login = openLogin();
		// This number's Staff row is not yet bound to IMEI, so the log-in first asks in a dialog
		// and shows the code button only after the positive answer.
		submit(login, "13900000010", "123");
		waitUntil("the new-device dialog", LoginTest::asking);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(View.VISIBLE, login.findViewById(R.id.hqyzm).getVisibility());
		click(login, R.id.hqyzm);
		String code = smsCode();
		// The wrong code is the real one plus one, kept to four digits: 0427 gives 0428 and 9999
		// gives 0000, so it never equals the real code.
		type(login, R.id.yzm, String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
		click(login, R.id.Login_btn);
		waitForToast("手机验证码验证失败");
		assertNull(user("StaffName"));
		type(login, R.id.yzm, code);
		click(login, R.id.Login_btn);
		waitUntil("the device bound", () -> IMEI.equals(Store.first("Staff", "StaffName", "13900000010").get("HardwareCode")));
		assertEquals("冯新人", user("RealName"));
		follow(login, MainActivity.class);

		// A second log-in for the now bound number goes on with no question dialog.
		Login again = openLogin();
		submit(again, "13900000010", "123");
		waitUntil("login without a code", () -> shadowOf(again).peekNextStartedActivity() != null);
		assertFalse(asking());
	}

	@Test
	public void firstStartShowsTheGuideThenLogin() throws Exception {
		// A fresh test has no welcome flag, so the first start shows the guide. Later starts go to
		// Login, and to MainActivity once loggedIn() has stored a user.
		WelcomeStartAct welcome = start(WelcomeStartAct.class);
		waitUntil("the guide", () -> shadowOf(welcome).peekNextStartedActivity() != null);
		WelcomeGuideAct guide = follow(welcome, WelcomeGuideAct.class);
		click(guide, R.id.guide_start);
		follow(guide, Login.class);

		WelcomeStartAct later = start(WelcomeStartAct.class);
		waitUntil("the next start", () -> shadowOf(later).peekNextStartedActivity() != null);
		follow(later, Login.class);
		loggedIn("13900000001");
		WelcomeStartAct loggedIn = start(WelcomeStartAct.class);
		waitUntil("the start of a stored user", () -> shadowOf(loggedIn).peekNextStartedActivity() != null);
		follow(loggedIn, MainActivity.class);
	}

	@Test
	public void logoutFromTheHomeAndFromMyPageLeadsToLoginAndLoggingInAgainShowsTheNewUser() throws Exception {
		// The device id is set here because the Login reached at the end is used for a real
		// log-in.
		shadowOf(app().getSystemService(TelephonyManager.class)).setDeviceId(IMEI);
		loggedIn("13900000001");
		MainActivity main = start(MainActivity.class);
		click(main, R.id.back);
		follow(main, Login.class);
		assertNull(user("StaffName"));

		loggedIn("13900000001");
		MainActivity again = start(MainActivity.class);
		click(again, R.id.main_my);
		click(again, R.id.tuichu);
		Login login = follow(again, Login.class);
		WelcomeStartAct next = start(WelcomeStartAct.class);
		waitUntil("the next start", () -> shadowOf(next).peekNextStartedActivity() != null);
		follow(next, Login.class);

		submit(login, "13900000002", "123456");
		waitUntil("the second log-in", login::isFinishing);
		assertEquals("用户名：13900000002", text(login, R.id.StaffName));
		assertEquals("李队长", user("RealName"));
	}

	@Test
	public void loginOpenedFromMyPageShowsMyPageWithAndWithoutSms() throws Exception {
		Login known = openLoginFromMyPage();
		submit(known, "13900000002", "123456");
		waitUntil("the log-in", known::isFinishing);
		assertNull(shadowOf(known).peekNextStartedActivity());
		assertEquals("用户名：13900000002", text(known, R.id.StaffName));

		Login fresh = openLoginFromMyPage();
		submit(fresh, "13900000010", "123");
		waitUntil("the new-device dialog", LoginTest::asking);
		press(AlertDialog.BUTTON_POSITIVE);
		click(fresh, R.id.hqyzm);
		type(fresh, R.id.yzm, smsCode());
		click(fresh, R.id.Login_btn);
		waitUntil("the verified log-in", fresh::isFinishing);
		assertNull(shadowOf(fresh).peekNextStartedActivity());
		assertEquals("用户名：13900000010", text(fresh, R.id.StaffName));
	}

	@Test
	public void loginLeftBeforeTheAnswerAsksNothingMore() throws Exception {
		Login login = openLogin();
		type(login, R.id.yonghuming, "13900000010");
		type(login, R.id.mima, "123");
		// performClick is used instead of click(), which would idle and let the answer arrive
		// first. finish() comes while the request is still open, and idle() then delivers the
		// answer to a finishing screen.
		login.findViewById(R.id.Login_btn).performClick();
		login.finish();
		idle();
		assertFalse(asking());
	}

	@Test
	public void updatePromptOnlyForANewerVersionAndItsConfirmOpensTheDownload() throws Exception {
		Login same = openLogin();
		// The sleep, plus a condition that is already true, gives the version check time to answer
		// and lets its result run once on the looper; with the seeded version nothing asks.
		Thread.sleep(500);
		waitUntil("the check", () -> true);
		assertFalse(asking());
		same.finish();

		Store.all("Version").get(0).put("version", "1.2");
		Login login = openLogin();
		waitUntil("the update prompt", LoginTest::asking);
		assertEquals("发现新版本 V1.2，是否更新？", text(latestDialog().findViewById(R.id.updatetv).getRootView(), R.id.updatetv));
		press(AlertDialog.BUTTON_POSITIVE);
		Intent view = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.app-server.example/download/priraria.apk", view.getDataString());
	}

	@Test
	public void backOnLoginLeavesTheAppWhenNoHomeWasOpened() throws Exception {
		// Clearing the static field keeps a MainActivity left by an earlier test from counting as
		// an open home.
		MainActivity.instance = null;
		Login login = openLogin();
		login.onBackPressed();
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(login.isFinishing());
	}
}
