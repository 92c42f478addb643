/*
 * Tests the demand screens: listing the org's demands, showing one, adding one after its checks,
 * modifying it, a refused modify, and deleting after confirmation. open logs in as the team
 * member, starts the home and follows the tile to the list, waiting until the list has an adapter.
 * detail and openModify build on it by tapping the first row and the detail's menu. The outcome of
 * each save is checked straight in the Store's EllaTec records.
 */
package ellatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.priraria.MainActivity;
import com.priraria.R;
import com.priraria.StandInTest;

import java.util.Map;

import org.junit.Test;

import server.Store;

/** 需求反馈: the org's demands, adding, viewing, modifying and deleting one. */
public class DemandTest extends StandInTest {

	/** Logs in as the team member (org 230623100001) and opens 需求反馈 by the given home tile. */
	private static ellatec_main open(int tile) throws Exception {
		loggedIn("13900000001");
		MainActivity home = start(MainActivity.class);
		click(home, tile);
		final ellatec_main main = follow(home, ellatec_main.class);
		// The list arrives asynchronously, so a set adapter marks it as loaded.
		waitUntil("the list", () -> ((ListView) main.findViewById(R.id.ListView)).getAdapter() != null);
		return main;
	}

	private static View row(Activity a, int i) {
		ListView lv = (ListView) a.findViewById(R.id.ListView);
		return lv.getAdapter().getView(i, null, lv);
	}

	private static void pick(Activity a, int id, int index) {
		click(a, id);
		shadowOf(latestDialog()).clickOnItem(index);
		idle();
	}

	private static Map<String, String> demand(String name) {
		// This is the first EllaTec record with that project name. After a delete the last test
		// expects null here.
		return Store.first("EllaTec", "XiangMuMingCheng", name);
	}

	/** The detail of the list's first demand. */
	private static ellatec_detail detail() throws Exception {
		ellatec_main main = open(R.id.b1);
		((ListView) main.findViewById(R.id.ListView)).performItemClick(row(main, 0), 0, 0);
		final ellatec_detail d = follow(main, ellatec_detail.class);
		// The detail fills its fields after a request, so a non-empty project name marks it as
		// loaded.
		waitUntil("the detail", () -> !text(d, R.id.XiangMuMingCheng).isEmpty());
		return d;
	}

	@Test
	public void listsTheOrgsDemandsAndShowsOne() throws Exception {
		ellatec_main main = open(R.id.b1);
		assertEquals(1, ((ListView) main.findViewById(R.id.ListView)).getAdapter().getCount());
		// List rows carry a label before each value, while the detail below shows the bare values.
		assertEquals("项目类别:养殖业", text(row(main, 0), R.id.XiangMuLeiXing));
		assertEquals("需求类型:技术需求", text(row(main, 0), R.id.XiangMuXuQiu));
		assertEquals("项目名称:肉牛养殖", text(row(main, 0), R.id.XiangMuMingCheng));

		ellatec_detail d = detail();
		assertEquals("养殖业", text(d, R.id.XiangMuLeiXing));
		assertEquals("技术需求", text(d, R.id.XiangMuXuQiu));
		assertEquals("缺少防疫技术", text(d, R.id.JuTiWenTiYuXuQiu));
	}

	@Test
	public void addsADemandAfterItsChecks() throws Exception {
		ellatec_main main = open(2131361964);
		click(main, R.id.Add);
		final ellatec_add add = follow(main, ellatec_add.class);
		// The category list must be loaded before posting, since the first check reads it.
		waitUntil("the categories", () -> add.XiangMuCategoryNameitem != null);
		click(add, R.id.btnpost);
		// The checks run in order (category, then demand type, then name), and each post stops at
		// the first field that is missing.
		waitForToast("项目类别不能为空");
		pick(add, R.id.btndalei, 0);
		click(add, R.id.btnpost);
		waitForToast("需求类型不能为空");
		pick(add, R.id.btnxiaolei, 2);
		click(add, R.id.btnpost);
		waitForToast("项目名称不能为空");
		type(add, R.id.XiangMuMingCheng, "木耳种植");
		type(add, R.id.JuTiWenTiYuXuQiu, "缺少菌种");
		click(add, R.id.btnpost);

		waitForToast("添加成功");
		// A successful add opens the new demand's detail.
		final ellatec_detail d = follow(add, ellatec_detail.class);
		waitUntil("the detail", () -> !text(d, R.id.XiangMuMingCheng).isEmpty());
		assertEquals("种植业", text(d, R.id.XiangMuLeiXing));
		assertEquals("其他需求", text(d, R.id.XiangMuXuQiu));
		Map<String, String> e = demand("木耳种植");
		// Org, filler and phone are not typed; they come from the logged-in team member.
		assertEquals("230623100001", e.get("OrgCode"));
		assertEquals("张队员", e.get("TianBaoRen"));
		assertEquals("13900000001", e.get("TianBaoRenTel"));
	}

	/** The detail's menu item 修改 opens the filled form. */
	private static ellatec_modify openModify() throws Exception {
		ellatec_detail d = detail();
		// The detail's Add button opens a menu where item 0 is modify and item 1 is delete.
		pick(d, R.id.Add, 0);
		final ellatec_modify m = follow(d, ellatec_modify.class);
		waitUntil("the form", () -> !text(m, R.id.XiangMuMingCheng).isEmpty());
		return m;
	}

	@Test
	public void modifiesADemand() throws Exception {
		ellatec_modify m = openModify();
		type(m, R.id.XiangMuMingCheng, "奶牛养殖");
		pick(m, R.id.xiaolei, 0);
		click(m, R.id.shangchuan);

		// A saved modify finishes the form and returns to the list.
		waitUntil("the list", m::isFinishing);
		follow(m, ellatec_main.class);
		Map<String, String> e = demand("奶牛养殖");
		// Demand types are stored as codes, so type item 0 is saved as "1". The category code is
		// unchanged.
		assertEquals("1", e.get("XiangMuXuQiu"));
		assertEquals("X02", e.get("XiangMuLeiXing"));
	}

	@Test
	public void aFailedModifySaysSoAndStays() throws Exception {
		ellatec_modify m = openModify();
		// While offline runs, requests fail, so the form must show the network toast and stay
		// open.
		offline(() -> { // no network: the request itself fails
			click(m, R.id.shangchuan);
			waitForToast("请检查网络");
			return null;
		});
		assertTrue(!m.isFinishing());

		// With the record removed, the server refuses the modify. The form shows the same toast
		// and must still stay open.
		Store.all("EllaTec").remove(demand("肉牛养殖"));
		click(m, R.id.shangchuan);

		waitForToast("请检查网络");
		assertTrue(!m.isFinishing());
	}

	@Test
	public void deletesADemandAfterConfirming() throws Exception {
		ellatec_detail d = detail();
		pick(d, R.id.Add, 1);
		// Deleting needs the confirm dialog's positive button before any request is sent.
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		waitForToast("删除成功");
		follow(d, ellatec_main.class);
		assertNull(demand("肉牛养殖"));
	}
}
