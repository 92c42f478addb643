/*
 * Screen for editing one existing record: it loads the record by Id from the server, shows its
 * start date, end date, reason, duration and time range, lets the user change them, and posts the
 * edit back. Each network call runs on a new background thread and passes the raw response string
 * to its own Handler, which runs on the main thread and updates the views. Loading is a chain:
 * onCreate calls getdata, handler fills the fields and calls GetHH, and initkssj stores the server
 * hour that later limits same-day start dates. Date and time-range choices are checked by the
 * server before the text fields change. SjfwId, hour, the two Calendars and the shared progress
 * dialog are state that these callbacks share.
 */
package ixlerix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.priraria.R;

import common.AndroidUtil;
import common.NetUtils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brilevex.xzfgs;

public class IxleRix_modify extends Activity {
	/**
	 * Raw getdata response after it is wrapped as {"result": ...}; handler parses this field, not
	 * msg.obj.
	 */
	String result;

	public SharedPreferences preferences;
	/**
	 * Record id taken from the "Id" intent extra; getdata and wutupost both send it as "id".
	 */
	String Id;

	@ViewInject(R.id.upload)
	public Button upload;

	@ViewInject(R.id.sjfw)
	public TextView sjfw;

	@ViewInject(R.id.kssj)
	public TextView kssj;

	@ViewInject(R.id.jssj)
	public TextView jssj;

	@ViewInject(R.id.sc)
	public TextView sc;

	@ViewInject(R.id.spr)
	public TextView spr;

	@ViewInject(R.id.sprid)
	public TextView sprid;

	@ViewInject(R.id.Wcsy)
	public EditText Wcsy;

	@ViewInject(R.id.sprLinearLayout)
	public LinearLayout sprLinearLayout;

	/**
	 * Time-range code sent to the server: "0" whole day, "1" afternoon, "2" evening, as set by
	 * sjfw_dialog and the two half-day handlers; it stays null until the load or a choice sets it.
	 */
	public String SjfwId;

	/**
	 * Asks common.ashx for the server hour; initkssj parses the reply into hour, which the
	 * start-date check compares with 9.
	 */
	private void GetHH() {
		dialog = ProgressDialog.show(this, "", "正在提交，请稍后……");
		dialog.setCancelable(true);
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

				params.add(new BasicNameValuePair("action", "GetHH"));

				String result = NetUtils.postRequest(
						"http://www.server.example/ShouJi/common.ashx", params);

				// The result string travels as msg.obj with what = 1, so the view updates run on
				// the Handler's thread.
				Message msg = Message.obtain(initkssj, 1, result);
				initkssj.sendMessage(msg);
			}
		}).start();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ixlerix);
		// Must run before any annotated field is touched, since the injected views stay null until
		// then.
		ViewUtils.inject(this);
		sprLinearLayout.setVisibility(View.GONE);

		spr.setOnClickListener(clickListener);
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		Id = getIntent().getStringExtra("Id");
		// Starts the load chain described above; the fields stay empty until handler runs.
		getdata();
	}

	@OnClick(R.id.back)
	public void btnreturn(View view) {
		finish();
	}

	@OnClick(R.id.upload)
	public void submit(View view) {
		// Both dates must be filled before posting; the check shows a toast and stops without
		// sending anything.
		if (kssj.getText().equals("")) {// 开始时间不能为空
			Toast.makeText(IxleRix_modify.this, "开始时间不能为空", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if (jssj.getText().equals("")) {// 结束时间不能为空
			Toast.makeText(IxleRix_modify.this, "结束时间不能为空", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		wutupost();
	}

	/**
	 * Shared by every call that shows a progress dialog; each show replaces the reference, and
	 * each handler dismisses whichever dialog is current.
	 */
	private ProgressDialog dialog = null;

	private void getdata() {

		dialog = ProgressDialog.show(this, "", "加载中，请稍后……");
		dialog.setCancelable(true);
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

				params.add(new BasicNameValuePair("action",
						"GetReceiveDatabyId"));
				params.add(new BasicNameValuePair("id", Id));

				result = NetUtils.postRequest(
						"http://www.server.example/ShouJi/ixlerix.ashx", params);
				// Wraps the reply so it can be read under the key "result"; for example, a reply
				// [{...}] becomes {"result": [{...}]}.
				result = "{ \"result\": " + result + "}";
				Message msg = Message.obtain(handler, 1, result);
				handler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * Dismisses the loading dialog and starts GetHH before parsing, so the server hour is
	 * requested even when the JSON below fails.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			GetHH();
			try {
				switch (msg.what) {

				case 1:
					JSONObject jsonObject = new JSONObject(result);
					JSONArray aNews = new JSONArray(jsonObject
							.getString("result"));
					// Each element overwrites the same fields, so when the array holds several
					// records the last one is shown.
					for (int i = 0; i < aNews.length(); i++) {
						JSONObject jsonObject1 = aNews.getJSONObject(i);

						kssj.setText(jsonObject1.getString("Kssj"));
						jssj.setText(jsonObject1.getString("Jssx"));
						Wcsy.setText(jsonObject1.getString("Qjsy"));
						sc.setText(jsonObject1.getString("Sc"));

						// The raw code is kept so that an unchanged record is resubmitted with its
						// original time range.
						SjfwId = jsonObject1.getString("Sjfw");

						// "0" shows the whole-day label, "1" the half-day label, and any other
						// value the evening label.
						if (jsonObject1.getString("Sjfw").toString()
								.equals("0")) {
							sjfw.setText("整天假");
						} else if (jsonObject1.getString("Sjfw").toString()
								.equals("1")) {
							sjfw.setText("半天假");
						} else {
							sjfw.setText("晚上假");
						}

					}
					break;

				default:
					break;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * Posts every current field value under the action ixlerix_Modify; wutuhandler decides from
	 * the reply whether the save worked.
	 */
	private void wutupost() {
		dialog = ProgressDialog.show(this, "", "正在提交，请稍后……");
		dialog.setCancelable(true);
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

				params.add(new BasicNameValuePair("action", "ixlerix_Modify"));
				params.add(new BasicNameValuePair("id", Id));
				params.add(new BasicNameValuePair("kssj", kssj.getText()
						.toString()));
				params.add(new BasicNameValuePair("jssj", jssj.getText()
						.toString()));
				params.add(new BasicNameValuePair("sc", sc.getText()
						.toString()));
				params.add(new BasicNameValuePair("qjsy", Wcsy.getText()
						.toString()));
				params.add(new BasicNameValuePair("spr", sprid.getText()
						.toString()));
				params.add(new BasicNameValuePair("Sjfw", SjfwId));
				// The staff name comes from the "user" preferences and falls back to "default"
				// when it is absent.
				params.add(new BasicNameValuePair("StaffName", preferences
						.getString("StaffName", "default")));

				String result = NetUtils.postRequest(
						"http://www.server.example/ShouJi/ixlerix.ashx", params);

				Message msg = Message.obtain(wutuhandler, 1, result);
				wutuhandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Server check of a picked start date; nothing is shown until IsQingJiaOrIxleRix_handler
	 * accepts the reply.
	 */
	private void IsQingJiaOrIxleRix(final String datetime) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

				params.add(new BasicNameValuePair("action",
						"IsQingJiaOrIxleRix"));
				params.add(new BasicNameValuePair("DateTime", datetime));
				params.add(new BasicNameValuePair("sjfw", SjfwId));
				params.add(new BasicNameValuePair("StaffName", preferences
						.getString("StaffName", "default")));// StaffName

				String result = NetUtils.postRequest(
						"http://www.server.example/ShouJi/common.ashx", params);

				Message msg = Message.obtain(IsQingJiaOrIxleRix_handler, 1,
						result);
				IsQingJiaOrIxleRix_handler.sendMessage(msg);
			}
		}).start();

	}

	// 下午外出
	private void IsXiaWu() {
		// Asks the server whether an afternoon (sjfw "1") entry is allowed; WanShang sends "2" for
		// evening.
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

				params.add(new BasicNameValuePair("action", "XiaWuOrWanShang"));
				params.add(new BasicNameValuePair("sjfw", "1"));
				params.add(new BasicNameValuePair("StaffName", preferences
						.getString("StaffName", "default")));// StaffName

				String result = NetUtils.postRequest(
						"http://www.server.example/ShouJi/common.ashx", params);

				Message msg = Message.obtain(XiaWu_handler, 1, result);
				XiaWu_handler.sendMessage(msg);
			}
		}).start();

	}

	// 晚上外出
	private void WanShang() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

				params.add(new BasicNameValuePair("action", "XiaWuOrWanShang"));
				params.add(new BasicNameValuePair("sjfw", "2"));
				params.add(new BasicNameValuePair("StaffName", preferences
						.getString("StaffName", "default")));// StaffName

				String result = NetUtils.postRequest(
						"http://www.server.example/ShouJi/common.ashx", params);

				Message msg = Message.obtain(WanShang_handler, 1, result);
				WanShang_handler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * Sends the current start text and the picked end date so the server can check the range
	 * before jssj changes.
	 */
	private void IsQingJiaWaiChubyEndTime(final String StartDate,
			final String EndDate) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

				params.add(new BasicNameValuePair("action",
						"IsQingJiaWaiChubyEndTime"));
				params.add(new BasicNameValuePair("StartDate", StartDate));
				params.add(new BasicNameValuePair("EndDate", EndDate));

				params.add(new BasicNameValuePair("StaffName", preferences
						.getString("StaffName", "default")));// StaffName

				String result = NetUtils.postRequest(
						"http://www.server.example/ShouJi/common.ashx", params);

				Message msg = Message.obtain(
						IsQingJiaWaiChubyEndTime_handler, 1, result);
				IsQingJiaWaiChubyEndTime_handler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * Replies have the form "flag;message": flag "1" means refused, and the message after the ';'
	 * is shown. Any other flag switches to afternoon mode.
	 */
	private Handler XiaWu_handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.obj.toString().split(";")[0].equals("1")) {
				Toast.makeText(IxleRix_modify.this, msg.obj.toString().split(";")[1], Toast.LENGTH_LONG).show();
			} else {
				sjfw.setText("下午外出");
				SjfwId = "1";
				date = new Date();
				simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				// A half-day entry always covers today, so both dates get today's yyyy-MM-dd text
				// and a duration of half a day.
				kssj.setText(simpleDateFormat.format(date.getTime()));
				jssj.setText(simpleDateFormat.format(date.getTime()));
				// Disabling the date views stops their OnClick pickers until the whole-day option
				// enables them again.
				kssj.setEnabled(false);
				jssj.setEnabled(false);
				sc.setText("半天");
			}
		};
	};

	private Handler WanShang_handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.obj.toString().split(";")[0].equals("1")) {
				Toast.makeText(IxleRix_modify.this, msg.obj.toString().split(";")[1], Toast.LENGTH_LONG).show();
			} else {
				sjfw.setText("晚上外出");
				SjfwId = "2";
				date = new Date();
				simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				kssj.setText(simpleDateFormat.format(date.getTime()));
				jssj.setText(simpleDateFormat.format(date.getTime()));
				kssj.setEnabled(false);
				jssj.setEnabled(false);
				sc.setText("半天");
			}
		};
	};

	/**
	 * Compares the picked start day with today at day level: formatting then parsing with
	 * yyyy-MM-dd removes the time of day.
	 */
	private Handler IsQingJiaOrIxleRix_handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.obj.toString().split(";")[0].equals("1")) {
				Toast.makeText(IxleRix_modify.this, msg.obj.toString().split(";")[1], Toast.LENGTH_LONG).show();
			} else {

				try {
					date = new Date();
					simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
					Date date1 = simpleDateFormat.parse(fmtDate
							.format(dateAndTime.getTime()));
					Date date2 = simpleDateFormat.parse(simpleDateFormat
							.format(date).toString());
					long diff = date1.getTime() - date2.getTime();
					// Past days are refused. Today is allowed only while hour < 9, so with hour 10
					// a pick of today gives diff 0 and a toast. Later days are always set.
					if (diff < 0) {
						Toast.makeText(IxleRix_modify.this, "开始日期不能小于当前日期",
								Toast.LENGTH_SHORT).show();
					} else if (diff == 0) {
						// hour stays 0 until initkssj sets it, so until then today is accepted.
						if (hour < 9) {
							kssj.setText(fmtDate.format(dateAndTime.getTime()));
						} else {
							Toast.makeText(IxleRix_modify.this,
									"超过9点，开始日期不能选择今天", Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						kssj.setText(fmtDate.format(dateAndTime.getTime()));
					}
				} catch (ParseException e) {

					e.printStackTrace();
				}
			}
		};
	};

	/**
	 * Same "flag;message" reply format. On acceptance the end day is compared with the current
	 * kssj text, and an empty start text fails to parse, so nothing is set.
	 */
	private Handler IsQingJiaWaiChubyEndTime_handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.obj.toString().split(";")[0].equals("1")) {
				Toast.makeText(IxleRix_modify.this, msg.obj.toString().split(";")[1], Toast.LENGTH_LONG).show();
			} else {

				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				try {
					Date date = df.parse(endFmtDate
							.format(endDateAndTime.getTime()).toString());
					Date date1 = df.parse(kssj.getText().toString());
					long diff = date.getTime() - date1.getTime();

					if (diff < 0) {
						Toast.makeText(IxleRix_modify.this, "结束时间不能小于开始时间",
								Toast.LENGTH_SHORT).show();
					} else {
						jssj.setText(endFmtDate.format(endDateAndTime.getTime()));

						// The duration is the inclusive day count from getTimeDifference followed
						// by the day suffix.
						sc.setText(getTimeDifference(kssj.getText().toString(),
								jssj.getText().toString())
								+ "天");
					}
				} catch (ParseException e) {

					e.printStackTrace();
				}

			}
		};
	};

	/**
	 * Opens the xzfgs picker with the current approver id and name; the chosen person comes back
	 * through onActivityResult under request code xzr.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.spr:
				Intent intent = new Intent(IxleRix_modify.this, xzfgs.class);
				intent.putExtra("id", sprid.getText());
				intent.putExtra("fgs", spr.getText());
				startActivityForResult(intent, xzr);
				break;

			}
		}
	};

	@OnClick(R.id.sjfw)
	public void chooseSjfw(View view) {
		// The list index picks the case in sjfw_dialog and matches the SjfwId codes 0, 1 and 2.
		AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(this,
				sjfwitem, "", sjfw_dialog);
		dialog.show();
		
	}

	@OnClick(R.id.kssj)
	public void chooseStartDate(View view) {// 开始时间
		// Seeds the picker from dateAndTime, which keeps the last start day picked and otherwise
		// the creation time.
		DatePickerDialog dateDlg = new DatePickerDialog(this, startDateListener,
				dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH),
				dateAndTime.get(Calendar.DAY_OF_MONTH));
		dateDlg.show();
	}

	@OnClick(R.id.jssj)
	public void chooseEndDate(View view) {// 结束时间
		DatePickerDialog dateDlg = new DatePickerDialog(this, endDateListener,
				endDateAndTime.get(Calendar.YEAR), endDateAndTime
						.get(Calendar.MONTH), endDateAndTime
						.get(Calendar.DAY_OF_MONTH));
		dateDlg.show();
	}

	private String[] items = { "事假", "病假", "年假", "调休", "婚假", "产假", "陪产假", "路途假",
			"其他" };
	private String[] sjfwitem = { "整天外出", "下午外出", "晚上外出" };
	private int day;
	private long between;
	private ParsePosition pos;
	int mYear, mMonth, mDay;
	public String QjlxId = "0";
	/**
	 * Only year, month and day are changed by the listener; the time of day stays as it was when
	 * the field was created.
	 */
	Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
	Calendar endDateAndTime = Calendar.getInstance(Locale.CHINA);
	SimpleDateFormat fmtDate = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat endFmtDate = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat simpleDateFormat;
	/**
	 * Server hour from GetHH, read by the same-day start rule.
	 */
	private int hour;
	public Date date;
	/**
	 * Request code that links the approver picker to its result.
	 */
	private static final int xzr = 1;

	/**
	 * Whole day applies at once: it clears both dates and enables the pickers again, undoing the
	 * lock set by the half-day handlers. The other two options wait for the server.
	 */
	private DialogInterface.OnClickListener sjfw_dialog = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				sjfw.setText("整天外出");
				SjfwId = "0";
				kssj.setText("");
				jssj.setText("");
				kssj.setEnabled(true);
				jssj.setEnabled(true);
				break;
			case 1:
				IsXiaWu();
				break;
			case 2:
				WanShang();
				break;
			}

		}
	};

	// 开始时间
	DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// DatePicker months are 0-based like Calendar.MONTH, so the values are set as they
			// come.
			dateAndTime.set(Calendar.YEAR, year);
			dateAndTime.set(Calendar.MONTH, monthOfYear);
			dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			upDateDate();
		}
	};

	private void upDateDate() {
		// Only asks the server; kssj is written later by IsQingJiaOrIxleRix_handler if the date
		// passes.
		IsQingJiaOrIxleRix(fmtDate.format(dateAndTime.getTime()));
	}

	DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			endDateAndTime.set(Calendar.YEAR, year);
			endDateAndTime.set(Calendar.MONTH, monthOfYear);
			endDateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			upDateEndDate();
		}
	};

	private void upDateEndDate() {
		// The start text can still be empty here; the end handler then leaves jssj unchanged.
		IsQingJiaWaiChubyEndTime(kssj.getText().toString(),
				endFmtDate.format(endDateAndTime.getTime()).toString());
	}

	public Date GetCurrentDate() {
		Calendar calendar = Calendar.getInstance();
		return calendar.getTime();
	}

	/**
	 * Returns the inclusive number of days between two yyyy-MM-dd strings: the same day gives 0 /
	 * 86400000 + 1 = "1", and a 1st-to-3rd range gives 2 + 1 = "3".
	 */
	public String getTimeDifference(String beginTime, String _endTime) {
		int result;
		String dayCount;
		GregorianCalendar cal1 = new GregorianCalendar();
		GregorianCalendar cal2 = new GregorianCalendar();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date1 = null;
		try {
			date1 = simpleDateFormat.parse(beginTime);
		} catch (ParseException e1) {

			e1.printStackTrace();
		}
		Date date2 = null;
		try {
			date2 = simpleDateFormat.parse(_endTime);
		} catch (ParseException e1) {

			e1.printStackTrace();
		}
		cal1.setTime(date1);
		cal2.setTime(date2);
		// 1000 * 3600 * 24 = 86,400,000 ms per day, which fits in an int; integer division drops
		// any part of a day.
		dayCount = String.valueOf((cal2.getTimeInMillis() - cal1
				.getTimeInMillis()) / (1000 * 3600 * 24));// 从间隔毫秒变成间隔天数
		result = Integer.parseInt(dayCount) + 1;
		return String.valueOf(result);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only the approver request is handled. Null data, as when the picker closes without a
		// result, leaves the approver fields as they were.
		switch (requestCode) {
		case xzr: {
			if (data != null) {
				String xzrname;
				String xzrid;
				xzrname = data.getStringExtra("xzrname");
				xzrid = data.getStringExtra("xzrid");

				sprid.setText(String.valueOf(xzrid));
				spr.setText(String.valueOf(xzrname));
			}
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Dismisses GetHH's dialog; a NetUtils.FAIL reply leaves hour unchanged, and any other reply
	 * must be a plain integer.
	 */
	private Handler initkssj = new Handler() {
		public void handleMessage(android.os.Message msg) {
            dialog.dismiss();
			if (msg.obj.equals(NetUtils.FAIL)) return;
			hour = Integer.parseInt(msg.obj.toString());		 

		};

		};
		
		/**
		 * A reply other than "0" or NetUtils.FAIL is taken as the record id: it opens
		 * IxleRix_DetailSend with that id and closes this screen. Otherwise a network toast is
		 * shown and the edits are kept.
		 */
		private Handler wutuhandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				dialog.dismiss();
				if (!msg.obj.equals("0") && !msg.obj.equals(NetUtils.FAIL)) {
					Intent intent = new Intent(IxleRix_modify.this,IxleRix_DetailSend.class);
					intent.putExtra("id", msg.obj.toString());
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(IxleRix_modify.this, "请检查网络", Toast.LENGTH_SHORT).show();
				}
			}
		};
}
