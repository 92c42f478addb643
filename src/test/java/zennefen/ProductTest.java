/*
 * Tests the 农产品 product screens and supplies helpers that ProductPicturesTest reuses: open reaches
 * the list from the home's d3 tile, detail opens its first row, and pick and pickPicture drive the
 * list dialogs and the gallery-then-crop flow. Pictures are made as solid-colour 350x350 PNGs, so
 * a stored file can be checked by fetching it and reading one pixel. The add and modify forms load
 * their category lists asynchronously. Tests wait on the public fields BaseDataParentNameitem and
 * BaseDataChildNameitem, and null the child field first when they need a fresh load.
 */
package zennefen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.priraria.MainActivity;
import com.priraria.R;
import com.priraria.StandInTest;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import server.Store;

/** 农产品: the org's products, adding one with its picture, its detail, and modifying it. */
public class ProductTest extends StandInTest {

	/** Logs in as the team member (org 230623100001) and opens the home's 农产品 tile. */
	static zennefen_main open() throws Exception {
		loggedIn("13900000001");
		MainActivity home = start(MainActivity.class);
		click(home, R.id.d3);
		final zennefen_main main = follow(home, zennefen_main.class);
		// The adapter's presence is the sign that the product list has arrived.
		waitUntil("the list", () -> ((ListView) main.findViewById(R.id.ListView)).getAdapter() != null);
		return main;
	}

	static View row(Activity a, int i) {
		ListView lv = (ListView) a.findViewById(R.id.ListView);
		// Builds a fresh view for row i through the adapter, whether or not it is on screen.
		return lv.getAdapter().getView(i, null, lv);
	}

	/** Opens the detail of the list's first product. */
	static zennefen_detail detail(zennefen_main main) throws Exception {
		((ListView) main.findViewById(R.id.ListView)).performItemClick(row(main, 0), 0, 0);
		final zennefen_detail d = follow(main, zennefen_detail.class);
		// An empty cpmc means the product has not been loaded into the detail yet.
		waitUntil("the detail", () -> !text(d, R.id.cpmc).isEmpty());
		return d;
	}

	static Map<String, String> product(String name) {
		// The first ZenneFen record whose ChanPinName equals the name.
		return Store.first("ZenneFen", "ChanPinName", name);
	}

	/** A picture as the camera gives it. */
	static byte[] png(Color c) throws Exception {
		// The size matches the width that assertStoredPicture checks, and the solid fill gives any
		// pixel the colour.
		BufferedImage img = new BufferedImage(350, 350, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(c);
		g.fillRect(0, 0, 350, 350);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	static byte[] fetch(String url) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// try-with-resources closes the stream, even when the read fails.
		try (InputStream in = new URL(url).openStream()) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		}
		return out.toByteArray();
	}

	/** 打开相册: the gallery gives the picture that the test put there; the crop gives it back square. */
	static void pickPicture(Activity a, byte[] png) throws Exception {
		click(a, R.id.main_img);
		// Item 1 of the dialog that main_img opens is the gallery, which the next line asserts by
		// ACTION_PICK.
		shadowOf(latestDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		// The crop request exists only after the pick result has been delivered, so the two
		// results must come in this order.
		ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", BitmapFactory.decodeByteArray(png, 0, png.length)));
		idle();
	}

	/** Picks the index-th item of the list dialog that the view opens. */
	static void pick(Activity a, int id, int index) {
		click(a, id);
		shadowOf(latestDialog()).clickOnItem(index);
		idle();
	}

	static zennefen_add openAdd() throws Exception {
		zennefen_main main = open();
		click(main, R.id.Add);
		final zennefen_add add = follow(main, zennefen_add.class);
		// Waits for the parent categories, since the dalei dialog needs them.
		waitUntil("the categories", () -> add.BaseDataParentNameitem != null);
		return add;
	}

	static void pickCategories(final zennefen_add add, int parent, int child) throws Exception {
		// Clearing the field lets the wait below see the list loaded for the newly picked parent
		// instead of an earlier one.
		add.BaseDataChildNameitem = null;
		pick(add, R.id.dalei, parent);
		waitUntil("the subcategories", () -> add.BaseDataChildNameitem != null);
		pick(add, R.id.xiaolei, child);
	}

	@Test
	public void listsTheOrgsProductsAndShowsOneWithItsPicture() throws Exception {
		zennefen_main main = open();
		// The list row labels carry prefixes, while the detail below shows the bare values.
		assertEquals(1, ((ListView) main.findViewById(R.id.ListView)).getAdapter().getCount());
		assertEquals("产品名称:东兴大米", text(row(main, 0), R.id.cpmc));
		assertEquals("大类:粮食", text(row(main, 0), R.id.dalei));
		assertEquals("小类:大米", text(row(main, 0), R.id.xiaolei));

		final zennefen_detail d = detail(main);
		assertEquals("粮食", text(d, R.id.dalei));
		assertEquals("大米", text(d, R.id.xiaolei));
		assertEquals("2027-06-30", text(d, R.id.bzq));
		assertEquals("东兴合作社", text(d, R.id.cj));
		waitForPicture(d);
	}

	/** The stand-in serves the picture the device sent: the crop's 350x350 PNG of the chosen picture. */
	static void assertStoredPicture(String url, Color c) throws Exception {
		BufferedImage got = ImageIO.read(new ByteArrayInputStream(fetch(url)));
		assertEquals(350, got.getWidth());
		// Reads the pixel at (10,10); a TYPE_INT_RGB image reads back with full alpha, as
		// Color.getRGB gives for these opaque colours.
		assertEquals(c.getRGB(), got.getRGB(10, 10));
	}

	/** Picasso has put the fetched picture into the detail's image. */
	static void waitForPicture(final Activity a) throws Exception {
		final ImageView img = (ImageView) a.findViewById(R.id.main_img);
		// PicassoDrawable is matched by its simple class name rather than by type.
		waitUntil("the picture", () -> img.getDrawable() != null
				&& img.getDrawable().getClass().getSimpleName().equals("PicassoDrawable"));
	}

	@Test
	public void addsAProductWithItsPicture() throws Exception {
		zennefen_add add = openAdd();
		// Parent 0, child 1 is stored as codes P01 and C0102, and shown as 粮食 and 玉米.
		pickCategories(add, 0, 1);
		type(add, R.id.cpmc, "红旗玉米");
		type(add, R.id.cd, "红旗村");
		click(add, R.id.bzq);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so (2027, 4, 1) is shown as 2027-05-01.
		date.updateDate(2027, 4, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		byte[] picture = png(Color.YELLOW);
		pickPicture(add, picture);
		click(add, R.id.post);

		waitForToast("保存成功");
		final zennefen_detail d = follow(add, zennefen_detail.class);
		waitUntil("the detail", () -> !text(d, R.id.cpmc).isEmpty());
		assertEquals("红旗玉米", text(d, R.id.cpmc));
		assertEquals("玉米", text(d, R.id.xiaolei));
		assertEquals("2027-05-01", text(d, R.id.bzq));
		Map<String, String> p = product("红旗玉米");
		assertEquals("P01", p.get("Da_LeiName"));
		assertEquals("C0102", p.get("Xiao_LeiName"));
		assertEquals("230623100001", p.get("Org"));
		assertStoredPicture(p.get("img"), Color.YELLOW);
		waitForPicture(d);
	}

	@Test
	public void addChecksPictureCategoriesAndName() throws Exception {
		zennefen_add add = openAdd();
		// The checks run in a fixed order (picture, parent category, subcategory, name), and each
		// failed post names only the first gap.
		click(add, R.id.post);
		waitForToast("图片缩略图不能为空");
		pickPicture(add, png(Color.GREEN));
		click(add, R.id.post);
		waitForToast("产品大类不能为空");
		add.BaseDataChildNameitem = null;
		pick(add, R.id.dalei, 1);
		click(add, R.id.post);
		// Posting right after picking parent 1, before any child is chosen, trips the subcategory
		// check.
		waitForToast("产品小类不能为空");
		waitUntil("the subcategories", () -> add.BaseDataChildNameitem != null);
		pick(add, R.id.xiaolei, 0);
		click(add, R.id.post);
		waitForToast("产品名称不能为空");
		// The two seeded products are still the only ones, so no failed post saved anything.
		assertEquals(2, Store.all("ZenneFen").size());
	}

	@Test
	public void changingTheCategoryClearsTheSubcategory() throws Exception {
		zennefen_add add = openAdd();
		pickCategories(add, 0, 0);
		// Picking the same parent again keeps the subcategory and its ChildCode C0101.
		pick(add, R.id.dalei, 0);
		assertEquals("大米", text(add, R.id.xiaolei));
		assertEquals("C0101", add.ChildCode);

		// A different parent clears the subcategory text and sets ChildCode to "".
		pick(add, R.id.dalei, 1);
		assertEquals("蔬菜", text(add, R.id.dalei));
		assertEquals("", text(add, R.id.xiaolei));
		assertEquals("", add.ChildCode);
	}

	/** The detail's menu item 修改农产品 opens the filled form. */
	static zennefen_moidfiy openModify() throws Exception {
		zennefen_detail d = detail(open());
		pick(d, R.id.Add, 1);
		final zennefen_moidfiy m = follow(d, zennefen_moidfiy.class);
		// The form is ready only when the name is filled and the child categories of its parent
		// have loaded.
		waitUntil("the form", () -> !text(m, R.id.cpmc).isEmpty() && m.BaseDataChildNameitem != null);
		return m;
	}

	@Test
	public void modifyWithoutAPictureKeepsCategoriesAndPicture() throws Exception {
		// The img value is read before the edit, so an unchanged picture can be compared after it.
		String img = product("东兴大米").get("img");
		zennefen_moidfiy m = openModify();
		assertEquals("粮食", text(m, R.id.dalei));
		type(m, R.id.cpmc, "东兴香米");
		click(m, R.id.post);

		// Without a new picture, a successful save simply finishes the form; no toast is awaited.
		waitUntil("the list", m::isFinishing);
		follow(m, zennefen_main.class);
		Map<String, String> p = product("东兴香米");
		assertEquals("P01", p.get("Da_LeiName"));
		assertEquals("C0101", p.get("Xiao_LeiName"));
		assertEquals(img, p.get("img"));
	}

	@Test
	public void modifyWithANewPictureReplacesIt() throws Exception {
		zennefen_moidfiy m = openModify();
		pickPicture(m, png(Color.BLUE));
		pick(m, R.id.xiaolei, 1);
		click(m, R.id.post);

		waitForToast("保存成功");
		follow(m, zennefen_main.class);
		Map<String, String> p = product("东兴大米");
		assertEquals("C0102", p.get("Xiao_LeiName"));
		assertStoredPicture(p.get("img"), Color.BLUE);
	}

	@Test
	public void aFailedModifyWithAPictureSaysSoAndStays() throws Exception {
		zennefen_moidfiy m = openModify();
		pickPicture(m, png(Color.BLUE));
		// Taking the product out of Store's list makes the save with a picture fail, so the form
		// must stay open.
		Store.all("ZenneFen").remove(product("东兴大米"));
		click(m, R.id.post);

		waitForToast("保存失败");
		assertEquals(false, m.isFinishing());
	}

	/** A category picked while the product still loads: each reply is read by its own handler. */
	@Test
	public void modifyReadsEachReplyWhenACategoryIsPickedWhileLoading() throws Exception {
		loggedIn("13900000001");
		Intent i = new Intent(app(), zennefen_moidfiy.class).putExtra("id", product("东兴大米").get("id"));
		zennefen_moidfiy m;
		// Holding the lock on Store.class during setup keeps any reply that needs that lock from
		// being produced before the screen exists.
		synchronized (Store.class) { // the stand-in answers once the screen is up
			m = Robolectric.buildActivity(zennefen_moidfiy.class, i).setup().get();
		}
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Runs main-looper tasks one at a time, sleeping 5 ms while the looper is idle, and stops
		// as soon as the parent categories arrive, before the product's reply is handled.
		while (m.BaseDataParentNameitem == null) { // then the product's own request is on its way
			if (looper.isIdle()) {
				Thread.sleep(5);
			} else {
				looper.runOneTask();
			}
		}
		// Item 1 is picked while the product request is still open, and the two idles let both
		// replies be processed.
		m.findViewById(R.id.dalei).performClick();
		shadowOf(latestDialog()).clickOnItem(1);
		idle();
		idle();

		assertEquals("东兴大米", text(m, R.id.cpmc));
		assertEquals("粮食", text(m, R.id.dalei));
		// Although item 1 was picked, the product's reply sets the parent back to 粮食, and the
		// child list is 粮食's own: 大米 and 玉米.
		assertEquals(Arrays.asList("大米", "玉米"), Arrays.asList(m.BaseDataChildNameitem));
	}
}
