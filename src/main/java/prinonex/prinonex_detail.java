/*
 * Loads one record by the id in the starting intent and shows its six fields as text. The request
 * runs on a worker thread; its reply is wrapped as {"result": reply}, stored in the shared result
 * field and handed to a main-thread Handler, which parses the first array element into the views.
 * The add button offers two follow-on screens, picture upload and edit, each given the same id.
 * Return and back reopen the list screen.
 */
package prinonex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.priraria.R;

import common.AndroidUtil;
import common.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class prinonex_detail extends Activity {
	
	public SharedPreferences preferences;
	public String result;
	private ProgressDialog dialog = null;
	@ViewInject(R.id.PrinoNex_Name)
	public TextView PrinoNex_Name;
	@ViewInject(R.id.PrinoNex_ZhiWu)
	public TextView PrinoNex_ZhiWu;
	@ViewInject(R.id.PrinoNex_RiQi)
	public TextView PrinoNex_RiQi;
	@ViewInject(R.id.Prinonex_DanWei)
	public TextView Prinonex_DanWei;
	@ViewInject(R.id.PaiChuPrinoNex)
	public TextView PaiChuPrinoNex;
	@ViewInject(R.id.DiaoYanJieShao)
	public TextView DiaoYanJieShao;
	String Id = "";
	private HttpUtils httpUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prinonex_detail);
		ViewUtils.inject(this);
		// getdata needs only the intent extra, so starting it before preferences and httpUtils are
		// set does not affect it.
		getdata();
		
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		httpUtils = new HttpUtils(10000);
	}
	
	/**
	 * Order matters: the list dialog reports the tapped index, and onClick maps 0 to the picture
	 * screen and 1 to the edit screen.
	 */
	private String[] items ={"上传领导明细图片","修改上传领导"};
	private DialogInterface.OnClickListener adddialog=new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0://上传领导明细图片
				Intent imgIntent = new Intent(prinonex_detail.this,prinonex_img.class);
				// Passes on the id this screen was started with, not a value read from the loaded
				// record.
				imgIntent.putExtra("id", getIntent().getStringExtra("id"));
				startActivity(imgIntent);
				finish();
				break;
			case 1://修改上传领导
				Intent modifyIntent = new Intent(prinonex_detail.this,prinonex_moidfiy.class);
				modifyIntent.putExtra("id", getIntent().getStringExtra("id"));
				startActivity(modifyIntent);
				finish();
				break;
			}
		}
	};
	@OnClick(R.id.main_img)
	public void main_img(View view) {
	}
	@OnClick(R.id.btnreturn)
	public void btnreturn(View view) {
		startActivity(new Intent(this,prinonex_main.class));
		finish();
	}
	@Override
	public void onBackPressed() {
		startActivity(new Intent(this,prinonex_main.class));
		finish();
	}
	@OnClick(R.id.add)
	public void add(View view){
		AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(this,
				items, "", adddialog);
		dialog.show();
	}
	private void getdata() {
		final Intent intent = getIntent();
		dialog = ProgressDialog.show(this, "", "加载中");
		// The user can cancel the loading dialog, but the request keeps running and the handler
		// still fills the views when it returns.
		dialog.setCancelable(true);
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", "GetPrinoNexById"));
				params.add(new BasicNameValuePair("Id", intent.getStringExtra("id")));
				String url = "http://www.server.example/shouji/prinonex.ashx";
				result = NetUtils.postRequest(url, params);
				// Wrapping lets a bare JSON array reply be read as a field of an object; the
				// handler then re-parses that field as an array.
				result = "{ \"result\": "+result+"}";
				Message msg = Message.obtain(handler,1, result);
				handler.sendMessage(msg);

			}
		}).start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			try {
				// Parses the shared result field, which holds the same wrapped text that was sent
				// as msg.obj.
				JSONObject obj = new JSONObject(result);
				JSONArray aNews = new JSONArray(obj.getString("result"));
				// Only the first element is shown; an empty array throws JSONException here, which
				// is caught below, leaving the views as the layout set them.
				JSONObject jsonObj = aNews.getJSONObject(0);
				PrinoNex_Name.setText(jsonObj.getString("PrinoNex_Name"));
				PrinoNex_ZhiWu.setText(jsonObj.getString("PrinoNex_ZhiWu"));
				PrinoNex_RiQi.setText(jsonObj.getString("PrinoNex_RiQi"));
				Prinonex_DanWei.setText(jsonObj.getString("Prinonex_DanWei"));
				PaiChuPrinoNex.setText(jsonObj.getString("PaiChuPrinoNex"));
				DiaoYanJieShao.setText(jsonObj.getString("DiaoYanJieShao"));
			} catch (JSONException e) {
				// A missing key also lands here, after the fields above it have already been
				// filled.
				e.printStackTrace();
			}
		}
	};
	
}
