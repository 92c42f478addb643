/*
 * Runs a phone-number login screen that asks the server whether this device is already known for
 * the user, and requires an SMS code when it is not. The first login click calls GetHardwareCode,
 * and hardwareCodeHandler either logs in directly through noYanZhengPost or offers verification.
 * Once Status is "1" and the username still equals yhm1, a login click goes through btnPost and
 * handler, and then yanzheng checks the SMS code. Each request runs on a worker thread and posts
 * the raw reply string to a Handler on the main thread, which splits it on ";". Both success paths
 * call updateHardwareCode, save the user fields to the "user" preferences, and open either
 * FragmentMyInFo or MainActivity.
 */
package com.priraria;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.sms.SMSSDK;
import cn.jpush.sms.listener.SmscheckListener;
import cn.jpush.sms.listener.SmscodeListener;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import common.NetUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.message.BasicNameValuePair;

public class Login extends FragmentActivity {
	@ViewInject(R.id.yonghuming)
	private EditText yonghuming;// 手机号
	@ViewInject(R.id.mima)
	private EditText mima;// 密码
	@ViewInject(R.id.hqyzm)
	private Button hqyzm;// 获取验证码
	@ViewInject(R.id.yzm)
	private EditText yzm;//验证码
	/**
	 * Holds the username captured when the user accepted verification; comparing it with
	 * yonghuming tells whether the number changed afterwards.
	 */
	@ViewInject(R.id.yonghuming1)
	private EditText yhm1;
	@ViewInject(R.id.Login_btn)
	private Button Login_btn;// 登录
	/**
	 * "1" means the SMS step is active: it is set when the user confirms the dialog or when an SMS
	 * code is sent, and login clicks then take the btnPost path.
	 */
	public String Status = "0";
	/**
	 * Written by whichever worker thread ran last; each handler reads its own reply from msg.obj
	 * instead.
	 */
	public String result;
	/**
	 * Read once in onCreate and sent as the device identifier by both GetHardwareCode variants and
	 * by updateHardwareCode.
	 */
	String imei;
	/**
	 * Each request method replaces this with a new progress dialog, and each handler dismisses the
	 * current one.
	 */
	private ProgressDialog dialog = null;
	private FragmentManager fragmentManager;
	private TimerTask timerTask;// 计时器任务
	private Timer timer;// 倒计时计时器
	/**
	 * Seconds left in the resend countdown shown on hqyzm.
	 */
	private int timess;

	TextView messageView;
	/**
	 * Handles the GetHardwareCode reply: an empty reply means an unknown device, so the user is
	 * asked to verify; "-1" means no such phone number; any other reply skips verification and
	 * logs in at once.
	 */
	private Handler hardwareCodeHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			// The dialog is dismissed first, so a finishing activity does not keep showing it;
			// only the UI changes are skipped.
			if (isFinishing()) {
				return;
			}

			if (msg.obj.toString().equals("")) {
				messageView = new TextView(Login.this);
				messageView.setTextColor(getResources().getColor(
						R.color.black));// 提示的字体颜色
				messageView.setTextSize(16);
				messageView.setGravity(Gravity.CENTER);
				messageView.setText("由于你在新设备上登陆，需要验证你的手机号");
				AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Confirming shows the code controls, copies the username into
								// yhm1 and sets Status, so the next login click takes the SMS
								// path. Cancelling changes nothing, and the next click queries
								// again.
								hqyzm.setVisibility(android.view.View.VISIBLE);
								yzm.setVisibility(android.view.View.VISIBLE);
								yhm1.setText(yonghuming.getText());
								Status = "1";
							}

						});
				builder.setView(messageView).setNegativeButton("取消", null);
				builder.show();
			} else if (msg.obj.toString().equals("-1")) {
				hqyzm.setVisibility(android.view.View.GONE);
				yzm.setVisibility(android.view.View.GONE);
				Toast.makeText(Login.this, "没有此手机号,请重试", Toast.LENGTH_LONG).show();
			} else {
				hqyzm.setVisibility(android.view.View.GONE);
				yzm.setVisibility(android.view.View.GONE);
				Login.this.noYanZhengPost();

			}

		}
	};

	/**
	 * Handles the same reply codes as hardwareCodeHandler, but for the get-code button: an empty
	 * reply is what triggers sending the SMS code.
	 */
	private Handler hqyzmHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();

			if (msg.obj.toString().equals("")) {

				hqyzm.setVisibility(android.view.View.VISIBLE);
				yzm.setVisibility(android.view.View.VISIBLE);
				String phoneNum = yonghuming.getText().toString();
				// The phone field is checked only after the server reply. An empty field stops
				// here, before the button is disabled or the countdown starts.
				if (TextUtils.isEmpty(phoneNum)) {
					Toast.makeText(Login.this, "请输入手机号码", Toast.LENGTH_SHORT)
							.show();
					return;
				} else {
					// 发送验证码到指定的手机号码
					hqyzm.setClickable(false);
					// The countdown starts before the SDK answers. getCodeFail calls stopTimer,
					// which makes the button clickable again.
					startTimer();
					SMSSDK.getInstance().getSmsCodeAsyn(phoneNum, "1",
							new SmscodeListener() {

								@Override
								public void getCodeSuccess(String uuid) {
									// 发送验证码成功
									Status = "1";
								
								}

								@Override
								public void getCodeFail(int errCode, String errmsg) {
									stopTimer();
									Toast.makeText(Login.this, errmsg,
											Toast.LENGTH_SHORT).show();
									Toast.makeText(Login.this,
											String.valueOf(errCode),
											Toast.LENGTH_SHORT).show();
								}
							});
				}

			} else if (msg.obj.toString().equals("-1")) {
				hqyzm.setVisibility(android.view.View.GONE);
				yzm.setVisibility(android.view.View.GONE);
				Toast.makeText(Login.this, "没有此手机号,请重试", Toast.LENGTH_LONG).show();
			} else {
				// The server knows this device, so no SMS is sent and the code controls are
				// hidden.
				hqyzm.setVisibility(android.view.View.GONE);
				yzm.setVisibility(android.view.View.GONE);
				Toast.makeText(Login.this, "无需验证", Toast.LENGTH_LONG).show();
			

			}

		}
	};
	/**
	 * Handles the login reply when no SMS is needed. Checks run in order: empty first field, then
	 * "-1", then NetUtils.FAIL, else success. For example, "-1".split(";")[0] is "-1", not empty,
	 * so that reply reaches the wrong-password branch.
	 */
	private Handler noyanzhenghandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			if (isFinishing()) {
				return;
			}
			if (msg.obj.toString().split(";")[0].equals("")) {
				Toast.makeText(Login.this, "此用户名不存在", Toast.LENGTH_SHORT).show();
				return;
			} else if (msg.obj.equals("-1")) {
				Toast.makeText(Login.this, "密码错误", Toast.LENGTH_SHORT).show();
				return;
			} else if (msg.obj.equals(NetUtils.FAIL)) {
				Toast.makeText(Login.this, "访问网络失败", Toast.LENGTH_SHORT).show();
				return;
			} else {
				Toast.makeText(Login.this, "登录成功", Toast.LENGTH_SHORT).show();
				// Sends this device's imei to the server under the username before the fields are
				// saved.
				updateHardwareCode();
				SharedPreferences mySharedPreferences = getSharedPreferences(
						"user", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = mySharedPreferences.edit();
				editor.putString("StaffName", yonghuming.getText().toString());
				// Field order in the reply is 0 real name, 1 position, 2 org, 3 JiBie, 4 password.
				// A reply with fewer than five fields throws ArrayIndexOutOfBoundsException here.
				editor.putString("RealName", msg.obj.toString().split(";")[0]);
				editor.putString("Position", msg.obj.toString().split(";")[1]);
				editor.putString("Org", msg.obj.toString().split(";")[2]);
				editor.putString("Password", msg.obj.toString().split(";")[4]);
				editor.putString("JiBie", msg.obj.toString().split(";")[3]);
				editor.commit();
				// The caller selects the destination with the "page" extra. Either branch is
				// followed by finish().
				if ("FragmentMyInFo".equals(getIntent().getStringExtra("page"))) {
					changeFragment(new FragmentMyInFo(), false);
				} else {
					Intent intent = new Intent(getBaseContext(),
							MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				finish();
			}
		}
	};
	/**
	 * Runs the same checks as noyanzhenghandler, but on success it passes only the first five
	 * fields to yanzheng, which saves them after the SMS check. For example, "A;B;C;D;E;F" becomes
	 * "A;B;C;D;E".
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			if (isFinishing()) {
				return;
			}
			if (msg.obj.toString().split(";")[0].equals("")) {
				Toast.makeText(Login.this, "此用户名不存在", Toast.LENGTH_SHORT).show();
				return;
			} else if (msg.obj.equals("-1")) {
				Toast.makeText(Login.this, "密码错误", Toast.LENGTH_SHORT).show();
				return;
			} else if (msg.obj.equals(NetUtils.FAIL)) {
				Toast.makeText(Login.this, "访问网络失败", Toast.LENGTH_SHORT).show();
				return;
			} else {
				Login.this.yanzheng(msg.obj.toString().split(";")[0] + ";"
						+ msg.obj.toString().split(";")[1] + ";"
						+ msg.obj.toString().split(";")[2] + ";"
						+ msg.obj.toString().split(";")[3] + ";"
						+ msg.obj.toString().split(";")[4]);//校验短信验证码

			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login1);
		ViewUtils.inject(this);// 注册控件
		fragmentManager = getSupportFragmentManager();
		// The SDK must be initialised before any SMS call. The 60000 ms interval also sets the
		// countdown: startTimer divides it by 1000, giving 60 s.
		SMSSDK.getInstance().initSdk(this);
		SMSSDK.getInstance().setIntervalTime(60000);
		dialog = new ProgressDialog(this);

		Drawable drawable = getResources().getDrawable(R.drawable.denglu);
		// setCompoundDrawables uses the bounds as set, so both icons draw at 160x160 px.
		drawable.setBounds(0, 0, 160, 160);
		yonghuming.setCompoundDrawables(drawable, null, null, null);

		Drawable passwordDrawable = getResources().getDrawable(R.drawable.password);
		passwordDrawable.setBounds(0, 0, 160, 160);
		mima.setCompoundDrawables(passwordDrawable, null, null, null);
		// 检查软件更新
		new UpdateManager(this).checkUpdate();
		Login_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (yonghuming.getText().toString().equals("")) {
					Toast.makeText(Login.this, "用户名不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				if (mima.getText().toString().equals("")) {
					Toast.makeText(Login.this, "密码不能为空", Toast.LENGTH_SHORT).show();
				} else {
					// Routes the click: SMS login only when verification is active and the number
					// is unchanged; otherwise the device check runs first.
					if (yonghuming.getText().toString()
							.equals(yhm1.getText().toString())
							& Status.equals("1")) {//用户名文本框改变状态，手机号一致
						yzm.setVisibility(android.view.View.VISIBLE);
						hqyzm.setVisibility(android.view.View.VISIBLE);
						btnPost();
					} else {
						GetHardwareCode();

						
					}

				}
			}
		});
		// 获取设备号imei
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// getDeviceId needs the READ_PHONE_STATE permission.
		imei = tm.getDeviceId();
		hqyzm.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {//获取验证码点击事件 判断手机号是否可用
				Toast.makeText(
						Login.this,
						"正在向 " + yonghuming.getText().toString()
								+ " 发送验证码", Toast.LENGTH_LONG).show();
				GetHardwareCodeForHqyzm();
			}
		});
		yonghuming.setOnFocusChangeListener(new View.OnFocusChangeListener() {//用户名文本框失去焦点事件
			
			public void onFocusChange(View v, boolean hasFocus) {
				// Leaving the field with a number different from yhm1 hides the code controls.
				// Status stays as it is, so the next login click takes the device-check path
				// because the numbers differ.
				if (!hasFocus && !yonghuming.getText().toString()
						.equals(yhm1.getText().toString())
						& Status.equals("1")) {
					yzm.setVisibility(android.view.View.GONE);
					hqyzm.setVisibility(android.view.View.GONE);
				}//手机号改变，隐藏验证码控件

			}
		});
	

	}

	/**
	 * obj must hold at least five ";"-separated fields. An empty code field returns before any
	 * dialog or SDK call.
	 */
	public void yanzheng(final String obj) {
		String code = yzm.getText().toString();
		String phoneNum = yonghuming.getText().toString();
		if (TextUtils.isEmpty(code)) {
			Toast.makeText(Login.this, "请输入验证码", Toast.LENGTH_SHORT).show();
			return;
		}

		dialog.setTitle("正在验证...");
		dialog.show();
		SMSSDK.getInstance().checkSmsCodeAsyn(phoneNum, code,
				new SmscheckListener() {

					@Override
					public void checkCodeSuccess(String code) {
						// Success work runs only while the progress dialog is still showing. If
						// the user cancelled it, a valid code saves nothing and does not navigate.
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
							Toast.makeText(Login.this, "登录成功", Toast.LENGTH_SHORT).show();
						
							updateHardwareCode();
							SharedPreferences mySharedPreferences = getSharedPreferences(
									"user", Activity.MODE_PRIVATE);
							SharedPreferences.Editor editor = mySharedPreferences
									.edit();
							editor.putString("StaffName", yonghuming.getText().toString());
							editor.putString("RealName",
									obj.split(";")[0]);
							editor.putString("Position", obj
									.split(";")[1]);
							editor.putString("Org",
									obj.split(";")[2]);
							editor.putString("JiBie",
									obj.split(";")[3]);
							editor.putString("Password",
									obj.split(";")[4]);
							editor.commit();
							if ("FragmentMyInFo".equals(getIntent().getStringExtra("page"))) {
								changeFragment(new FragmentMyInFo(), false);
							} else {
								Intent intent = new Intent(getBaseContext(),
										MainActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
							finish();
						}

					}

					@Override
					public void checkCodeFail(int errCode, String errmsg) {
						// 查看errmsg获取详细信息
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}

						Toast.makeText(Login.this, "手机验证码验证失败",
								Toast.LENGTH_SHORT).show();

					}
				});

	}

	/**
	 * Sends the same request as noYanZhengPost; the only difference is that the reply goes to
	 * handler, which leads to the SMS check.
	 */
	private void btnPost() {
		dialog = ProgressDialog.show(this, "", "正在登陆，请稍后……");
		dialog.setCancelable(true);
		new Thread(new Runnable() {

			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", "login"));
				params.add(new BasicNameValuePair("login_name", yonghuming
						.getText().toString()));
				params.add(new BasicNameValuePair("login_password", mima
						.getText().toString()));
				// Runs off the main thread, because Android does not allow network calls on the UI
				// thread.
				result = NetUtils.postRequest("https://www.login-server.example/ShouJi/main.ashx", params);

				Message msg = new Message();
				msg.obj = result;
				msg.what = 1;
				// The handlers are created in field initialisers on the main thread, so
				// handleMessage runs there and may touch views.
				handler.sendMessage(msg);
			}

		}).start();
	}

	private void noYanZhengPost() {
		dialog = ProgressDialog.show(this, "", "正在登陆，请稍后……");
		dialog.setCancelable(true);
		new Thread(new Runnable() {

			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", "login"));
				params.add(new BasicNameValuePair("login_name", yonghuming
						.getText().toString()));
				params.add(new BasicNameValuePair("login_password", mima
						.getText().toString()));
				result = NetUtils.postRequest("https://www.login-server.example/ShouJi/main.ashx", params);

				Message msg = new Message();
				msg.obj = result;
				msg.what = 1;
				noyanzhenghandler.sendMessage(msg);
			}

		}).start();
	}

	/**
	 * Identical to GetHardwareCodeForHqyzm except that the reply goes to hardwareCodeHandler.
	 */
	private void GetHardwareCode() {
		dialog = ProgressDialog.show(this, "", "正在查询，请稍后……");
		dialog.setCancelable(true);
		new Thread(new Runnable() {

			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", "GetHardwareCode"));
				params.add(new BasicNameValuePair("login_name", yonghuming
						.getText().toString()));
				params.add(new BasicNameValuePair("Imei", imei));
				result = NetUtils.postRequest("https://www.login-server.example/ShouJi/main.ashx", params);

				Message msg = new Message();
				msg.obj = result;
				msg.what = 1;
				hardwareCodeHandler.sendMessage(msg);
			}

		}).start();
	}

	private void GetHardwareCodeForHqyzm() {
		dialog = ProgressDialog.show(this, "", "正在查询，请稍后……");
		dialog.setCancelable(true);
		new Thread(new Runnable() {

			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", "GetHardwareCode"));
				params.add(new BasicNameValuePair("login_name", yonghuming
						.getText().toString()));
				params.add(new BasicNameValuePair("Imei", imei));
				result = NetUtils.postRequest("https://www.login-server.example/ShouJi/main.ashx", params);

				Message msg = new Message();
				msg.obj = result;
				msg.what = 1;
				hqyzmHandler.sendMessage(msg);
			}

		}).start();
	}

	/**
	 * The reply is stored in result, but no handler receives it.
	 */
	private void updateHardwareCode() {
		dialog = ProgressDialog.show(this, "", "正在查询，请稍后……");
		dialog.setCancelable(true);
		new Thread(new Runnable() {

			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action",
						"updateHardwareCode"));
				params.add(new BasicNameValuePair("StaffName", yonghuming
						.getText().toString()));
				params.add(new BasicNameValuePair("HardwareCode", imei));
				result = NetUtils.postRequest("https://www.login-server.example/ShouJi/main.ashx", params);

			}

		}).start();
	}

	private void startTimer() {
		// With the 60000 ms interval, timess is 60 and the button shows "60s". One second later it
		// shows "59s", and when timess reaches 0, stopTimer resets the button.
		timess = (int) (SMSSDK.getInstance().getIntervalTime() / 1000);
		hqyzm.setText((timess) + "s");
		// An existing task or timer is reused. stopTimer nulls both, because a cancelled Timer or
		// TimerTask cannot be scheduled again.
		if (timerTask == null) {
			timerTask = new TimerTask() {
				public void run() {
					// TimerTask runs on the Timer's own thread, so the decrement and setText are
					// moved to the UI thread, and timess is only changed there.
					runOnUiThread(new Runnable() {
						public void run() {
							timess--;
							if (timess <= 0) {
								stopTimer();
							} else {
								hqyzm.setText((timess) + "s");
							}
						}
					});
				}
			};
		}
		if (timer == null) {
			timer = new Timer();
		}
		timer.schedule(timerTask, 1000, 1000); // 1s后启动任务，每1s执行一次
	}

	/**
	 * Called when the countdown ends and when sending the code fails. Cancelling the Timer also
	 * stops its task, and the nulls let startTimer build fresh ones.
	 */
	private void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}

		hqyzm.setText("重新获取");
		hqyzm.setClickable(true);
	}

	/**
	 * The fragment replaces whatever fills main_content. commit() only schedules the change; it
	 * does not apply it immediately.
	 */
	public void changeFragment(Fragment targetFragment, boolean init) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.main_content, targetFragment);
		transaction.commit();
	}

	/**
	 * Back asks for confirmation. Confirming also finishes MainActivity.instance when it is set;
	 * the "返回" button only closes the dialog.
	 */
	public void onBackPressed() {
		new AlertDialog.Builder(this).setTitle("确认退出吗？")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (MainActivity.instance != null) {
					MainActivity.instance.finish();
				}
				Login.this.finish();
			}
		}).setNegativeButton("返回",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}
}
