/*
 * Checks the rules of the leave screens through the LeaveScreens helpers. These cover the start
 * and end date checks of qingjia_main1 against the hour, today, and the staff's other IxleRix or
 * QingJia requests, plus the order of the submit checks. Further tests cover a position refused on
 * opening, decisions that cannot be repeated, a cancel the server refuses, pickers with no rows or
 * a failed load, and a cancel of a request not yet approved. hasRequest seeds the conflicting
 * requests.
 */
package qingjia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.priraria.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

/** The rules that writing, approving and cancelling a leave rest on. */
public class LeaveRulesTest extends LeaveScreens {

	/**
	 * Stores an undecided request of the given kind from day(from) to day(to) with the given Sjfw
	 * part. Only the kind, staff, dates and part vary.
	 */
	private static void hasRequest(String kind, String staff, int from, int to, String sjfw) {
		Store.add(kind, Store.rec("StaffName", staff, "Realname", "张队员", "Position", "队员", "Org", "230623100001", "Qjlx",
				"", "Kssj", day(from), "Jssx", day(to), "Sc", "", "Qjsy", "已有", "Sjfw", sjfw, "spr", "13900000004;",
				"CreatTime", "2026-01-01 08:00:00", "YiDu", "", "IsShenPi", "0", "Spyj", "", "SpPerson", "", "XiaoJia", ""));
	}

	@Test
	public void startAndEndDatesAreCheckedAfterNineAndAgainstOtherRequests() throws Exception {
		// With the Clock hour at 10, past nine, today is refused as a start.
		Store.add("Clock", Store.rec("hour", "10"));
		hasRequest("IxleRix", "13900000001", 1, 1, "0");
		qingjia_main1 host = open("13900000001", R.id.a3, qingjia_main1.class);
		click(host, R.id.yefb_rq);
		pickDate(2);
		// An end cannot be picked before a start has been chosen.
		waitForToast("请先选择开始时间");
		click(host, R.id.fb_rq);
		pickDate(-1);
		waitForToast("开始日期不能小于当前日期");
		click(host, R.id.fb_rq);
		pickDate(0);
		waitForToast("超过9点，开始日期不能选择今天");
		click(host, R.id.fb_rq);
		pickDate(1);
		// Day 1 falls on the IxleRix request, so the toast names that request's range.
		waitForToast(day(1) + "至" + day(1) + "已有外出");
		click(host, R.id.fb_rq);
		pickDate(3);
		waitUntil("start", () -> text(host, R.id.kssj).equals(day(3)));
		hasRequest("QingJia", "13900000001", 5, 6, "0");
		click(host, R.id.yefb_rq);
		pickDate(7);
		waitForToast(day(5) + "至" + day(6) + "已有请假");
		// Day 7 itself does not fall on the QingJia request, but the span from day 3 does. The
		// whole range is checked, and the end stays empty.
		assertEquals("", text(host, R.id.jssj));
	}

	@Test
	public void beforeNineTodayMayStartAndHalfDaysTakeTodayUnlessThatPartIsTaken() throws Exception {
		Store.add("Clock", Store.rec("hour", "8"));
		qingjia_main1 host = open("13900000001", R.id.a3, qingjia_main1.class);
		click(host, R.id.fb_rq);
		pickDate(2);
		click(host, R.id.yefb_rq);
		pickDate(3);
		waitUntil("end", () -> text(host, R.id.sc).equals("2天"));
		click(host, R.id.fb_rq);
		pickDate(0);
		waitUntil("today", () -> text(host, R.id.kssj).equals(day(0)));
		// Moving the start to today keeps the end on day 3, and counting both ends, today to day 3
		// is four days.
		assertEquals("4天", text(host, R.id.sc));
		hasRequest("IxleRix", "13900000001", 0, 0, "1");
		click(host, R.id.sjfw);
		chooseItem(1);
		waitForToast(day(0) + "至" + day(0) + "已有外出");
		// The Sjfw 1 request on today blocks choice 1, so the range text stays as it was.
		assertEquals("整天假", text(host, R.id.sjfw));
		click(host, R.id.sjfw);
		chooseItem(2);
		waitUntil("evening", () -> text(host, R.id.sjfw).equals("晚上假"));
		assertEquals(day(0), text(host, R.id.jssj));
		// A half-day choice sets the end to the start day and the length to a half day.
		assertEquals("半天", text(host, R.id.sc));
	}

	@Test
	public void submitNeedsApproverDatesAndReasonInOrder() throws Exception {
		qingjia_main1 host = open("13900000001", R.id.a3, qingjia_main1.class);
		click(host, R.id.upload);
		waitForToast("审批人不能为空");
		type(host, R.id.sprid, "13900000004;");
		click(host, R.id.upload);
		waitForToast("开始时间不能为空");
		click(host, R.id.fb_rq);
		pickDate(3);
		click(host, R.id.yefb_rq);
		// An end before the start is accepted at pick time; it is refused only on submit, after
		// the other checks pass.
		pickDate(1);
		waitUntil("end", () -> text(host, R.id.jssj).equals(day(1)));
		click(host, R.id.upload);
		waitForToast("请假事由不能为空");
		type(host, R.id.qjsy, "事由");
		click(host, R.id.upload);
		waitForToast("开始时间不能大于结束时间");
		assertNull(shadowOf(host).peekNextStartedActivity());
	}

	@Test
	public void aPositionThatMayNotWriteIsToldSoAndGetsNoApprovers() throws Exception {
		loggedIn("13900000003");
		qingjia_main1 host = start(qingjia_main1.class);
		// The toast comes on opening, and the spr button then starts nothing.
		waitForToast("写请假功能只对扶贫责任人开放");
		click(host, R.id.spr);
		assertNull(shadowOf(host).peekNextStartedActivity());
	}

	@Test
	public void aRejectionEndsTheReviewAndADecidedRequestCannotBeDecidedAgain() throws Exception {
		loggedIn("13900000004");
		String id = record("QingJia", "Qjsy", "看病").get("id");
		qingjia_DetailReceive detail = start(qingjia_DetailReceive.class,
				new Intent(app(), qingjia_DetailReceive.class).putExtra("id", id));
		waitUntil("buttons", () -> detail.findViewById(R.id.jj).getVisibility() == View.VISIBLE);
		click(detail, R.id.jj);
		jj_activity reject = forResult(detail, jj_activity.class);
		type(reject, R.id.tyly, "不批");
		click(reject, R.id.ty);
		waitUntil("rejected", reject::isFinishing);
		// The reject screen finishes with a result that reaches the detail only through handBack,
		// which then reloads it.
		handBack(detail, reject);
		waitUntil("reloaded", () -> text(detail, R.id.Spzt).equals("审批拒绝"));
		assertEquals(View.GONE, detail.findViewById(R.id.jj).getVisibility());
		ty_activity late = start(ty_activity.class, new Intent(app(), ty_activity.class).putExtra("Id", id));
		click(late, R.id.btn);
		waitUntil("answer", () -> !latestDialog().isShowing());
		// ty_activity opened for the already decided request leaves IsShenPi at 2 and stays open.
		assertEquals("2", Store.byId("QingJia", id).get("IsShenPi"));
		assertEquals(false, late.isFinishing());
	}

	@Test
	public void aCancelThatTheServerRefusesIsNotShownAsDone() throws Exception {
		loggedIn("13900000001");
		String id = record("QingJia", "Qjsy", "探亲").get("id");
		qingjia_DetailSend sent = start(qingjia_DetailSend.class, new Intent(app(), qingjia_DetailSend.class).putExtra("id", id));
		click(sent, R.id.more);
		chooseItem(2);
		waitUntil("confirm", () -> latestDialog() != null && latestDialog().isShowing());
		// Removing the record before confirming makes the server refuse the cancel.
		Store.all("QingJia").remove(Store.byId("QingJia", id));
		press(DialogInterface.BUTTON_POSITIVE);
		waitForToast("请检查网络");
		assertFalse(sent.isFinishing());
		assertNull(shadowOf(sent).peekNextStartedActivity());
	}

	@Test
	public void pickersWithNoRowsOrAFailedLoadCloseTheirDialogAndStayUsable() throws Exception {
		loggedIn("13900000012");
		xzspr none = start(xzspr.class, new Intent(app(), xzspr.class).putExtra("id", "").putExtra("fgs", ""));
		waitUntil("no approvers", () -> none.findViewById(R.id.isDisplay).getVisibility() == View.VISIBLE);
		click(none, R.id.qx);
		click(none, R.id.qxxz);
		// With no rows, the cancel taps still leave a zero-of-zero count.
		assertEquals("确定(0/0)", text(none, R.id.btnreturn));
		loggedIn("13900000008");
		xzfsr noSenders = start(xzfsr.class, new Intent(app(), xzfsr.class).putExtra("id", "").putExtra("fgs", ""));
		waitUntil("no senders", () -> noSenders.findViewById(R.id.isDisplay).getVisibility() == View.VISIBLE);
		click(noSenders, R.id.qx);
		assertEquals("确定(0/0)", text(noSenders, R.id.btnreturn));
		loggedIn("13900000001");
		// The load fails under offline, yet the loading dialog must still close and the screen
		// stay usable.
		xzspr failed = offline(() -> start(xzspr.class, new Intent(app(), xzspr.class).putExtra("id", "").putExtra("fgs", "")));
		waitUntil("dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
		click(failed, R.id.qx);
		assertEquals("确定(0/0)", text(failed, R.id.btnreturn));
	}

	@Test
	public void aPendingLeaveCannotBeCancelled() throws Exception {
		loggedIn("13900000001");
		String id = record("QingJia", "Qjsy", "看病").get("id");
		qingjia_DetailSend sent = start(qingjia_DetailSend.class, new Intent(app(), qingjia_DetailSend.class).putExtra("id", id));
		click(sent, R.id.more);
		chooseItem(2);
		waitUntil("dialog", () -> latestDialog() != null && latestDialog().isShowing());
		assertEquals("审批通过后才能销假", shadowOf(latestDialog()).getMessage().toString());
		assertEquals(View.GONE, latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
		// The dialog has no confirm button, so XiaoJia stays empty.
		assertEquals("", Store.byId("QingJia", id).get("XiaoJia"));
	}
}
