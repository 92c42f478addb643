/*
 * Checks the KaoQin screen reached from the home tile. A simulated GPS fix is shown and sent with
 * the sign-in, a second sign-in on the same day is refused, and the day's row in KaoQin_Record
 * shows the stored time. A second test checks which accounts the tiles let through.
 */
package kaoQin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.baidu.location.demo.LocationServices;
import com.priraria.MainActivity;
import com.priraria.R;
import com.priraria.StandInTest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.Store;

public class KaoQinTest extends StandInTest {

	@Test
	public void signInSendsTheDevicePositionAndTheDaysRowShowsIt() throws Exception {
		loggedIn("13900000001");
		MainActivity main = start(MainActivity.class);
		click(main, R.id.a2);
		KaoQin k = follow(main, KaoQin.class);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(47.25);
		l.setLongitude(124.5);
		l.setTime(System.currentTimeMillis());
		shadowOf(app().getSystemService(LocationManager.class)).simulateLocation(l);
		// The activity only asks for LocationServices to start, so the test builds that service
		// from the recorded intent and runs its start command itself to deliver the fix.
		Robolectric.buildService(LocationServices.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
		idle();
		assertTrue(text(k, R.id.weizhi), text(k, R.id.weizhi).startsWith("纬度：47.25\n经度：124.5"));

		click(k, R.id.qiandao);
		waitForToast("签到成功");
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		Map<String, String> in = Store.first("KaoQin", "qdrq", today);
		assertEquals("13900000001 47.25 124.5", in.get("StaffName") + " " + in.get("lat") + " " + in.get("lon"));
		// A repeated tap on the same day gets the already-signed toast instead of a second record.
		click(k, R.id.qiandao);
		waitForToast("今日已签到");

		click(k, R.id.kaoqinjilu);
		View row = KaoQinRecordTest.row(follow(k, KaoQin_Record.class), 0);
		assertEquals("签到正常 " + in.get("qdsj"), text(row, R.id.qdzt) + " " + text(row, R.id.qdsj));
		assertEquals(View.GONE, row.findViewById(R.id.qtsj).getVisibility());
	}

	@Test
	public void onlyTheAdmittedPositionsReachTheTile() throws Exception {
		loggedIn("13900000005");
		MainActivity main = start(MainActivity.class);
		click(main, R.id.a2);
		waitForToast("建设中");
		// The refused account gets a toast, and no screen is started.
		assertNull(shadowOf(main).getNextStartedActivity());

		loggedIn("13900000008");
		main = start(MainActivity.class);
		click(main, R.id.a22);
		follow(main, kaoqinbuqian.class);
	}
}
