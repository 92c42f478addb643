/*
 * An Android screen that collects a product record and submits it to a server endpoint along with
 * a cropped photo. On creation it fetches the parent category list on a worker thread; picking a
 * parent in a list dialog then fetches that parent's child categories, and two Handlers parse each
 * JSON reply on the UI thread into parallel name and code arrays. The photo comes from the camera
 * or the gallery, passes through a crop activity and is saved as PNG into one timestamped file on
 * external storage. The submit button checks the photo file and three required fields, then posts
 * every field and the file as one multipart request.
 */
package zennefen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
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
import android.widget.DatePicker;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class zennefen_add extends Activity {
	/**
	 * These views are bound by ViewUtils.inject in onCreate and stay null before that call.
	 */
	@ViewInject(R.id.spscbh)	public EditText spscbh;	
	@ViewInject(R.id.dalei)	 private TextView dalei;
	@ViewInject(R.id.xiaolei)private TextView xiaolei;
	@ViewInject(R.id.cpmc)		public EditText cpmc;
	@ViewInject(R.id.cd)		public EditText cd;
	@ViewInject(R.id.cj)		public EditText cj;
	@ViewInject(R.id.lxr)		public EditText lxr;
	@ViewInject(R.id.lxdh)		public EditText lxdh;
	@ViewInject(R.id.pp)		public EditText pp;
	@ViewInject(R.id.bz)		public EditText bz;
	@ViewInject(R.id.gg)		public EditText gg;
	@ViewInject(R.id.jg)		public EditText jg;
	@ViewInject(R.id.ccff)		public EditText ccff;
	@ViewInject(R.id.dz)		public EditText dz;
	@ViewInject(R.id.bzq)		public TextView bzq;
	@ViewInject(R.id.yycf)		public EditText yycf;
	@ViewInject(R.id.main_img)  public ImageView img;
	
	/**
	 * Codes of the chosen parent and child categories; post() sends these codes rather than the
	 * names shown in dalei and xiaolei.
	 */
	public String ParentCode="";
	public String ChildCode="";
	/**
	 * Semicolon-joined accumulators that the handlers split into the item arrays; the child pair
	 * is cleared after each split, the parent pair is not.
	 */
	public String BaseDataParentName="";
	public String BaseDataParentCode="";
	public String BaseDataChildName="";
	public String BaseDataChildCode="";
	/**
	 * Parallel arrays in which index i of a name array matches index i of its code array; they
	 * stay null until a handler has parsed a reply.
	 */
	public String[] BaseDataParentNameitem;
	public String[] BaseDataParentCodeitem;
	public String[] BaseDataChildNameitem;
	public String[] BaseDataChildCodeitem;

	private HttpUtils httpUtils;
	private ProgressDialog dialog;
	/**
	 * Shared between the worker threads and the handlers: each handler parses this field, not
	 * msg.obj, so it holds the most recently written reply.
	 */
	public String result;
	public SharedPreferences preferences; 

	@Override
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.zennefen_add);  

        // Binds the @ViewInject fields and the @OnClick methods of this class.
        ViewUtils.inject(this);// 注入view和事件
		GetBaseDataParent();
  
        // Read only in post() for the "Org" value, which happens later on a button click.
        preferences = getSharedPreferences("user", Activity.MODE_PRIVATE);  
        httpUtils = new HttpUtils(10000);
	}
    
	/**
	 * Returns to zennefen_main by starting it and finishing this screen, so any entered data is
	 * dropped; onBackPressed does the same.
	 */
	@OnClick(R.id.btnreturn)
	private void btnreturn(View v) {
		Intent intent = new Intent(this, zennefen_main.class);
		startActivity(intent);	
		this.finish();
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, zennefen_main.class);
		startActivity(intent);	
		this.finish();
	}
	
	
    @OnClick(R.id.main_img)
    public void main_img(View v) {
		// Item 0 of items starts the camera and item 1 opens the gallery, matching the cases in
		// dialogListener.
		AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(this,items,"请选择",dialogListener);
		dialog.show();
    }
    
	@OnClick(R.id.dalei)
    public void dalei(View v) {
		AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(this,BaseDataParentNameitem,"",BaseDataParent_dialog);
		dialog.show();
    }
	
	@OnClick(R.id.xiaolei)
    public void xiaolei(View v) {
		AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(this,BaseDataChildNameitem,"",BaseDataChild_dialog);
		dialog.show();
    }


	@OnClick(R.id.bzq)
    public void pickDate(View v) {
        // The picker opens on dateAndTime, which holds the current time at first and the last
        // picked date afterwards.
        DatePickerDialog dateDlg = new DatePickerDialog(this, 
        		dateSetListener,
                dateAndTime.get(Calendar.YEAR),
                dateAndTime.get(Calendar.MONTH),
                dateAndTime.get(Calendar.DAY_OF_MONTH) );

        dateDlg.show();
    }
    private void upDateDate() {
        // Writes the date as yyyy-MM-dd with zero-padded month and day into bzq, and post() sends
        // that text.
        SimpleDateFormat fmtDate =new SimpleDateFormat("yyyy-MM-dd");
        bzq.setText(fmtDate.format(dateAndTime.getTime()));
    }
    Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
    DatePickerDialog.OnDateSetListener dateSetListener =
        new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                    int dayOfMonth) {
            	// DatePicker months are zero-based like Calendar.MONTH, so monthOfYear is stored
            	// without adjustment.
            	dateAndTime.set(Calendar.YEAR, year);
            	dateAndTime.set(Calendar.MONTH, monthOfYear);
            	dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                upDateDate();
            }
        };
    
    @OnClick(R.id.post)
    public void post(View v) {
    	// Checks run in order and only the first failure shows a toast; the file exists once the
    	// camera has written to it or saveCropPic has run.
    	if (!tempFile.exists()) {
			Toast.makeText(this, "图片缩略图不能为空", Toast.LENGTH_LONG).show();
		}else if(dalei.getText().toString().equals("")){
			Toast.makeText(this, "产品大类不能为空", Toast.LENGTH_LONG).show();
		}else if(xiaolei.getText().toString().equals("")){
			Toast.makeText(this, "产品小类不能为空", Toast.LENGTH_LONG).show();
		}else if(cpmc.getText().toString().equals("")){
			Toast.makeText(this, "产品名称不能为空", Toast.LENGTH_LONG).show();
		}else {
			post();	
		}
    }
    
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
	
	private DialogInterface.OnClickListener BaseDataParent_dialog = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// Choosing a different parent clears the child text and code; the child list is
			// fetched again in either case.
			if(BaseDataParentNameitem[which].equals(dalei.getText())){
			}else{
				xiaolei.setText("");	
				ChildCode="";	
		    }
			dalei.setText(BaseDataParentNameitem[which]);
			// The code is taken from the same index as the chosen name, which relies on the two
			// arrays being aligned.
			ParentCode=BaseDataParentCodeitem[which].toString();
			GetBaseDataChild(BaseDataParentCodeitem[which].toString());
			dialog.dismiss();
		}
	};
	
	private DialogInterface.OnClickListener BaseDataChild_dialog = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			xiaolei.setText(BaseDataChildNameitem[which]);
			ChildCode=BaseDataChildCodeitem[which].toString();
			dialog.dismiss();
		}
	};
	
	private String[] items = new String[] { "启动相机", "打开相册" };
	private static final int PHOTO_CARMERA = 1;
	private static final int PHOTO_PICK = 2;
	private static final int PHOTO_CUT = 3;
	/**
	 * The name is fixed when the activity instance is built, so every capture and crop on this
	 * screen overwrites the same file.
	 */
	private File tempFile=new File(Environment.getExternalStorageDirectory(),getPhotoFileName());

	/* 加载产品大类列表 */
	private void GetBaseDataParent() {
		// The request runs off the UI thread, and the reply reaches the UI only through
		// parent_handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", "GetBaseDataParent"));

				
				result = NetUtils.postRequest(
						"http://www.server.example/shouji/zennefen.ashx", params);
				// Wraps the reply so that a bare JSON array, such as
				// [{"ParentName":"A","ParentCode":"01"}], can be read as the "result" key of an
				// object.
				result="{ \"result\": "+result+"}";
				Message msg = Message.obtain(parent_handler, 1, result);
				parent_handler.sendMessage(msg);
			}
		}).start();
	}
	

	/**
	 * This has the same shape as GetBaseDataParent, with the chosen parent code added and
	 * child_handler as the target.
	 */
	private void GetBaseDataChild(final String code) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", "GetBaseDataChild"));
				params.add(new BasicNameValuePair("parentcode", code));
				result = NetUtils.postRequest(
						"http://www.server.example/shouji/zennefen.ashx", params);
				result="{ \"result\": "+result+"}";
				Message msg = Message.obtain(child_handler, 1, result);
				child_handler.sendMessage(msg);
			}
		}).start();
	}
	
	
	/**
	 * Created during field initialization on the main thread, so handleMessage runs on the UI
	 * thread and may set the arrays the dialogs read.
	 */
	private Handler parent_handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray aNews = new JSONArray(jsonObject.getString("result"));
				// With entries A/01 and B/02 the strings become "A;B;" and "01;02;", and split
				// drops the trailing empty item, giving [A,B] and [01,02]; a name containing ';'
				// would break the alignment.
				for (int i = 0; i < aNews.length(); i++) {
					JSONObject jsonObject1 = aNews.getJSONObject(i);
					BaseDataParentName+=jsonObject1.getString("ParentName")+";";
					BaseDataParentCode+=jsonObject1.getString("ParentCode")+";";
				}
				BaseDataParentNameitem=BaseDataParentName.split(";");
				BaseDataParentCodeitem=BaseDataParentCode.split(";");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	private Handler child_handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONArray aNews = new JSONArray(jsonObject.getString("result"));
				for (int i = 0; i < aNews.length(); i++) {
					JSONObject jsonObject1 = aNews.getJSONObject(i);
					BaseDataChildName+=jsonObject1.getString("Name")+";";
					BaseDataChildCode+=jsonObject1.getString("Code")+";";
				}
				BaseDataChildNameitem=BaseDataChildName.split(";");
				BaseDataChildCodeitem=BaseDataChildCode.split(";");
				// Clearing here makes the next parent's reply replace the child list instead of
				// appending to it.
				BaseDataChildName="";
				BaseDataChildCode="";
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	protected void startCamera(DialogInterface dialog) {
		Intent intentImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intentImage.putExtra("camerasensortype", 2); 
        intentImage.putExtra("autofocus", true); 
        intentImage.putExtra("fullScreen", false); 
        intentImage.putExtra("showActionIcons", false); 
        // The camera writes the full image to tempFile, which onActivityResult then passes to the
        // crop step.
        intentImage.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(intentImage, PHOTO_CARMERA);
	}

	protected void startPick(DialogInterface dialog) {
		Intent intentPick = new Intent(Intent.ACTION_PICK, null);
		intentPick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intentPick, PHOTO_PICK);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Branches on requestCode alone; only the gallery and crop results require a non-null
		// intent.
		switch (requestCode) {
		case PHOTO_CARMERA:
			startPhotoZoom(Uri.fromFile(tempFile),300);
			break;

		case PHOTO_PICK:
			if (intent != null) {
				startPhotoZoom(intent.getData(),300);
			}
			break;

		case PHOTO_CUT:
			if (intent != null)
				setPicToView(intent);
			break;
		}
	}

	private void startPhotoZoom(Uri uri,int size) {
		// Requests a square crop scaled to 350 by 350, with return-data so the bitmap comes back
		// in the "data" extra that setPicToView reads.
		Intent intentPhoto = new Intent("com.android.camera.action.CROP");
		intentPhoto.setDataAndType(uri, "image/*");
		intentPhoto.putExtra("crop", true);
		intentPhoto.putExtra("aspectX", 1);
		intentPhoto.putExtra("aspectY", 1);
		intentPhoto.putExtra("outputX", 350);
		intentPhoto.putExtra("outputY", 350);
		intentPhoto.putExtra("return-data", true);
		startActivityForResult(intentPhoto, PHOTO_CUT);
	}

	private void setPicToView(Intent intentPhoto) {
		Bundle extras = intentPhoto.getExtras();
		if (extras != null) {
			// The bitmap is shown and also saved, so the file that gets uploaded is the cropped
			// image.
			Bitmap bmp = extras.getParcelable("data");
			img.setImageBitmap(bmp);
			saveCropPic(bmp);
			Log.i("MainActivity", tempFile.getAbsolutePath());
		}
	}

	private void saveCropPic(Bitmap bmp) {
		ByteArrayOutputStream baos = null;
		FileOutputStream out = null;
		try {
			baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value of 100 has no effect; the bytes overwrite
			// tempFile.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
			try {
				out = new FileOutputStream(tempFile);
				out.write(baos.toByteArray());
				out.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			// Both streams are null-checked because the file stream stays null if opening tempFile
			// fails.
			try {
				if (baos != null)
					baos.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	

	private String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted PNG is literal text, so names look like PNG_ followed by the date digits, an
		// underscore, the time digits and .png.
		SimpleDateFormat format = new SimpleDateFormat("'PNG'_yyyyMMdd_HHmmss");
		return format.format(date) + ".png";
	}

	/* 点击确定按钮后触发调用请求接口 */
	private void post() {
		// The progress dialog is dismissed in both the failure and the success callback.
		dialog = ProgressDialog.show(this, "", "正在提交，请稍后……");
		RequestParams params = new RequestParams();
		params.addBodyParameter("action", "Zennefen_Add");
		
		params.addBodyParameter("dalei", ParentCode);
		params.addBodyParameter("xiaolei", ChildCode);
		params.addBodyParameter("cpmc", cpmc.getText().toString());
		params.addBodyParameter("cd", cd.getText().toString());
		params.addBodyParameter("cj", cj.getText().toString());
		params.addBodyParameter("lxr", lxr.getText().toString());
		params.addBodyParameter("lxdh", lxdh.getText().toString());
		params.addBodyParameter("pp", pp.getText().toString());
		params.addBodyParameter("bz", bz.getText().toString());
		params.addBodyParameter("gg", gg.getText().toString());
		params.addBodyParameter("jg", jg.getText().toString());
		params.addBodyParameter("ccff", ccff.getText().toString());
		params.addBodyParameter("bzq", bzq.getText().toString());
		params.addBodyParameter("spscbh", spscbh.getText().toString());
		params.addBodyParameter("dz", dz.getText().toString());
		params.addBodyParameter("yycf", yycf.getText().toString());
		// Org comes from the "user" preferences, with "default" used when it is absent.
		params.addBodyParameter("Org",preferences.getString("Org", "default"));
		// The part name is the file path with every slash removed, so /a/b.png is sent under the
		// name ab.png.
		params.addBodyParameter(tempFile.getPath().replace("/", ""),tempFile);
		
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://www.server.example/shouji/zennefen.ashx",
				params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String msg) {
						Toast.makeText(zennefen_add.this, "保存失败", Toast.LENGTH_SHORT).show();
						dialog.dismiss();
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// On success it opens zennefen_detail with the raw response body as the
						// "id" extra and does not finish this screen.
						Toast.makeText(zennefen_add.this, "保存成功", Toast.LENGTH_SHORT).show();
						dialog.dismiss();
						Intent intent = new Intent(zennefen_add.this,zennefen_detail.class);
						intent.putExtra("id", responseInfo.result);
						startActivity(intent);
					}
				});
	}
	
}
