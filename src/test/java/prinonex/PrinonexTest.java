/*
 * Drives the prinonex screens as a county admin. It covers the list of leaders' visits for the
 * admin's org, adding a visit with a date picker, and changing one from the detail's menu. It also
 * checks the required fields of both forms and the picture screen with its WebView upload page.
 * Each row view is built fresh, so state is read by fetching the row again, and the http helper
 * plays the upload page's own requests.
 */
package prinonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.priraria.MainActivity;
import com.priraria.R;
import com.priraria.StandInTest;

import common.ShowImg;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

public class PrinonexTest extends StandInTest {

	/** The county admin of 林甸县 (Org 230623) opens the leaders' tile. */
	private static prinonex_main openList() throws Exception {
		loggedIn("13900000004");
		MainActivity main = start(MainActivity.class);
		click(main, R.id.c1);
		prinonex_main list = follow(main, prinonex_main.class);
		// The list arrives asynchronously, so rows can be read only once an adapter is set.
		waitUntil("the list", () -> lv(list).getAdapter() != null);
		return list;
	}

	private static ListView lv(Activity a) {
		return (ListView) a.findViewById(R.id.ListView);
	}

	private static View row(Activity a, int i) {
		return lv(a).getAdapter().getView(i, null, lv(a));
	}

	private static String rowText(Activity a, int i) {
		View r = row(a, i);
		// Each field's text carries its label, so one joined string checks the whole row.
		return text(r, R.id.Prinonex_DanWei) + "|" + text(r, R.id.PrinoNex_Name) + "|" + text(r, R.id.PrinoNex_ZhiWu) + "|"
				+ text(r, R.id.PrinoNex_RiQi);
	}

	/** Opens the detail of the list's first row (visit 7001). */
	private static prinonex_detail openFirst(prinonex_main list) throws Exception {
		// performItemClick returns true only when an item click listener ran, so a row that opens
		// nothing fails here.
		assertTrue(lv(list).performItemClick(row(list, 0), 0, 0));
		prinonex_detail d = follow(list, prinonex_detail.class);
		waitUntil("the detail", () -> text(d, R.id.PrinoNex_Name).equals("马明"));
		return d;
	}

	private static void menu(prinonex_detail d, int item) {
		click(d, R.id.add);
		// Item 0 of the menu opens the pictures and item 1 opens the edit form.
		shadowOf(latestDialog()).clickOnItem(item);
		idle();
	}

	private static Activity next(Activity a) throws Exception {
		// Peeking leaves the intent in place for follow, and the wait covers the asynchronous save
		// that comes before the new screen.
		waitUntil("the next screen", () -> shadowOf(a).peekNextStartedActivity() != null);
		return a;
	}

	@Test
	public void listShowsTheVisitsOfTheUsersOrgAndReturnGoesHome() throws Exception {
		prinonex_main list = openList();
		assertEquals(2, lv(list).getAdapter().getCount());
		assertEquals("领导单位:大庆市人民政府|领导姓名:马明|领导职务:副市长|调研日期:2026-11-20", rowText(list, 0));
		assertEquals("领导单位:省扶贫办|领导姓名:杨光|领导职务:处长|调研日期:2026-10-08", rowText(list, 1));
		click(list, R.id.btnreturn);
		Intent home = shadowOf(list).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// Return starts home with FLAG_ACTIVITY_CLEAR_TOP and finishes the list itself.
		assertTrue(list.isFinishing());
	}

	@Test
	public void addPicksTheDateSavesAndOpensTheNewVisit() throws Exception {
		prinonex_main list = openList();
		click(list, R.id.Add);
		prinonex_add add = follow(list, prinonex_add.class);
		type(add, R.id.PrinoNex_Name, "赵刚");
		type(add, R.id.PrinoNex_ZhiWu, "副省长");
		type(add, R.id.Prinonex_DanWei, "省人民政府");
		click(add, R.id.PrinoNex_RiQi);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based, so 11 is the twelfth month, which the field shows padded as 12
		// with day 01.
		picker.updateDate(2026, 11, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("2026-12-01", text(add, R.id.PrinoNex_RiQi));
		click(add, R.id.post);
		prinonex_detail d = follow(next(add), prinonex_detail.class);
		waitUntil("the detail", () -> text(d, R.id.PrinoNex_Name).equals("赵刚"));
		assertEquals("副省长 2026-12-01 省人民政府", text(d, R.id.PrinoNex_ZhiWu) + " " + text(d, R.id.PrinoNex_RiQi) + " "
				+ text(d, R.id.Prinonex_DanWei));
		// The form had no org field, so the saved Org comes from the logged-in county admin.
		Map<String, String> saved = Store.byId("PrinoNex", d.getIntent().getStringExtra("id"));
		assertEquals("230623", saved.get("Org"));
	}

	@Test
	public void detailMenuModifiesTheVisitAndTheListShowsTheChange() throws Exception {
		prinonex_detail d = openFirst(openList());
		assertEquals("调研林甸县贫困户住房安全情况", text(d, R.id.DiaoYanJieShao));
		menu(d, 1);
		prinonex_moidfiy m = follow(d, prinonex_moidfiy.class);
		waitUntil("the form", () -> text(m, R.id.PrinoNex_ZhiWu).equals("副市长"));
		type(m, R.id.PrinoNex_ZhiWu, "市长");
		click(m, R.id.post1);
		prinonex_main list = follow(next(m), prinonex_main.class);
		waitUntil("the list", () -> lv(list).getAdapter() != null);
		assertEquals("领导单位:大庆市人民政府|领导姓名:马明|领导职务:市长|调研日期:2026-11-20", rowText(list, 0));
	}

	@Test
	public void addAndModifyRequireNamePostAndDate() throws Exception {
		loggedIn("13900000004");
		Activity[] screens = { start(prinonex_add.class),
				start(prinonex_moidfiy.class, new Intent(app(), prinonex_moidfiy.class).putExtra("id", "7001")) };
		int[] post = { R.id.post, R.id.post1 };
		// The edit form loads visit 7001 asynchronously, and waiting first keeps that load from
		// refilling the fields after they are cleared.
		waitUntil("the form", () -> text(screens[1], R.id.PrinoNex_ZhiWu).equals("副市长"));
		// Each tap reports only the first empty field in the order name, post, date. Filling one
		// field at a time therefore walks through all three toasts.
		for (int i = 0; i < 2; i++) {
			Activity a = screens[i];
			type(a, R.id.PrinoNex_Name, "");
			type(a, R.id.PrinoNex_ZhiWu, "");
			type(a, R.id.PrinoNex_RiQi, "");
			click(a, post[i]);
			waitForToast("领导姓名不能为空");
			type(a, R.id.PrinoNex_Name, "马明");
			click(a, post[i]);
			waitForToast("领导职务不能为空");
			type(a, R.id.PrinoNex_ZhiWu, "市长");
			click(a, post[i]);
			waitForToast("领导日期不能为空");
			assertNull(shadowOf(a).getNextStartedActivity());
		}
		// None of the refused posts reached the Store, so the visit keeps its post.
		assertEquals("副市长", Store.byId("PrinoNex", "7001").get("PrinoNex_ZhiWu"));
	}

	@Test
	public void picturesListOpenDeleteAndUpload() throws Exception {
		prinonex_detail d = openFirst(openList());
		menu(d, 0);
		prinonex_img p = follow(d, prinonex_img.class);
		waitUntil("the pictures", () -> lv(p).getAdapter() != null && lv(p).getAdapter().getCount() == 2);
		View first = row(p, 0);
		assertTrue(first.findViewById(R.id.img).performClick());
		Intent show = shadowOf(p).getNextStartedActivity();
		assertEquals(ShowImg.class.getName(), show.getComponent().getClassName());
		assertEquals(Store.placeholder(), show.getStringExtra("url"));

		// Deleting asks for confirmation first. The list then reloads with one row, matching the
		// Store.
		assertTrue(first.findViewById(R.id.del).performClick());
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功");
		waitUntil("one picture left", () -> lv(p).getAdapter().getCount() == 1);
		assertEquals(1, Store.where("PrinoNexImg", "PrinoNexID", "7001").size());

		// The upload runs in the WebView's page: the app loads it with the visit's id and offers the
		// bridge that the page calls after a picture is stored.
		WebView web = (WebView) p.findViewById(R.id.webview);
		String page = shadowOf(web).getLastLoadedUrl();
		assertEquals("http://www.server.example/shouji/prinonex_img.aspx?PrinonexId=7001", page);
		// The activity itself is the bridge named wx, so the page's window.wx.Initdata() call
		// lands on p.Initdata().
		assertEquals(p, shadowOf(web).getJavascriptInterface("wx"));
		// a link to another site leaves the bridge's WebView for the browser
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.example.com/"));
		// The other site is opened through a started view intent while the WebView stays on the
		// upload page.
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		assertEquals(Uri.parse("http://www.example.com/"), shadowOf(p).getNextStartedActivity().getData());
		assertTrue(http(page, null).contains("accept=\"image/*\""));
		// Starting with a byte above 0x7F checks that the picture comes back as the same bytes,
		// not as re-encoded text.
		byte[] picture = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		assertTrue(http(page, picture).contains("window.wx.Initdata()"));
		// The shadow WebView runs no script, so the Initdata call the reply asks for is made here.
		p.Initdata();
		waitUntil("two pictures", () -> lv(p).getAdapter().getCount() == 2);
		// The new picture is the second record of the visit, and its FileName is the URL it is
		// served from.
		String url = Store.where("PrinoNexImg", "PrinoNexID", "7001").get(1).get("FileName");
		assertEquals(new String(picture, StandardCharsets.ISO_8859_1), http(url, null));
	}

	/** GETs the URL, or POSTs the picture as the page's form does; the reply as text. */
	private static String http(String url, byte[] picture) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (picture != null) {
			// setDoOutput turns the request into a POST. The body is one multipart part named
			// file, framed by the XyZ boundary given in the header.
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
			try (OutputStream out = c.getOutputStream()) {
				out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.png\"\r\n"
						+ "Content-Type: image/png\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
				out.write(picture);
				out.write("\r\n--XyZ--\r\n".getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
		}
		// A picture is read back as ISO-8859-1, which maps each byte to one char, so it can be
		// compared with the bytes sent. Page replies are read as UTF-8.
		return new String(body.toByteArray(),
				picture == null && url.endsWith(".png") ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
	}
}
