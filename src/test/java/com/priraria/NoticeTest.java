/*
 * Checks the notices the home shows: an unread one pops up until acknowledged, the notice tab
 * lists the read ones, and the aid-cadre tile opens a list newest first. Lists are read through
 * their adapters, after waiting for the ListView and its adapter to exist.
 */
package com.priraria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import server.Store;

public class NoticeTest extends StandInTest {

	/**
	 * The list may appear only after start() returns, so both the view and its adapter are waited
	 * for.
	 */
	private static ListView listOf(Activity a) throws Exception {
		waitUntil("notice list", () -> a.findViewById(R.id.ListView) != null
				&& ((ListView) a.findViewById(R.id.ListView)).getAdapter() != null);
		return (ListView) a.findViewById(R.id.ListView);
	}

	/**
	 * Builds row i from the adapter with no view to reuse, and reads the TextView with the given
	 * id from it.
	 */
	private static String row(ListView lv, int i, int id) {
		return text(lv.getAdapter().getView(i, null, lv), id);
	}

	@Test
	public void unreadNoticePopsUpUntilAcknowledged() throws Exception {
		loggedIn("13900000001");
		start(MainActivity.class);
		waitUntil("notice pop-up", () -> latestDialog() != null);
		AlertDialog d = latestDialog();
		assertEquals("公告时间：2026-03-02 09:00:00\n\n公告来源：林甸县扶贫办\n\n公告内容：本周五前上报贫困户走访记录",
				((TextView) d.findViewById(R.id.updatetv)).getText().toString());
		assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Pressing the positive button must mark every notice of this staff in Store as read, with
		// IsYiDu "1".
		waitUntil("read flag", () -> Store.where("Notice", "StaffName", "13900000001").stream()
				.allMatch(n -> n.get("IsYiDu").equals("1")));

		start(MainActivity.class);
		// A second home starts. After 1.5 s of looping the latest dialog is still the first one,
		// so no new pop-up came.
		long t = System.currentTimeMillis() + 1500;
		waitUntil("the notices asked again", () -> System.currentTimeMillis() > t);
		assertSame(d, latestDialog());
	}

	@Test
	public void homeLeftBeforeTheAnswersShowsNoDialog() throws Exception {
		loggedIn("13900000001");
		Store.all("Version").get(0).put("version", "1.2");
		// Only create() runs, then finish(), so the answers reach a finishing screen. A newer
		// version is stored as well, so neither the notice nor an update prompt may show.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
		main.finish();
		idle();
		assertEquals(0, ShadowAlertDialog.getShownDialogs().size());
	}

	@Test
	public void noticeTabListsTheReadNotices() throws Exception {
		loggedIn("13900000001");
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.gonggao).performClick();
		ListView lv = listOf(main);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("公告时间:2026-02-20 14:30:00", row(lv, 0, R.id.Time));
		assertEquals("公告来源:林甸镇政府", row(lv, 0, R.id.laiyuan));
		assertEquals("公告内容:春耕物资发放安排", row(lv, 0, R.id.NeiRong));
	}

	@Test
	public void aidCadreHomeTileListsNoticesNewestFirst() throws Exception {
		loggedIn("13900000007");
		MainActivity main = start(MainActivity.class);
		click(main, R.id.a4);
		GongGao g = follow(main, GongGao.class);
		ListView lv = listOf(g);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("公告内容:帮扶责任人培训会通知", row(lv, 0, R.id.NeiRong));
		assertEquals("公告内容:年度帮扶工作总结", row(lv, 1, R.id.NeiRong));
		click(g, R.id.btnreturn);
		assertTrue(g.isFinishing());
	}
}
