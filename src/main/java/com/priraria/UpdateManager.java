/*
 * Asks the server for the current version and offers to open its download link when it is newer
 * than the installed one. checkUpdate sends the GetVersion request on a new thread and hands the
 * reply to handler. handler splits the reply into version and link, compares the version with the
 * installed versionName through isNewer, and then calls showNoticeDialog. The context must be an
 * Activity, because handler casts it to check isFinishing.
 */
package com.priraria;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import common.NetUtils;

// 版本更新：向服务器询问当前版本，比本机新时提示下载
public class UpdateManager {
	private Context mContext;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/** 本机版本号 */
	public String getAndroidversion() {
		// Any lookup failure yields an empty string, which isNewer cannot parse, so no update is
		// offered.
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public void checkUpdate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", "GetVersion"));
				// A plain Message is enough because handler ignores what and only reads obj.
				Message msg = new Message();
				msg.obj = NetUtils.postRequest("http://www.app-server.example/ShouJi/main.ashx", params);
				handler.sendMessage(msg);
			}
		}).start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Skips the dialog if the activity closed while the request was running.
			if (((Activity) mContext).isFinishing()) {
				return;
			}
			// 应答：版本号;下载地址
			String[] reply = ((String) msg.obj).split(";");
			// A reply without exactly one ";", including NetUtils.FAIL, shows nothing.
			if (reply.length == 2 && isNewer(reply[0], getAndroidversion())) {
				showNoticeDialog(reply[0], reply[1]);
			}
		}
	};

	/**
	 * Compares dot-separated numeric parts left to right and pads the shorter side with zeros:
	 * "1.2.10" against "1.2.9" is newer because 10 > 9, while "1.2" against "1.2.0" is equal and
	 * gives false. Any non-numeric part gives false.
	 */
	static boolean isNewer(String server, String local) {
		String[] s = server.split("\\."), l = local.split("\\.");
		try {
			for (int i = 0; i < Math.max(s.length, l.length); i++) {
				int a = i < s.length ? Integer.parseInt(s[i].trim()) : 0;
				int b = i < l.length ? Integer.parseInt(l[i].trim()) : 0;
				if (a != b) {
					return a > b;
				}
			}
		} catch (NumberFormatException e) {
			return false;
		}
		return false;
	}

	private void showNoticeDialog(String version, final String url) {
		View view = View.inflate(mContext, R.layout.alertdialog, null);
		((TextView) view.findViewById(R.id.updatetv)).setText("发现新版本 V" + version + "，是否更新？");
		new AlertDialog.Builder(mContext).setTitle("软件更新").setView(view)
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the link in whatever app handles ACTION_VIEW for it.
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
