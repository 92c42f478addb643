/*
 * Collects a new record in a form, checks three required fields and posts all six fields plus the
 * stored organisation to the server on a worker thread. The date field opens a picker whose choice
 * is kept in a shared Calendar and written back as text. The progress dialog shown at submit is
 * dismissed by a main-thread Handler when the reply arrives. A reply other than "0" is taken as
 * the new record's id and opens the detail screen with it. Return and back both reopen the list
 * screen and close this one.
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

public class prinonex_add extends Activity {

	public SharedPreferences preferences;
	public String result;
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
	private ProgressDialog dialog = null;
	private HttpUtils httpUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prinonex_add);
		ViewUtils.inject(this);
		// Read at submit time for the Org value, so it must be set before post can run.
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		httpUtils = new HttpUtils(10000);
	}

	@OnClick(R.id.btnreturn)
	private void btnreturn(View view) {
		startActivity(new Intent(this, prinonex_main.class));
		finish();
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, prinonex_main.class));
		finish();
	}

	/**
	 * Starts at the current time and then holds the last picked date, so reopening the picker
	 * starts from the previous choice rather than today.
	 */
	Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);

	@OnClick(R.id.PrinoNex_RiQi)
	public void pickDate(View view) {
		DatePickerDialog dateDlg = new DatePickerDialog(this, dateSetListener,
				dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH),
				dateAndTime.get(Calendar.DAY_OF_MONTH));
		dateDlg.show();
	}

	DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// DatePicker months are zero-based like Calendar.MONTH, so the values pass straight
			// through; the formatter later shows month index 2 as "03".
			dateAndTime.set(Calendar.YEAR, year);
			dateAndTime.set(Calendar.MONTH, monthOfYear);
			dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			upDateDate();
		}
	};

	private void upDateDate() {
		SimpleDateFormat fmtDate = new SimpleDateFormat("yyyy-MM-dd");
		PrinoNex_RiQi.setText(fmtDate.format(dateAndTime.getTime()));
	}

	@OnClick(R.id.post)
	public void post(View view) {
		// Checks stop at the first empty field, in the order name, ZhiWu, date, and only then
		// submit. Text made only of spaces is not equal to "" and passes, and the other three
		// fields may be left empty.
		if (PrinoNex_Name.getText().toString().equals("")) {
			Toast.makeText(this, "领导姓名不能为空", Toast.LENGTH_LONG).show();
		} else if (PrinoNex_ZhiWu.getText().toString().equals("")) {
			Toast.makeText(this, "领导职务不能为空", Toast.LENGTH_LONG).show();
		} else if (PrinoNex_RiQi.getText().toString().equals("")) {
			Toast.makeText(this, "领导日期不能为空", Toast.LENGTH_LONG).show();
		} else {
			post();
		}
	}

	private void post() {
		// Kept in a field so the handler can dismiss it when the reply comes back.
		dialog = ProgressDialog.show(this, "", "正在提交，请稍后……");

		new Thread(new Runnable() {

			@Override
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", "PrinoNex_Add"));
				params.add(new BasicNameValuePair("PrinoNex_Name", PrinoNex_Name
						.getText().toString()));
				params.add(new BasicNameValuePair("PrinoNex_ZhiWu", PrinoNex_ZhiWu
						.getText().toString()));
				params.add(new BasicNameValuePair("PrinoNex_RiQi", PrinoNex_RiQi
						.getText().toString()));
				params.add(new BasicNameValuePair("Prinonex_DanWei", Prinonex_DanWei
						.getText().toString()));
				params.add(new BasicNameValuePair("PaiChuPrinoNex", PaiChuPrinoNex
						.getText().toString()));
				params.add(new BasicNameValuePair("DiaoYanJieShao", DiaoYanJieShao
						.getText().toString()));
				// Falls back to the literal "default" when no Org has been stored in the "user"
				// preferences.
				params.add(new BasicNameValuePair("Org", preferences.getString("Org", "default")));
				String url = "http://www.server.example/shouji/prinonex.ashx";
				String result = NetUtils.postRequest(url, params);
				// wutuhandler is created on the main thread along with the activity, so dismissing
				// the dialog and starting the next screen happen on that thread.
				Message msg = Message.obtain(wutuhandler, 1, result);
				wutuhandler.sendMessage(msg);
			}
		}).start();
	}

	private Handler wutuhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			// On "0" no screen opens, the dialog closes and the filled form stays for another try.
			// After a success this screen is not finished, so it stays under the detail screen.
			if (!msg.obj.equals("0")) {
				Intent intent = new Intent(prinonex_add.this, prinonex_detail.class);
				intent.putExtra("id", msg.obj.toString());
				prinonex_add.this.startActivity(intent);
			}

		}
	};

}
