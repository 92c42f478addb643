package ixlerix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.priraria.R;

import java.util.Map;

import org.junit.Test;

import qingjia.LeaveScreens;
import qingjia.xzspr;

/** The outing module's jobs where its code differs from the leave module's, against the stand-in. */
public class OutingTest extends LeaveScreens {

	@Test
	public void aNonWriterOpensTheReadHostWithTheOutingsOfTheOrg() throws Exception {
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
		assertEquals("1天", text(sent, R.id.sc));
		assertEquals("13900000004;", record("IxleRix", "Qjsy", "下乡").get("spr"));
	}

	@Test
	public void anApproverRejectsAnOutingPickedBySender() throws Exception {
		IxleRix_main host = open("13900000004", R.id.a4, IxleRix_main.class);
		View page = fragment(host, ReceiveFragment.class).getView();
		ListView lv = (ListView) page.findViewById(R.id.ListView);
		waitForRows(lv, 2);
		page.findViewById(R.id.fgs).performClick();
		idle();
		xzfsr senders = forResult(host, xzfsr.class);
		ListView people = (ListView) senders.findViewById(R.id.list);
		waitForRows(people, 2);
		tapRow(people, 1);
		click(senders, R.id.btnreturn);
		handBack(host, senders);
		page.findViewById(R.id.qd).performClick();
		waitForRows(lv, 1);
		tapRow(lv, 0);
		IxleRix_DetailReceive detail = forResult(host, IxleRix_DetailReceive.class);
		waitUntil("buttons", () -> detail.findViewById(R.id.jj).getVisibility() == View.VISIBLE);
		click(detail, R.id.jj);
		jj_activity reject = forResult(detail, jj_activity.class);
		type(reject, R.id.tyly, "改天再去");
		click(reject, R.id.btnadd);
		waitUntil("rejected", reject::isFinishing);
		handBack(detail, reject);
		waitUntil("reloaded", () -> text(detail, R.id.isShenPi).equals("审批拒绝"));
		assertEquals("改天再去", text(detail, R.id.Spyj));
		assertEquals("赵县管", record("IxleRix", "Qjsy", "去县里开会").get("SpPerson"));
	}

	@Test
	public void cancelAnApprovedOutingOverHttps() throws Exception {
		IxleRix_DetailSend sent = mine("13900000001", "送材料");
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
		IxleRix_DetailSend sent = mine("13900000002", "去县里开会");
		click(sent, R.id.more);
		chooseItem(3);
		IxleRix_modify modify = follow(sent, IxleRix_modify.class);
		waitUntil("loaded", () -> text(modify, R.id.Wcsy).equals("去县里开会"));
		type(modify, R.id.Wcsy, "去市里开会");
		click(modify, R.id.upload);
		waitUntil("saved", () -> shadowOf(modify).peekNextStartedActivity() != null);
		follow(modify, IxleRix_DetailSend.class);
		Map<String, String> q = record("IxleRix", "Qjsy", "去市里开会");
		assertEquals("13900000004;", q.get("spr"));
		assertEquals("0", q.get("IsShenPi"));
	}

	/** The staff's own outing with that reason, opened from the module's list of my outings. */
	private IxleRix_DetailSend mine(String staff, String reason) throws Exception {
		IxleRix_main1 host = open(staff, R.id.a4, IxleRix_main1.class);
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
