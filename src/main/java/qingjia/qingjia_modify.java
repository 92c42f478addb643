/*
 * Loads one existing record by the Id passed in the launching Intent, fills an editable form with
 * its type, dates, duration, time range and reason, and posts the edited values back to the
 * server. Each server call runs on a new background thread and hands its raw text reply to a
 * matching Handler through Message.obj, so all view updates happen on the main thread. Picking a
 * time range, start date or end date first asks the server whether that choice is allowed. A reply
 * of the form "1;text" is a refusal that is shown as a toast, and any other reply lets the form
 * change. The shared fields QjlxId, SjfwId, hour and the two Calendars carry state between these
 * callbacks. The end-date check parses the start field's text, so it expects a start date to be
 * set first.
 */
package qingjia;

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

public class qingjia_modify extends Activity {

	@ViewInject(R.id.qjlx)
	public TextView qjlx;
	@ViewInject(R.id.sc)
	public TextView sc;
	@ViewInject(R.id.kssj)
	public TextView kssj;
	@ViewInject(R.id.jssj)
	public TextView jssj;
	@ViewInject(R.id.sjfw)
	public TextView sjfw;
	@ViewInject(R.id.qjsy)
	public EditText qjsy;
	@ViewInject(R.id.sprid)
	public TextView sprid;
	@ViewInject(R.id.spr)
	public TextView spr;
	@ViewInject(R.id.sprLinearLayout)
	public LinearLayout sprLinearLayout;
	@ViewInject(R.id.upload)
	public Button upload;

	/**
	 * Display labels for the type dialog; list positions do not match the server codes, and
	 * dialogListener maps between them.
	 */
	private String[] items = { "休息", "病假", "年假", "调休", "婚假", "产假", "陪产假",
			"路途假", "事假" };
	private String[] sjfwitem = { "整天假", "下午假", "晚上假" };

	public SimpleDateFormat simpleDateFormat;
	public Date date;
	public SharedPreferences preferences;
	/**
	 * Server code of the selected type; it is replaced by the loaded record's code and again by
	 * each pick in the type dialog.
	 */
	public String QjlxId = "0";
	public String SjfwId;
	String Id, result;

	/**
	 * Hold the last picked start and end days; the date pickers open on these values, so reopening
	 * a picker shows the previous choice.
	 */
	Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
	Calendar endDateAndTime = Calendar.getInstance(Locale.CHINA);

	private static final int xzr = 1;

	/**
	 * Day-only formats, so formatted dates carry no time of day and can be compared as whole days.
	 */
	SimpleDateFormat fmtDate = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat endFmtDate = new SimpleDateFormat("yyyy-MM-dd");

	private long between;
	private int day;
	private int hour;
	private ParsePosition pos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Views are injected before any listener or visibility call touches them, and Id is read
		// before getdata starts, because its worker thread sends Id.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qingjia);
		ViewUtils.inject(this);
		sprLinearLayout.setVisibility(LinearLayout.GONE);
		spr.setOnClickListener(clickListener);
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		qjlx.setOnClickListener(clickListener);
		Id = getIntent().getStringExtra("Id");
		getdata();
		GetHH();

	}

	/**
	 * Asks the server for an hour value; the start-date check later uses it to decide whether
	 * today may still be chosen.
	 */
	private void GetHH() {
		hourDialog = ProgressDialog.show(qingjia_modify.this, "", "正在提交，请稍后……");
		hourDialog.setCancelable(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", "GetHH"));
				String result = NetUtils
						.postRequest(
								"http://www.app-server.example/ShouJi/common.ashx",
								params);
				Message msg = Message.obtain(initkssj, 1, result);
				initkssj.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Runs on the main thread; on a FAIL reply it keeps the previous hour, which starts at 0,
	 * otherwise it parses the reply as an integer.
	 */
	private Handler initkssj = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hourDialog.dismiss();
			if (msg.obj.equals(NetUtils.FAIL)) return;
			hour = Integer.parseInt(msg.obj.toString());
		};
	};

	@OnClick(R.id.btn_cancel)
	public void cancel(View view) {
		finish();
	}

	@OnClick(R.id.upload)
	public void submit(View view) {
		// Only the start, end and range fields are checked here; type, reason and approver go to
		// the server as they are.
		if (kssj.getText().toString().equals("")) {
			Toast.makeText(qingjia_modify.this, "开始时间不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (jssj.getText().toString().equals("")) {
			Toast.makeText(qingjia_modify.this, "结束时间不能为空",
					Toast.LENGTH_SHORT).show();
		} else if (sjfw.getText().toString().equals("")) {
			Toast.makeText(qingjia_modify.this, "时间范围不能为空",
					Toast.LENGTH_SHORT).show();
		} else {
			wutupost();
		}
	}

	@OnClick(R.id.sjfw)
	public void chooseSjfw(View view) {
		AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(this,
				sjfwitem, "", sjfw_dialog);
		dialog.show();
	}

	/**
	 * Fetches the record for Id; the worker stores its reply in the shared result field, which the
	 * handler reads instead of msg.obj.
	 */
	private void getdata() {
		dialog = ProgressDialog.show(qingjia_modify.this, "", "加载中，请稍后……");
		dialog.setCancelable(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", "GetReceiveDatabyId"));
				params.add(new BasicNameValuePair("id", Id));
				result = NetUtils.postRequest(
						"http://www.app-server.example/ShouJi/qingjia.ashx",
						params);
				// Wraps the raw reply in an object under the key result, so the handler can read
				// it with getString and parse that text as a JSON array.
				result = "{ \"result\": " + result + "}";
				Message msg = Message.obtain(handler, 1, result);
				handler.sendMessage(msg);
			}
		}).start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			try {
				switch (msg.what) {
				case 1:
					JSONObject jsonObject = new JSONObject(result);
					JSONArray aNews = new JSONArray(
							jsonObject.getString("result"));
					// Each array entry overwrites the same views, so when several entries come
					// back, the last one is what the form shows.
					for (int i = 0; i < aNews.length(); ++i) {
						JSONObject jsonObject1 = aNews.getJSONObject(i);
						kssj.setText(jsonObject1.getString("Kssj"));
						// The end date is read from the key Jssx, not Jssj.
						jssj.setText(jsonObject1.getString("Jssx"));
						qjsy.setText(jsonObject1.getString("Qjsy"));
						sc.setText(jsonObject1.getString("Sc"));
						SjfwId = jsonObject1.getString("Sjfw");
						QjlxId = jsonObject1.getString("Qjlx");
						// Range code "0" and "1" get their own labels, and any other code,
						// including one that is missing from the switch, falls through to the
						// third label.
						if (jsonObject1.getString("Sjfw").toString()
								.equals("0")) {
							sjfw.setText("整天假");
						} else if (jsonObject1.getString("Sjfw").toString()
								.equals("1")) {
							sjfw.setText("半天假");
						} else {
							sjfw.setText("晚上假");
						}
						
						
						// Maps the server type code back to a label; for example, code "8" shows
						// the same label as items[0], matching what dialogListener sends for
						// position 0.
						switch (jsonObject1.getString("Qjlx").toString())
						{
						   case "0" : qjlx.setText("事假");
						            break;    
						    case "1" : qjlx.setText("病假");
						            break;  
						            
						    case "2" : qjlx.setText("年假");
					                break;  
					    case "3" : qjlx.setText("调休");
				                break;  
				    case "4" : qjlx.setText("婚假");
			                break;  
			    case "5" : qjlx.setText("产假");
		                break;  
		    case "6" : qjlx.setText("陪产假");
	                break;  
	    case "7" : qjlx.setText("路途假");
                break;  
    case "8" : qjlx.setText("休息");
            break;  
		    
						}
						
						
					}
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Handles the submit reply: any text other than "0" or FAIL is taken as the id of the saved
	 * record and passed to the detail screen as the "id" extra before this screen closes.
	 */
	private Handler wutuhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Uses the same dialog field as getdata, so this dismisses whichever progress dialog
			// was shown last.
			dialog.dismiss();
			if (!msg.obj.equals("0") && !msg.obj.equals(NetUtils.FAIL)) {
				Intent intent = new Intent(qingjia_modify.this,
						qingjia_DetailSend.class);
				intent.putExtra("id", msg.obj.toString());
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(qingjia_modify.this, "请检查网络", Toast.LENGTH_SHORT)
						.show();
			}
		}
	};
	/**
	 * Declared after the handlers, but they only read these fields when a message arrives, and
	 * both are assigned by then.
	 */
	private ProgressDialog dialog = null;
	private ProgressDialog hourDialog = null;

	private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {

			// Translates a list position into a server type code; positions 1 to 7 keep their
			// number, while position 0 sends "8" and position 8 sends "0".
			switch (which) {
			case 0:
				qjlx.setText(items[0]);
				QjlxId = "8";
				break;

			case 1:
				qjlx.setText(items[1]);
				QjlxId = "1";
				break;

			case 2:
				qjlx.setText(items[2]);
				QjlxId = "2";
				break;

			case 3:
				qjlx.setText(items[3]);
				QjlxId = "3";
				break;
			case 4:
				qjlx.setText("婚假");
				QjlxId = "4";
				break;

			case 5:
				qjlx.setText(items[5]);
				QjlxId = "5";
				break;

			case 6:
				qjlx.setText("陪产假");
				QjlxId = "6";
				break;

			case 7:
				qjlx.setText(items[7]);
				QjlxId = "7";
				break;

			case 8:
				qjlx.setText(items[8]);
				QjlxId = "0";
				break;

			default:
				break;
			}
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The approver view's taps land here even though its surrounding row is hidden in
			// onCreate.
			switch (v.getId()) {
			case R.id.qjlx:
				AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(
						qingjia_modify.this, items, "", dialogListener);
				dialog.show();
				break;
			case R.id.spr:
				// Opens the approver picker with the current id and name; its result comes back in
				// onActivityResult under request code xzr.
				Intent intent = new Intent(qingjia_modify.this, xzfgs.class);
				intent.putExtra("id", sprid.getText());
				intent.putExtra("fgs", spr.getText());
				startActivityForResult(intent, xzr);
				break;

			default:
				break;
			}

		}
	};

	private Handler XiaWu_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Expects a reply of the form "flag;text"; flag "1" means the afternoon range is
			// refused and the text is shown.
			if (msg.obj.toString().split(";")[0].equals("1")) {
				Toast.makeText(qingjia_modify.this, msg.obj.toString().split(
						";")[1], Toast.LENGTH_LONG).show();

			} else {
				sjfw.setText("下午假");
				SjfwId = "1";

				// An afternoon range is fixed to today: both dates are set to today's day and the
				// date fields are disabled, so the pickers cannot change them.
				date = new Date();
				simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				kssj.setText(simpleDateFormat.format(date.getTime()));
				jssj.setText(simpleDateFormat.format(date.getTime()));
				kssj.setEnabled(false);
				jssj.setEnabled(false);
				sc.setText("半天");

			}
		}
	};
	private Handler WanShang_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Same flow as XiaWu_handler, but it sets range code "2" for the evening option.
			if (msg.obj.toString().split(";")[0].equals("1")) {
				Toast.makeText(qingjia_modify.this,
						msg.obj.toString().split(";")[1], Toast.LENGTH_LONG)
						.show();
			} else {
				sjfw.setText("晚上假");
				SjfwId = "2";

				date = new Date();
				simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				kssj.setText(simpleDateFormat.format(date.getTime()));
				jssj.setText(simpleDateFormat.format(date.getTime()));
				kssj.setEnabled(false);
				jssj.setEnabled(false);
				sc.setText("半天");
			}

		}
	};
	/**
	 * Validates the picked start day against today before writing it into the start field.
	 */
	private Handler IsQingJiaOrIxleRix_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj.toString().split(";")[0].equals("1")) {
				Toast.makeText(qingjia_modify.this, msg.obj.toString().split(
						";")[1], Toast.LENGTH_LONG).show();
			} else {
				try {
					date = new Date();
					simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

					// Formatting and reparsing both dates strips the time of day, so diff is a
					// whole number of days in milliseconds: one day ahead gives 86,400,000, today
					// gives 0.
					Date dt1 = simpleDateFormat.parse(fmtDate
							.format(dateAndTime.getTime()));
					Date dt2 = simpleDateFormat.parse(simpleDateFormat
							.format(date));

					long diff = dt1.getTime() - dt2.getTime();

					if (diff < 0) {
						Toast.makeText(qingjia_modify.this, "开始日期不能小于当前日期",
								Toast.LENGTH_SHORT).show();
					} else if (diff == 0) {
						// Today is accepted only while the stored hour is below 9; a later hour
						// rejects today with a toast.
						if (hour < 9) {

							kssj.setText(fmtDate.format(dateAndTime.getTime()));
							// The duration is recomputed only when an end date already exists;
							// otherwise it waits for the end-date pick.
							if (!jssj.getText().toString().equals("")) {
								sc.setText(getTimeDifference(kssj.getText().toString(),
										jssj.getText().toString())
										+ "天");
							}

						}

						else {
							Toast.makeText(qingjia_modify.this,
									"超过9点，开始日期不能选择今天", Toast.LENGTH_SHORT)
									.show();
						}
					}

					else {

						kssj.setText(fmtDate.format(dateAndTime.getTime()));
						if (!jssj.getText().toString().equals("")) {
							sc.setText(getTimeDifference(kssj.getText().toString(),
									jssj.getText().toString())
									+ "天");
						}

					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Validates the picked end day against the start field's text; if that text is empty or cannot
	 * be parsed, the ParseException is printed and nothing changes.
	 */
	private Handler IsQingJiaWaiChubyEndTime_handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.obj.toString().split(";")[0].equals("1")) {
				Toast.makeText(qingjia_modify.this, msg.obj.toString().split(
						";")[1], Toast.LENGTH_LONG).show();
			} else {
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				Date dt1;

				try {
					dt1 = df.parse(endFmtDate.format(endDateAndTime.getTime())
							.toString());
					Date dt2 = df.parse(kssj.getText().toString());
					long diff = dt1.getTime() - dt2.getTime();

					// An end day equal to the start day gives diff 0 and is accepted, which makes
					// a one-day leave.
					if (diff < 0) {
						Toast.makeText(qingjia_modify.this, "结束时间不能小于开始时间",
								Toast.LENGTH_SHORT).show();
					} else {

						jssj.setText(endFmtDate.format(endDateAndTime.getTime()));
						sc.setText(getTimeDifference(kssj.getText().toString(),
								jssj.getText().toString())
								+ "天");
					}
				} catch (java.text.ParseException e) {
					e.printStackTrace();
				}
			}
		}
	};

	DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Month values from the picker start at 0, which matches Calendar.MONTH, so they are
			// stored without any change.
			dateAndTime.set(Calendar.YEAR, year);
			dateAndTime.set(Calendar.MONTH, monthOfYear);
			dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			upDateDate();

		}
	};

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

	private DialogInterface.OnClickListener sjfw_dialog = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			// Position 0 (whole day) clears both dates and enables the pickers again; positions 1
			// and 2 change nothing here until the server reply reaches their handlers.
			switch (which) {

			case 0:
				sjfw.setText("整天假");
				SjfwId = "0";
				kssj.setText("");
				jssj.setText("");
				kssj.setEnabled(true);
				jssj.setEnabled(true);
				break;
			case 1:
				// 检查下午能否请假
				IsXiaWu();

				break;
			case 2:
				// 检查晚上能否请假
				WanShang();

				break;
			default:
				break;
			}
		}
	};
	@OnClick(R.id.kssj)
	public void chooseStartDate(View view) {
		new DatePickerDialog(this, startDateListener,
				dateAndTime.get(Calendar.YEAR), dateAndTime
						.get(Calendar.MONTH), dateAndTime
						.get(Calendar.DAY_OF_MONTH)).show();
	}

	@OnClick(R.id.jssj)
	public void chooseEndDate(View view) {
		new DatePickerDialog(this, endDateListener,
				endDateAndTime.get(Calendar.YEAR), endDateAndTime
						.get(Calendar.MONTH), endDateAndTime
						.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * Sends the candidate start day with the current range code and the stored staff name, which
	 * falls back to "default".
	 */
	private void IsQingJiaOrIxleRix(final String datetime) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				list.add(new BasicNameValuePair("action",
						"IsQingJiaOrIxleRix"));
				list.add(new BasicNameValuePair("DateTime", datetime));
				list.add(new BasicNameValuePair("sjfw", SjfwId));
				list.add(new BasicNameValuePair("StaffName", preferences
						.getString("StaffName", "default")));
				String result = NetUtils.postRequest(
						"http://www.app-server.example/ShouJi/common.ashx",
						list);
				Message message = Message.obtain(IsQingJiaOrIxleRix_handler, 1,
						result);
				IsQingJiaOrIxleRix_handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * Asks whether range code "1" is allowed; the reply updates the form only through
	 * XiaWu_handler.
	 */
	private void IsXiaWu() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				list.add(new BasicNameValuePair("action", "XiaWuOrWanShang"));
				list.add(new BasicNameValuePair("sjfw", "1"));
				list.add(new BasicNameValuePair("StaffName", preferences
						.getString("StaffName", "default")));
				String result = NetUtils.postRequest(
						"http://www.app-server.example/ShouJi/common.ashx",
						list);
				Message message = Message.obtain(XiaWu_handler, 1, result);
				XiaWu_handler.sendMessage(message);
			}
		}).start();
	}

	private void WanShang() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				list.add(new BasicNameValuePair("action", "XiaWuOrWanShang"));
				list.add(new BasicNameValuePair("sjfw", "2"));
				list.add(new BasicNameValuePair("StaffName", preferences
						.getString("StaffName", "default")));
				String result = NetUtils.postRequest(
						"http://www.app-server.example/ShouJi/common.ashx",
						list);
				Message message = Message.obtain(WanShang_handler, 1, result);
				WanShang_handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * StartDate is the start field's current text, which may still be empty when no start date has
	 * been picked.
	 */
	private void IsQingJiaWaiChubyEndTime(final String StartDate,
			final String EndDate) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				list.add(new BasicNameValuePair("action",
						"IsQingJiaWaiChubyEndTime"));
				list.add(new BasicNameValuePair("StartDate", StartDate));
				list.add(new BasicNameValuePair("EndDate", EndDate));
				list.add(new BasicNameValuePair("StaffName", preferences
						.getString("StaffName", "default")));
				String result = NetUtils.postRequest(
						"http://www.app-server.example/ShouJi/common.ashx",
						list);
				Message message = Message.obtain(
						IsQingJiaWaiChubyEndTime_handler, 1, result);
				IsQingJiaWaiChubyEndTime_handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * Sends every form field plus the record Id, so the server updates that record instead of
	 * creating one from nothing.
	 */
	private void wutupost() {
		dialog = ProgressDialog.show(qingjia_modify.this, "", "正在提交，请稍后……");
		dialog.setCancelable(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				list.add(new BasicNameValuePair("action", "qingjia_Modify"));
				list.add(new BasicNameValuePair("id", Id));
				list.add(new BasicNameValuePair("qjlx", QjlxId));
				list.add(new BasicNameValuePair("kssj", kssj.getText()
						.toString()));
				list.add(new BasicNameValuePair("jssj", jssj.getText()
						.toString()));
				list.add(new BasicNameValuePair("sc", sc.getText().toString()));
				list.add(new BasicNameValuePair("qjsy", qjsy.getText()
						.toString()));
				list.add(new BasicNameValuePair("spr", sprid.getText()
						.toString()));
				// SjfwId stays null if the loaded record lacked it and no range was picked;
				// BasicNameValuePair then carries a null value.
				list.add(new BasicNameValuePair("Sjfw", SjfwId));
				list.add(new BasicNameValuePair("StaffName", preferences
						.getString("StaffName", "default")));
				String result = NetUtils.postRequest(
						"http://www.app-server.example/ShouJi/qingjia.ashx",
						list);

				Message msg = Message.obtain(wutuhandler, 1, result);
				wutuhandler.sendMessage(msg);
			}
		}).start();
	}

	// 将日期为当天的日期
	public Date GetCurrentDate() {

		// Returns the current moment, including the time of day.
		Calendar calendar = Calendar.getInstance();
		return calendar.getTime();
	}

	private void upDateDate() {

		// The start field is not changed here; it is written only after the server reply passes
		// the date checks in IsQingJiaOrIxleRix_handler.
		IsQingJiaOrIxleRix(fmtDate.format(dateAndTime.getTime()));

	}

	private void upDateEndDate() {
		// Passes the start field's text and the new end day; the end field changes only if the
		// reply and the date checks allow it.
		IsQingJiaWaiChubyEndTime(kssj.getText().toString(), endFmtDate.format(
				endDateAndTime.getTime()).toString());
	}

	// 计算两个日期相隔天数
	public String getTimeDifference(String beginTime, String _endTime) {

		// Counts days inclusively: the difference in milliseconds is divided by 86,400,000 and
		// then 1 is added, so the same day gives 1 and a start and end three days apart give 4.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date1 = null;
		try {
			date1 = simpleDateFormat.parse(beginTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Date date2 = null;
		try {
			date2 = simpleDateFormat.parse(_endTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		GregorianCalendar cal1 = new GregorianCalendar();
		GregorianCalendar cal2 = new GregorianCalendar();
		cal1.setTime(date1);
		cal2.setTime(date2);
		String dayCount = String
				.valueOf((cal2.getTimeInMillis() - cal1.getTimeInMillis())
						/ (1000 * 3600 * 24));// 从间隔毫秒变成间隔天数
		int result = Integer.parseInt(dayCount) + 1;
		return String.valueOf(result);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the approver picker's request code is handled; a null Intent, for example after
		// backing out, leaves the approver fields unchanged.
		switch (requestCode) {
		case xzr:
			if (data != null) {
				String xzrname = data.getStringExtra("xzrname");
				String xzrid = data.getStringExtra("xzrid");
				sprid.setText(String.valueOf(xzrid));
				spr.setText(String.valueOf(xzrname));
			}
			break;

		default:
			break;
		}
	}
}
