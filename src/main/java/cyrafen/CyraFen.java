/*
 * Records a visit: the user picks whom to visit through dalletor_main, writes the visit content,
 * may attach a photo, and then saves. The photo, whether taken with the camera or copied from the
 * gallery, always ends up in tempFile. upload uses tempFile's length to choose between a plain
 * form post through NetUtils (wutupost) and a multipart post with the file through HttpUtils
 * (youtupost). Both paths end in a message to handler, which closes the progress dialog, treats
 * "0" or NetUtils.FAIL as failure, and finishes the activity on anything else.
 */
package cyrafen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 拜访记录：选择走访对象（cyrafen.dalletor_main），填写走访内容，可附现场照片，保存走访。
 */
public class CyraFen extends Activity {
	@ViewInject(R.id.dalletor)
	private TextView dalletor;
	@ViewInject(R.id.Id)
	private TextView Id;
	@ViewInject(R.id.bfnr)
	private EditText bfnr;
	@ViewInject(R.id.img)
	private ImageView img;

	private static final int PHOTO_CARMERA = 1;
	private static final int PHOTO_PICK = 2;
	/**
	 * Request code for choosing a person; onActivityResult also requires it as the result code.
	 */
	private static final int xzr = 4;
	private String[] items = new String[] { "拍照", "从相册选择" };
	/**
	 * The name is fixed when the activity is built, so every photo during this activity's lifetime
	 * overwrites the same file on external storage.
	 */
	private File tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
	private ProgressDialog dialog = null;
	public SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cyrafen);
		ViewUtils.inject(this);
		// The "user" preferences supply StaffName for both upload paths.
		preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	@OnClick(R.id.btnreturn)
	public void btnreturn(View v) {
		finish();
	}

	//走访历史
	@OnClick(R.id.record)
	public void record(View v) {
		startActivity(new Intent(this, CyraFen_Record.class));
	}

	//选择走访对象
	@OnClick(R.id.dalletor)
	public void dalletor(View v) {
		// Only a result with result code xzr carrying the Id and RealName extras is taken in
		// onActivityResult.
		startActivityForResult(new Intent(this, dalletor_main.class), xzr);
	}

	@OnClick(R.id.img)
	public void img(View v) {
		AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(this, items, "", dialogListener);
		dialog.show();
	}

	private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			switch (which) {
			case 0:
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes straight to tempFile and returns no data, so onActivityResult
				// checks the file's length instead.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
				startActivityForResult(intent, PHOTO_CARMERA);
				break;
			case 1:
				Intent pick = new Intent(Intent.ACTION_PICK, null);
				pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(pick, PHOTO_PICK);
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case xzr:
			// The result code must equal xzr; any other code, including RESULT_OK, is ignored.
			if (resultCode == xzr && data != null) {
				Id.setText(data.getStringExtra("Id"));
				dalletor.setText(data.getStringExtra("RealName"));
			}
			break;
		case PHOTO_CARMERA:
			// A file of length 0, as after a cancelled capture with no earlier photo, leaves the
			// image unchanged.
			if (tempFile.length() > 0) {
				img.setImageBitmap(BitmapFactory.decodeFile(tempFile.getPath()));
			}
			break;
		case PHOTO_PICK:
			if (data != null && data.getData() != null) {
				// Copying into tempFile means both sources are shown and uploaded the same way.
				savePic(data.getData());
				img.setImageBitmap(BitmapFactory.decodeFile(tempFile.getPath()));
			}
			break;
		}
	}

	//相册中的图片复制到tempFile
	private void savePic(Uri uri) {
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			FileOutputStream out = new FileOutputStream(tempFile);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
		} catch (Exception e) {
			// Copy errors are only logged; the preview and upload then use whatever tempFile
			// holds.
			e.printStackTrace();
		}
	}

	private String getPhotoFileName() {
		// The quoted IMG is literal text, followed by the date and time to the second and then
		// ".png".
		SimpleDateFormat format = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return format.format(new Date()) + ".png";
	}

	//保存走访
	@OnClick(R.id.upload)
	public void upload(View v) {
		// Checks run in order (person, then content, then photo), so only the first missing item
		// is reported.
		if (Id.getText().toString().equals("")) {
			Toast.makeText(this, "请选择走访对象", Toast.LENGTH_LONG).show();
		} else if (bfnr.getText().toString().equals("")) {
			Toast.makeText(this, "请填写走访内容", Toast.LENGTH_LONG).show();
			bfnr.requestFocus();
		} else if (tempFile.length() > 0) {
			youtupost();
		} else {
			wutupost();
		}
	}

	private void wutupost() {
		dialog = ProgressDialog.show(this, "", "正在提交，请稍后……");
		new Thread(new Runnable() {
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", "CyraFen_Add"));
				params.add(new BasicNameValuePair("Id", Id.getText().toString()));
				// StaffName falls back to "default" when it is not stored.
				params.add(new BasicNameValuePair("StaffName", preferences.getString("StaffName", "default")));
				params.add(new BasicNameValuePair("bfnr", bfnr.getText().toString()));
				String result = NetUtils.postRequest("http://www.server.example/ShouJi/qiandao.ashx", params);
				Message msg = Message.obtain(handler, 1, result);
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void youtupost() {
		dialog = ProgressDialog.show(this, "", "正在提交，请稍后……");
		RequestParams params = new RequestParams();
		params.addBodyParameter("action", "CyraFen_Add");
		params.addBodyParameter("Id", Id.getText().toString());
		params.addBodyParameter("StaffName", preferences.getString("StaffName", "default"));
		params.addBodyParameter("bfnr", bfnr.getText().toString());
		// The file's part name is its path with every "/" removed.
		params.addBodyParameter(tempFile.getPath().replace("/", ""), tempFile);
		new HttpUtils(10000).send(HttpRequest.HttpMethod.POST, "http://www.server.example/ShouJi/qiandao.ashx",
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String msg) {
						// Failure is reported as "0" so that handler's failure test catches it.
						handler.sendMessage(Message.obtain(handler, 1, "0"));
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						handler.sendMessage(Message.obtain(handler, 1, responseInfo.result));
					}
				});
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			// The non-short-circuit | evaluates both equals; either match means failure. Any other
			// reply, including an empty body, counts as success.
			if (msg.obj.equals("0") | msg.obj.equals(NetUtils.FAIL)) {
				Toast.makeText(CyraFen.this, "保存失败", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(CyraFen.this, "保存成功", Toast.LENGTH_LONG).show();
				// Finishing only on success keeps the filled form open for another try after a
				// failure.
				finish();
			}
		}
	};
}
