/*
 * Runs the app's main screen: a bottom radio-button tab bar swaps fragments into one content
 * container. Startup requests runtime permissions, checks for updates, prompts to change the
 * default password and fetches unread announcements. Announcements are fetched on a background
 * thread and passed through a main-thread Handler, which opens one dialog per entry; confirming a
 * dialog posts that entry's id back. The stored 'user' preferences supply the staff name, password
 * and position that shape the request, the password prompt and the choice of home fragment.
 */
package com.priraria;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import common.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements
		RadioGroup.OnCheckedChangeListener {
	@ViewInject(R.id.main_bottom_tabs)
	private RadioGroup group;
	@ViewInject(R.id.main_home)
	private RadioButton main_home;
	private FragmentManager fragmentManager;
	/**
	 * Assigned in onCreate, so it refers to the most recently created MainActivity.
	 */
	public static MainActivity instance = null;
	public SharedPreferences preferences;
	String dengluming ;
	/**
	 * Request code sent with the runtime permission request.
	 */
	private final int SDK_PERMISSION_REQUEST = 127;

	private String permissionInfo;
	public String curFragmentTag = "";
	/**
	 * Last tab that showed a fragment, restored after the news button opens the browser; starts at
	 * home to match the button checked in onCreate.
	 */
	private int curTab = R.id.main_home;
	TextView messageView ;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);
		ViewUtils.inject(this); // 注入view和事件
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		instance = this;
		fragmentManager = getSupportFragmentManager();

		// Checked before the listener is attached, so this does not fire onCheckedChanged; the
		// home fragment is added explicitly below instead.
		main_home.setChecked(true);
		group.setOnCheckedChangeListener(this);
		// Position '7' picks the alternate home fragment; any other value, or the 'default'
		// fallback, uses FragmentHome. onCheckedChanged applies the same rule when home is
		// reselected.
		if(preferences.getString("Position", "default").equals("7")){
			changeFragment(new FragmentHome_BangFuGanBu(), true);	
		}else{
			changeFragment(new FragmentHome(), true);
		}

		getPersimmions();

		getSharedPreferences("user", MODE_PRIVATE);

		// 检测版本更新
		new UpdateManager(this).checkUpdate();

		
		gettongzhigonggao();
		IsDefaultPassWord();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Returning to the activity repeats the update check and the announcement fetch.
		new UpdateManager(this).checkUpdate();
		gettongzhigonggao();
	}

	// 初始密码判读
	public void IsDefaultPassWord(){
		// Prompts only while the stored Password equals '123'; with no stored value the 'default'
		// fallback does not match.
		if(preferences.getString("Password", "default").equals("123")){
			messageView = new TextView(this);
			messageView.setTextColor(this.getResources().getColor(R.color.black));
			messageView.setTextSize(16);
			messageView.setGravity(Gravity.CENTER);
			messageView.setText("请修改默认密码");
			// The dialog stays cancelable, so back or an outside tap dismisses it without opening
			// the edit screen.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(messageView)
					.setPositiveButton("点击修改", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							startActivity(new Intent(MainActivity.this,Password_Edit.class));
						}
					});
			builder.show();
		}
	}
	
	// 加载通知公告
	public void gettongzhigonggao() {
		// The POST runs off the main thread because Android forbids network calls there; the reply
		// reaches handler as what 1.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action",
						"GetTongZhiGongGao"));
				params.add(new BasicNameValuePair("StaffName",preferences.getString("StaffName", "default")));
				 params.add(new BasicNameValuePair("IsYiDu", "0"));
				String result = NetUtils
						.postRequest(
								"http://www.app-server.example/ShouJi/main.ashx",
								params);
				// Wrapping lets a bare array reply be read as an object: '[{...},{...}]' becomes
				// '{ "result": [{...},{...}]}'.
				result = "{ \"result\": " + result + "}";
				Message msg = Message.obtain(handler, 1, result);
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	// 设置通知公告已读
	public void SetYiDu(final String Id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action",
						"SetTongZhiGongGaoYiDu"));
				 params.add(new BasicNameValuePair("Id",Id));
				String result = NetUtils
						.postRequest(
								"http://www.app-server.example/ShouJi/main.ashx",
								params);
				// The reply goes to setYiDuHandler, whose case 1 does nothing with it.
				Message msg = Message.obtain(setYiDuHandler, 1, result);
				setYiDuHandler.sendMessage(msg);
			}
		}).start();
	}

	private Handler setYiDuHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:

				break;
			default:
				break;
			}
		}
	};

	// 逐条弹出未读公告，点击后设为已读
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The fetch can finish after the user leaves; skipping then avoids showing dialogs for
			// a closing activity.
			if (isFinishing()) {
				return;
			}
			try {
				if (msg.what == 1) {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					// getString yields the array's text, re-parsed here; a reply that is not an
					// array throws JSONException, caught below, and no dialog appears.
					JSONArray aNews = new JSONArray(jsonObject.getString("result"));
					// Dialogs do not block, so every entry opens at once and the last ends up on
					// top; two entries give two stacked dialogs, each marking only its own id.
					for (int i = 0; i < aNews.length(); i++) {
						// Final so the button listener can read this entry's id later.
						final JSONObject jsonObject1 = aNews.getJSONObject(i);
						View dialogView = View.inflate(MainActivity.this, R.layout.alertdialog, null);
						TextView gonggaoView = (TextView) dialogView.findViewById(R.id.updatetv);
						gonggaoView.setTextColor(getResources().getColor(R.color.black));
						gonggaoView.setTextSize(16);
						gonggaoView.setGravity(Gravity.LEFT);
						// Time, PositionName and NeiRong must exist; a missing key throws and ends
						// the loop, so later entries get no dialog.
						gonggaoView.setText(Html.fromHtml("公告时间："
								+ jsonObject1.getString("Time") + "<br/><br/>公告来源："
								+ jsonObject1.getString("PositionName") + "<br/><br/>公告内容："
								+ jsonObject1.getString("NeiRong")));
						AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
						builder.setTitle("您有新公告");
						builder.setView(dialogView)
								.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										try {
											// Only this button calls SetYiDu; dismissing the
											// dialog another way leaves the entry unmarked.
											SetYiDu(jsonObject1.getString("id"));
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
						builder.show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Posts a fixed notification with system default sound, vibration and lights, removed when
	 * tapped.
	 */
	public void sendNotification() {
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
				this);
		notificationBuilder.setContentTitle("大事件");
		notificationBuilder.setContentText("不要放孔明灯，容易起火");
		
		notificationBuilder.setDefaults(Notification.DEFAULT_ALL);// 设置通知提醒方式为系统默认
		notificationBuilder.setAutoCancel(true);// 设置点击后取消Notification
		notificationBuilder.setSmallIcon(android.R.drawable.ic_media_play);
		Notification notification = notificationBuilder.build();
		// The fixed id 257 makes repeated calls replace one notification instead of adding more.
		notificationManager.notify(257, notification);
	}

	@TargetApi(23)
	private void getPersimmions() {
		// Runtime permissions exist only from API 23, above LOLLIPOP_MR1; on older versions
		// nothing is requested.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			ArrayList<String> permissions = new ArrayList<String>();
			/*** 定位权限为必须权限，用户如果禁止，则每次进入都会申请 ***/
			if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
			}
			if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
			}

			// addPermission lists the permission only when it is not granted and no rationale is
			// due; it returns true when already granted or a rationale applies, and then a note is
			// appended to permissionInfo.
			if (addPermission(permissions,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
			}

			if (addPermission(permissions,
					Manifest.permission.READ_PHONE_STATE)) {
				permissionInfo += "Manifest.permission.READ_PHONE_STATE Deny \n";
			}

			// One request covers every collected permission; an empty list shows no dialog.
			if (permissions.size() > 0) {
				requestPermissions(permissions.toArray(new String[permissions
						.size()]), SDK_PERMISSION_REQUEST);
			}

		}
	}

	@TargetApi(23)
	private boolean addPermission(ArrayList<String> permissionsList,
			String permission) {
		if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			if (shouldShowRequestPermissionRationale(permission)) {
				return true;
			} else {
				permissionsList.add(permission);
				return false;
			}

		} else {
			return true;
		}
	}

	@TargetApi(23)
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Results are only passed on to the base class.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * Replaces whatever is in main_content with the given fragment; commit is asynchronous, so the
	 * swap happens on a later main-thread pass.
	 */
	public void changeFragment(final Fragment fragment, boolean isInit) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		transaction.replace(R.id.main_content, fragment);
		transaction.commit();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each selection builds a new fragment instance, so fragment state is not kept between tab
		// switches.
		switch (checkedId) {
		case R.id.main_home:
			if(preferences.getString("Position", "default").equals("7")){
				changeFragment(new FragmentHome_BangFuGanBu(), true);	
			}else{
				changeFragment(new FragmentHome(), true);
			}
			break;

		case R.id.news: {
			Intent intent= new Intent();        
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse("http://news.example/site15");
			intent.setData(content_url);
			startActivity(intent);  
			// 新闻只打开浏览器，底部仍选中原来的页签
			group.setOnCheckedChangeListener(null);
			group.check(curTab);
			group.setOnCheckedChangeListener(this);
			return;
		}

		case R.id.gonggao:
			changeFragment(new FragmentGongGao(), true);
			break;

		case R.id.main_my:
			changeFragment(new FragmentMyInFo(), true);
			break;
		}
		curTab = checkedId;
	}

	@Override
	public void onBackPressed() {
		// Only the confirm button finishes the activity; the other just closes the dialog.
		new AlertDialog.Builder(this)
				.setTitle("确认退出吗？")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								MainActivity.this.finish();
							}
						}).setNegativeButton("返回", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) { }
						}).show();
	}

	
}
