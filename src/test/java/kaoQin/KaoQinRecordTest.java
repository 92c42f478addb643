/*
 * Drives the KaoQin_Record screen against the Store. It checks which day rows offer the qtsj
 * button and what signed, unsigned, on-leave and BuQian days show. It also checks how a request
 * made from a row is stored and then shown. The row and daysAgo helpers are shared with the other
 * kaoQin tests, and row i is the day i days before today.
 */
package kaoQin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.priraria.MainActivity;
import com.priraria.R;
import com.priraria.StandInTest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import org.junit.Test;

import server.Store;

public class KaoQinRecordTest extends StandInTest {

	/** The record's row i (0 = today), once the list has come. */
	static View row(Activity a, int i) throws Exception {
		final ListView lv = (ListView) a.findViewById(R.id.ListView);
		// Waits until the list has more than i rows, then builds a fresh view with no view to
		// reuse, so a row fetched earlier never shows later changes.
		waitUntil("the list", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > i);
		return lv.getAdapter().getView(i, null, lv);
	}

	static String daysAgo(int n) {
		Calendar c = Calendar.getInstance();
		// Subtracting days rolls back across month and year ends, and the resulting text is
		// compared with the stored Bqsj.
		c.add(Calendar.DAY_OF_MONTH, -n);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	@Test
	public void buQianFromTheMyPageAsksForAReasonAndTheRowWaitsForApproval() throws Exception {
		loggedIn("13900000001");
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.main_my).performClick();
		idle();
		click(main, R.id.kaoqindata);
		final KaoQin_Record rec = follow(main, KaoQin_Record.class);
		row(rec, 2).findViewById(R.id.qtsj).performClick();
		AlertDialog d = latestDialog();
		((EditText) shadowOf(d).getView()).setText("下乡忘记签到");
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil("the request", () -> Store.first("BuQian", "StaffName", "13900000001") != null);
		Map<String, String> b = Store.first("BuQian", "StaffName", "13900000001");
		assertEquals(daysAgo(2) + " 下乡忘记签到", b.get("Bqsj") + " " + b.get("BuQianShuoMing"));
		// The row is fetched again inside the wait so that its new status can be seen.
		waitUntil("the row", () -> text(row(rec, 2), R.id.IsShenPi).equals("补签审批中"));
		assertEquals(View.GONE, row(rec, 2).findViewById(R.id.qtsj).getVisibility());
	}

	@Test
	public void onlyUnsignedDaysOfTheLastSixOfferBuQian() throws Exception {
		loggedIn("13900000001");
		Store.add("KaoQin", Store.rec("StaffName", "13900000001", "qdrq", daysAgo(2), "qdsj", "08:00:00"));
		Store.add("BuQian", Store.rec("StaffName", "13900000001", "Org", "230623100001", "Bqsj", daysAgo(3),
				"IsShenPi", "补签审批中"));
		Store.add("QingJia", Store.rec("StaffName", "13900000001", "Kssj", daysAgo(4), "Jssx", daysAgo(4), "IsShenPi", "1"));
		KaoQin_Record rec = start(KaoQin_Record.class);
		String shown = "";
		for (int i = 0; i <= 7; i++) {
			shown += row(rec, i).findViewById(R.id.qtsj).getVisibility() == View.VISIBLE ? "Y" : "-";
		}
		// Row 0 is today and row 7 lies past the sixth day, so neither offers the button. Day 2
		// has a sign-in, day 3 a pending BuQian and day 4 an approved leave, which leaves days 1,
		// 5 and 6.
		assertEquals("-Y---YY-", shown);
		TextView onLeave = (TextView) row(rec, 4).findViewById(R.id.qdsj);
		assertEquals("请假中", onLeave.getText().toString());
		assertEquals(app().getResources().getColor(R.color.qianlan), onLeave.getCurrentTextColor());
		TextView unsigned = (TextView) row(rec, 1).findViewById(R.id.qdsj);
		assertEquals("未打卡", unsigned.getText().toString());
		assertEquals(app().getResources().getColor(R.color.red), unsigned.getCurrentTextColor());
		assertEquals("签到正常", text(row(rec, 2), R.id.qdzt));
		assertEquals(View.VISIBLE, row(rec, 3).findViewById(R.id.IsShenPi).getVisibility());
	}
}
