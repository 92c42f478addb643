/*
 * Edits an existing daily report entry whose id arrives as the "Id" intent extra. onCreate loads
 * the entry with a background POST (GetSendDatabyID), and its handler fills the four text fields
 * and loads the stored image with Picasso. The image can be replaced through a camera-or-gallery
 * dialog followed by a square crop, and the crop is written as PNG into tempFile. Saving checks
 * tempFile: a non-empty file triggers a multipart xUtils upload, otherwise a plain form POST runs
 * on a worker thread. A reply of "0" shows a toast, and any other reply is treated as the entry id
 * and opens ribao_DetailSend.
 */
package beltenix;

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
import android.widget.LinearLayout;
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
import com.squareup.picasso.Picasso;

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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ribao_modify extends Activity {
	/**
	 * Shared by all three requests: each request replaces it with a new ProgressDialog, and the
	 * matching handler or callback dismisses whichever was shown last.
	 */
	private ProgressDialog dialog = null;
	@ViewInject(R.id.fgsid)
	public TextView fgsid;
	@ViewInject(R.id.fgsLinearLayout)
	public LinearLayout fgsLinearLayout;
	@ViewInject(R.id.jrwcgz)
	public EditText jrwcgz;
	@ViewInject(R.id.wwcgz)
	public EditText wwcgz;
	@ViewInject(R.id.xxtgz)
	public EditText xxtgz;
	@ViewInject(R.id.bz)
	public EditText bz;
	@ViewInject(R.id.fgs)
	public TextView fgs;
	/**
	 * The "user" preferences supply StaffName for both save requests, falling back to "default".
	 */
	public SharedPreferences preferences;
	private HttpUtils httpUtils;
	/**
	 * Written by getdata's worker thread and read by handler on the main thread; handler reads
	 * this field, not msg.obj.
	 */
	String result;
	String Id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ribao);
		// Must precede the listener setup below, since the injected views are null until then.
		ViewUtils.inject(this);
		tp.setOnClickListener(clickListener);
		img.setOnClickListener(clickListener);
		fgs.setOnClickListener(clickListener);
		preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		// The 10000 ms timeout applies only to this client, which only youtupost uses.
		httpUtils = new HttpUtils(10000);
		Id = getIntent().getStringExtra("Id");
		// The image view is shown and the tp placeholder hidden from the start. The fgs row is
		// hidden, so the fgsid text sent on save keeps its layout value unless an xzr result sets
		// it.
		img.setVisibility(View.VISIBLE);
		tp.setVisibility(View.GONE);
		fgsLinearLayout.setVisibility(View.GONE);
		getdata();
	}

	@OnClick(R.id.btnreturn)
	public void btnreturn(View view) {
		finish();
	}

	@OnClick(R.id.upload)
	public void save(View view) {
		// File.length() is 0 when the file does not exist, so the image upload runs only after
		// saveCropPic has written a crop into tempFile.
		if (tempFile.length() > 0) {
			youtupost();
		} else {
			wutupost();
		}
	}

	@ViewInject(R.id.main_img)
	public ImageView img;
	@ViewInject(R.id.tp)
	public TextView tp;
	@ViewInject(R.id.upload)
	public Button upload;

	/**
	 * Order matters: dialogListener maps position 0 to startCamera and position 1 to startPick.
	 */
	private String[] items = new String[] { "\u935a\ue21a\u59e9\u9429\u544a\u6e80", "\u95ab\u590b\u5ae8\u9429\u7a3f\u553d" };
	private String title = "\u7487\u70fd?\u590b\u5ae8";
	/**
	 * Distinct request codes let onActivityResult route each returning activity.
	 */
	private static final int PHOTO_CARMERA = 1;
	private static final int PHOTO_PICK = 2;
	private static final int PHOTO_CUT = 3;
	private static final int xzr = 4;
	/**
	 * Named once when the activity is constructed and placed in the external storage root. The
	 * same file serves as camera output, crop destination and upload body.
	 */
	private File tempFile = new File(Environment.getExternalStorageDirectory(),
			getPhotoFileName());
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_img:
			case R.id.tp:
				// This local builder shadows the ProgressDialog field of the same name.
				AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(
						ribao_modify.this, items, title, dialogListener);
				dialog.show();
				break;
			case R.id.fgs:
				// The current id and name are passed along; the chosen values come back through
				// onActivityResult under xzr.
				Intent intent = new Intent(ribao_modify.this, xzfgs.class);
				intent.putExtra("id", fgsid.getText());
				intent.putExtra("fgs", fgs.getText());
				startActivityForResult(intent, xzr);
				break;
			}
		}
	};
	private Handler wutuhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			// "0" signals failure; any other reply is taken as the saved entry's id for the detail
			// screen.
			if (!msg.obj.equals("0")) {
				Intent intent = new Intent(ribao_modify.this,
						ribao_DetailSend.class);
				intent.putExtra("id", msg.obj.toString());
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(ribao_modify.this, "\u7481\u5757\u68f6\u7f03\u6220\u7cb6\u6fb6\u8fab\u89e6", Toast.LENGTH_SHORT).show();
			}
		};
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

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			// Only what == 1, sent by getdata, is handled.
			switch (msg.what) {
			case 1: {
				JSONObject jsonObject;
				try {
					// getdata wraps the raw reply, so a reply [{...}] arrives as { "result":
					// [{...}]} and getString("result") yields the array text again.
					jsonObject = new JSONObject(result);
					JSONArray aNews = new JSONArray(jsonObject
							.getString("result"));
					// Every element writes the same fields, so the last element's values remain;
					// an empty array leaves the fields unchanged.
					for (int i = 0; i < aNews.length(); i++) {
						JSONObject jsonObject1 = aNews.getJSONObject(i);
						jrwcgz.setText(jsonObject1.getString("Jrwcgz"));
						wwcgz.setText(jsonObject1.getString("Wwcgz"));
						xxtgz.setText(jsonObject1.getString("Xxtgz"));
						bz.setText(jsonObject1.getString("Bz"));
						Picasso.with(ribao_modify.this)
								.load(jsonObject1.getString("Img"))
								.placeholder(R.drawable.icon).into(img);

					}
				} catch (JSONException e) {
					// A malformed reply leaves the fields as they were; the progress dialog has
					// already been dismissed.
					e.printStackTrace();
				}
				break;
			}
			}
		}
	};

	private void getdata() {
		dialog = ProgressDialog.show(this, "", "\u9354\u72ba\u6d47\u6d93\ue168\u7d1d\u7487\u98ce\u25e2\u935a\u5e98?\ufe39??");
		new Thread(new Runnable() {
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", "GetSendDatabyID"));
				params.add(new BasicNameValuePair("id", Id));
				result = NetUtils.postRequest(
						"http://www.app-server.example/ShouJi/ribao.ashx", params);
				// The wrapping lets the handler parse any JSON array reply as a named property.
				result = "{ \"result\": " + result + "}";
				Message msg = Message.obtain(handler, 1, result);
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void wutupost() {
		dialog = ProgressDialog.show(this, "", "\u59dd\uff45\u6e6a\u93bb\u612a\u6c26\u951b\u5c83\ue1ec\u7ecb\u5d85\u6097\u9225\ufe39??");
		new Thread(new Runnable() {
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", "rbwutu_Modify"));
				params.add(new BasicNameValuePair("id", Id));
				params.add(new BasicNameValuePair("jrwcgz", jrwcgz.getText()
						.toString()));
				params.add(new BasicNameValuePair("wwcgz", wwcgz.getText()
						.toString()));
				params.add(new BasicNameValuePair("xxtgz", xxtgz.getText()
						.toString()));
				params.add(new BasicNameValuePair("bz", bz.getText().toString()));
				params.add(new BasicNameValuePair("fgs", fgsid.getText()
						.toString()));
				params.add(new BasicNameValuePair("StaffName", preferences
						.getString("StaffName", "default")));
				// A local variable, unlike getdata, because the result travels in msg.obj to
				// wutuhandler.
				String result = NetUtils.postRequest(
						"http://www.app-server.example/ShouJi/ribao.ashx", params);
				// Posting to the handler moves the dismiss, toast and startActivity onto the main
				// thread.
				Message msg = Message.obtain(wutuhandler, 1, result);
				wutuhandler.sendMessage(msg);
			}
		}).start();
	}

	private void youtupost() {
		dialog = ProgressDialog.show(this, "", "\u59dd\uff45\u6e6a\u93bb\u612a\u6c26\u951b\u5c83\ue1ec\u7ecb\u5d85\u6097\u9225\ufe39??");
		RequestParams params = new RequestParams();
		params.addBodyParameter("action", "rbyoutu_Modify");
		params.addBodyParameter("id", Id);
		params.addBodyParameter("jrwcgz", jrwcgz.getText().toString());
		params.addBodyParameter("wwcgz", wwcgz.getText().toString());
		params.addBodyParameter("xxtgz", xxtgz.getText().toString());
		params.addBodyParameter("bz", bz.getText().toString());
		params.addBodyParameter("fgs", fgsid.getText().toString());
		params.addBodyParameter("StaffName",
				preferences.getString("StaffName", "default"));
		// The file part is named after its path with the slashes removed, so /sdcard/a.png becomes
		// sdcarda.png.
		params.addBodyParameter(
				tempFile.getPath().replace("/", ""),
				tempFile);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.app-server.example/ShouJi/ribao.ashx",
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String msg) {
						dialog.dismiss();
						Toast.makeText(ribao_modify.this, "\u7481\u5757\u68f6\u7f03\u6220\u7cb6\u6fb6\u8fab\u89e6",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog.dismiss();
						// Same contract as wutuhandler: "0" means failure.
						if (responseInfo.result.equals("0")) {
							Toast.makeText(ribao_modify.this, "\u7481\u5757\u68f6\u7f03\u6220\u7cb6\u6fb6\u8fab\u89e6",
									Toast.LENGTH_SHORT).show();
							return;
						}
						Intent intent = new Intent(ribao_modify.this,
								ribao_DetailSend.class);
						// Any other response body is passed on as the id.
						intent.putExtra("id", responseInfo.result);
						startActivity(intent);
						finish();
					}
				});
	}

	protected void startCamera(DialogInterface dialog) {
		dialog.dismiss();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra("camerasensortype", 2);
		intent.putExtra("autofocus", true);
		intent.putExtra("fullScreen", false);
		intent.putExtra("showActionIcons", false);
		// The camera writes straight into tempFile, which is why the PHOTO_CARMERA result crops
		// tempFile instead of reading data.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(intent, PHOTO_CARMERA);
	}

	protected void startPick(DialogInterface dialog) {
		dialog.dismiss();
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, PHOTO_PICK);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case PHOTO_CARMERA:
			// 300 is passed as size; the crop dimensions are set inside startPhotoZoom.
			startPhotoZoom(Uri.fromFile(tempFile), 300);
			break;
		case PHOTO_PICK:
			// data is null when the gallery returns without a pick.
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
				String xzrname = data.getStringExtra("xzrname");
				String xzrid = data.getStringExtra("xzrid");
				// String.valueOf turns a missing extra into the text "null".
				fgsid.setText(String.valueOf(xzrid));
				fgs.setText(String.valueOf(xzrname));
			}
			break;
		}
	}

	private void startPhotoZoom(Uri uri, int size) {
		// Requests a 1:1 crop at 350 by 350. return-data makes the cropped bitmap come back in the
		// "data" extra read by setPicToView.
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

	private void setPicToView(Intent data) {
		Bundle bundle = data.getExtras();
		if (bundle != null) {
			// 取得裁剪后的图片并显示
			Bitmap bmp = (Bitmap) bundle.getParcelable("data");
			img.setImageBitmap(bmp);
			img.setVisibility(View.VISIBLE);
			// The next step saves the bitmap, which makes tempFile non-empty so that save picks
			// youtupost.
			tp.setVisibility(View.GONE);
			// 图片保存
			saveCropPic(bmp);
			// 日志打印图片在SDCard的路径
			Log.i("MainActivity", tempFile.getAbsolutePath());
		}
	}

	private void saveCropPic(Bitmap bmp) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		FileOutputStream fis = null;
		// PNG is lossless, so the quality value has no effect; the whole image is buffered in
		// memory before it is written.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		try {
			// Overwrites tempFile, replacing any camera capture with the cropped image.
			fis = new FileOutputStream(tempFile);
			fis.write(baos.toByteArray());
			fis.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Both streams are closed in finally so they are released even when the write fails.
			try {
				if (baos != null)
					baos.close();
				if (fis != null)
					fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted PNG is literal text, so the name is PNG_ plus the local date and time to the
		// second, then .png; two instances created in the same second share one name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'PNG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".png";
	}
}
