/*
 * Opens a household's detail from a team member's list and checks its three tabs. The base tab
 * shows stored codes as names (bank, status, reasons) and the address. The aid-person tab lists
 * the household's helpers with role and phone. The visit tab lists visits, and tapping a visit's
 * photo starts ShowImg with the stored image URL. After each tab switch the test waits for the
 * adapter of that tab's own class, because a non-null check alone could still be met by the
 * previous tab's adapter.
 */
package dalletor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.RadioButton;

import com.priraria.R;

import common.ShowImg;

import java.util.Arrays;

import org.junit.Test;

import server.Store;

public class HouseholdDetailTest extends HouseholdScreens {
	@Test
	public void detailShowsBaseAidPersonsAndVisitsWithTheirPhotos() throws Exception {
		dalletor_main list = ownList("13900000001", R.id.b2);
		tapRow(list, "王大山");
		dalletor_fragment_main detail = follow(list, dalletor_fragment_main.class);
		waitUntil("base", () -> "王大山".equals(text(detail, R.id.HuzhuName)));
		assertEquals("中国农业银行", text(detail, R.id.Bank));
		assertEquals("低保贫困户", text(detail, R.id.PinKunXingZhi));
		// Reasons are shown as names, each followed by a comma, including the last one.
		assertEquals("因病,缺土地,", text(detail, R.id.ZhuYaoPinKunyuanyin));
		assertEquals("东兴村一组", text(detail, R.id.Xxdz));

		((RadioButton) detail.findViewById(R.id.zerenren)).performClick();
		waitUntil("aid persons", () -> list(detail) != null && list(detail).getAdapter() instanceof BangFuPersonFragment.MyMapAdapter);
		assertEquals(Arrays.asList("周帮扶", "张队员"), column(detail, R.id.bfr));
		assertEquals("帮扶责任人", text(row(list(detail), 0), R.id.zw));
		assertEquals("13900000007", text(row(list(detail), 0), R.id.tel));

		// The visit is added after the detail has opened but before the visit tab is chosen, so
		// loading that tab reads it. saveFile stores three bytes and returns the URL that the
		// Visit records as img.
		Store.add("Visit", Store.rec("HouseholdId", "6001", "StaffName", "13900000002", "Realname", "李队长", "inputdate",
				"2026-03-01 09:30:00", "bfnr", "送去春耕种子", "img", Store.saveFile(new byte[] { 1, 2, 3 })));
		((RadioButton) detail.findViewById(R.id.record)).performClick();
		waitUntil("visits", () -> list(detail) != null && list(detail).getAdapter() instanceof BangFuRecordFragment.MyMapAdapter);
		assertEquals(Arrays.asList("送去春耕种子"), column(detail, R.id.zfnr));
		assertEquals("李队长", text(row(list(detail), 0), R.id.zoufangperson));
		row(list(detail), 0).findViewById(R.id.img).performClick();
		Intent show = org.robolectric.Shadows.shadowOf(detail).getNextStartedActivity();
		assertEquals(ShowImg.class.getName(), show.getComponent().getClassName());
		// The url extra must be exactly the img value the Store holds for this visit.
		assertEquals(Store.first("Visit", "HouseholdId", "6001").get("img"), show.getStringExtra("url"));
	}
}
