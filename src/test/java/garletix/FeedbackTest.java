/*
 * Tests the feedback screens for one team member: the list shows only their own feedback, the
 * detail shows it, and an added entry is stored and opens its detail. A modify is saved, and a
 * save the server refuses keeps the form open. open waits for the list's adapter before returning,
 * and openEdit goes from list to detail to the filled form. mine reads the member's first stored
 * feedback, and the list call fails if none is left.
 */
package garletix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.priraria.MainActivity;
import com.priraria.R;
import com.priraria.StandInTest;

import java.util.Map;

import org.junit.Test;

import server.Store;

/** 意见反馈: a staff member's own feedback, its detail, adding and modifying. */
public class FeedbackTest extends StandInTest {

	/** Logs in as the team member and opens the home's 意见反馈 tile. */
	private yijian_main open() throws Exception {
		loggedIn("13900000001");
		MainActivity home = start(MainActivity.class);
		click(home, R.id.d2);
		final yijian_main main = follow(home, yijian_main.class);
		waitUntil("the list", () -> ((ListView) main.findViewById(R.id.ListView)).getAdapter() != null);
		return main;
	}

	private static View row(yijian_main main, int i) {
		ListView lv = (ListView) main.findViewById(R.id.ListView);
		return lv.getAdapter().getView(i, null, lv);
	}

	private static Map<String, String> mine() {
		return Store.where("FanKuiYiJian", "StaffName", "13900000001").get(0);
	}

	@Test
	public void listsOnlyMyFeedbackAndOpensItsDetail() throws Exception {
		yijian_main main = open();
		ListView lv = (ListView) main.findViewById(R.id.ListView);
		assertEquals(1, lv.getAdapter().getCount());
		// Only this member's feedback is listed, so there is one row, and each row shows a label
		// before the text.
		assertEquals("反馈的意见:村里道路需要硬化", text(row(main, 0), R.id.ToCun));

		lv.performItemClick(row(main, 0), 0, 0);
		final yijian_detail detail = follow(main, yijian_detail.class);
		waitUntil("the detail", () -> !text(detail, R.id.ToCun).isEmpty());
		assertEquals("希望乡里多组织培训", text(detail, R.id.ToXiang));
		assertEquals("张队员", text(detail, R.id.fankuiren));
		assertEquals("已转交乡里", text(detail, R.id.fanhuishuoming));
	}

	@Test
	public void addedFeedbackIsStoredAndItsDetailOpens() throws Exception {
		yijian_main main = open();
		click(main, R.id.Add);
		yijian_add add = follow(main, yijian_add.class);
		type(add, R.id.ToCun, "需要修桥");
		type(add, R.id.BeiZhu, "尽快");
		click(add, R.id.post);

		// Posting finishes the add screen and starts the detail of the new entry.
		waitUntil("the detail to open", add::isFinishing);
		final yijian_detail detail = follow(add, yijian_detail.class);
		waitUntil("the detail", () -> !text(detail, R.id.ToCun).isEmpty());
		assertEquals("需要修桥", text(detail, R.id.ToCun));
		assertEquals("尽快", text(detail, R.id.BeiZhu));
		assertEquals("张队员", text(detail, R.id.fankuiren));
		// The member's stored feedback grows from one record to two.
		assertEquals(2, Store.where("FanKuiYiJian", "StaffName", "13900000001").size());
	}

	@Test
	public void modifiedFeedbackIsSaved() throws Exception {
		yijian_moidfiy edit = openEdit();
		type(edit, R.id.ToXian, "县里修路");
		click(edit, R.id.post);

		waitUntil("the list to open", edit::isFinishing);
		follow(edit, yijian_main.class);
		assertEquals("县里修路", mine().get("ToXian"));
		// Fields left untouched by the form keep their stored text.
		assertEquals("村里道路需要硬化", mine().get("ToCun"));
	}

	@Test
	public void aRefusedSaveSaysSo() throws Exception {
		yijian_moidfiy edit = openEdit();
		// Removing the record makes the server refuse the save, so the toast reports failure and
		// the form stays open.
		Store.all("FanKuiYiJian").remove(mine());
		click(edit, R.id.post);

		waitForToast("修改失败");
		assertTrue(!edit.isFinishing());
	}

	/** The detail's 修改 opens the form filled with the feedback. */
	private yijian_moidfiy openEdit() throws Exception {
		yijian_main main = open();
		((ListView) main.findViewById(R.id.ListView)).performItemClick(row(main, 0), 0, 0);
		yijian_detail detail = follow(main, yijian_detail.class);
		click(detail, R.id.modf);
		final yijian_moidfiy edit = follow(detail, yijian_moidfiy.class);
		waitUntil("the form", () -> !text(edit, R.id.ToCun).isEmpty());
		// The form is also filled with a field that the checks above did not read from the detail.
		assertEquals("养牛项目", text(edit, R.id.XiangMuZhiChi));
		return edit;
	}
}
