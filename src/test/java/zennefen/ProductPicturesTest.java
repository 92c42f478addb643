/*
 * Covers zennefen_2, the detail pictures screen opened from item 0 of a product's detail menu. Its
 * list holds the ZenneFenImg rows tied to the product's id. New pictures come through a WebView
 * page whose form posts to the server, and the answer page then calls back into the activity
 * through a JavaScript interface. The upload test plays the browser's part itself: it posts the
 * form over HTTP and calls Initdata on the registered "wx" object, after which the list reloads.
 * Rows load their pictures through Picasso, open ShowImg when tapped, and are deleted after a
 * confirm dialog.
 */
package zennefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.priraria.R;
import com.priraria.StandInTest;

import common.ShowImg;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import server.Store;

/** 上传产品明细图片 (zennefen_2): a product's detail pictures, uploaded through the page, listed, viewed, deleted. */
public class ProductPicturesTest extends StandInTest {

	/** Opens the pictures screen of the org's product 东兴大米 from its detail's menu. */
	private zennefen_2 openPictures() throws Exception {
		zennefen_detail d = ProductTest.detail(ProductTest.open());
		ProductTest.pick(d, R.id.Add, 0);
		final zennefen_2 pics = follow(d, zennefen_2.class);
		// Tests read counts only after the adapter has been set.
		waitUntil("the list", () -> list(pics).getAdapter() != null);
		return pics;
	}

	private static ListView list(zennefen_2 pics) {
		return (ListView) pics.findViewById(R.id.ListView);
	}

	private static List<Map<String, String>> pictures() {
		// All ZenneFenImg rows whose ZenneFenID equals the product's id.
		return Store.where("ZenneFenImg", "ZenneFenID", ProductTest.product("东兴大米").get("id"));
	}

	@Test
	public void aPictureUploadedThroughThePageIsListed() throws Exception {
		final zennefen_2 pics = openPictures();
		assertEquals(0, list(pics).getAdapter().getCount());
		WebView web = (WebView) pics.findViewById(R.id.webview);
		String page = shadowOf(web).getLastLoadedUrl();
		// The page the WebView loads carries the product's id as its ZenneFenId query value.
		assertEquals("http://www.app-server.example/shouji/zennefen_img.aspx?ZenneFenId="
				+ ProductTest.product("东兴大米").get("id"), page);

		// what the page's form does in the browser: send the chosen file, then call the app's "wx" bridge
		String reply = upload(page, ProductTest.png(Color.RED));
		assertTrue(reply, reply.contains("wx.Initdata()"));
		((zennefen_2) shadowOf(web).getJavascriptInterface("wx")).Initdata();

		waitUntil("the uploaded picture", () -> list(pics).getAdapter().getCount() == 1);
		ProductTest.assertStoredPicture(pictures().get(0).get("FileName"), Color.RED);
		View row = list(pics).getAdapter().getView(0, null, list(pics));
		final ImageView img = (ImageView) row.findViewById(R.id.img);
		waitUntil("the picture", () -> img.getDrawable() != null
				&& img.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
	}

	@Test
	public void aPictureOpensLargeAndCanBeDeleted() throws Exception {
		Store.add("ZenneFenImg", Store.rec("ZenneFenID", ProductTest.product("东兴大米").get("id"), "FileName",
				Store.saveFile(ProductTest.png(Color.GREEN))));
		final zennefen_2 pics = openPictures();
		assertEquals(1, list(pics).getAdapter().getCount());
		View row = list(pics).getAdapter().getView(0, null, list(pics));

		row.findViewById(R.id.img).performClick();
		ShowImg big = follow(pics, ShowImg.class);
		// ShowImg receives the picture's FileName in the "url" extra.
		assertEquals(pictures().get(0).get("FileName"), big.getIntent().getStringExtra("url"));

		row.findViewById(R.id.del).performClick();
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功");
		// After the confirm, both the list and the stored rows must be empty.
		waitUntil("the emptied list", () -> list(pics).getAdapter().getCount() == 0);
		assertEquals(0, pictures().size());
	}

	/** Posts the form of the page at pageUrl with the picture in its file field; gives the answer page. */
	private static String upload(String pageUrl, byte[] png) throws Exception {
		String form = read(new URL(pageUrl).openConnection().getInputStream());
		// Both patterns expect the attributes in this exact order and form, with action in the
		// form tag and type before name on the file input.
		Matcher action = Pattern.compile("<form[^>]*action=\"([^\"]*)\"").matcher(form);
		Matcher field = Pattern.compile("<input type=\"file\" name=\"([^\"]*)\"").matcher(form);
		assertTrue(form, action.find() && field.find());
		// The action is resolved against the page's URL, so a relative action works.
		HttpURLConnection c = (HttpURLConnection) new URL(new URL(pageUrl), action.group(1)).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
		try (OutputStream out = c.getOutputStream()) {
			// The multipart body has one part, the file field, named pic.png, between the XyZ
			// boundary and its closing "--XyZ--".
			out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"" + field.group(1)
					+ "\"; filename=\"pic.png\"\r\nContent-Type: image/png\r\n\r\n").getBytes("UTF-8"));
			out.write(png);
			out.write("\r\n--XyZ--\r\n".getBytes("UTF-8"));
		}
		return read(c.getInputStream());
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		// Copies the stream until read returns -1 at its end, then decodes the bytes as UTF-8.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
