/*
 * Checks the report screen baobiaoshujuchaxun reached from MainActivity. Each test seeds
 * households and visits in the Store, logs a user in, and reads the rows back as
 * "name|households|visits" strings. The county view counts households and this year's visits per
 * town and drills down to villages, where a further tap starts nothing.
 */
package baobiaoUpdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.priraria.MainActivity;
import com.priraria.R;
import com.priraria.StandInTest;

import java.time.Year;

import org.junit.Test;

import server.Store;

public class BaoBiaoTest extends StandInTest {

	private static String household(String village) {
		return Store.add("Household", Store.rec("HuzhuName", "户主", "Org", village)).get("id");
	}

	private static void visit(String householdId, int year) {
		Store.add("Visit", Store.rec("HouseholdId", householdId, "inputdate", year + "-03-01 10:00:00"));
	}

	/**
	 * Waits until the screen has set an adapter, since rows load in the background, and then
	 * checks the row count.
	 */
	private static ListView rows(baobiaoshujuchaxun b, int count) throws Exception {
		ListView lv = (ListView) b.findViewById(R.id.ListView);
		waitUntil("report rows", () -> lv.getAdapter() != null);
		assertEquals(count, lv.getAdapter().getCount());
		return lv;
	}

	private static String row(ListView lv, int i) {
		View v = lv.getAdapter().getView(i, null, lv);
		return text(v, R.id.zzmc) + "|" + text(v, R.id.personcount) + "|" + text(v, R.id.zfcs);
	}

	@Test
	public void countyReportCountsHouseholdsAndThisYearsVisitsDownToTheVillages() throws Exception {
		Store.all("Household").clear();
		Store.all("Visit").clear();
		int year = Year.now().getValue();
		String a = household("230623100001"), b = household("230623100001"), c = household("230623101001");
		visit(a, year);
		visit(b, year);
		// A visit from last year, which must not count: the first row's two visits are the visits
		// of a and b from this year.
		visit(a, year - 1);
		visit(c, year);
		loggedIn("13900000004");
		MainActivity main = start(MainActivity.class);
		click(main, R.id.b4);
		baobiaoshujuchaxun county = follow(main, baobiaoshujuchaxun.class);
		ListView lv = rows(county, 2);
		assertEquals("林甸镇|贫困户:2户|今年走访:2次", row(lv, 0));
		assertEquals("红旗镇|贫困户:1户|今年走访:1次", row(lv, 1));

		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		baobiaoshujuchaxun town = follow(county, baobiaoshujuchaxun.class);
		lv = rows(town, 2);
		assertEquals("东兴村|贫困户:2户|今年走访:2次", row(lv, 0));
		assertEquals("新发村|贫困户:0户|今年走访:0次", row(lv, 1));
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		// A village row opens no further report.
		assertNull(shadowOf(town).getNextStartedActivity());
	}

	@Test
	public void villageUserGetsAnEmptyReport() throws Exception {
		loggedIn("13900000001");
		MainActivity main = start(MainActivity.class);
		click(main, R.id.b44);
		// The result is zero rows, not a missing adapter, because rows waits for an adapter first.
		rows(follow(main, baobiaoshujuchaxun.class), 0);
	}
}
