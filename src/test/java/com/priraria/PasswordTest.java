/*
 * Checks the password change screen reached from my page. A valid change updates the Store row and
 * the stored preference, and the new password then logs in. Each check fails on its own with its
 * own toast, and a default password is asked about at start.
 */
package com.priraria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.Test;

import server.Store;

public class PasswordTest extends StandInTest {

	/**
	 * Opens my page for a staff stored by loggedIn(), checks its labels against the Store row,
	 * then taps password and follows to Password_Edit.
	 */
	private static Password_Edit fromMyPage(String staffName) {
		loggedIn(staffName);
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.main_my).performClick();
		idle();
		assertEquals("用户名：" + staffName, text(main, R.id.StaffName));
		assertEquals("真实姓名：" + Store.first("Staff", "StaffName", staffName).get("RealName"), text(main, R.id.Realname));
		click(main, R.id.password);
		return follow(main, Password_Edit.class);
	}

	private static void fill(Password_Edit p, String old, String neu, String again) {
		type(p, R.id.OldPassWord, old);
		type(p, R.id.NewPassWord, neu);
		type(p, R.id.SecondPassWord, again);
		click(p, R.id.command_bar_button_yes);
	}

	@Test
	public void myPageChangesThePasswordAndTheNewOneLogsIn() throws Exception {
		Password_Edit p = fromMyPage("13900000001");
		fill(p, "123456", "abc12345", "abc12345");
		waitForToast("修改成功");
		assertTrue(p.isFinishing());
		assertEquals("abc12345", Store.first("Staff", "StaffName", "13900000001").get("Password"));
		assertEquals("abc12345", app().getSharedPreferences("user", Context.MODE_PRIVATE).getString("Password", ""));

		shadowOf(app().getSystemService(TelephonyManager.class)).setDeviceId(IMEI);
		Login login = start(Login.class);
		type(login, R.id.yonghuming, "13900000001");
		type(login, R.id.mima, "abc12345");
		click(login, R.id.Login_btn);
		waitUntil("login", () -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(login).peekNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void checksComeInOrderAndAWrongOldPasswordIsRefused() throws Exception {
		Password_Edit p = fromMyPage("13900000002");
		// Each row holds old, new and confirmation passwords and the expected toast. Each row
		// breaks one rule while meeting the earlier ones, which pins the order of the checks:
		// "abc12" has five characters and "abcdefgh12345678" has sixteen. The screen stays open
		// after each refusal, so the same one is reused.
		String[][] cases = { { "", "abc12345", "abc12345", "原密码不能为空" }, { "123456", "", "", "新密码不能为空" },
				{ "123456", "abc12", "abc12", "新密码不能小于6位" }, { "123456", "abcdefgh12345678", "", "新密码不能大于15位" },
				{ "123456", "abc123", "", "确认密码不能为空" }, { "123456", "abc123", "abc124", "两次密码不一致" } };
		for (String[] c : cases) {
			fill(p, c[0], c[1], c[2]);
			waitForToast(c[3]);
		}
		// A wrong old password passes every check on the screen but is refused, and the Store row
		// keeps 123456.
		fill(p, "654321", "abc123", "abc123");
		waitForToast("旧密码有误");
		assertEquals("123456", Store.first("Staff", "StaffName", "13900000002").get("Password"));
	}

	@Test
	public void defaultPasswordIsPromptedAtStart() throws Exception {
		// For this staff, MainActivity shows a dialog whose view is a plain TextView; its positive
		// button leads to Password_Edit.
		loggedIn("13900000010");
		MainActivity main = start(MainActivity.class);
		AlertDialog d = latestDialog();
		assertEquals("请修改默认密码", ((TextView) shadowOf(d).getView()).getText().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		follow(main, Password_Edit.class);
	}
}
