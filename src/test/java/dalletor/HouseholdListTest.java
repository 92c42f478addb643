/*
 * Checks which households each role's list shows and how search narrows it. A team member sees the
 * village's households and can add one. A county leader cannot add, and their detail shows other
 * fields. An aid cadre sees the assigned households across villages. The county admin's host lists
 * towns with person counts, and tapping drills down into villages and adds a breadcrumb. Back
 * removes the breadcrumb again, and tapping a village opens its household list.
 */
package dalletor;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;

import com.priraria.R;

import java.util.Arrays;

import org.junit.Test;

public class HouseholdListTest extends HouseholdScreens {
	@Test
	public void teamMemberSeesAndSearchesTheVillagesPlainHouseholds() throws Exception {
		dalletor_main list = ownList("13900000001", R.id.b2);
		assertEquals(Arrays.asList("王大山", "刘二嫂", "陈老三"), column(list, R.id.RealName));
		// Row 1 shows its status as a name and its village's name.
		assertEquals("特困难户", text(row(list(list), 1), R.id.pinkunhuzhuangtai));
		assertEquals("东兴村", text(row(list(list), 1), R.id.xzjg));
		assertEquals(View.VISIBLE, list.findViewById(R.id.Add).getVisibility());
		search(list, "刘", Arrays.asList("刘二嫂"));
	}

	@Test
	public void countyLeaderAndAidCadreGetTheirOwnListsAndDetailKinds() throws Exception {
		dalletor_main shiXian = ownList("13900000061", R.id.b2);
		assertEquals(Arrays.asList("马富贵", "杨秀兰"), column(shiXian, R.id.RealName));
		// A county leader's list hides the add button.
		assertEquals(View.GONE, shiXian.findViewById(R.id.Add).getVisibility());
		search(shiXian, "杨", Arrays.asList("杨秀兰"));
		tapRow(shiXian, "杨秀兰");
		dalletor_fragment_main detail = follow(shiXian, dalletor_fragment_main.class);
		waitUntil("ShiXian detail", () -> "满族".equals(text(detail, R.id.MinZu)));
		assertEquals("新发村", text(detail, R.id.Cun));

		dalletor_main aid = ownList("13900000007", R.id.b1);
		assertEquals(Arrays.asList("王大山", "刘二嫂", "马富贵"), column(aid, R.id.RealName));
		search(aid, "王", Arrays.asList("王大山"));
		tapRow(aid, "王大山");
		dalletor_fragment_main plainAsShiXian = follow(aid, dalletor_fragment_main.class);
		// The detail opened from the aid cadre's list is checked on XingMing, not HuzhuName, so it
		// uses a different detail layout.
		waitUntil("detail", () -> "王大山".equals(text(plainAsShiXian, R.id.XingMing)));
	}

	@Test
	public void countyAdminDrillsDownToAVillageAndSearchesIt() throws Exception {
		fragment_activity host = follow(home("13900000004", R.id.b2), fragment_activity.class);
		waitUntil("towns", () -> column(host, R.id.zzmc).equals(Arrays.asList("林甸镇", "红旗镇")));
		// The person counts come as text, one per town, in the same order as the names.
		assertEquals(Arrays.asList("6", "0"), column(host, R.id.personcount));
		LinearLayout crumbs = (LinearLayout) host.findViewById(R.id.linearLayout1);
		tapOrg(host, "林甸镇");
		waitUntil("villages", () -> column(host, R.id.zzmc).equals(Arrays.asList("东兴村", "新发村")));
		// Child 0 of the breadcrumb row stays the root, and the tapped town is added as child 1.
		assertEquals("林甸镇", ((android.widget.TextView) crumbs.getChildAt(1)).getText().toString());
		click(host, R.id.back);
		waitUntil("towns again", () -> column(host, R.id.zzmc).equals(Arrays.asList("林甸镇", "红旗镇")));
		// Back drops the town crumb, leaving only the root.
		assertEquals(1, crumbs.getChildCount());
		tapOrg(host, "林甸镇");
		waitUntil("villages", () -> column(host, R.id.zzmc).equals(Arrays.asList("东兴村", "新发村")));
		tapOrg(host, "新发村");
		dalletor_mainbyOrg village = follow(host, dalletor_mainbyOrg.class);
		waitUntil("households", () -> column(village, R.id.RealName).equals(Arrays.asList("赵小花", "马富贵", "杨秀兰")));
		search(village, "马", Arrays.asList("马富贵"));
	}

	private static void tapOrg(fragment_activity host, String name) {
		// The row index is found from the displayed name, so a name that is not shown gives -1 and
		// getView fails.
		int i = column(host, R.id.zzmc).indexOf(name);
		list(host).performItemClick(row(list(host), i), i, 0);
		idle();
	}
}
