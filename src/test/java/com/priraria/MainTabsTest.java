/*
 * Checks the bottom bar of MainActivity. With no stored user, my page sends to Login with a "page"
 * extra; the news button opens a site in the browser, and a home tile opens another.
 */
package com.priraria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;

import org.junit.Test;

public class MainTabsTest extends StandInTest {

	@Test
	public void myPageWithoutAUserGoesToLogin() throws Exception {
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.main_my).performClick();
		idle();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(Login.class.getName(), next.getComponent().getClassName());
		assertEquals("FragmentMyInFo", next.getStringExtra("page"));
	}

	@Test
	public void newsTabAndAidCadreTileOpenTheirSitesInTheBrowser() throws Exception {
		loggedIn("13900000007");
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.gonggao).performClick();
		idle();
		// The news button is pressed twice: each press starts its own ACTION_VIEW intent, and the
		// notice tab checked before stays checked, so news never becomes the selected tab.
		for (int i = 0; i < 2; i++) {
			main.findViewById(R.id.news).performClick();
			idle();
			Intent web = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, web.getAction());
			assertEquals("http://news.example/site15", web.getDataString());
			assertTrue(((RadioButton) main.findViewById(R.id.gonggao)).isChecked());
		}
		main.findViewById(R.id.main_home).performClick();
		idle();
		click(main, R.id.b33);
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.ljxfw.gov.cn/site15", web.getDataString());
	}
}
