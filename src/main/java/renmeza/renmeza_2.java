/*
 * Collects a daily report form (three work fields, a note and a chosen branch id) and posts it to
 * a server, together with the staff name saved in preferences. The post is a multipart upload with
 * a photo attached when the temporary PNG file has content, and a plain form post on a worker
 * thread otherwise. The photo comes from the camera or the gallery and passes through a crop
 * activity. The cropped bitmap is shown on screen and written to tempFile, so tempFile is the
 * state that links the photo flow to save. When the server replies with a usable result, that
 * result is sent as "id" to ribao_DetailSend and this activity finishes.
 */
package renmeza;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.priraria.R;

import common.AndroidUtil;
import common.NetUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class renmeza_2 extends Activity {

	@ViewInject(R.id.main_img)
	public ImageView img;
	@ViewInject(R.id.tp)
	public TextView tp;
	@ViewInject(R.id.bz)
	public EditText bz;
	@ViewInject(R.id.jrwcgz)
	public EditText jrwcgz;
	@ViewInject(R.id.wwcgz)
	public EditText wwcgz;
	@ViewInject(R.id.xxtgz)
	public EditText xxtgz;
	@ViewInject(R.id.upload)
	public Button upload;
	@ViewInject(R.id.fgsid)
	public TextView fgsid;
	@ViewInject(R.id.fgs)
	public TextView fgs;
	public SharedPreferences preferences;
	private static final int PHOTO_CARMERA = 1; // 拍照
	private static final int PHOTO_PICK = 2;// 从相册中选择
	private static final int PHOTO_CUT = 3; // 结果
	/**
	 * Request code for the xzfgs picker; its result fills fgsid and fgs in onActivityResult.
	 */
	private static final int xzr = 4;
	/**
	 * Created in onCreate with a 10000 timeout and used only by youtupost.
	 */
	private HttpUtils httpUtils;
	/**
	 * Entry order must match dialogListener: index 0 starts the camera and index 1 opens the
	 * gallery.
	 */
	private String[] items = new String[] { "\u935a\ue21a\u59e9\u9429\u544a\u6e80", "\u95ab\u590b\u5ae8\u9429\u7a3f\u553d" };
	private String title = "\u7487\u70fd?\u590b\u5ae8";
	/**
	 * Named once, when the activity is constructed, in the external storage root in the form
	 * PNG_yyyyMMdd_HHmmss.png. The camera writes here, saveCropPic overwrites it, and save decides
	 * the post type from its length.
	 */
	private File tempFile = new File(Environment.getExternalStorageDirectory(),
			getPhotoFileName());
	/**
	 * Shown by whichever post runs and dismissed when that post's reply arrives.
	 */
	private ProgressDialog dialog = null;
	// 无图
	private Handler wutuhandler = new Handler() {
		// The handler is built on the main thread with the activity, so this runs there and may
		// touch views; msg.obj is the reply string from wutupost.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			// Any reply other than "0" or NetUtils.FAIL is taken as the new record id.
			if (!msg.obj.equals("0") && !msg.obj.equals(NetUtils.FAIL)) {
				Intent intent = new Intent(renmeza_2.this, ribao_DetailSend.class);
				intent.putExtra("id", msg.obj.toString());
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(renmeza_2.this, "\u7481\u5757\u68f6\u7f03\u6220\u7cb6\u6fb6\u8fab\u89e6", Toast.LENGTH_SHORT).show();
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.renmeza);
		// Fills the @ViewInject fields and binds the @OnClick methods; the listener calls below
		// need tp, img and fgs to be set first.
		ViewUtils.inject(this);
		tp.setOnClickListener(clickListener);
		img.setOnClickListener(clickListener);
		fgs.setOnClickListener(clickListener);
		// The "user" preferences supply StaffName for both posts, with "default" used if it is
		// absent.
		preferences = this.getSharedPreferences("user", Context.MODE_PRIVATE);
		httpUtils = new HttpUtils(10000);

	}

	@OnClick(R.id.ib_return)
	public void btnreturn(View v) {
		finish();
	}

	@OnClick(R.id.upload)
	public void save(View v) {
		// File.length() is 0 when the file does not exist, so with no cropped photo saved the
		// plain post is used.
		if (tempFile.length() > 0) {
			youtupost();
		} else {
			wutupost();
		}

	}

	private void wutupost() {
		// postRequest returns its result directly, so it runs off the main thread and hands the
		// string back through wutuhandler.
		dialog = ProgressDialog.show(this, "", "\u59dd\uff45\u6e6a\u93bb\u612a\u6c26\u951b\u5c83\ue1ec\u7ecb\u5d85\u6097\u9225\ufe39??");
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
				pairs.add(new BasicNameValuePair("action", "rbwutu_Add"));
				pairs.add(new BasicNameValuePair("jrwcgz", jrwcgz.getText()
						.toString()));
				pairs.add(new BasicNameValuePair("wwcgz", wwcgz.getText()
						.toString()));
				pairs.add(new BasicNameValuePair("xxtgz", xxtgz.getText()
						.toString()));
				pairs.add(new BasicNameValuePair("bz", bz.getText().toString()));
				pairs.add(new BasicNameValuePair("fgs", fgsid.getText()
						.toString()));
				pairs.add(new BasicNameValuePair("StaffName", preferences
						.getString("StaffName", "default")));

				String result = NetUtils
						.postRequest("http://www.reports-portal.example/ShouJi/ribao.ashx",
								pairs);
				Message msg = Message.obtain(wutuhandler, 1, result);
				wutuhandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * httpUtils.send runs the multipart request asynchronously, and its callbacks below dismiss
	 * the dialog and act on the reply.
	 */
	private void youtupost() {
		dialog = ProgressDialog.show(this, "", "\u59dd\uff45\u6e6a\u93bb\u612a\u6c26\u951b\u5c83\ue1ec\u7ecb\u5d85\u6097\u9225\ufe39??");
		RequestParams params = new RequestParams();
		params.addBodyParameter("action", "rbyoutu_Add");
		params.addBodyParameter("jrwcgz", jrwcgz.getText().toString());
		params.addBodyParameter("wwcgz", wwcgz.getText().toString());
		params.addBodyParameter("xxtgz", xxtgz.getText().toString());
		params.addBodyParameter("bz", bz.getText().toString());
		params.addBodyParameter("fgs", fgsid.getText().toString());
		params.addBodyParameter("StaffName",
				preferences.getString("StaffName", "default"));
		// The file part is named after the file's path with the slashes removed, so
		// /sdcard/PNG_x.png becomes sdcardPNG_x.png.
		params.addBodyParameter(tempFile.getPath().replace("/", ""), tempFile);
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.reports-portal.example/ShouJi/ribao.ashx",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						Toast.makeText(renmeza_2.this, "\u7481\u5757\u68f6\u7f03\u6220\u7cb6\u6fb6\u8fab\u89e6", Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						// In this callback only "0" is handled as a failed reply; any other body
						// is passed on as the id.
						if (responseInfo.result.equals("0")) {
							Toast.makeText(renmeza_2.this, "\u7481\u5757\u68f6\u7f03\u6220\u7cb6\u6fb6\u8fab\u89e6", Toast.LENGTH_SHORT).show();
							return;
						}
						Intent intent = new Intent(renmeza_2.this, ribao_DetailSend.class);
						intent.putExtra("id", responseInfo.result);
						startActivity(intent);
						finish();

					}

				});

	}

	/**
	 * Both the image and the tp placeholder open the same source chooser; fgs opens the branch
	 * picker with the current id and name.
	 */
	private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_img:
				AlertDialog.Builder dialog = null;
				dialog = AndroidUtil.getListDialogBuilder(renmeza_2.this, items,
						title, dialogListener);
				dialog.show();
				break;
			case R.id.fgs:
				Intent intent = new Intent(renmeza_2.this, xzfgs.class);
				intent.putExtra("id", fgsid.getText());
				intent.putExtra("fgs", fgs.getText());
				startActivityForResult(intent, xzr);
				break;
			case R.id.tp:

				dialog = AndroidUtil.getListDialogBuilder(renmeza_2.this, items,
						title, dialogListener);
				dialog.show();
				break;
			}
		}
	};

	private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {

			switch (which) {
			case 0:
				startCamera(dialog);
				break;

			case 1:
				startPick(dialog);
				break;
			}

		}
	};

	/**
	 * EXTRA_OUTPUT makes the camera write its image into tempFile, which onActivityResult then
	 * sends to the crop step.
	 */
	protected void startCamera(DialogInterface dialog) {
		dialog.dismiss();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("camerasensortype", 2);
		intent.putExtra("autofocus", true);
		intent.putExtra("fullScreen", false);
		intent.putExtra("showActionIcons", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(intent, PHOTO_CARMERA);
	}

	protected void startPick(DialogInterface dialog) {
		dialog.dismiss();
		// The gallery returns the chosen image's Uri in the result data, and PHOTO_PICK then crops
		// from that Uri.
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, PHOTO_PICK);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results chain as camera or gallery, then PHOTO_CUT, then setPicToView; xzr results
		// update the branch fields.
		switch (requestCode) {
		case PHOTO_CARMERA:

			// The data Intent is not read here because the photo was written to tempFile.
			startPhotoZoom(Uri.fromFile(tempFile), 300);

			break;

		case PHOTO_PICK:
			if (data != null) {

				startPhotoZoom(data.getData(), 300);
			}
			break;

		case PHOTO_CUT:

			if (data != null) {

				setPicToView(data);

			}

			break;
		case xzr:
			if (data != null) {
				String name = data.getStringExtra("xzrname");
				String id = data.getStringExtra("xzrid");
				// Appending "" turns a missing extra into the text "null" rather than passing null
				// to setText.
				fgsid.setText(id + "");
				fgs.setText(name + "");

			}
			break;

		}
	}

	/**
	 * Asks for a square 350 by 350 crop with return-data, so the bitmap comes back in the "data"
	 * extra that setPicToView reads; the size argument is not used in building the request.
	 */
	private void startPhotoZoom(Uri uri, int size) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 350);
		intent.putExtra("outputY", 350);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PHOTO_CUT);
	}

	/**
	 * Swaps the tp placeholder for the image view and saves the bitmap, so the next save takes the
	 * multipart path.
	 */
	private void setPicToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			img.setImageBitmap(photo);
			img.setVisibility(View.VISIBLE);
			tp.setVisibility(View.GONE);
			saveCropPic(photo);
			Log.i("MainActivity", tempFile.getAbsolutePath());
		}
	}

	/**
	 * Compresses the bitmap to PNG in memory, then writes it over tempFile, replacing any
	 * full-size camera output. Write errors are only printed, so the file can be left empty and
	 * save then falls back to the plain post.
	 */
	private void saveCropPic(Bitmap photo) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, os);

		FileOutputStream fos = null;
		try {
			try {
				fos = new FileOutputStream(tempFile);
				fos.write(os.toByteArray());
				fos.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			try {
				if (os != null)
					os.close();
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'PNG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".png";
	}

}
