/*
 * Tests the org directory reached from the home's d1 tile. Each level shows child orgs in ListView
 * and staff in ListView1; tapping an org goes down a level, back goes up one, and the children of
 * linearLayout1 spell the path. Helpers read rows through each adapter's getView, so checks do not
 * depend on which rows are laid out on screen. Expected staff counts are derived from the Store's
 * Staff records.
 */
package torvalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.priraria.MainActivity;
import com.priraria.R;
import com.priraria.StandInTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import server.Store;

public class TorvaliaTest extends StandInTest {

	private static torvalia_2 openDirectory(String staffName) throws Exception {
		loggedIn(staffName);
		MainActivity main = start(MainActivity.class);
		click(main, R.id.d1);
		torvalia_2 t = follow(main, torvalia_2.class);
		// A province level has both lists, so both must have adapters before any test reads them.
		loaded(t, R.id.ListView, R.id.ListView1);
		return t;
	}

	/** Waits until the lists of the level shown have their adapters. */
	private static void loaded(Activity a, int... ids) throws Exception {
		// Polls until every listed id resolves to a ListView that has an adapter; a missing view
		// or a null adapter keeps it waiting.
		waitUntil("the lists", () -> {
			for (int id : ids) {
				ListView l = (ListView) a.findViewById(id);
				if (l == null || l.getAdapter() == null) {
					return false;
				}
			}
			return true;
		});
	}

	/** The given text of each row of a list. */
	private static List<String> rows(Activity a, int listId, int textId) {
		ListView l = (ListView) a.findViewById(listId);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			// A fresh view is built for each position, so every row counts, not only the visible
			// ones.
			out.add(text(l.getAdapter().getView(i, null, l), textId));
		}
		return out;
	}

	/** Taps the row of the list whose text (textId) is the given one. */
	private static void tap(Activity a, int listId, int textId, String rowText) {
		ListView l = (ListView) a.findViewById(listId);
		int i = rows(a, listId, textId).indexOf(rowText);
		View row = l.getAdapter().getView(i, null, l);
		// performItemClick returns true only when an item click listener is set, so the assert
		// proves the list reacts; idle then runs the work the click posted.
		assertTrue(l.performItemClick(row, i, 0));
		idle();
	}

	private static String crumbs(Activity a) {
		LinearLayout ll = (LinearLayout) a.findViewById(R.id.linearLayout1);
		StringBuilder sb = new StringBuilder();
		// Every child is cast to TextView; the texts are joined with single spaces, and the
		// trailing space is trimmed. For example, children root, ">" and city give "root > city".
		for (int i = 0; i < ll.getChildCount(); i++) {
			sb.append(((TextView) ll.getChildAt(i)).getText()).append(' ');
		}
		return sb.toString().trim();
	}

	private static String staffCount(String code) {
		int n = 0;
		for (Map<String, String> s : Store.all("Staff")) {
			// Counts by prefix, so staff of every sub-org are included; for example, prefix 2306
			// matches org 230623100001.
			n += s.get("Org").startsWith(code) ? 1 : 0;
		}
		return String.valueOf(n);
	}

	@Test
	public void provinceListsItsOrgsWithCountsAndItsStaff() throws Exception {
		torvalia_2 t = openDirectory("13900000005");
		List<String> orgs = rows(t, R.id.ListView, R.id.zzmc);
		assertTrue(orgs.contains("大庆市") && orgs.contains("哈尔滨市"));
		// The city row's personcount must equal the prefix count, so it covers staff in all the
		// orgs beneath that city.
		assertEquals(staffCount("2306"), rows(t, R.id.ListView, R.id.personcount).get(orgs.indexOf("大庆市")));
		assertTrue(rows(t, R.id.ListView1, R.id.RealName).containsAll(Arrays.asList("孙省管", "陈处长")));
		assertEquals(View.GONE, t.findViewById(R.id.back).getVisibility());
	}

	@Test
	public void drillsDownToTheVillageStaffAndBackUp() throws Exception {
		torvalia_2 t = openDirectory("13900000005");
		// Each triple holds the org to tap, a staff name listed at that level, and a child org
		// listed there.
		String[][] levels = { { "大庆市", "钱市管", "林甸县" }, { "林甸县", "赵县管", "林甸镇" }, { "林甸镇", "王镇管", "东兴村" } };
		String path = "中共黑龙江省委组织部";
		for (String[] level : levels) {
			tap(t, R.id.ListView, R.id.zzmc, level[0]);
			loaded(t, R.id.ListView, R.id.ListView1);
			path += " > " + level[0];
			assertEquals(path, crumbs(t));
			assertTrue(rows(t, R.id.ListView, R.id.zzmc).contains(level[2]));
			assertTrue(rows(t, R.id.ListView1, R.id.RealName).contains(level[1]));
			assertEquals(View.VISIBLE, t.findViewById(R.id.back).getVisibility());
		}
		tap(t, R.id.ListView, R.id.zzmc, "东兴村");
		// The village level fills only ListView, with staff, so RealName is read from that list.
		loaded(t, R.id.ListView);
		assertEquals(path + " > 东兴村", crumbs(t));
		assertTrue(rows(t, R.id.ListView, R.id.RealName).containsAll(Arrays.asList("张队员", "李队长")));

		String[] above = { "林甸镇", "林甸县", "大庆市" };
		for (String up : above) {
			click(t, R.id.back);
			loaded(t, R.id.ListView, R.id.ListView1);
			assertTrue(crumbs(t).endsWith("> " + up));
			assertTrue(rows(t, R.id.ListView1, R.id.RealName).size() > 0);
		}
		// One more back after the city returns to the root level, where back is hidden again.
		click(t, R.id.back);
		loaded(t, R.id.ListView, R.id.ListView1);
		assertEquals("中共黑龙江省委组织部", crumbs(t));
		assertTrue(rows(t, R.id.ListView, R.id.zzmc).contains("大庆市"));
		assertEquals(View.GONE, t.findViewById(R.id.back).getVisibility());
	}

	@Test
	public void personCardOpensFromALevelAndItsPhoneButtonDials() throws Exception {
		torvalia_2 t = openDirectory("13900000005");
		tap(t, R.id.ListView, R.id.zzmc, "哈尔滨市");
		loaded(t, R.id.ListView, R.id.ListView1);
		tap(t, R.id.ListView1, R.id.RealName, "刘科长");
		torvalia_detail d = follow(t, torvalia_detail.class);
		waitUntil("the card", () -> text(d, R.id.name).equals("刘科长"));
		assertEquals("13900000072", text(d, R.id.telephone));
		assertEquals("哈尔滨市 市级管理员 科长 哈尔滨市扶贫办 行业帮扶 在岗", text(d, R.id.bumen) + " " + text(d, R.id.zhiwei)
				+ " " + text(d, R.id.zhiwu) + " " + text(d, R.id.gzdw) + " " + text(d, R.id.bflx) + " " + text(d, R.id.gzzt));
		click(d, R.id.telephone1);
		// getNextStartedActivity also takes the intent off the queue; the dial goes through
		// ACTION_DIAL with a tel: URI, so nothing is called without the user.
		Intent dial = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000072", dial.getDataString());
	}
}
