/*
 * Lets the user fill in and submit an outing request with a period from sjfwitem, start and end
 * dates, a reason and an approver. Each date pick or period change is first checked by a POST to
 * the server on a background thread. The reply goes to a matching Handler, which updates the views
 * only when the reply's first ";"-separated field is not "1". The shared fields dateAndTime,
 * endDateAndTime, SjfwId and hour carry state between the pickers, the handlers and submit, and sc
 * is recomputed with getTimeDifference whenever both dates are set. Submitting posts every field
 * and opens IxleRix_DetailSend with the id the server returns.
 */
package ixlerix;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.priraria.MainActivity;
import com.priraria.R;

import common.AndroidUtil;
import common.NetUtils;
import common.TimeUtil;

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

import qingjia.xzspr;

public class ixlerix_2 extends Fragment {
	@ViewInject(R.id.sjfw)
	public TextView sjfw;//事由范围，是半天或一天还是全天
	@ViewInject(R.id.kssj)
	public TextView kssj;
	@ViewInject(R.id.jssj)
	public TextView jssj;
	@ViewInject(R.id.sc)
	public TextView sc;
	@ViewInject(R.id.Wcsy)
	public EditText Wcsy;
	@ViewInject(R.id.upload)
	public Button upload;

	public String IsQingJia;
	/**
	 * Item order matters: the index tapped in sjfw_dialog (0, 1, 2) picks the branch there and
	 * matches the SjfwId value ("0", "1", "2") that choice ends up setting.
	 */
	private String[] sjfwitem = { "整天外出", "下午外出", "晚上外出" };
	public String QjlxId = "0";
	/**
	 * Sent as "sjfw" in every server check and in the final submit; set to "0" in onCreateView and
	 * by choice 0, and to "1" or "2" only after the server accepts those periods.
	 */
	public String SjfwId;
	/**
	 * Last picked start date; it starts at now, so the first picker opens on today and later ones
	 * reopen on the previous pick.
	 */
	Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
	/**
	 * Last picked end date; submit compares this value, not the jssj text, with kssj.
	 */
	Calendar endDateAndTime = Calendar.getInstance(Locale.CHINA);
	SimpleDateFormat fmtDate = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat endFmtDate = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Shared by GetHH and wutupost; a later call replaces the reference, and initkssj and
	 * wutuhandler each dismiss whatever it holds at that moment.
	 */
	private ProgressDialog dialog = null;
	/**
	 * Hour returned by GetHH; it stays 0 if that query failed, and then a start date of today
	 * passes the check in IsQingJiaOrIxleRix_handler.
	 */
	private int hour;
	public Date date;
	@ViewInject(R.id.spr)
	public TextView spr;
	@ViewInject(R.id.sprid)
	public TextView sprid;
	/**
	 * Request code for the approver picker, matched in onActivityResult.
	 */
	private static final int xzr = 1;
	int mYear;
	int mMonth;
	int mDay;
	private ParsePosition pos;
	private SimpleDateFormat simpleDateFormat;
	private long between;
	private int day;
	public SharedPreferences preferences;
	public String Position;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ixlerix, null);
		// Binds the @ViewInject fields and @OnClick methods to this view; it must run before spr
		// or any other injected field is used.
		ViewUtils.inject(this, view);
		spr.setOnClickListener(clickListener);
		// The "user" preferences supply Position here and StaffName for every request.
		preferences = getActivity().getSharedPreferences("user",
				Context.MODE_PRIVATE);
		// Starts the hour query at once so that hour is known before the user picks a start date;
		// the progress dialog it shows can be cancelled.
		GetHH();// 获取时间，在开始日期设置处。
		sjfw.setText("整天外出");// 全天
		SjfwId = "0";
		Position = preferences.getString("Position", "default");
		// Only Position values "1", "2", "7" and "9" skip the notice; the view is returned either
		// way, and the same test gates the approver picker in clickListener.
		if(!Position.equals("2")&&!Position.equals("1")&&!Position.equals("7")&&!Position.equals("9")){
		Toast.makeText(getActivity(), "写外出功能只对扶贫责任人开放", Toast.LENGTH_LONG).show();
		}
		return view;
	}

	@OnClick(R.id.sjfw)
	public void chooseSjfw(View view) {
		// Shows sjfwitem as a list; the tapped index goes to sjfw_dialog.
		AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(
				getActivity(), sjfwitem, "", sjfw_dialog);
		dialog.show();
	}

	@OnClick(R.id.yz_back)
	public void btnreturn(View view) {
		 Intent intent = new Intent(getActivity(), MainActivity.class);
		 // CLEAR_TOP removes activities above an existing MainActivity so it comes back to the
		 // front; the hosting activity is then finished.
		 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 startActivity(intent);
		 getActivity().finish();
	}

	@OnClick(R.id.wc_upload)
	public void submit(View view) {
		// diff stays 0 when either date fails to parse, for example while kssj is still empty, so
		// the empty-field checks below decide the outcome.
		long diff = 0;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date d1;
		try {
			// The end date is formatted and parsed back so that both sides sit at midnight and
			// diff counts whole days.
			d1 = df.parse(endFmtDate.format(endDateAndTime.getTime()).toString());
			Date d2 = df.parse(kssj.getText().toString()); // 开始时间
			diff = d1.getTime() - d2.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// The checks run in order and only the first failing one is shown; diff < 0 means the end
		// day falls before the start day.
		if (sprid.getText().equals("")) {
			Toast.makeText(getActivity(), "审批人不能为空", Toast.LENGTH_SHORT).show();
		} else if (kssj.getText().toString().equals("")) {
			Toast.makeText(getActivity(), "开始时间不能为空", Toast.LENGTH_SHORT).show();
		} else if (jssj.getText().toString().equals("")) {
			Toast.makeText(getActivity(), "结束时间不能为空", Toast.LENGTH_SHORT).show();
		} else if (Wcsy.getText().toString().equals("")) {
			Toast.makeText(getActivity(), "外出事由不能为空", Toast.LENGTH_SHORT).show();
		} else if (diff < 0) {
			Toast.makeText(getActivity(), "开始时间不能大于结束时间",
					Toast.LENGTH_SHORT).show();
		} else {
			wutupost();
		}
	}

	private void GetHH() {
		dialog = ProgressDialog.show(getActivity(), "", "正在查询，请稍后……");
		dialog.setCancelable(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", "GetHH"));
				String result = NetUtils.postRequest(
						"http://www.server.example/ShouJi/common.ashx", params);
				// Posts the raw reply, which may be NetUtils.FAIL, to initkssj with what = 1.
				Message msg = Message.obtain(initkssj, 1, result);
				initkssj.sendMessage(msg);
			}
		}).start();
	}

	private void wutupost() {
		dialog = ProgressDialog.show(getActivity(), "", "正在提交，请稍后……");
		// View text is read on the worker thread at send time; the "spr" parameter carries the
		// approver id from sprid, not the name in spr.
		new Thread(new Runnable() {
			@Override
			public void run() {

				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", "IxleRix_Add"));
				params.add(new BasicNameValuePair("kssj", kssj.getText()
						.toString()));
				params.add(new BasicNameValuePair("jssj", jssj.getText()
						.toString()));
				params.add(new BasicNameValuePair("sc", sc.getText().toString()));
				params.add(new BasicNameValuePair("Wcsy", Wcsy.getText()
						.toString()));
				params.add(new BasicNameValuePair("spr", sprid.getText()
						.toString()));
				params.add(new BasicNameValuePair("sjfw", SjfwId));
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
	 * Asks the server whether the chosen start date is allowed for the current SjfwId and
	 * StaffName; IsQingJiaOrIxleRix_handler acts on the reply.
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
						.getString("StaffName", "default")));
				String result = NetUtils.postRequest(
						"http://www.server.example/ShouJi/common.ashx", params);
				Message msg = Message.obtain(IsQingJiaOrIxleRix_handler, 1,
						result);
				IsQingJiaOrIxleRix_handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Server check for period "1"; only an accepted reply switches the form in XiaWu_handler, so a
	 * rejected choice leaves SjfwId and both dates unchanged.
	 */
	private void IsXiaWu() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", "XiaWuOrWanShang"));
				params.add(new BasicNameValuePair("sjfw", "1"));
				params.add(new BasicNameValuePair("StaffName", preferences
						.getString("StaffName", "default")));
				String result = NetUtils.postRequest(
						"http://www.server.example/ShouJi/common.ashx", params);
				Message msg = Message.obtain(XiaWu_handler, 1, result);
				XiaWu_handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Same as IsXiaWu but for period "2", answered by WanShang_handler.
	 */
	private void WanShang() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", "XiaWuOrWanShang"));
				params.add(new BasicNameValuePair("sjfw", "2"));
				params.add(new BasicNameValuePair("StaffName", preferences
						.getString("StaffName", "default")));
				String result = NetUtils.postRequest(
						"http://www.server.example/ShouJi/common.ashx", params);
				Message msg = Message.obtain(WanShang_handler, 1, result);
				WanShang_handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Checks the range from the current kssj text to the picked end date; jssj is set only after
	 * IsQingJiaWaiChubyEndTime_handler accepts it.
	 */
	private void IsQingJiaWaiChubyEndTime(final String StartDate,
			final String EndDate) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action",
						"IsQingJiaWaiChubyEndTime"));
				params.add(new BasicNameValuePair("sjfw", SjfwId));
				params.add(new BasicNameValuePair("StartDate", StartDate));
				params.add(new BasicNameValuePair("EndDate", EndDate));
				params.add(new BasicNameValuePair("StaffName", preferences
						.getString("StaffName", "default")));
				String result = NetUtils.postRequest(
						"http://www.server.example/ShouJi/common.ashx", params);
				Message msg = Message.obtain(IsQingJiaWaiChubyEndTime_handler,
						1, result);
				IsQingJiaWaiChubyEndTime_handler.sendMessage(msg);
			}
		}).start();
	}

	@OnClick(R.id.wc_kssj)
	public void chooseStartDate(View view) {
		DatePickerDialog dateDlg = new DatePickerDialog(getActivity(),
				startDateListener, dateAndTime.get(Calendar.YEAR),
				dateAndTime.get(Calendar.MONTH),
				dateAndTime.get(Calendar.DAY_OF_MONTH));
		dateDlg.show();
	}

	@OnClick(R.id.wc_jssj)
	public void chooseEndDate(View view) {
		DatePickerDialog dateDlg = new DatePickerDialog(getActivity(),
				endDateListener, endDateAndTime.get(Calendar.YEAR),
				endDateAndTime.get(Calendar.MONTH),
				endDateAndTime.get(Calendar.DAY_OF_MONTH));
		dateDlg.show();
	}

	/**
	 * Stores the pick in dateAndTime before the server check, while kssj changes only if the check
	 * and the date rules pass, so after a rejection dateAndTime can differ from kssj.
	 */
	DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			dateAndTime.set(Calendar.YEAR, year);
			dateAndTime.set(Calendar.MONTH, monthOfYear);
			dateAndTime.set(Calendar.DATE, dayOfMonth);
			upDateDate();// 触发开始日期日期控件
		}
	};
	DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

			endDateAndTime.set(Calendar.YEAR, year);
			endDateAndTime.set(Calendar.MONTH, monthOfYear);
			endDateAndTime.set(Calendar.DATE, dayOfMonth);
			// Without a start date the pick is kept in endDateAndTime, but no check is sent and
			// jssj stays unchanged.
			if (kssj.getText().toString().equals("")) {
				Toast.makeText(getActivity(), "请先选择开始时间", Toast.LENGTH_LONG)
						.show();
			} else {
				upDateEndDate();// 触发结束日期控件
			}
		}
	};
	/**
	 * Handles the GetHH reply: dismisses the dialog, ignores NetUtils.FAIL and otherwise parses
	 * the reply as an integer hour, which throws on non-numeric text.
	 */
	private Handler initkssj = new Handler() {
		public void handleMessage(Message msg) {
			// The fragment was detached while the request ran, so there are no views to update;
			// the other handlers guard the same way.
			if (getActivity() == null) return;
			dialog.dismiss();
			if (msg.obj.equals(NetUtils.FAIL)) return;
			hour = Integer.parseInt(msg.obj.toString());
			date = new Date();
			simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			Calendar cd = Calendar.getInstance();
			cd.add(Calendar.DATE, 1);
			TimeUtil tu = new TimeUtil();
		}
	};
	private Handler IsQingJiaOrIxleRix_handler = new Handler() {
		public void handleMessage(Message msg) {
			if (getActivity() == null) return;
			// The reply format is "flag;message": flag "1" means rejected and the text after ";"
			// is shown, while any other flag goes on to the local date rules.
			if (msg.obj.toString().split(";")[0].equals("1")) {
				Toast.makeText(getActivity(), msg.obj.toString().split(";")[1],
						Toast.LENGTH_LONG).show();
			} else {
				try {
					date = new Date();
					simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
					Date d1 = simpleDateFormat.parse(fmtDate.format(dateAndTime
							.getTime()));
					// Both dates pass through yyyy-MM-dd, so the time of day drops out and diff is
					// a whole number of days in milliseconds.
					Date d2 = simpleDateFormat.parse(simpleDateFormat
							.format(date));
					long diff = d1.getTime() - d2.getTime();
					if (diff < 0) {
						Toast.makeText(getActivity(), "开始日期不能小于当前日期",
								Toast.LENGTH_SHORT).show();
					} else if (diff == 0) {
						// Today is accepted only while hour < 9: hour 8 sets kssj, while hour 9
						// shows the notice and keeps the old kssj.
						if (hour < 9) {
							kssj.setText(fmtDate.format(dateAndTime.getTime()));
							if (!jssj.getText().toString().equals("")) {
								sc.setText(getTimeDifference(kssj.getText().toString(),
										jssj.getText().toString()) + "天");
							}
						} else {
							Toast.makeText(getActivity(), "超过9点，开始日期不能选择今天",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						// 大于当前时间。
						kssj.setText(fmtDate.format(dateAndTime.getTime()));
						if (!kssj.getText().toString().equals("")
								&& !jssj.getText().toString().equals("")) {
							sc.setText(getTimeDifference(kssj.getText()
									.toString(), jssj.getText().toString())
									+ "天");
						}

					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
	};
	private Handler IsQingJiaWaiChubyEndTime_handler = new Handler() {
		public void handleMessage(Message msg) {
			if (getActivity() == null) return;
			// Same "flag;message" rule as the start-date handler; once accepted, jssj takes the
			// picked end date and sc counts the days inclusively.
			if (msg.obj.toString().split(";")[0].equals("1")) {
				Toast.makeText(getActivity(), msg.obj.toString().split(";")[1],
						Toast.LENGTH_LONG).show();
			} else {

				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd");
				jssj.setText(endFmtDate.format(endDateAndTime.getTime()));
				if (!kssj.getText().toString().equals("")
						&& !jssj.getText().toString().equals("")) {
					sc.setText(getTimeDifference(kssj.getText().toString(),
							jssj.getText().toString())
							+ "天");
				}
			}
		}
	};
	private Handler XiaWu_handler = new Handler() {
		public void handleMessage(Message msg) {
			if (getActivity() == null) return;
			if (msg.obj.toString().split(";")[0].equals("1")) {
				Toast.makeText(getActivity(), msg.obj.toString().split(";")[1],
						Toast.LENGTH_LONG).show();
			} else {
				// Once accepted, both dates become today, their views are disabled and sc gets a
				// fixed text; dateAndTime and endDateAndTime are not moved.
				sjfw.setText("下午外出");
				SjfwId = "1";
				date = new Date();
				simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				kssj.setText(simpleDateFormat.format(date.getTime()));
				jssj.setText(simpleDateFormat.format(date.getTime()));
				kssj.setEnabled(false);// 午休和晚上都只能是一天，不能选择。
				jssj.setEnabled(false);
				sc.setText("半天");
			}
		}
	};
	/**
	 * Same flow as XiaWu_handler, setting SjfwId to "2".
	 */
	private Handler WanShang_handler = new Handler() {
		public void handleMessage(Message msg) {
			if (getActivity() == null) return;
			if (msg.obj.toString().split(";")[0].equals("1")) {
				Toast.makeText(getActivity(), msg.obj.toString().split(";")[1],
						Toast.LENGTH_LONG).show();
			} else {
				sjfw.setText("晚上外出");
				SjfwId = "2";
				date = new Date();
				simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
				kssj.setText(simpleDateFormat.format(date.getTime()));
				jssj.setText(simpleDateFormat.format(date.getTime()));
				kssj.setEnabled(false);// 晚上和中午都只能是一天，不能选择。
				jssj.setEnabled(false);
				sc.setText("半天");
			}
		}
	};
	private DialogInterface.OnClickListener sjfw_dialog = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				sjfw.setText("整天外出");// 全天
				SjfwId = "0";
				// Choice 0 clears both dates and re-enables their views so the user picks again;
				// sc keeps its old text until a new date is set.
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
	private Handler wutuhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (getActivity() == null) return;
			dialog.dismiss();
			// A reply other than "0" or NetUtils.FAIL is taken as the new record's id and passed
			// as extra "id"; this fragment stays open underneath.
			if (!msg.obj.equals("0") && !msg.obj.equals(NetUtils.FAIL)) {
				Intent in = new Intent(getActivity(),
						IxleRix_DetailSend.class);
				in.putExtra("id", msg.obj.toString());
				startActivity(in);
			} else
				Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
		}
	};

	public Date GetCurrentDate() {
		Calendar d = Calendar.getInstance();
		return d.getTime();
	}

	// 开始日期改变的时候
	private void upDateDate() {
		// Sends the start date as yyyy-MM-dd; kssj itself is set later by the handler.
		IsQingJiaOrIxleRix(fmtDate.format(dateAndTime.getTime()));
	}

	private void upDateEndDate() {
		// The start is taken from the kssj text, so an end pick is checked against the last
		// accepted start, not the last picked one.
		IsQingJiaWaiChubyEndTime(kssj.getText().toString(),
				endFmtDate.format(endDateAndTime.getTime()).toString());
	}

	/**
	 * Counts calendar days inclusively: it parses both yyyy-MM-dd strings, divides the millisecond
	 * gap by 86,400,000 and adds 1. With a start on day 3 and an end on day 5 of a month, the gap
	 * is 2 days, giving 2 + 1 = 3; the same day on both sides gives 1.
	 */
	public String getTimeDifference(String beginTime, String _endTime) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date begin = null;
		try {
			begin = simpleDateFormat.parse(beginTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Date end = null;
		try {
			end = simpleDateFormat.parse(_endTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		GregorianCalendar cal_1 = new GregorianCalendar();
		GregorianCalendar cal_2 = new GregorianCalendar();

		cal_1.setTime(begin);
		cal_2.setTime(end);
		String timeDifference = String.valueOf((cal_2.getTimeInMillis() - cal_1
				.getTimeInMillis()) / (1000 * 60 * 60 * 24));
		int t = Integer.parseInt(timeDifference) + 1;
		return String.valueOf(t);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.spr: {
				// Same Position gate as onCreateView; the current sprid and spr texts are passed
				// as "id" and "fgs" to xzspr.
				if(!Position.equals("2")&&!Position.equals("1")&&!Position.equals("7")&&!Position.equals("9")){
				Toast.makeText(getActivity(), "写外出功能只对扶贫责任人开放", Toast.LENGTH_LONG).show();
				}else{
				Intent selectpapertype = new Intent(getActivity(), xzspr.class);
				selectpapertype.putExtra("id", sprid.getText());
				selectpapertype.putExtra("fgs", spr.getText());
				startActivityForResult(selectpapertype, xzr);}
			}
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case xzr:
			// Nothing changes when data is null; a missing extra becomes the text "null" through
			// String.valueOf.
			if (data != null) {
				String xzrname = data.getStringExtra("xzrname");
				String xzrid = data.getStringExtra("xzrid");
				sprid.setText(String.valueOf(xzrid));
				spr.setText(String.valueOf(xzrname));
			}
			break;
		}
	}
}
