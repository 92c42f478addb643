/*
 * A price record with a newer trading date is added before the county admin opens the price tile,
 * so it must head the list. The list then holds four rows, and each row shows a label before its
 * value.
 */
package fupindianshang;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.priraria.MainActivity;
import com.priraria.R;
import com.priraria.StandInTest;

import org.junit.Test;

import server.Store;

public class PriceTest extends StandInTest {

	@Test
	public void homeTileListsMarketPricesNewestFirst() throws Exception {
		Store.add("Price", Store.rec("CPName", "白菜", "JYDD", "林甸集贸市场", "MaxPrice", "0.6", "MinPrice", "0.4",
				"AvgPrice", "0.5", "ChanDi", "林甸县", "JYDate", "2026-03-09"));
		loggedIn("13900000004");
		MainActivity main = start(MainActivity.class);
		click(main, R.id.e1);
		fupindianshang_2 f = follow(main, fupindianshang_2.class);
		ListView lv = (ListView) f.findViewById(R.id.ListView);
		waitUntil("prices", () -> lv.getAdapter() != null);
		// Four rows are expected here: the added price plus the three already stored.
		assertEquals(4, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("产品:白菜", text(row, R.id.CPName));
		assertEquals("市场:林甸集贸市场", text(row, R.id.JYDD));
		// The three prices share one view, joined by two spaces.
		assertEquals("最高价:0.6  最低价:0.4  平均价:0.5", text(row, R.id.jiage));
		assertEquals("产地:林甸县", text(row, R.id.ChanDi));
		assertEquals("日期:2026-03-09", text(row, R.id.JYDate));
		assertEquals("产品:马铃薯", text(lv.getAdapter().getView(3, null, lv), R.id.CPName));
	}
}
