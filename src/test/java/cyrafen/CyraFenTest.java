/*
 * Robolectric tests of the visit screen, where a staff member reaches it from a home tile, picks a
 * household in the picker, types the visit content, can attach a gallery photo, and saves.
 * pickHousehold drives the picker round trip: it peeks the for-result intent before following the
 * picker, then returnResult delivers the picker's result against that same request. The first test
 * checks the saved Visit record and that the served image bytes equal the uploaded PNG. The second
 * test seeds a visit dated today, then checks the picker's day and year counts, that a household
 * visited today cannot be picked again, and that the history screen groups both visits under
 * today's date.
 */
package cyrafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.priraria.R;

import dalletor.HouseholdScreens;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import server.Store;

public class CyraFenTest extends HouseholdScreens {
	/** Opens the visit screen from the home tile and picks the household in the picker. */
	private static CyraFen pickHousehold(String staffName, int tile, String name) throws Exception {
		CyraFen visit = follow(home(staffName, tile), CyraFen.class);
		click(visit, R.id.dalletor);
		// The intent is peeked rather than taken, so follow can still find the started picker, and
		// the kept request is the one the result must answer.
		Intent started = shadowOf(visit).peekNextStartedActivityForResult().intent;
		dalletor_main picker = follow(visit, dalletor_main.class);
		// The picker loads its households off the UI thread, so the test polls until the wanted
		// name appears in the RealName column.
		waitUntil("households", () -> column(picker, R.id.RealName).contains(name));
		tapRow(picker, name);
		returnResult(picker, started, visit);
		// The picker button shows the picked name only after the result has been delivered to the
		// visit screen.
		assertEquals(name, text(visit, R.id.dalletor));
		return visit;
	}

	@Test
	public void teamMemberRecordsAVisitWithAPhoto() throws Exception {
		CyraFen visit = pickHousehold("13900000001", R.id.b3, "刘二嫂");
		type(visit, R.id.bfnr, "帮助申请低保");
		// The drawable is kept from before any photo was picked, so the check after the result can
		// prove that the chosen image replaced it.
		Object noPhoto = ((ImageView) visit.findViewById(R.id.img)).getDrawable();
		click(visit, R.id.img);
		// Item 1 of the photo dialog is the gallery choice, which the ACTION_PICK assertion below
		// confirms.
		shadowOf(latestDialog()).clickOnItem(1);
		idle();
		ShadowActivity.IntentForResult gallery = shadowOf(visit).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		// The PNG is written into the app's cache directory so that Uri.fromFile gives a file URI
		// the screen can read back.
		File photo = new File(app().getCacheDir(), "picked.png");
		byte[] png = Files.readAllBytes(new File("stubs/server/data/placeholder.png").toPath());
		Files.write(photo.toPath(), png);
		shadowOf(visit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		idle();
		assertNotEquals(noPhoto, ((ImageView) visit.findViewById(R.id.img)).getDrawable());
		click(visit, R.id.upload);
		waitForToast("保存成功");

		// This is the first Visit stored for household 6002, the household picked above.
		Map<String, String> v = Store.first("Visit", "HouseholdId", "6002");
		// Realname is not typed on the screen; it comes from the logged-in staff member.
		assertEquals("张队员", v.get("Realname"));
		assertEquals("帮助申请低保", v.get("bfnr"));
		// inputdate carries a time after the date, as in "yyyy-MM-dd HH:mm:ss", so substring(0,
		// 10) keeps only the date part and the time of saving does not matter.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), v.get("inputdate").substring(0, 10));
		// A visit with a photo must store a new image URL rather than the default placeholder.
		assertNotEquals(Store.placeholder(), v.get("img"));
		java.io.ByteArrayOutputStream served = new java.io.ByteArrayOutputStream();
		// The stored URL is read back byte by byte, so the byte comparison below proves that the
		// upload kept the PNG unchanged.
		try (java.io.InputStream in = new java.net.URL(v.get("img")).openStream()) {
			for (int b; (b = in.read()) >= 0;) {
				served.write(b);
			}
		}
		assertEquals(Arrays.toString(png), Arrays.toString(served.toByteArray()));
	}

	@Test
	public void savedVisitShowsInThePickersCountsAndTheHistory() throws Exception {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// A visit by another staff member to another household, dated today, gives the history a
		// second entry for the same day. Its content holds an '&' that the history is expected to
		// show without it.
		Store.add("Visit", Store.rec("HouseholdId", "6003", "StaffName", "13900000007", "Realname", "周帮扶", "inputdate",
				today + " 08:05:00", "bfnr", "看望&慰问", "img", Store.placeholder()));
		CyraFen visit = pickHousehold("13900000007", R.id.b2, "王大山");
		type(visit, R.id.bfnr, "讲解养殖技术");
		click(visit, R.id.upload);
		waitForToast("保存成功");

		CyraFen again = follow(home("13900000007", R.id.b2), CyraFen.class);
		click(again, R.id.dalletor);
		dalletor_main picker = follow(again, dalletor_main.class);
		waitUntil("households", () -> column(picker, R.id.RealName).contains("王大山"));
		search(picker, "王", Arrays.asList("王大山"));
		int i = column(picker, R.id.RealName).indexOf("王大山");
		// Both counts come from the visit just saved, so each reads one.
		assertEquals("今日已走访1次", text(row(list(picker), i), R.id.daycount));
		assertEquals("今年已走访1次", text(row(list(picker), i), R.id.yearcount));
		tapRow(picker, "王大山");
		// Tapping a household already visited today gives a toast instead of returning a result,
		// so the picker must stay open.
		waitForToast("今日已走访");
		assertEquals(false, picker.isFinishing());

		click(again, R.id.record);
		CyraFen_Record history = follow(again, CyraFen_Record.class);
		waitUntil("history", () -> list(history).getAdapter() != null);
		// Both visits fall on the same day, so the history has a single row, and that row's date
		// is today.
		assertEquals(Arrays.asList(today), column(history, R.id.date));
		String day = text(row(list(history), 0), R.id.data);
		assertEquals(true, day.contains("走访对象：陈老三") && day.contains("走访内容：看望慰问"));
		assertEquals(true, day.contains("走访对象：王大山") && day.contains("走访内容：讲解养殖技术"));
	}
}
