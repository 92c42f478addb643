/*
 * Builds the leave-request form: the user picks a leave type, a time range, start and end dates
 * and an approver, then submits the form to the server. Every network call runs on a new
 * background thread and posts its raw reply string to a matching Handler. Because those Handlers
 * are created with the fragment on the main thread, the UI updates happen there. Date choices go
 * to the server first, and the date fields change only when the reply's first ';'-separated part
 * is not "1". When the first part is "1", the second part is shown as a toast instead. The shared
 * ProgressDialog is opened by GetHH and wutupost and dismissed by their handlers, and the hour
 * from GetHH decides whether today can be a start date.
 */
package qingjia;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;

/**
 * 请假功能的主界面
 */
public class qingjia_2 extends Fragment {

	public SharedPreferences preferences;
	/**
	 * Labels for the leave-type list dialog, in the same order that dialogListener's switch uses
	 * to map the chosen index to QjlxId.
	 */
	private String[] items = { "休息", "病假", "年假", "调休", "婚假", "产假", "陪产假",
			"路途假", "事假" };
	/**
	 * Time-range choices, indexed 0 to 2 to match the cases in sjfw_dialog.
	 */
	private String[] sjfwitem = { "整天假", "下午假", "晚上假"};

	@ViewInject(R.id.sc)
	public TextView sc;
	@ViewInject(R.id.qjlx)
	public TextView qjlx;
	@ViewInject(R.id.sjfw)
	public TextView sjfw;
	@ViewInject(R.id.kssj)
	public TextView kssj;
	@ViewInject(R.id.jssj)
	public TextView jssj;
	@ViewInject(R.id.qjsy)
	public EditText qjsy;
	@ViewInject(R.id.spr)
	public TextView spr;
	@ViewInject(R.id.upload)
	public Button upload;
	@ViewInject(R.id.sprid)
	public TextView sprid;

	/**
	 * Leave-type id sent as "qjlx" on submit; onCreateView resets it to "8" to match the default
	 * label.
	 */
	public String QjlxId = "0";
	/**
	 * Time-range id sent on submit and in the date-check requests: "0" for a whole day, "1" or "2"
	 * for the half-day choices that the server approves.
	 */
	public String SjfwId;
	public String IsIxleRix;
	/**
	 * Request code for the approver picker; onActivityResult handles only this code.
	 */
	private static final int xzr = 1;
	/**
	 * Holds the last start date chosen in the picker. It seeds the next picker and is only copied
	 * into kssj after the server approves it.
	 */
	Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);// 开始日期time
	/**
	 * Holds the last end date chosen, with the same role for jssj.
	 */
	Calendar endDateAndTime = Calendar.getInstance(Locale.CHINA);// 结束日期time
	SimpleDateFormat fmtDate = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat endFmtDate = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Shared by GetHH and wutupost; the handler of whichever call ran last dismisses it.
	 */
	private ProgressDialog dialog = null;

	public Date date;
	// 年、月、日定义
	int mYear, mMonth, mDay;

	// 当前时间
	public SimpleDateFormat simpleDateFormat;
	/**
	 * Hour of day from the server, set by initkssj and read by the same-day start check. It stays
	 * 0 until that reply arrives, so the check passes before then.
	 */
	private int hour;

	/**
	 * 初始化开始时间
	 */
	private Handler initkssj = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before the failure check so the spinner also closes when the request
			// fails.
			dialog.dismiss();
			if (msg.obj.equals(NetUtils.FAIL)) return;
			// Any reply other than FAIL must be a plain integer, or parseInt throws on the main
			// thread.
			hour = Integer.parseInt(msg.obj.toString());
			date = new Date();
			simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			// 明天的日期
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.DATE, 1);
			TimeUtil timeUtil = new TimeUtil();

		}
	};
	// 下午假
	private Handler XiaWu_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply such as "1;text" blocks the choice and shows "text". Any other first part is
			// an approval.
			if (msg.obj.toString().split(";")[0].equals("1")) {
				Toast.makeText(getActivity(), msg.obj.toString().split(";")[1],
						Toast.LENGTH_LONG).show();
			} else {
				// On approval both dates are fixed to today and the pickers are disabled, so a
				// half-day request always covers one date.
				sjfw.setText("下午假");
				SjfwId = "1";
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
	// 晚上假
	private Handler WanShang_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Same "flag;message" protocol as XiaWu_handler, applied to the evening choice with id
			// "2".
			if (msg.obj.toString().split(";")[0].equals("1")) {
				Toast.makeText(getActivity(), msg.obj.toString().split(";")[1],
						Toast.LENGTH_LONG).show();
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
	 * 是否可以请假
	 */
	private Handler IsQingJiaOrIxleRix_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Reply to a start-date check. Only when the first part is not "1" is the picked date
			// compared with today.
			if (msg.obj.toString().split(";")[0].equals("1")) {
				Toast.makeText(getActivity(), msg.obj.toString().split(";")[1],
						Toast.LENGTH_LONG).show();
			} else {
				try {
					date = new Date();
					simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
					// Both dates are formatted and parsed back through "yyyy-MM-dd", which drops
					// the time of day. The difference is then 0 for today, negative for the past
					// and a positive multiple of a day for the future.
					Date doda = simpleDateFormat.parse(fmtDate
							.format(dateAndTime.getTime()));
					Date doda1 = simpleDateFormat.parse(simpleDateFormat
							.format(date));
					long time = doda.getTime() - doda1.getTime();
					// 如果开始日期小于当前日期
					if (time < 0) {
						Toast.makeText(getActivity(), "开始日期不能小于当前日期",
								Toast.LENGTH_SHORT).show();
					} else if (time == 0) {
						// A same-day start is accepted only while hour is below 9. For example,
						// hour 8 accepts it and hour 9 shows the warning.
						if (hour < 9) {
							kssj.setText(fmtDate.format(dateAndTime.getTime()));
							// The duration is recomputed only once an end date exists, because
							// getTimeDifference needs both strings to parse.
							if (!jssj.getText().toString().equals("")) {
								sc.setText(getTimeDifference(kssj.getText()
										.toString(), jssj.getText().toString())
										+ "天");
							}
						} else {
							Toast.makeText(getActivity(), "超过9点，开始日期不能选择今天",
									Toast.LENGTH_SHORT).show();

						}
					} else {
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
	/**
	 * 是否可以请假
	 */
	private Handler IsQingJiaWaiChubyEndTime_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Reply to an end-date check. On approval jssj takes the picked end date, and the
			// duration is refreshed when both dates are filled.
			if (msg.obj.toString().split(";")[0].equals("1")) {
				Toast.makeText(getActivity(), msg.obj.toString().split(";")[1],
						Toast.LENGTH_LONG).show();
			} else {
				jssj.setText(endFmtDate.format(endDateAndTime.getTime()));
				if (!kssj.getText().toString().equals("")
						&& !jssj.getText().toString().equals("")) {
					sc.setText(getTimeDifference(kssj.getText().toString(),
							jssj.getText().toString()) + "天");
				}
			}
		}
	};

	/** 开始日期 */
	DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {
			// Only the stored calendar changes here. kssj is set later by
			// IsQingJiaOrIxleRix_handler if the server approves.
			dateAndTime.set(Calendar.YEAR, year);
			dateAndTime.set(Calendar.MONTH, monthOfYear);
			dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			upDateDate();
		}
	};
	/**
	 * 结束日期
	 */
	DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {
			endDateAndTime.set(Calendar.YEAR, year);
			endDateAndTime.set(Calendar.MONTH, monthOfYear);
			endDateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			// The end-date check sends the current start text, so an empty start is stopped here
			// before any request. endDateAndTime still keeps the picked date.
			if (kssj.getText().toString().equals("")) {
				Toast.makeText(getActivity(), "请先选择开始时间", Toast.LENGTH_LONG)
						.show();
			} else {
				upDateEndDate();
			}
		}
	};
	/** 提交执行结束后调用Handler 执行返回值处理 */
	private Handler wutuhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			// Any reply other than "0" or FAIL is passed on as the "id" extra of the detail
			// screen. Those two values show a network toast instead.
			if (!msg.obj.equals("0") && !msg.obj.equals(NetUtils.FAIL)) {
				Intent intent = new Intent(getActivity(),
						qingjia_DetailSend.class);
				intent.putExtra("id", msg.obj.toString());
				startActivity(intent);
			} else {
				Toast.makeText(getActivity(), "请检查网络", Toast.LENGTH_SHORT).show();
			}

		}
	};

	/** 请假类型 */
	private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {

			// The list index maps to an id: index 0 gives "8", index 8 gives "0", and indexes 1 to
			// 7 give the same number as a string.
			switch (which) {
				case 0:
					qjlx.setText("休息");
					QjlxId = "8";
					break;
				case 1:
					qjlx.setText("病假");
					QjlxId = "1";
					break;
				case 2:
					qjlx.setText("年假");
					QjlxId = "2";
					break;
				case 3:
					qjlx.setText("调休");
					QjlxId = "3";
					break;
				case 4:
					qjlx.setText("婚假");
					QjlxId = "4";
					break;
				case 5:
					qjlx.setText("产假");
					QjlxId = "5";
					break;
				case 6:
					qjlx.setText("陪产假");
					QjlxId = "6";
					break;
				case 7:
					qjlx.setText("路途假");
					QjlxId = "7";
					break;
				case 8:
					qjlx.setText("事假");
					QjlxId = "0";
					break;
			}
		}

	};
	/** 时间范围 */
	private DialogInterface.OnClickListener sjfw_dialog = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// A whole day is set locally, clearing and re-enabling both dates. The two half-day
			// choices first ask the server, and their handlers update sjfw only on approval.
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
					IsXiaWu();
					break;
				case 2:
					WanShang();
					break;
			}
		}

	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only qjlx and spr are registered with this listener in onCreateView.
			switch (v.getId()) {
				case R.id.qjlx:// 请假类型
					AlertDialog.Builder dialog = AndroidUtil
							.getListDialogBuilder(getActivity(), items, "",
									dialogListener);
					dialog.show();
					break;
				case R.id.spr:
					// The approver picker opens only when the stored "Position" is "2", "1", "7"
					// or "9". Any other value, including the "default" fallback, shows the warning
					// toast. The same test appears in onCreateView.
					Boolean isasistant = !preferences.getString("Position",
							"default").equals("2");
					Boolean isExceptFZB = !preferences.getString("Position",
							"default").equals("1");
					Boolean isExceptLDXT = !preferences.getString("Position",
							"default").equals("7");
					Boolean isExceptFZRY = !preferences.getString("Position",
							"default").equals("9");
					if (isasistant & isExceptFZB & isExceptLDXT & isExceptFZRY) {
						Toast.makeText(getActivity(), "写请假功能只对扶贫责任人开放",
								Toast.LENGTH_LONG).show();
					} else {
						Intent intent = new Intent(getActivity(), xzspr.class);
						intent.putExtra("id", sprid.getText());
						intent.putExtra("fgs", spr.getText());
						// The result comes back through onActivityResult with request code xzr.
						startActivityForResult(intent, xzr);
					}
					break;
			}

		}
	};

	/**
	 * onCreateView是创建视图的方法
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Injection must run before the listener and setText calls below, because it fills the
		// @ViewInject fields that would otherwise be null.
		View view = inflater.inflate(R.layout.qingjia, null);
		// [1]将主界面中所有的组件注册到框架
		ViewUtils.inject(this, view);
		// [2]为按钮绑定事件监听
		spr.setOnClickListener(clickListener);
		// 1.创建SharedPreferences 对象
		preferences = this.getActivity().getSharedPreferences("user",
				FragmentActivity.MODE_PRIVATE);
		qjlx.setText("休息");
		QjlxId = "8";
		qjlx.setOnClickListener(clickListener);
		sjfw.setText("整天假");
		SjfwId = "0";
		/** 初始化开始时间 */
		GetHH();
		//判断是否可以写请假单
		Boolean isasistant = !preferences.getString("Position",
				"default").equals("2");
		Boolean isExceptFZB = !preferences.getString("Position",
				"default").equals("1");
		Boolean isExceptLDXT = !preferences.getString("Position",
				"default").equals("7");
		Boolean isExceptFZRY = !preferences.getString("Position",
				"default").equals("9");
		// This only warns. The approver button applies the same test again and blocks there.
		if (isasistant & isExceptFZB & isExceptLDXT & isExceptFZRY) {
			Toast.makeText(getActivity(), "写请假功能只对扶贫责任人开放",
					Toast.LENGTH_LONG).show();
		}
		return view;
	}

	@OnClick(R.id.sjfw)
	public void chooseSjfw(View view) {
		AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(
				getActivity(), sjfwitem, "", sjfw_dialog);
		dialog.show();
	}

	@OnClick(R.id.back)
	public void btnreturn(View view) {

		Intent intentMain = new Intent(getActivity(), MainActivity.class);
		// CLEAR_TOP brings an existing MainActivity to the front instead of stacking a new one,
		// then this host activity is closed.
		intentMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intentMain);
		getActivity().finish();
	}

	@OnClick(R.id.upload)
	public void submit(View view) {
		SimpleDateFormat davi = new SimpleDateFormat("yyyy-MM-dd");
		Date doda = null;
		Date dodb = null;
		long time = 0;
		// If either date text fails to parse, time stays 0 and the range check passes. The
		// emptiness checks below still catch blank dates.
		try {
			doda = davi.parse(jssj.getText().toString());
			dodb = davi.parse(kssj.getText().toString());
			time = doda.getTime() - dodb.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Checks run in order and only the first failure is shown. For example, with no approver
		// and no dates, only the approver message appears.
		if (sprid.getText().equals("")) {
			Toast.makeText(getActivity(), "审批人不能为空", Toast.LENGTH_SHORT).show();
		} else if (kssj.getText().toString().equals("")) {
			Toast.makeText(getActivity(), "开始时间不能为空", Toast.LENGTH_SHORT).show();
		} else if (jssj.getText().toString().equals("")) {
			Toast.makeText(getActivity(), "结束时间不能为空", Toast.LENGTH_SHORT).show();
		} else if (qjsy.getText().toString().equals("")) {
			Toast.makeText(getActivity(), "请假事由不能为空", Toast.LENGTH_SHORT).show();
		} else if (time < 0) {
			Toast.makeText(getActivity(), "开始时间不能大于结束时间", Toast.LENGTH_SHORT)
					.show();
		} else {
			// 加载旋转框
			wutupost();
		}

	}

	/** 提交请假申请 */
	private void wutupost() {
		// 新建子线程
		dialog = ProgressDialog.show(getActivity(), "", "正在提交，请稍后……");
		// The network call runs off the main thread. The reply goes back to wutuhandler, which
		// dismisses the dialog opened just above.
		new Thread(new Runnable() {
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", "qingjia_Add"));
				params.add(new BasicNameValuePair("qjlx", QjlxId));
				params.add(new BasicNameValuePair("kssj", kssj.getText()
						.toString()));
				params.add(new BasicNameValuePair("jssj", jssj.getText()
						.toString()));
				// The duration is sent as the displayed text, which is a day count plus a suffix
				// or the half-day label.
				params.add(new BasicNameValuePair("sc", sc.getText().toString()));
				params.add(new BasicNameValuePair("qjsy", qjsy.getText()
						.toString()));
				params.add(new BasicNameValuePair("spr", sprid.getText()
						.toString()));
				// SjfwId is read on the worker thread when the request is built, so it is the
				// value current at that moment.
				params.add(new BasicNameValuePair("Sjfw", SjfwId));
				params.add(new BasicNameValuePair("StaffName", preferences.getString("StaffName", "default")));
				String result = NetUtils.postRequest("http://www.leave-app.example/ShouJi/qingjia.ashx", params);
				Message msg = Message.obtain(wutuhandler, 1, result);
				wutuhandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 初始化开始时间
	 */
	private void GetHH() {
		// 新建子线程
		dialog = ProgressDialog.show(getActivity(), "", "正在查询，请稍后……");
		// Cancelable, so the user can close the spinner; initkssj still runs when the reply
		// arrives.
		dialog.setCancelable(true);
		new Thread(new Runnable() {
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", "GetHH"));
				String result = NetUtils.postRequest("http://www.leave-app.example/ShouJi/common.ashx", params);
				// 与Handler通信并传递result的值
				Message msg = Message.obtain(initkssj, 1, result);
				initkssj.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 是否可以请假或者外出
	 */
	private void IsQingJiaOrIxleRix(final String datetime) {
		// 新建子线程
		new Thread(new Runnable() {
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action",
						"IsQingJiaOrIxleRix"));
				// The picked start date is sent as "yyyy-MM-dd" together with the current
				// time-range id.
				params.add(new BasicNameValuePair("DateTime", datetime));
				params.add(new BasicNameValuePair("sjfw", SjfwId));
				params.add(new BasicNameValuePair("StaffName", preferences.getString("StaffName", "default")));
				String result = NetUtils.postRequest("http://www.leave-app.example/ShouJi/common.ashx", params);
				Message msg = Message.obtain(IsQingJiaOrIxleRix_handler, 1,
						result);
				IsQingJiaOrIxleRix_handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 下午假
	 */
	private void IsXiaWu() {

		// 新建子线程
		new Thread(new Runnable() {
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action",
						"XiaWuOrWanShang"));
				// The time-range id is fixed at "1" here, since this request runs before
				// XiaWu_handler stores SjfwId.
				params.add(new BasicNameValuePair("sjfw", "1"));
				params.add(new BasicNameValuePair("StaffName", preferences.getString("StaffName", "default")));
				String result = NetUtils.postRequest("http://www.leave-app.example/ShouJi/common.ashx", params);
				Message msg = Message.obtain(XiaWu_handler, 1, result);
				XiaWu_handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 晚上假
	 */
	private void WanShang() {
		// 新建子线程
		new Thread(new Runnable() {
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action",
						"XiaWuOrWanShang"));
				// Same request as IsXiaWu with the range id "2"; the reply goes to
				// WanShang_handler.
				params.add(new BasicNameValuePair("sjfw", "2"));
				params.add(new BasicNameValuePair("StaffName", preferences.getString("StaffName", "default")));
				String result = NetUtils.postRequest("http://www.leave-app.example/ShouJi/common.ashx", params);
				Message msg = Message.obtain(WanShang_handler, 1, result);
				WanShang_handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 请假结束日期
	 */
	private void IsQingJiaWaiChubyEndTime(final String StartDate,
										  final String EndDate) {
		// 新建子线程
		new Thread(new Runnable() {
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action",
						"IsQingJiaWaiChubyEndTime"));
				params.add(new BasicNameValuePair("sjfw", SjfwId));
				// The start date comes from kssj's text, not from dateAndTime, so it is the last
				// approved start date.
				params.add(new BasicNameValuePair("StartDate", StartDate));
				params.add(new BasicNameValuePair("EndDate", EndDate));
				params.add(new BasicNameValuePair("StaffName", preferences.getString("StaffName", "default")));
				String result = NetUtils.postRequest("http://www.leave-app.example/ShouJi/common.ashx", params);
				Message msg = Message.obtain(IsQingJiaWaiChubyEndTime_handler,
						1, result);
				IsQingJiaWaiChubyEndTime_handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 获取根fragment
	 *
	 * @return RootFragment
	 */
	private Fragment getRootFragment() {
		// Walks up getParentFragment until a fragment with no parent is reached. It expects this
		// fragment to have a parent, because a null start would fail on the first check.
		Fragment rootFragment = getParentFragment();
		while (true) {
			if (rootFragment.getParentFragment() == null) {
				break;
			} else {
				rootFragment = rootFragment.getParentFragment();
			}
		}
		return rootFragment;
	}

	/**
	 * 开始日期
	 */
	@OnClick(R.id.fb_rq)
	public void chooseStartDate(View view) {
		// The picker opens on the last chosen start date, or today before any choice is made.
		DatePickerDialog dateDlg;
		// 构造一个DatePickerDialog，当选择好日期后的OK事件由DatePickerDialog监听
		dateDlg = new DatePickerDialog(getActivity(), startDateListener,
				dateAndTime.get(Calendar.YEAR),
				dateAndTime.get(Calendar.MONTH), dateAndTime
				.get(Calendar.DAY_OF_MONTH));
		dateDlg.show();
	}

	/**
	 * 结束日期
	 */
	@OnClick(R.id.yefb_rq)
	public void chooseEndDate(View view) {
		// The picker opens on the last chosen end date, which is independent of the start picker.
		DatePickerDialog dateDlg;
		// 构造一个DatePickerDialog，当选择好日期后的OK事件由DatePickerDialog监听
		dateDlg = new DatePickerDialog(getActivity(), endDateListener,
				endDateAndTime.get(Calendar.YEAR),
				endDateAndTime.get(Calendar.MONTH), endDateAndTime
				.get(Calendar.DAY_OF_MONTH));
		dateDlg.show();
	}

	/**
	 * GetCurrentDate()是得到现在的时间的方法
	 *
	 * @return Date
	 */

	public Date GetCurrentDate() {
		// 取得一个日历对象，其初始化为当前的日期
		Calendar calendar = Calendar.getInstance();
		// 获取当前时间的Date型的值
		return calendar.getTime();
	}

	/** 用户选择开始日期服务器判断提示 */
	private void upDateDate() {
		// 判断是否可以请假
		IsQingJiaOrIxleRix(fmtDate.format(dateAndTime.getTime()));
	}

	/** 用户选择结束日期服务器判断提示 */
	private void upDateEndDate() {
		// 判断是否可以请假
		IsQingJiaWaiChubyEndTime(kssj.getText().toString(),
				endFmtDate.format(endDateAndTime.getTime()).toString());
	}

	/**
	 * 计算两个自定日期的日期差(天数)
	 */
	public String getTimeDifference(String beginTime, String _endTime) {
		// Counts days inclusively. The same date gives 0 + 1 = 1; an end two days after the start
		// gives 172800000 / 86400000 = 2, then + 1 = 3.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date1 = null;
		// Each parse is caught on its own. An unparsable string leaves its Date null, and setTime
		// then fails, so callers pass only non-empty field text.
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
		String dayCount = String.valueOf((cal2.getTimeInMillis() - cal1
				.getTimeInMillis()) / (1000 * 3600 * 24));// 从间隔毫秒变成间隔天数

		// The +1 counts the start day, so a one-day leave reports 1 rather than 0.
		int result = Integer.parseInt(dayCount) + 1;
		return String.valueOf(result);
	}

	// 接收activity返回的数据
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case xzr:
				// A null Intent, for example when the picker closes without a result, leaves the
				// current approver unchanged.
				if (data != null) {
					String xzrname = data.getStringExtra("xzrname");
					String xzrid = data.getStringExtra("xzrid");
					// String.valueOf turns a missing extra into the text "null". That is not
					// empty, so it passes the approver check in submit.
					sprid.setText(String.valueOf(xzrid));
					spr.setText(String.valueOf(xzrname));
				}
				break;
		}
	}
}
