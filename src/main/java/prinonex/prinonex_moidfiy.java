/*
 * Edit screen for one leader record, identified by the "id" extra of the starting Intent. getdata
 * fetches that record on a worker thread, and handler fills the six form fields from the first
 * element of the reply. The user edits the fields and may set the date through a date picker. post
 * validates three fields, then sends every field with the organisation code and id on a worker
 * thread. wutuhandler treats a reply of "0" as failure and anything else as success, returning to
 * the list screen. The two network round trips share the dialog and preferences fields.
 */
package prinonex;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.priraria.R;

import common.NetUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class prinonex_moidfiy extends Activity {
	@ViewInject(R.id.PrinoNex_Name)
	public EditText PrinoNex_Name;
	@ViewInject(R.id.PrinoNex_ZhiWu)
	public EditText PrinoNex_ZhiWu;
	@ViewInject(R.id.PrinoNex_RiQi)
	public EditText PrinoNex_RiQi;
	@ViewInject(R.id.Prinonex_DanWei)
	public EditText Prinonex_DanWei;
	@ViewInject(R.id.PaiChuPrinoNex)
	public EditText PaiChuPrinoNex;
	@ViewInject(R.id.DiaoYanJieShao)
	public EditText DiaoYanJieShao;
	public String result;
	public SharedPreferences preferences;
	private ProgressDialog dialog = null;
	private HttpUtils httpUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prinonex_edit);
		ViewUtils.inject(this);
		// The load starts before preferences is assigned. Only post reads preferences, and it can
		// only run after onCreate completes.
		getdata();
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		httpUtils = new HttpUtils(10 * 1000);
	}

	// 【返回】按钮监听事件，跳转到领导信息主界面
	@OnClick(R.id.btnreturn)
	private void btnreturn() {
		Intent intent = new Intent(this, prinonex_main.class);
		startActivity(intent);
		finish();
	}

	// 重写返回事件，跳转到领导信息主界面
	public void onBackPressed() {
		Intent intent = new Intent(this, prinonex_main.class);
		startActivity(intent);
		finish();
	}

	// 【确定】按钮监听事件，调用post（），并绑定post1控件
	@OnClick(R.id.post1)
	public void post(View view) {
		// Checks name, then ZhiWu, then RiQi, and shows a toast only for the first empty one.
		// DanWei, PaiChuPrinoNex and DiaoYanJieShao may be empty.
		if (PrinoNex_Name.getText().toString().equals("")) {
			Toast.makeText(prinonex_moidfiy.this, "领导姓名不能为空", Toast.LENGTH_LONG)
					.show();
		} else if (PrinoNex_ZhiWu.getText().toString().equals("")) {
			Toast.makeText(prinonex_moidfiy.this, "领导职务不能为空", Toast.LENGTH_LONG)
					.show();
		} else if (PrinoNex_RiQi.getText().toString().equals("")) {
			Toast.makeText(prinonex_moidfiy.this, "领导日期不能为空", Toast.LENGTH_LONG)
					.show();
		}
		
		else {
			post();
		}

	}
	// ----------------------------------------------------调用DataPick
	Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);

	@OnClick(R.id.button3)
	public void pickDate(View view) {
		// The picker opens at dateAndTime. That starts as the current date and afterwards holds
		// the last date picked, because onDateSet writes back into it.
		DatePickerDialog dateDlg = new DatePickerDialog(prinonex_moidfiy.this,
				dateSetListener, dateAndTime.get(Calendar.YEAR),
				dateAndTime.get(Calendar.MONTH),
				dateAndTime.get(Calendar.DAY_OF_MONTH));

		dateDlg.show();
	}

	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// DatePicker and Calendar both count months from zero, so monthOfYear is stored
			// without adjustment.
			dateAndTime.set(Calendar.YEAR, year);
			dateAndTime.set(Calendar.MONTH, monthOfYear);
			dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			upDateDate();
		}

	};

	private void upDateDate() {

		// Formatting adds one to the month and pads to two digits, so month index 2, day 5 is
		// written as ...-03-05.
		SimpleDateFormat fmtDate = new SimpleDateFormat("yyyy-MM-dd");

		PrinoNex_RiQi.setText(fmtDate.format(dateAndTime.getTime()));

	}

	// ---------------------------------------------------ENDDATEPICK
	// 通过接口调用Weservice，获取页面加载信息
	private void getdata() {
		// The Intent is captured as final so the worker can read its "id" extra. post uses the
		// same extra as the target of the update.
		final Intent intent = getIntent();
		dialog = ProgressDialog.show(this, "", "加载中，请稍后……");
		dialog.setCancelable(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", "GetPrinoNexById"));
				params.add(new BasicNameValuePair("Id", intent
						.getStringExtra("id")));
				result = NetUtils.postRequest("http://www.backend.example/shouji/prinonex.ashx", params);
				// Same wrapping as the list screen: a raw array reply becomes { "result": [...] }
				// so it can be read by key.
				result = "{ " + '"' + "result" + '"' + ": " + result + "}";

				Message msg = Message.obtain(handler, 1, result);
				handler.sendMessage(msg);
			}
		}).start();
	}

	// 调用Handler结合Weservice，获取页面加载信息
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			try {
				// Reads the result field written by the worker, which is the same string carried
				// in msg.obj.
				JSONObject jsonObject = new JSONObject(result);
				JSONArray resultArray = new JSONArray(jsonObject
						.getString("result"));
				// Only the first record is used. An empty array, or a missing key, throws into the
				// catch, and fields already set keep their values.
				JSONObject resultObj = resultArray.getJSONObject(0);
				PrinoNex_Name.setText(resultObj.getString("PrinoNex_Name"));
				PrinoNex_ZhiWu.setText(resultObj.getString("PrinoNex_ZhiWu"));
				PrinoNex_RiQi.setText(resultObj.getString("PrinoNex_RiQi"));
				Prinonex_DanWei.setText(resultObj.getString("Prinonex_DanWei"));
				PaiChuPrinoNex.setText(resultObj.getString("PaiChuPrinoNex"));
				DiaoYanJieShao.setText(resultObj.getString("DiaoYanJieShao"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	private void post() {

		final Intent intent = getIntent();
		// Unlike the load dialog, this one is left non-cancelable, so the form stays covered until
		// wutuhandler dismisses it.
		dialog = ProgressDialog.show(this, "", "正在提交，请稍后……");
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", "PrinoNex_Modify"));
				params.add(new BasicNameValuePair("PrinoNex_Name", PrinoNex_Name
						.getText().toString()));
				params.add(new BasicNameValuePair("PrinoNex_ZhiWu", PrinoNex_ZhiWu
						.getText().toString()));
				params.add(new BasicNameValuePair("PrinoNex_RiQi", PrinoNex_RiQi
						.getText().toString()));

				params.add(new BasicNameValuePair("Prinonex_DanWei",
						Prinonex_DanWei.getText().toString()));
				params.add(new BasicNameValuePair("PaiChuPrinoNex", PaiChuPrinoNex
						.getText().toString()));
				params.add(new BasicNameValuePair("DiaoYanJieShao",
						DiaoYanJieShao.getText().toString()));

				// The organisation code comes from the "user" preferences, with "default" when
				// absent, as on the list screen.
				params.add(new BasicNameValuePair("Org", preferences.getString(
						"Org", "default")));
				params.add(new BasicNameValuePair("id", intent.getStringExtra("id")));
				
				String result = NetUtils.postRequest("http://www.backend.example/shouji/prinonex.ashx", params);
				Message msg = Message.obtain(wutuhandler, 1, result);
				wutuhandler.sendMessage(msg);

			}
		}).start();
	}

	// 调用wuhandler，判断是否提交修该信息成功，成功返回列表主页面
	private Handler wutuhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			// Only a reply of exactly "0" counts as failure and keeps the user on the form. Any
			// other reply opens the list screen and closes this one.
			if (msg.obj.equals("0")) {
				Toast.makeText(prinonex_moidfiy.this, "修改失败", Toast.LENGTH_SHORT)
						.show();

			} else {
				Intent intent = new Intent(prinonex_moidfiy.this,
						prinonex_main.class);
				startActivity(intent);
				finish();

			}
		}
	};
}
