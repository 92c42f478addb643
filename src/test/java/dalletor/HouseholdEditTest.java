/*
 * Tests adding, modifying and deleting households. Adding validates on upload in a fixed order
 * (name, then ID card, then a duplicate ID card), with one toast per failure. The dialog picks are
 * stored as codes: bank item 1 is saved as "2", status item 2 as "3", and reason items 0 and 4 as
 * "1,5,", that is, the picked index plus one, each followed by a comma. Modify is reached through
 * the town admin's village drill-down, and delete is checked both where visits block it and where
 * a county leader's delete refreshes the list through the returned result. pick taps an item of
 * the newest list dialog and then idles.
 */
package dalletor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.priraria.R;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

import server.Store;

public class HouseholdEditTest extends HouseholdScreens {
	@Test
	public void teamMemberAddsAHouseholdThatThenShowsInTheList() throws Exception {
		dalletor_main list = ownList("13900000001", R.id.b2);
		click(list, R.id.Add);
		BaseFragment_Add add = follow(list, BaseFragment_Add.class);
		click(add, R.id.upload);
		waitForToast("户主姓名必填");
		type(add, R.id.HuzhuName, "周小五");
		click(add, R.id.upload);
		waitForToast("户主身份证号必填");
		type(add, R.id.HuZhuIDCard, "230623196501010011");
		click(add, R.id.upload);
		// This ID card already belongs to a stored household, so the add is refused before
		// anything is saved.
		waitForToast("贫困户身份证已存在");

		type(add, R.id.HuZhuIDCard, "230623199001010099");
		type(add, R.id.Xxdz, "东兴村四组");
		click(add, R.id.bindbank);
		waitUntil("banks", () -> latestDialog() != null && latestDialog().isShowing());
		// Bank item 1 is the one later stored as "2".
		pick(1);
		assertEquals("中国邮政储蓄银行", text(add, R.id.Bank));
		click(add, R.id.PinKunzhuangtai);
		pick(2);
		click(add, R.id.ZhuYaoPinKunyuanyin);
		pick(0);
		// The reasons dialog takes several choices, and both picks stay ticked until the positive
		// button confirms them.
		pick(4);
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		click(add, R.id.upload);
		waitForToast("添加成功");
		Map<String, String> h = Store.first("Household", "HuzhuName", "周小五");
		assertEquals("2", h.get("Bank"));
		assertEquals("3", h.get("PinKunzhuangtai"));
		assertEquals("1,5,", h.get("ZhuYaoPinKunyuanyin"));
		assertEquals("东兴村四组", h.get("Adress_Zu"));
		// Org is not entered on the form; it comes from the logged-in team member.
		assertEquals("230623100001", h.get("Org"));
		// After a successful add the screen starts the household list, which must then show the
		// new household.
		dalletor_main again = follow(add, dalletor_main.class);
		waitUntil("list", () -> column(again, R.id.RealName).contains("周小五"));
	}

	@Test
	public void townAdminModifiesAHouseholdAndReturnsToAListThatShowsIt() throws Exception {
		fragment_activity host = follow(home("13900000003", R.id.b2), fragment_activity.class);
		waitUntil("villages", () -> column(host, R.id.zzmc).equals(Arrays.asList("东兴村", "新发村")));
		list(host).performItemClick(row(list(host), 0), 0, 0);
		dalletor_mainbyOrg village = follow(host, dalletor_mainbyOrg.class);
		waitUntil("households", () -> column(village, R.id.RealName).contains("王大山"));
		// The stored reasons are given spaces before their commas. The form must still show the
		// same names, and after one more tick it must save "1,3,5," in order, without the spaces.
		Store.byId("Household", "6001").put("ZhuYaoPinKunyuanyin", "1 ,5 ,");
		tapRow(village, "王大山");
		dalletor_fragment_main detail = follow(village, dalletor_fragment_main.class);
		waitUntil("base", () -> "王大山".equals(text(detail, R.id.HuzhuName)));
		click(detail, R.id.more);
		// For this staff member, menu item 0 of "more" opens the modify form. For the county
		// leader in the last test, item 0 is the delete.
		pick(0);
		BaseFragment_Modify modify = follow(detail, BaseFragment_Modify.class);
		waitUntil("form", () -> "王大山".equals(text(modify, R.id.HuzhuName)));
		assertEquals("因病,缺土地,", text(modify, R.id.ZhuYaoPinKunyuanyin));
		click(modify, R.id.ZhuYaoPinKunyuanyin);
		pick(2);
		press(AlertDialog.BUTTON_POSITIVE);
		type(modify, R.id.HuzhuName, "王大川");
		type(modify, R.id.HuZhuTel, "13700000001");
		click(modify, R.id.upload);
		waitForToast("修改成功");
		Map<String, String> h = Store.byId("Household", "6001");
		assertEquals("13700000001", h.get("HuZhuTel"));
		assertEquals("1,3,5,", h.get("ZhuYaoPinKunyuanyin"));
		// Fields the form did not touch, such as Bank and Org, must keep their stored values.
		assertEquals("1", h.get("Bank"));
		assertEquals("230623100001", h.get("Org"));
		dalletor_mainbyOrg after = follow(modify, dalletor_mainbyOrg.class);
		waitUntil("list", () -> column(after, R.id.RealName).contains("王大川"));
	}

	@Test
	public void householdWithVisitsIsNotDeleted() throws Exception {
		dalletor_main list = ownList("13900000001", R.id.b2);
		tapRow(list, "陈老三");
		dalletor_fragment_main detail = follow(list, dalletor_fragment_main.class);
		click(detail, R.id.more);
		pick(1);
		// The household has visits, so the delete is refused with a toast and the record stays.
		waitForToast("此贫困户已经有走访记录，不能删除");
		assertEquals("陈老三", Store.byId("Household", "6003").get("HuzhuName"));

		click(detail, R.id.more);
		// The delete is tried again, but the dialog is cancelled and the screen is torn down (back
		// pressed, fragment removed) before idle lets anything run. The household must still be
		// there afterwards.
		shadowOf(latestDialog()).clickOnItem(1);
		latestDialog().cancel();
		detail.onBackPressed();
		detail.getSupportFragmentManager().beginTransaction()
				.remove(detail.getSupportFragmentManager().findFragmentById(R.id.main_content)).commitNow();
		idle();
		assertEquals("陈老三", Store.byId("Household", "6003").get("HuzhuName"));
	}

	@Test
	public void shiXianLeaderDeletesAHouseholdAndTheListRefreshesForTheRole() throws Exception {
		dalletor_main list = ownList("13900000061", R.id.b2);
		tapRow(list, "杨秀兰");
		// The for-result request is kept before the detail is followed, so returnResult can answer
		// it once the detail finishes.
		Intent started = shadowOf(list).peekNextStartedActivityForResult().intent;
		dalletor_fragment_main detail = follow(list, dalletor_fragment_main.class);
		click(detail, R.id.more);
		pick(0);
		waitUntil("confirm", () -> latestDialog().getButton(AlertDialog.BUTTON_POSITIVE) != null);
		latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功");
		assertNull(Store.byId("Household", "6012"));
		// The current adapter object is kept so the refresh can be detected by its replacement
		// rather than by a row count.
		Object before = list(list).getAdapter();
		returnResult(detail, started, list);
		waitUntil("refresh", () -> list(list).getAdapter() != before);
		// After the delete, this leader's list holds only the one remaining household.
		assertEquals(Arrays.asList("马富贵"), column(list, R.id.RealName));
	}

	/** Taps item i of the latest list dialog. */
	private static void pick(int i) {
		shadowOf(latestDialog()).clickOnItem(i);
		idle();
	}
}
