/*
 * Drives the leave module end to end under Robolectric. Each test logs in as a numbered user,
 * opens a host activity from the home tile, walks its lists, pickers, dialogs and detail screens,
 * and checks both the views and the QingJia rows held in Store. A picker's choice reaches its host
 * only after handBack passes the result back. Several actions first run inside offline(...) to
 * check the network toast and that no next screen starts, then repeat online. Row counts and names
 * come from the Store's seeded records.
 */
package qingjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.priraria.R;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.Store;

/** The leave module's jobs, from the home tile on, against the stand-in. */
public class LeaveTest extends LeaveScreens {

	/**
	 * The org's read host, qingjia_main, lists three requests in its ReceiveFragment, and the
	 * first row's RealName must be that of the seeded sender.
	 */
	@Test
	public void aNonWriterOpensTheReadHostWithTheRequestsOfTheOrg() throws Exception {
		qingjia_main host = open("13900000003", R.id.a3, qingjia_main.class);
		ReceiveFragment received = fragment(host, ReceiveFragment.class);
		ListView lv = (ListView) received.getView().findViewById(R.id.ListView);
		waitForRows(lv, 3);
		assertEquals("张队员", text(lv.getAdapter().getView(0, null, lv), R.id.RealName));
	}

	@Test
	public void writeALeaveWithAnApproverAndSeeItSent() throws Exception {
		loggedIn("13900000001");
		// The test only requires that setup completes with no network before the real, online open
		// that follows.
		offline(() -> Robolectric.buildActivity(qingjia_main1.class).setup()); // opens without the hour
		qingjia_main1 host = open("13900000001", R.id.a3, qingjia_main1.class);
		idle();
		click(host, R.id.qjlx);
		// Item 1 of the type dialog becomes Qjlx "1" in the stored record, and the detail shows it
		// as 病假.
		chooseItem(1);
		click(host, R.id.spr);
		xzspr picker = forResult(host, xzspr.class);
		ListView lv = (ListView) picker.findViewById(R.id.list);
		waitForRows(lv, 2);
		tapRow(lv, 1);
		// Tapping the second of two approvers makes the confirm button count one of two.
		assertEquals("确定(1/2)", text(picker, R.id.btnreturn));
		click(picker, R.id.btnreturn);
		handBack(host, picker);
		// Only after handBack does spr show the chosen name, followed by a semicolon.
		assertEquals("钱县审;", text(host, R.id.spr));
		click(host, R.id.spr);
		xzspr again = forResult(host, xzspr.class);
		// Reopening the picker must preselect the earlier choice: the count is back at one of two,
		// and tv_id holds the id list in the same semicolon-ended form that is stored in the
		// record's spr field.
		waitUntil("preselected", () -> text(again, R.id.btnreturn).equals("确定(1/2)"));
		assertEquals("13900000011;", text(again, R.id.tv_id));
		click(again, R.id.btn_back);
		click(host, R.id.fb_rq);
		pickDate(1);
		waitUntil("start date", () -> text(host, R.id.kssj).equals(day(1)));
		click(host, R.id.yefb_rq);
		pickDate(2);
		waitUntil("end date", () -> text(host, R.id.jssj).equals(day(2)));
		// The duration counts both ends: the start is one day out and the end two days out, so 2 -
		// 1 + 1 gives 2天.
		assertEquals("2天", text(host, R.id.sc));
		type(host, R.id.qjsy, "家里有事");
		offline(() -> host.findViewById(R.id.upload).performClick());
		waitForToast("请检查网络");
		// A failed offline upload starts nothing, so the form stays filled for the online retry.
		assertNull(shadowOf(host).peekNextStartedActivity());
		click(host, R.id.upload);
		// A successful upload is seen only as the host starting qingjia_DetailSend, which follow
		// then opens.
		waitUntil("sent", () -> shadowOf(host).peekNextStartedActivity() != null);
		qingjia_DetailSend sent = follow(host, qingjia_DetailSend.class);
		waitUntil("detail", () -> text(sent, R.id.qjsy).equals("家里有事"));
		assertEquals("病假", text(sent, R.id.qjlx));
		assertEquals("审批中", text(sent, R.id.isShenPi));
		// record finds the QingJia row by its reason, so this checks what was actually sent, not
		// just what the screen shows.
		Map<String, String> q = record("QingJia", "Qjsy", "家里有事");
		assertEquals("13900000011;", q.get("spr"));
		assertEquals("1", q.get("Qjlx"));
	}

	@Test
	public void requestsSentToMeShowReadBadgesAndFilterBySenderStatusAndUnread() throws Exception {
		qingjia_main host = open("13900000004", R.id.a3, qingjia_main.class);
		ReceiveFragment received = fragment(host, ReceiveFragment.class);
		View page = received.getView();
		ListView lv = (ListView) page.findViewById(R.id.ListView);
		waitForRows(lv, 2);
		// The pending first row shows the isyidu badge and the second row shows isyidu1.
		View pending = lv.getAdapter().getView(0, null, lv);
		assertEquals(View.VISIBLE, pending.findViewById(R.id.isyidu).getVisibility());
		assertEquals(View.VISIBLE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.isyidu1).getVisibility());
		tapRow(lv, 0);
		qingjia_DetailReceive detail = forResult(host, qingjia_DetailReceive.class);
		// Opening the detail marks the request read: its YiDu field becomes the reader's number
		// followed by a semicolon.
		waitUntil("read", () -> record("QingJia", "Qjsy", "看病").get("YiDu").equals("13900000004;"));
		// gjsx opens the filter panel linearLayout2, where the next steps set the filters.
		page.findViewById(R.id.gjsx).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.linearLayout2).getVisibility());
		page.findViewById(R.id.fgs).performClick();
		idle();
		xzfsr senders = forResult(host, xzfsr.class);
		ListView people = (ListView) senders.findViewById(R.id.list);
		waitForRows(people, 2);
		senders.findViewById(R.id.qx).performClick();
		senders.findViewById(R.id.fx).performClick();
		// After the qx and fx clicks, tapping row 1 leaves a single sender chosen, as fgs then
		// shows one name.
		tapRow(people, 1);
		click(senders, R.id.btnreturn);
		handBack(host, senders);
		assertEquals("李队长;", text(page, R.id.fgs));
		page.findViewById(R.id.qd).performClick();
		// Filtering by that one sender leaves no rows.
		waitForRows(lv, 0);
		// cz resets the filters; then item 1 of the isshenhe dialog alone leaves one row, and
		// applying it hides the panel.
		page.findViewById(R.id.cz).performClick();
		page.findViewById(R.id.isshenhe).performClick();
		chooseItem(1);
		page.findViewById(R.id.qd).performClick();
		waitForRows(lv, 1);
		assertEquals(View.GONE, page.findViewById(R.id.linearLayout2).getVisibility());
		page.findViewById(R.id.cz).performClick();
		page.findViewById(R.id.wd).performClick();
		// The sleep lets the wd reload run long enough for an early clear to show; the list must
		// still hold its single row before it drops to zero.
		Thread.sleep(1500);
		assertEquals("rows shown until the new list is handed over", 1, lv.getAdapter().getCount());
		waitForRows(lv, 0);
	}

	@Test
	public void myRequestsShowTheirStatus() throws Exception {
		// My own requests are reached through qingjia_read and shown in SendFragment; the pending
		// one is listed before the approved one.
		qingjia_main1 host = open("13900000001", R.id.a3, qingjia_main1.class);
		host.findViewById(R.id.qingjia_read).performClick();
		idle();
		ListView lv = (ListView) fragment(host, SendFragment.class).getView().findViewById(R.id.ListView);
		waitForRows(lv, 2);
		assertEquals("审批中", text(lv.getAdapter().getView(0, null, lv), R.id.isyidu1));
		assertEquals("审批通过", text(lv.getAdapter().getView(1, null, lv), R.id.isyidu1));
	}

	@Test
	public void anApproverApprovesAPendingLeaveAndBothSidesSeeIt() throws Exception {
		qingjia_main host = open("13900000004", R.id.a3, qingjia_main.class);
		ListView lv = (ListView) fragment(host, ReceiveFragment.class).getView().findViewById(R.id.ListView);
		waitForRows(lv, 2);
		tapRow(lv, 0);
		qingjia_DetailReceive detail = forResult(host, qingjia_DetailReceive.class);
		// The approve button ty becomes visible only once the detail has loaded a pending request.
		waitUntil("buttons", () -> detail.findViewById(R.id.ty).getVisibility() == View.VISIBLE);
		click(detail, R.id.ty);
		ty_activity approve = forResult(detail, ty_activity.class);
		type(approve, R.id.tyly, "注意身体");
		click(approve, R.id.btn);
		waitUntil("approved", approve::isFinishing);
		handBack(detail, approve);
		// After the approval screen finishes and hands back, the detail reloads: status approved,
		// ty hidden, and SpPerson naming the approver.
		waitUntil("reloaded", () -> text(detail, R.id.Spzt).equals("审批通过"));
		assertEquals(View.GONE, detail.findViewById(R.id.ty).getVisibility());
		assertEquals("赵县管", text(detail, R.id.SpPerson));
		// Switching the login to the sender and opening the detail straight from the record's id
		// checks that the approval and its comment from tyly reach the other side.
		loggedIn("13900000001");
		qingjia_DetailSend mine = start(qingjia_DetailSend.class, new android.content.Intent(app(), qingjia_DetailSend.class)
				.putExtra("id", record("QingJia", "Qjsy", "看病").get("id")));
		waitUntil("sender side", () -> text(mine, R.id.isShenPi).equals("审批通过"));
		assertEquals("注意身体", text(mine, R.id.Spyj));
	}

	@Test
	public void cancelAnApprovedLeaveFromItsMenuAndReturnToTheModule() throws Exception {
		qingjia_DetailSend sent = mine("探亲");
		click(sent, R.id.more);
		offline(() -> { // the check before cancelling fails
			// Menu item 2 first runs a server check; offline, this gives the network toast and no
			// confirm dialog.
			chooseItem(2);
			return null;
		});
		waitForToast("请检查网络");
		click(sent, R.id.more);
		chooseItem(2);
		waitUntil("confirm", () -> latestDialog() != null && latestDialog().isShowing());
		// Only the positive button of the confirm dialog cancels; after that the module's
		// qingjia_main opens and the record's XiaoJia becomes "1".
		latestDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("销假成功");
		follow(sent, qingjia_main.class);
		assertEquals("1", record("QingJia", "Qjsy", "探亲").get("XiaoJia"));
	}

	@Test
	public void modifyFromTheMenuKeepsTheTypeAndTheApprovers() throws Exception {
		// A Clock record with hour 8 is put in place before the modify form opens.
		Store.add("Clock", Store.rec("hour", "8"));
		qingjia_DetailSend sent = mine("看病");
		click(sent, R.id.more);
		// Menu item 3 starts qingjia_modify; that intent is first replayed offline, then followed
		// online.
		chooseItem(3);
		Intent edit = shadowOf(sent).peekNextStartedActivity();
		offline(() -> start(qingjia_modify.class, edit)); // opens without its record and the hour
		qingjia_modify modify = follow(sent, qingjia_modify.class);
		waitUntil("loaded", () -> text(modify, R.id.qjsy).equals("看病"));
		// sprLinearLayout is hidden, yet the stored spr afterwards still holds the original
		// approver.
		assertEquals(View.GONE, modify.findViewById(R.id.sprLinearLayout).getVisibility());
		click(modify, R.id.kssj);
		pickDate(0);
		waitUntil("start today", () -> text(modify, R.id.kssj).equals(day(0)));
		// The expected duration counts from today through 2030-01-12, both ends included; for
		// example, a start of 2030-01-10 would give 2 + 1 = 3天. The same string must appear on
		// screen and in the stored Sc.
		String days = (ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse("2030-01-12")) + 1) + "天";
		assertEquals(days, text(modify, R.id.sc));
		type(modify, R.id.qjsy, "复诊");
		offline(() -> modify.findViewById(R.id.upload).performClick());
		waitForToast("请检查网络");
		click(modify, R.id.upload);
		waitUntil("saved", () -> shadowOf(modify).peekNextStartedActivity() != null);
		qingjia_DetailSend again = follow(modify, qingjia_DetailSend.class);
		waitUntil("detail", () -> text(again, R.id.qjsy).equals("复诊"));
		assertEquals("病假", text(again, R.id.qjlx));
		Map<String, String> q = record("QingJia", "Qjsy", "复诊");
		assertEquals("1", q.get("Qjlx"));
		assertEquals("13900000004;", q.get("spr"));
		assertEquals(days, q.get("Sc"));
	}

	/** 张队员's own request with that reason, opened from the module's list of my requests. */
	private qingjia_DetailSend mine(String reason) throws Exception {
		qingjia_main1 host = open("13900000001", R.id.a3, qingjia_main1.class);
		host.findViewById(R.id.qingjia_read).performClick();
		idle();
		ListView lv = (ListView) fragment(host, SendFragment.class).getView().findViewById(R.id.ListView);
		waitForRows(lv, 2);
		for (int i = 0; i < 2; i++) {
			if (text(lv.getAdapter().getView(i, null, lv), R.id.qjsy).endsWith(reason)) {
				tapRow(lv, i);
			}
		}
		qingjia_DetailSend sent = forResult(host, qingjia_DetailSend.class);
		waitUntil("detail", () -> text(sent, R.id.qjsy).equals(reason));
		return sent;
	}
}
