package dalletor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.priraria.MainActivity;
import com.priraria.R;
import com.priraria.StandInTest;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the household and visit tests: the way in from the home screen and the rows of a list. */
public abstract class HouseholdScreens extends StandInTest {
	/** Logs the staff in, opens the home and taps the tile with the given id. */
	protected static MainActivity home(String staffName, int tile) {
		loggedIn(staffName);
		MainActivity main = start(MainActivity.class);
		click(main, tile);
		return main;
	}

	/** The household list of a team member, leader or aid cadre, loaded. */
	protected static dalletor.dalletor_main ownList(String staffName, int tile) throws Exception {
		fragment_activity host = follow(home(staffName, tile), fragment_activity.class);
		dalletor.dalletor_main list = follow(host, dalletor.dalletor_main.class);
		waitUntil("list", () -> list(list).getAdapter() != null);
		return list;
	}

	protected static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.ListView);
	}

	protected static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i, null, lv);
	}

	/** The texts of the view id in every row of the list. */
	protected static List<String> column(Activity a, int id) {
		ListView lv = list(a);
		List<String> out = new ArrayList<String>();
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			out.add(text(row(lv, i), id));
		}
		return out;
	}

	/**
	 * Types into the search box and waits for the list that the search gives; until the UI thread takes
	 * the answer, the list that the shown adapter reads stays as it was.
	 */
	protected static void search(Activity a, String name, List<String> expected) throws Exception {
		Object before = list(a).getAdapter();
		int shown = list(a).getCount();
		type(a, R.id.rymc, name);
		awaitWorkers();
		assertEquals("rows changed off the UI thread", shown, list(a).getAdapter().getCount());
		waitUntil("search " + name, () -> list(a).getAdapter() != before);
		assertEquals(expected, column(a, R.id.RealName));
	}

	/** Taps the row whose RealName is name. */
	protected static void tapRow(Activity a, String name) {
		ListView lv = list(a);
		int i = column(a, R.id.RealName).indexOf(name);
		lv.performItemClick(row(lv, i), i, 0);
		idle();
	}

	/** Delivers the result of the finished activity to the one that started it for a result. */
	protected static void returnResult(Activity from, Intent started, Activity to) {
		assertEquals(true, from.isFinishing());
		shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		idle();
	}
}
