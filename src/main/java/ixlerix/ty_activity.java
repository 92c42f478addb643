/*
 * Submits the same form as jj_activity, on the same tongyi_activity layout, but with istongyi set
 * to "1". The record Id comes from the intent, the text from tyly and the staff name from the
 * "user" preferences. The post runs on a worker thread behind a progress dialog; the main-thread
 * handler closes the dialog and, only on the reply "1", shows a toast, returns result code 3 and
 * finishes.
 */
package ixlerix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.priraria.R;

import common.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ty_activity extends Activity {

	/**
	 * The intent's "Id" extra, posted as "id".
	 */
	String Id = "";
	public String result;
	private ProgressDialog dialog = null;
	@ViewInject(R.id.tyly)
	public TextView tyly;
	public SharedPreferences preferences;
	@ViewInject(R.id.btnreturn)
	public TextView btnreturn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tongyi_activity);
		ViewUtils.inject(this);
		Id = getIntent().getStringExtra("Id");
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		
	}
	
	@OnClick(R.id.btnadd)
	public void submit(View v) {
		data_post();
	}
	
	@OnClick(R.id.btnreturn)
	public void btnreturn(View v) {
		finish();
	}
	
	/**
	 * Bound to the main looper because it is built during construction on the UI thread, so its
	 * replies are handled where the views may be changed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// 必须重写这个函数，处理消息
			super.handleMessage(msg);
			// 结束进度条
			dialog.dismiss();
			// Any reply other than "1" only closes the dialog, so the user stays on the form.
			if (msg.obj.toString().equals("1")) {
				Toast.makeText(ty_activity.this, "审批完成", Toast.LENGTH_LONG).show();
				Intent intent=new Intent();
				// Result code 3 with an empty intent tells the caller the submission succeeded.
				setResult(3,intent);
				finish();
			}
		}
	};
	
	private void data_post() {
		// 在主线程中
		// 开始进度条,注意最后秘密设置进度条关闭
		dialog = ProgressDialog.show(this, "", "提交中，请稍后……");
		// Cancelling hides the dialog but lets the worker thread finish, and its reply is still
		// handled.
		dialog.setCancelable(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", "ixlerix_istongyi"));
				params.add(new BasicNameValuePair("id", Id));
				// The value "1" is what sets this request apart from the jj_activity form, which
				// sends "2".
				params.add(new BasicNameValuePair("istongyi", "1"));
				params.add(new BasicNameValuePair("tyly", tyly.getText().toString()));
				// Falls back to the literal "default" when RealName is absent.
				params.add(new BasicNameValuePair("StaffName",preferences.getString("RealName", "default")));
				result = NetUtils.postRequest("http://www.service.example/ShouJi/ixlerix.ashx", params);
				// The reply string travels as obj for the equality check in handleMessage.
				Message msg = Message.obtain(handler, 1, result); // 用来向in线程中传递数据
				handler.sendMessage(msg);// 发送消息
			}
		}).start();
	}
}
