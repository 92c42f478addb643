/*
 * Opens the supply-and-demand tile as a team member and checks that the supply tab lists three
 * entries, with labelled values in row 0. Switching to the demand tab then must leave two entries
 * in the same ListView, the newest first.
 */
package gongqiu;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.priraria.MainActivity;
import com.priraria.R;
import com.priraria.StandInTest;

import org.junit.Test;

public class GongQiuTest extends StandInTest {

	@Test
	public void homeTileListsSupplyAndDemandNewestFirst() throws Exception {
		loggedIn("13900000001");
		MainActivity main = start(MainActivity.class);
		click(main, 2131361966);
		gongqiu_2 g = follow(main, gongqiu_2.class);
		ListView lv = (ListView) g.findViewById(R.id.ListView);
		// The adapter may be set before its rows arrive, so the test waits for the full count.
		waitUntil("supply", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
		android.view.View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("品名:黑木耳", text(row, R.id.pinming));
		assertEquals("单价:40元/斤", text(row, R.id.danjia));
		assertEquals("联系人:高玉山", text(row, R.id.lxr));
		assertEquals("所在地:永胜村", text(row, R.id.sscz));
		assertEquals("发布日期:2026-03-05", text(row, R.id.fbrq));

		click(g, R.id.qiugou);
		// The demand button reuses the same ListView, so waiting on its count detects the switch.
		waitUntil("demand", () -> lv.getAdapter().getCount() == 2);
		row = lv.getAdapter().getView(0, null, lv);
		assertEquals("品名:有机肥", text(row, R.id.pinming));
		assertEquals("单价:800元/吨", text(row, R.id.danjia));
		assertEquals("品名:玉米种子", text(lv.getAdapter().getView(1, null, lv), R.id.pinming));
	}
}
