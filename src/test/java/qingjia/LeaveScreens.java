package qingjia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.ListView;

import com.priraria.MainActivity;
import com.priraria.StandInTest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

/** Helpers of the leave and outing tests: the module's screens as the user reaches them. */
public abstract class LeaveScreens extends StandInTest {

	/** Logs the staff in, taps the home tile and follows it to the host it opens. */
	public static <T extends Activity> T open(String staff, int tile, Class<T> host) {
		loggedIn(staff);
		MainActivity main = start(MainActivity.class);
		click(main, tile);
		return follow(main, host);
	}

	/** The fragment of that class anywhere in the activity (also inside other fragments). */
	public static <F extends Fragment> F fragment(FragmentActivity a, Class<F> cls) {
		return find(a.getSupportFragmentManager(), cls);
	}

	@SuppressWarnings("unchecked")
	private static <F extends Fragment> F find(FragmentManager fm, Class<F> cls) {
		for (Fragment f : fm.getFragments()) {
			if (cls.isInstance(f)) {
				return (F) f;
			}
			F inner = find(f.getChildFragmentManager(), cls);
			if (inner != null) {
				return inner;
			}
		}
		return null;
	}

	/** yyyy-MM-dd of today plus the given days. */
	public static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** Sets the open date picker to today plus the given days and confirms it. */
	public static void pickDate(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Taps an item of the open list dialog. */
	public static void chooseItem(int index) {
		shadowOf(latestDialog()).clickOnItem(index);
		idle();
	}

	/** Starts the activity that the given one started for a result, checking its class. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T forResult(Activity from, Class<T> cls) {
		ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
		if (shadowOf(from).peekNextStartedActivity() == next.intent) {
			shadowOf(from).getNextStartedActivity();
		}
		assertEquals(cls.getName(), next.intent.getComponent().getClassName());
		return start(cls, next.intent);
	}

	/** Hands the result that the finished activity set back to the one that asked for it. */
	public static void handBack(Activity to, Activity finished) {
		shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		idle();
	}

	/** Waits until the list shows that many rows. */
	public static void waitForRows(final ListView lv, final int rows) throws Exception {
		waitUntil(rows + " rows", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows);
	}

	/** Taps a row of the list. */
	public static void tapRow(ListView lv, int position) {
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
		idle();
	}

	/** The first record of that kind with the field's value. */
	public static Map<String, String> record(String kind, String key, String value) {
		return Store.first(kind, key, value);
	}
}
