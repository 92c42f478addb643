/*
 * Has a town admin reach kaoqinbuqian through the a2 tile and decide the pending BuQian requests
 * of its org. It then checks that each decision is stored with the admin as SpPerson and is shown
 * on the requester's KaoQin_Record row.
 */
package kaoQin;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.priraria.MainActivity;
import com.priraria.R;
import com.priraria.StandInTest;

import java.util.Map;

import org.junit.Test;

import server.Store;

public class KaoqinbuqianTest extends StandInTest {

	@Test
	public void townAdminApprovesOrRejectsTheRequestsUnderItsOrg() throws Exception {
		Store.add("BuQian", Store.rec("StaffName", "13900000001", "RealName", "张队员", "Position", "1", "Org",
				"230623100001", "Bqsj", KaoQinRecordTest.daysAgo(3), "BuQianShuoMing", "下乡", "Inputdate", "",
				"IsShenPi", "补签审批中"));
		loggedIn("13900000003");
		MainActivity main = start(MainActivity.class);
		click(main, R.id.a2);
		kaoqinbuqian bq = follow(main, kaoqinbuqian.class);
		final ListView lv = (ListView) bq.findViewById(R.id.ListView);
		waitUntil("the list", () -> lv.getAdapter() != null);
		String names = "";
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			names += text(lv.getAdapter().getView(i, null, lv), R.id.RealName) + " ";
		}
		// Besides the request added above, the list holds one already in the Store. That one is
		// row 0, the request of staff 13900000002 that is looked up below.
		assertEquals("李队长 张队员 ", names);

		View li = lv.getAdapter().getView(0, null, lv);
		li.findViewById(R.id.butongguo).performClick();
		waitForToast("审批成功");
		// Each decision drops its row, so the remaining request moves up to row 0.
		waitUntil("the list without 李队长", () -> lv.getAdapter().getCount() == 1);
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.tongguo).performClick();
		waitUntil("the empty list", () -> lv.getAdapter().getCount() == 0);
		Map<String, String> li2 = Store.first("BuQian", "StaffName", "13900000002");
		assertEquals("补签未通过 13900000003", li2.get("IsShenPi") + " " + li2.get("SpPerson"));

		loggedIn("13900000001");
		View row = KaoQinRecordTest.row(start(KaoQin_Record.class), 3);
		assertEquals("补签通过", text(row, R.id.IsShenPi));
	}
}
