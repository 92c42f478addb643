package com.priraria;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;

public class LoginTest extends StandInTest {

	private Login openLogin() {
		shadowOf(app().getSystemService(TelephonyManager.class)).setDeviceId(IMEI);
		return start(Login.class);
	}

	@Test
	public void knownDeviceLogsInAndShowsTheHomeOfThePosition() throws Exception {
		Login login = openLogin();
		type(login, R.id.yonghuming, "13900000002");
		type(login, R.id.mima, "123456");
		click(login, R.id.Login_btn);
		waitUntil("login", () -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals("李队长", app().getSharedPreferences("user", Context.MODE_PRIVATE).getString("RealName", ""));
		MainActivity main = follow(login, MainActivity.class);
		assertEquals("队长  >> 李队长", text(main, R.id.RealName));
	}
}
