/*
 * Tests the outing module's screens on top of the leave screens' helpers. A reader host shows the
 * org's outings, and writing an outing involves an approver picker and date pickers. An approver
 * filters by sender and rejects, and cancelling an approved outing is tried after a refusal and
 * while offline. A modify keeps the approvers, a reload changes the shown list only on the UI
 * thread, and the days are counted when the outing starts today. Where a step sits inside
 * synchronized (Store.class), it runs before the Store's answer arrives. The Clock record sets the
 * hour the screens check before allowing today as a start date.
 */
package ixlerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.priraria.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import qingjia.LeaveScreens;
import qingjia.xzspr;
import server.Store;

/** The outing module's jobs where its code differs from the leave module's, against the stand-in. */
public class OutingTest extends LeaveScreens {

	@Test
	public void aNonWriterOpensTheReadHostWithTheOutingsOfTheOrg() throws Exception {
		// This staff member does not write outings, so the read host opens with its receive list
		// of the org's two outings.
		IxleRix_main host = open("13900000003", R.id.a4, IxleRix_main.class);
		ListView lv = (ListView) fragment(host, ReceiveFragment.class).getView().findViewById(R.id.ListView);
		waitForRows(lv, 2);
		assertEquals("李队长", text(lv.getAdapter().getView(0, null, lv), R.id.RealName));
	}

	@Test
	public void writeAnOutingAndSeeItSentOverHttps() throws Exception {
		IxleRix_main1 host = open("13900000002", R.id.a4, IxleRix_main1.class);
		click(host, R.id.spr);
		xzspr picker = forResult(host, xzspr.class);
		ListView lv = (ListView) picker.findViewById(R.id.list);
		waitForRows(lv, 2);
		picker.findViewById(R.id.qx).performClick();
		picker.findViewById(R.id.qxxz).performClick();
		// Pressing the two buttons before tapping row 0 must leave a single approver, as the saved
		// spr value below shows.
		tapRow(lv, 0);
		click(picker, R.id.btnreturn);
		handBack(host, picker);
		click(host, R.id.wc_kssj);
		pickDate(5);
		waitUntil("start", () -> text(host, R.id.kssj).equals(day(5)));
		click(host, R.id.wc_jssj);
		pickDate(5);
		waitUntil("end", () -> text(host, R.id.jssj).equals(day(5)));
		type(host, R.id.Wcsy, "下乡");
		click(host, R.id.wc_upload);
		waitUntil("sent", () -> shadowOf(host).peekNextStartedActivity() != null);
		IxleRix_DetailSend sent = follow(host, IxleRix_DetailSend.class);
		waitUntil("detail", () -> text(sent, R.id.qjsy).equals("下乡"));
		assertEquals("审批中", text(sent, R.id.isShenPi));
		// A start and end on the same day count as one day, so both days are counted.
		assertEquals("1天", text(sent, R.id.sc));
		assertEquals("13900000004;", record("IxleRix", "Qjsy", "下乡").get("spr"));
	}

	@Test
	public void anApproverRejectsAnOutingPickedBySender() throws Exception {
		IxleRix_main host = open("13900000004", R.id.a4, IxleRix_main.class);
		View page = fragment(host, ReceiveFragment.class).getView();
		ListView lv = (ListView) page.findViewById(R.id.ListView);
		waitForRows(lv, 2);
		// The sender button opens the sender picker for a result.
		page.findViewById(R.id.fgs).performClick();
		idle();
		xzfsr senders = forResult(host, xzfsr.class);
		ListView people = (ListView) senders.findViewById(R.id.list);
		waitForRows(people, 2);
		tapRow(people, 1);
		click(senders, R.id.btnreturn);
		handBack(host, senders);
		page.findViewById(R.id.qd).performClick();
		// After the sender is chosen and confirmed, the list holds only that sender's outing.
		waitForRows(lv, 1);
		tapRow(lv, 0);
		IxleRix_DetailReceive detail = forResult(host, IxleRix_DetailReceive.class);
		// The reject button becomes visible once the detail has loaded.
		waitUntil("buttons", () -> detail.findViewById(R.id.jj).getVisibility() == View.VISIBLE);
		click(detail, R.id.jj);
		jj_activity reject = forResult(detail, jj_activity.class);
		type(reject, R.id.tyly, "改天再去");
		click(reject, R.id.btnadd);
		waitUntil("rejected", reject::isFinishing);
		handBack(detail, reject);
		// The handed-back result makes the detail reload, and the reload shows the rejection and
		// its reason.
		waitUntil("reloaded", () -> text(detail, R.id.isShenPi).equals("审批拒绝"));
		assertEquals("改天再去", text(detail, R.id.Spyj));
		assertEquals("赵县管", record("IxleRix", "Qjsy", "去县里开会").get("SpPerson"));
	}

	@Test
	public void cancelAnApprovedOutingOverHttps() throws Exception {
		IxleRix_DetailSend sent = mine("13900000001", "送材料");
		click(sent, R.id.more);
		// Item 2 of the more menu cancels the outing, after a confirm dialog.
		chooseItem(2);
		waitUntil("confirm", () -> latestDialog() != null && latestDialog().isShowing());
		// With the record marked unapproved, the server refuses the cancel, so no screen is
		// started.
		record("IxleRix", "Qjsy", "送材料").put("IsShenPi", "0"); // changed meanwhile: the server refuses
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("请检查网络");
		assertNull(shadowOf(sent).peekNextStartedActivity());
		record("IxleRix", "Qjsy", "送材料").put("IsShenPi", "1");
		click(sent, R.id.more);
		// While offline the check before cancelling fails, so no confirm dialog is left to answer,
		// and the next attempt starts clean.
		offline(() -> { // the check before cancelling fails
			chooseItem(2);
			return null;
		});
		click(sent, R.id.more);
		chooseItem(2);
		waitUntil("confirm", () -> latestDialog() != null && latestDialog().isShowing());
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("销假成功");
		follow(sent, IxleRix_main.class);
		assertEquals("1", record("IxleRix", "Qjsy", "送材料").get("XiaoJia"));
	}

	@Test
	public void modifyAnOutingKeepsItsApprovers() throws Exception {
		// The hour record is set to 10, past 9, so choosing today as a start must be refused.
		Store.add("Clock", Store.rec("hour", "10"));
		IxleRix_DetailSend sent = mine("13900000002", "去县里开会");
		click(sent, R.id.more);
		chooseItem(3);
		Intent edit = shadowOf(sent).peekNextStartedActivity();
		// The first open is offline, so the screen appears without its record or the hour and must
		// not fail. The following open loads normally.
		offline(() -> start(IxleRix_modify.class, edit)); // opens without its record and the hour
		IxleRix_modify modify = follow(sent, IxleRix_modify.class);
		waitUntil("loaded", () -> text(modify, R.id.Wcsy).equals("去县里开会"));
		click(modify, R.id.kssj);
		pickDate(0);
		waitForToast("超过9点，开始日期不能选择今天");
		type(modify, R.id.Wcsy, "去市里开会");
		// An offline save only toasts. The save after it goes through and opens the detail.
		offline(() -> modify.findViewById(R.id.upload).performClick());
		waitForToast("请检查网络");
		click(modify, R.id.upload);
		waitUntil("saved", () -> shadowOf(modify).peekNextStartedActivity() != null);
		follow(modify, IxleRix_DetailSend.class);
		Map<String, String> q = record("IxleRix", "Qjsy", "去市里开会");
		assertEquals("13900000004;", q.get("spr"));
		// After the modify the approvers are kept, and the approval state goes back to "0".
		assertEquals("0", q.get("IsShenPi"));
	}

	@Test
	public void aReloadChangesTheShownListOnlyOnTheScreenThread() throws Exception {
		// One staff member's list is chosen by approver and the other's by org. Both lists must
		// show every stored outing.
		for (String staff : new String[] { "13900000004", "13900000003" }) { // by approver, by org
			IxleRix_main host = open(staff, R.id.a4, IxleRix_main.class);
			View page = fragment(host, ReceiveFragment.class).getView();
			ListView lv = (ListView) page.findViewById(R.id.ListView);
			int rows = Store.all("IxleRix").size();
			waitForRows(lv, rows);
			Store.add("IxleRix", Store.rec("StaffName", "13900000001", "Realname", "张队员", "Position", "队员", "Org",
					"230623100001", "Kssj", day(9), "Jssx", day(9), "Sc", "1天", "Qjsy", "下乡" + rows, "Sjfw", "0", "spr",
					"13900000004;", "CreatTime", "2026-01-09 08:00:00", "YiDu", "", "IsShenPi", "0", "Spyj", "",
					"SpPerson", "", "XiaoJia", ""));
			page.findViewById(R.id.wd).performClick();
			awaitWorkers();
			// awaitWorkers lets the reload's background work finish, but the shown adapter must
			// still count the old rows until the UI thread takes the new list.
			assertEquals("the shown list before the screen thread takes the new one", rows, lv.getAdapter().getCount());
			waitForRows(lv, rows + 1);
		}
	}

	@Test
	public void startingTodayCountsTheDaysAndLeavingWhileSendingIsSafe() throws Exception {
		// The hour record is set to 8, before 9, so today is allowed as a start date.
		Store.add("Clock", Store.rec("hour", "8"));
		loggedIn("13900000002");
		// A first screen is built offline and has no hour. The test then goes on with a second
		// screen that is built online.
		offline(() -> Robolectric.buildActivity(IxleRix_main1.class).setup()); // opens without the hour
		ActivityController<IxleRix_main1> screen = Robolectric.buildActivity(IxleRix_main1.class).setup();
		IxleRix_main1 host = screen.get();
		idle();
		click(host, R.id.wc_kssj);
		pickDate(3);
		click(host, R.id.wc_jssj);
		pickDate(5);
		// Days 3 to 5 counted inclusively give three days.
		waitUntil("3 days", () -> text(host, R.id.sc).equals("3天"));
		click(host, R.id.wc_kssj);
		pickDate(0);
		waitUntil("today", () -> text(host, R.id.kssj).equals(day(0)));
		// Moving the start to today, day 0, gives days 0 to 5, six days counted inclusively.
		assertEquals("6天", text(host, R.id.sc));
		// The approver id is typed into the field directly instead of using the picker.
		type(host, R.id.sprid, "13900000004;");
		type(host, R.id.Wcsy, "下乡");
		offline(() -> host.findViewById(R.id.wc_upload).performClick());
		waitForToast("请检查网络");
		assertNull(shadowOf(host).peekNextStartedActivity());
		synchronized (Store.class) { // the stand-in answers once the screen is gone
			// The send starts and the screen is destroyed before the answer arrives. The record
			// must still be saved with the day count the screen computed.
			host.findViewById(R.id.wc_upload).performClick();
			screen.pause().stop().destroy();
		}
		idle();
		assertEquals("6天", record("IxleRix", "Qjsy", "下乡").get("Sc"));
	}

	@Test
	public void theSenderPickerStaysUsableBeforeAndWithoutItsList() throws Exception {
		loggedIn("13900000004");
		// Both extras are empty, so the picker starts with no preset choice.
		Intent ask = new Intent(app(), xzfsr.class).putExtra("id", "").putExtra("fgs", "");
		xzfsr picker;
		synchronized (Store.class) { // the list has not come yet
			picker = Robolectric.buildActivity(xzfsr.class, ask).setup().get();
			latestDialog().cancel();
			// The loading dialog is cancelled and the button pressed before any list exists, and
			// neither may fail.
			picker.findViewById(R.id.qx).performClick();
		}
		waitForRows((ListView) picker.findViewById(R.id.list), 2);
		// Opened offline, the picker gets no list. The loading dialog still closes, and the button
		// shows zero of zero.
		xzfsr down = offline(() -> start(xzfsr.class, ask));
		waitUntil("no list", () -> !latestDialog().isShowing());
		down.findViewById(R.id.qx).performClick();
		assertEquals("确定(0/0)", text(down, R.id.btnreturn));
	}

	/** The staff's own outing with that reason, opened from the module's list of my outings. */
	private IxleRix_DetailSend mine(String staff, String reason) throws Exception {
		IxleRix_main1 host = open(staff, R.id.a4, IxleRix_main1.class);
		// This button switches the host to the sender's own outings.
		host.findViewById(R.id.ixlerix_read).performClick();
		idle();
		ListView lv = (ListView) fragment(host, SendFragment.class).getView().findViewById(R.id.ListView);
		waitForRows(lv, 1);
		tapRow(lv, 0);
		IxleRix_DetailSend sent = forResult(host, IxleRix_DetailSend.class);
		waitUntil("detail", () -> text(sent, R.id.qjsy).equals(reason));
		return sent;
	}
}
