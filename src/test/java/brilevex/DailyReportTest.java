/*
 * Drives the daily-report screens under Robolectric through clicks and typed text, with the Store
 * holding the records that the screens' requests read and write. waitUntil awaits work done off
 * the main thread, while awaitWorkers and idle separate a finished background load from its
 * hand-over to the UI. follow takes screens started by a click. Pickers are answered through pick
 * and returnResult, and photos through attachPhoto, which answers the gallery and crop requests
 * itself. row renders a fresh view for a position, and count stays -1 until a list has an adapter.
 */
package brilevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.priraria.MainActivity;
import com.priraria.R;
import com.priraria.StandInTest;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import common.ShowImg;
import renmeza.renmeza_2;
import renmeza.ribao_DetailReceive;
import server.Store;

/** The daily reports (日报), from their host brilevex_main (the home's 日报 tile: all reports, and the write tab). */
public class DailyReportTest extends StandInTest {

	@Test
	public void theDailyTileWritesAReportToThePickedRecipient() throws Exception {
		loggedIn("13900000001");
		MainActivity main = start(MainActivity.class);
		click(main, R.id.e44);
		brilevex_main host = follow(main, brilevex_main.class);
		click(host, R.id.brilevex_write);
		GridView grid = (GridView) host.findViewById(R.id.home_nav_sort);
		tile(grid, 0).performClick();
		// Taking the next started activity also leaves the queue empty for tile 1's follow.
		assertNull("走访记录 opens nothing", shadowOf(host).getNextStartedActivity());
		tile(grid, 1).performClick();
		renmeza_2 writer = follow(host, renmeza_2.class);
		type(writer, R.id.jrwcgz, "走访五户");
		type(writer, R.id.xxtgz, "协调车辆");
		click(writer, R.id.fgs);
		returnResult(writer, pick(writer, renmeza.xzfgs.class, "13900000002"));
		// The field shows the picked person's name with a trailing semicolon, while the record
		// stores the StaffName in the same form.
		assertEquals("李队长;", text(writer, R.id.fgs));
		click(writer, R.id.upload);
		// peek rather than get, so that follow can still take the started detail screen.
		waitUntil("the sent report", () -> shadowOf(writer).peekNextStartedActivity() != null);
		Activity detail = follow(writer, renmeza.ribao_DetailSend.class);
		waitUntil("its detail", () -> text(detail, R.id.jrwcgz).equals("走访五户"));
		// Index 2 is this staff's third Ribao record, which the test takes to be the one just
		// saved; without a photo, Img keeps the placeholder.
		Map<String, String> r = Store.where("Ribao", "StaffName", "13900000001").get(2);
		assertEquals("13900000002;", r.get("Fgs"));
		assertEquals("日报", r.get("IsRiBao"));
		assertEquals(Store.placeholder(), r.get("Img"));
	}

	@Test
	public void aRowReusedForAnotherReportTypeShowsNoDailyTexts() throws Exception {
		loggedIn("13900000002");
		Store.add("Ribao", Store.rec("StaffName", "13900000001", "Fgs", "13900000002;", "CreatTime", "2026-12-05 17:00:00", "IsRiBao", "月报"));
		Store.add("Ribao", Store.rec("StaffName", "13900000002", "Fgs", "13900000003;", "CreatTime", "2026-12-05 17:00:00", "IsRiBao", "月报"));
		brilevex_main host = start(brilevex_main.class);
		// Both the received and the sent list are checked. Each needs more than one row so that
		// the daily report at 1 and the added monthly report at 0 can both be drawn.
		for (ListView list : new ListView[] { receiveList(host), (ListView) page(host, SendFragment.class).findViewById(R.id.ListView) }) {
			waitUntil("the reports", () -> count(list) > 1);
			View daily = row(list, 1);
			assertEquals(View.VISIBLE, daily.findViewById(R.id.text1).getVisibility());
			// Rendering row 0 into the daily row's view is what the ListView does when it
			// recycles, so text1 must be hidden again rather than left visible from the daily
			// report.
			View monthly = list.getAdapter().getView(0, daily, list);
			assertEquals("月报", text(monthly, R.id.IsRiBao));
			assertEquals(View.GONE, monthly.findViewById(R.id.text1).getVisibility());
		}
	}

	@Test
	public void aReloadLeavesTheShownListAloneUntilTheScreenTakesTheNewOne() throws Exception {
		loggedIn("13900000002");
		brilevex_main host = start(brilevex_main.class);
		View page = page(host, ReceiveFragment.class);
		ListView list = (ListView) page.findViewById(R.id.ListView);
		waitUntil("received reports", () -> count(list) == 2);
		// Toggling unread-only starts a reload; awaitWorkers lets it finish without running the
		// main looper.
		page.findViewById(R.id.wd).performClick();
		awaitWorkers();
		assertEquals("the reload is done but not yet handed over", 2, count(list));
		// Running the looper delivers the new list, and only then does the count drop to the one
		// unread report.
		idle();
		assertEquals(1, count(list));
	}

	@Test
	public void thePersonPickerClosesItsSpinnerWhenTheNetworkFails() throws Exception {
		loggedIn("13900000002");
		// The picker starts inside offline, so its first load fails, and the spinner it showed
		// must be gone.
		xzfgs picker = offline(() -> start(xzfgs.class, new Intent(app(), xzfgs.class).putExtra("id", "").putExtra("fgs", "")));
		assertFalse(latestDialog().isShowing());
		click(picker, R.id.qx);
		assertEquals("确定(0/0)", text(picker, R.id.btnreturn));
	}

	@Test
	public void aModifyWithANewPhotoThatTheServerRefusesStaysOpen() throws Exception {
		ribao_modify modify = openModify();
		// Removing this staff's first record is how the test gets the save refused by the server.
		Store.all("Ribao").remove(Store.where("Ribao", "StaffName", "13900000002").get(0));
		attachPhoto(modify, R.id.tp);
		click(modify, R.id.save);
		waitForToast("访问网络失败");
		assertFalse(modify.isFinishing());
		assertNull(shadowOf(modify).getNextStartedActivity());
	}

	@Test
	public void aReceivedReportOpensMarksItReadAndTheListRefreshes() throws Exception {
		loggedIn("13900000002");
		brilevex_main host = start(brilevex_main.class);
		ListView list = receiveList(host);
		waitUntil("received reports", () -> count(list) == 2);
		// Row 1 is the unread report and row 0 a read one; assertBadge checks the two badge views
		// for each state.
		View unread = row(list, 1);
		assertEquals("张队员", text(unread, R.id.RealName));
		assertBadge(unread, false);
		assertBadge(row(list, 0), true);
		list.performItemClick(unread, 1, 0);
		ribao_DetailReceive detail = follow(host, ribao_DetailReceive.class);
		waitUntil("the detail", () -> text(detail, R.id.jrwcgz).equals("走访东兴村三户"));
		// Opening the detail writes the reader's StaffName into the record's YiDu.
		assertEquals("13900000002;", Store.where("Ribao", "Jrwcgz", "走访东兴村三户").get(0).get("YiDu"));
		click(detail, R.id.main_img);
		assertEquals(Store.placeholder(), follow(detail, ShowImg.class).getIntent().getStringExtra("url"));
		click(detail, R.id.left);
		// Back from the detail hands its result to the host, which reloads the list, and row 1's
		// read badge then shows.
		returnResult(host, detail);
		waitUntil("the list reloaded", () -> row(list, 1).findViewById(R.id.isyidu1).getVisibility() == View.VISIBLE);
	}

	@Test
	public void myReportsShowWhoHasReadThem() throws Exception {
		loggedIn("13900000002");
		brilevex_main host = start(brilevex_main.class);
		click(host, R.id.tv_tab_2);
		ListView list = (ListView) page(host, SendFragment.class).findViewById(R.id.ListView);
		waitUntil("my reports", () -> count(list) == 1);
		assertEquals("今日完成工作:整理全村台账", text(row(list, 0), R.id.text1));
		list.performItemClick(row(list, 0), 0, 0);
		ribao_DetailSend detail = follow(host, ribao_DetailSend.class);
		// isyidu lists readers by StaffName, while textName shows the author, who is the logged-in
		// user.
		waitUntil("the detail", () -> text(detail, R.id.isyidu).equals("13900000003;"));
		assertEquals("李队长", text(detail, R.id.textName));
	}

	@Test
	public void aModifyWithoutPhotoKeepsRecipientsAndPicture() throws Exception {
		ribao_modify modify = openModify();
		type(modify, R.id.bz, "周四上报");
		click(modify, R.id.save);
		follow(waitForNext(modify), ribao_DetailSend.class);
		Map<String, String> r = Store.where("Ribao", "StaffName", "13900000002").get(0);
		assertEquals("周四上报", r.get("Bz"));
		assertEquals("13900000003;", r.get("Fgs"));
		// Four records in all: the save changed the existing record instead of adding one.
		assertEquals(4, Store.all("Ribao").size());
	}

	@Test
	public void aModifyWithANewPhotoChangesThisReport() throws Exception {
		ribao_modify modify = openModify();
		String id = Store.where("Ribao", "StaffName", "13900000002").get(0).get("id");
		type(modify, R.id.jrwcgz, "台账已整理");
		attachPhoto(modify, R.id.tp);
		click(modify, R.id.save);
		ribao_DetailSend detail = follow(waitForNext(modify), ribao_DetailSend.class);
		// The detail opened after saving carries the same id, so a save with a photo also changes
		// this report rather than creating a new one.
		assertEquals(id, detail.getIntent().getStringExtra("id"));
		assertEquals(4, Store.all("Ribao").size());
		Map<String, String> r = Store.byId("Ribao", id);
		assertEquals("台账已整理", r.get("Jrwcgz"));
		assertEquals("13900000003;", r.get("Fgs"));
		assertNotEquals(Store.placeholder(), r.get("Img"));
	}

	@Test
	public void thePickedSenderAndTheDatesFilterTheReceivedReports() throws Exception {
		loggedIn("13900000002");
		brilevex_main host = start(brilevex_main.class);
		View page = page(host, ReceiveFragment.class);
		ListView list = (ListView) page.findViewById(R.id.ListView);
		waitUntil("received reports", () -> count(list) == 2);
		// gjsx opens the filter panel linearLayout2, and qd applies the filter and closes the
		// panel.
		page.findViewById(R.id.gjsx).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.linearLayout2).getVisibility());
		page.findViewById(R.id.fgs).performClick();
		returnResult(host, pick(host, xzfsr.class, "13900000001"));
		assertEquals("张队员;", text(page, R.id.fgs));
		page.findViewById(R.id.qd).performClick();
		waitUntil("张队员's report", () -> authors(list).equals("张队员;"));
		assertEquals(View.GONE, page.findViewById(R.id.linearLayout2).getVisibility());
		((android.widget.TextView) page.findViewById(R.id.kssj)).setText("2026-12-02");
		page.findViewById(R.id.qd).performClick();
		waitUntil("nothing since 12-02 from 张队员", () -> count(list) == 0);
		// cz clears both the sender and the start date, so the next qd brings both authors back.
		page.findViewById(R.id.cz).performClick();
		assertEquals("", text(page, R.id.fgs) + text(page, R.id.kssj));
		page.findViewById(R.id.qd).performClick();
		waitUntil("all again", () -> authors(list).equals("周帮扶;张队员;"));
	}

	@Test
	public void unreadOnlyTogglesBetweenUnreadAndAll() throws Exception {
		loggedIn("13900000002");
		brilevex_main host = start(brilevex_main.class);
		View page = page(host, ReceiveFragment.class);
		ListView list = (ListView) page.findViewById(R.id.ListView);
		waitUntil("received reports", () -> count(list) == 2);
		page.findViewById(R.id.wd).performClick();
		waitUntil("unread only", () -> authors(list).equals("张队员;"));
		page.findViewById(R.id.wd).performClick();
		waitUntil("all again", () -> authors(list).equals("周帮扶;张队员;"));
	}

	// --- helpers ---

	private ribao_modify openModify() throws Exception {
		// Logs in as the staff whose first Ribao record is opened; item 0 of the more dialog leads
		// to ribao_modify.
		loggedIn("13900000002");
		Intent i = new Intent(app(), ribao_DetailSend.class)
				.putExtra("id", Store.where("Ribao", "StaffName", "13900000002").get(0).get("id"));
		ribao_DetailSend detail = start(ribao_DetailSend.class, i);
		waitUntil("the detail", () -> text(detail, R.id.jrwcgz).equals("整理全村台账"));
		click(detail, R.id.more);
		latestDialog().getListView().performItemClick(null, 0, 0);
		ribao_modify modify = follow(detail, ribao_modify.class);
		// Returns only once the form shows the record's text, so tests type into a form already
		// filled from the record.
		waitUntil("the report to modify", () -> text(modify, R.id.jrwcgz).equals("整理全村台账"));
		return modify;
	}

	private static Activity waitForNext(Activity a) throws Exception {
		// peek leaves the started activity in the queue for the caller's follow.
		waitUntil("the saved report", () -> shadowOf(a).peekNextStartedActivity() != null);
		return a;
	}

	private static View tile(GridView grid, int i) {
		// Returns the image inside a freshly rendered tile, and the tests click that image.
		return grid.getAdapter().getView(i, null, grid).findViewById(R.id.home_nav_item_image);
	}

	/** Follows to a picker, waits for its people and ticks the one with that StaffName. */
	private static Activity pick(Activity from, Class<? extends Activity> cls, String staffName) throws Exception {
		Activity picker = follow(from, cls);
		ListView people = (ListView) picker.findViewById(R.id.list);
		waitUntil("people", () -> count(people) > 0);
		// Every row with that StaffName is ticked; a name that is not there ticks nothing.
		for (int i = 0; i < count(people); i++) {
			View row = row(people, i);
			if (text(row, R.id.id).equals(staffName)) {
				people.performItemClick(row, i, i);
			}
		}
		click(picker, R.id.btnreturn);
		return picker;
	}

	/** Hands the result of a finished screen back to the one that asked for it. */
	private static void returnResult(Activity caller, Activity finished) {
		ShadowActivity done = shadowOf(finished);
		assertTrue(finished.isFinishing());
		// Robolectric matches the result to the earlier startActivityForResult call by the intent
		// passed first, and the finished screen's own intent is the one it was started with.
		shadowOf(caller).receiveResult(finished.getIntent(), done.getResultCode(), done.getResultIntent());
		// Runs the work that handling the result posted, such as a reload.
		idle();
	}

	/** The Intent with that action that was started for a result (gallery, crop). */
	private static Intent asked(Activity a, String action) {
		// Each pass takes one recorded request off the queue, so requests with other actions are
		// dropped as the search passes them.
		for (ShadowActivity.IntentForResult i; (i = shadowOf(a).getNextStartedActivityForResult()) != null;) {
			if (action.equals(i.intent.getAction())) {
				return i.intent;
			}
		}
		throw new AssertionError("nothing asked for " + action);
	}

	private static View page(FragmentActivity host, Class<? extends Fragment> cls) {
		// Looks two levels deep, through each hosted fragment's child fragments, and returns the
		// view of the first match.
		for (Fragment f : host.getSupportFragmentManager().getFragments()) {
			for (Fragment child : f.getChildFragmentManager().getFragments()) {
				if (cls.isInstance(child)) {
					return child.getView();
				}
			}
		}
		throw new AssertionError("no " + cls);
	}

	private static ListView receiveList(FragmentActivity host) {
		return (ListView) page(host, ReceiveFragment.class).findViewById(R.id.ListView);
	}

	private static int count(ListView l) {
		ListAdapter a = l.getAdapter();
		// Returns -1 while there is no adapter, so a wait for 0 rows does not pass before the list
		// has loaded.
		return a == null ? -1 : a.getCount();
	}

	/** The authors shown in a report list, "" while a reload is still filling it. */
	private static String authors(ListView l) {
		String s = "";
		try {
			for (int i = 0; i < count(l); i++) {
				s += text(row(l, i), R.id.RealName) + ";";
			}
		} catch (IndexOutOfBoundsException e) {
			return "";
		}
		return s;
	}

	private static View row(ListView l, int i) {
		// The convertView is null, so each call builds a new row; recycling is tested only where a
		// view is passed on purpose.
		return l.getAdapter().getView(i, null, l);
	}

	private static void assertBadge(View row, boolean read) {
		// A read row shows isyidu1 and hides isyidu, and an unread row does the reverse, so
		// exactly one badge is visible.
		assertEquals(read, row.findViewById(R.id.isyidu1).getVisibility() == View.VISIBLE);
		assertFalse(read == (row.findViewById(R.id.isyidu).getVisibility() == View.VISIBLE));
	}

	// --- renmeza's copies of the screens (its read pages hosted in brilevex_main, the others started as their callers do) ---

	@Test
	public void renmezaReceivedListKeepsItsRowsWhileReloading() throws Exception {
		loggedIn("13900000002");
		brilevex_main host = start(brilevex_main.class);
		// Hands renmeza's read page to changeFragment; idle runs the pending fragment work before
		// the page is looked up.
		host.changeFragment(new renmeza.brilevex_read(), true);
		idle();
		View page = page(host, renmeza.ReceiveFragment.class);
		ListView list = (ListView) page.findViewById(R.id.ListView);
		waitUntil("received reports", () -> count(list) == 2);
		page.findViewById(R.id.fgs).performClick();
		returnResult(host, pick(host, renmeza.xzfsr.class, "13900000007"));
		assertEquals("周帮扶;", text(page, R.id.fgs));
		page.findViewById(R.id.qd).performClick();
		awaitWorkers();
		assertEquals("the shown list stays until the UI thread takes the new one", 2, list.getAdapter().getCount());
		waitUntil("周帮扶's report", () -> authors(list).equals("周帮扶;"));
	}

	@Test
	public void renmezaPhotoUploadsThatTheServerRefusesKeepTheForm() throws Exception {
		loggedIn("13900000001");
		renmeza_2 writer = start(renmeza_2.class);
		type(writer, R.id.jrwcgz, "走访五户");
		attachPhoto(writer, R.id.tp);
		// Removing the logged-in user's Staff record is how this test gets the photo upload
		// refused.
		Store.all("Staff").remove(Store.first("Staff", "StaffName", "13900000001"));
		assertRefused(writer);
		renmeza.ribao_modify modify = start(renmeza.ribao_modify.class, new Intent(app(), renmeza.ribao_modify.class)
				.putExtra("Id", Store.where("Ribao", "StaffName", "13900000001").get(0).get("id")));
		attachPhoto(modify, R.id.main_img);
		Store.all("Ribao").clear();
		assertRefused(modify);
	}

	@Test
	public void renmezaPickersAndSaveSurviveANetworkFailure() throws Exception {
		loggedIn("13900000001");
		renmeza.ribao_modify modify = start(renmeza.ribao_modify.class, new Intent(app(), renmeza.ribao_modify.class)
				.putExtra("Id", Store.where("Ribao", "StaffName", "13900000001").get(0).get("id")));
		// modify is started before going offline so that its form is loaded. Inside offline, both
		// pickers, the writer and modify must each fail without closing.
		offline(() -> {
			emptyPicker(renmeza.xzfgs.class);
			emptyPicker(renmeza.xzfsr.class);
			renmeza_2 writer = start(renmeza_2.class);
			type(writer, R.id.jrwcgz, "走访五户");
			assertRefused(writer);
			assertRefused(modify);
			return null;
		});
	}

	private static void emptyPicker(Class<? extends Activity> cls) throws Exception {
		Activity picker = start(cls, new Intent(app(), cls).putExtra("id", "").putExtra("fgs", ""));
		// Waits for 0, not -1, so the failed load must still have set an adapter.
		waitUntil("the picker's empty list", () -> count((ListView) picker.findViewById(R.id.list)) == 0);
		click(picker, R.id.qx);
		click(picker, R.id.btnreturn);
		assertTrue(picker.isFinishing());
	}

	/** Saves (upload) and checks that the failure toast shows and the form stays, opening nothing. */
	private static void assertRefused(Activity form) throws Exception {
		int toasts = ShadowToast.shownToastCount();
		click(form, R.id.upload);
		// The wait also ends when a screen is started, so a save that wrongly succeeds fails on
		// the next line instead of timing out.
		waitUntil("an answer", () -> ShadowToast.shownToastCount() > toasts || shadowOf(form).peekNextStartedActivity() != null);
		assertNull(shadowOf(form).getNextStartedActivity());
		assertFalse(form.isFinishing());
	}

	/** Picks a picture from the gallery through the crop screen, as the user does after tapping the view. */
	private static void attachPhoto(Activity a, int view) {
		click(a, view);
		// Position 1 of the dialog is the entry that leads to the ACTION_PICK request found below.
		latestDialog().getListView().performItemClick(null, 1, 1);
		idle();
		// The gallery is answered first, and the crop request is looked for only after that, since
		// it is asked for once the picture is received.
		shadowOf(a).receiveResult(asked(a, Intent.ACTION_PICK), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/1")));
		shadowOf(a).receiveResult(asked(a, "com.android.camera.action.CROP"), Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		// Empties the plain started-activity queue so that later checks for a started screen see
		// only what the save starts.
		while (shadowOf(a).getNextStartedActivity() != null) {
			// the gallery and the crop screen were answered above
		}
	}
}
