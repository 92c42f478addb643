/*
 * Shows one received outing request fetched by id and lets the user approve or reject it. onCreate
 * injects the views, reads the "id" extra and calls getdata. getdata shows a progress dialog and
 * posts the request on a background thread. The reply is stored in the shared result field, and
 * handler parses it on the main thread to fill the text views. Approve and reject open child
 * screens with request code detail, and a return that carries data triggers a reload through
 * getdata.
 */
package ixlerix;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.priraria.R;

import common.AndroidUtil;
import common.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IxleRix_DetailReceive extends FragmentActivity {
	@ViewInject(R.id.more)
	public TextView more;
	@ViewInject(R.id.SpPerson)
	public TextView SpPerson;
	@ViewInject(R.id.date)
	public TextView date;
	@ViewInject(R.id.isyidu)
	public TextView isyidu;
	@ViewInject(R.id.isShenPi)
	public TextView isShenPi;
	@ViewInject(R.id.kssj)
	public TextView kssj;
	@ViewInject(R.id.jssj)
	public TextView jssj;
	@ViewInject(R.id.qjsy)
	public TextView qjsy;
	@ViewInject(R.id.sc)
	public TextView sc;
	@ViewInject(R.id.textName)
	public TextView textName;
	@ViewInject(R.id.Spyj)
	public TextView Spyj;
	@ViewInject(R.id.sjfw)
	public TextView sjfw;
	@ViewInject(R.id.ty)
	public TextView ty;
	@ViewInject(R.id.jj)
	public TextView jj;

	/**
	 * Written by getdata's worker thread before it posts message 1, then parsed by handler; no
	 * other code reads it.
	 */
	String result;
	public SharedPreferences preferences;
	private FragmentManager fragmentManager;
	/**
	 * Labels for the "more" list dialog; their positions 0 and 1 are the cases that dialogListener
	 * switches on.
	 */
	private String[] items = { "所有外出", "写外出" };
	String Intentid = "";
	/**
	 * Request id sent to the server and passed as "Id" to both the approve and reject screens.
	 */
	String Id = "";
	String url;

	/**
	 * Used as the request code for both child screens and as the result code sent back when
	 * leaving, so both directions carry 3.
	 */
	private static final int detail = 3;
	/**
	 * Created by getdata and dismissed by handler, so handler relies on getdata having run first.
	 */
	private ProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ixlerix_detail_receive);
		ViewUtils.inject(this);
		fragmentManager = this.getSupportFragmentManager();
		more.setOnClickListener(clickListener);
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		Id = getIntent().getStringExtra("id");
		getdata();
	}

	@OnClick(R.id.ty)
	public void approve(View view) {
		Intent intent = new Intent(this, ty_activity.class);
		intent.putExtra("Id", Id);
		startActivityForResult(intent, detail);
	}

	@OnClick(R.id.jj)
	public void reject(View view) {
		Intent intent = new Intent(this, jj_activity.class);
		intent.putExtra("Id", Id);
		startActivityForResult(intent, detail);
	}

	@OnClick(R.id.new_back)
	public void btnreturn(View view) {
		// An empty but non-null Intent goes back with result code detail, so the caller receives
		// data that is not null.
		Intent intent = new Intent();
		this.setResult(detail, intent);
		this.finish();
	}

	@Override
	public void onBackPressed() {
		// Same exit as the on-screen back button, so both ways out report the same result to the
		// caller.
		Intent intent = new Intent();
		this.setResult(detail, intent);
		this.finish();
	}

	public void changeFragment(Fragment fragment, boolean isInit) {
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.more:
				AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(
						IxleRix_DetailReceive.this, items, "", dialogListener);
				dialog.show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Position 0 ("所有外出") only closes this screen; position 1 opens IxleRix_main1 and then closes
	 * this one.
	 */
	private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			switch (arg1) {
			case 0:
				finish();
				break;
			case 1:
				Intent intent = new Intent(IxleRix_DetailReceive.this,
						IxleRix_main1.class);
				IxleRix_DetailReceive.this.startActivity(intent);
				IxleRix_DetailReceive.this.finish();
				break;
			default:
				break;
			}
		}
	};
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is dismissed before parsing, so it closes even when the reply cannot be
			// parsed.
			dialog.dismiss();
			if (msg.what == 1) {

				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONArray aNews = new JSONArray(jsonObject
							.getString("result"));
					// Each element writes to the same views, so with several records the last one
					// stays on screen; an empty array leaves every view unchanged.
					for (int i = 0; i < aNews.length(); i++) {
						JSONObject jsonObject2 = aNews.getJSONObject(i);
						kssj.setText(jsonObject2.getString("Kssj"));
						jssj.setText(jsonObject2.getString("Jssx"));
						qjsy.setText(jsonObject2.getString("Qjsy"));
						textName.setText(jsonObject2.getString("Realname"));
						date.setText(jsonObject2.getString("CreatTime"));
						isyidu.setText(jsonObject2.getString("YiDu"));
						isShenPi.setText(jsonObject2.getString("IsShenPi"));
						Spyj.setText(jsonObject2.getString("Spyj"));
						SpPerson.setText(jsonObject2.getString("SpPerson"));
						sc.setText(jsonObject2.getString("Sc"));
						// 外出属性：整天外出、下午外出、晚上外出
						if(jsonObject2.getString("Sjfw").equals("0"))
					 		sjfw.setText("整天外出");
					 	else if(jsonObject2.getString("Sjfw").equals("1"))
					 		sjfw.setText("下午外出");
					 	else 
					 		sjfw.setText("晚上外出");
						// Approve and reject appear only while the status text equals "审批中"; any
						// other status hides both, so a request that is already decided offers no
						// actions.
						if(jsonObject2.getString("IsShenPi").equals("审批中"))
						{
							ty.setVisibility(View.VISIBLE);
							jj.setVisibility(View.VISIBLE);
						}else{
							ty.setVisibility(View.GONE);
							jj.setVisibility(View.GONE);
						}
							
					}

				} catch (JSONException e) {

					// A malformed reply or a missing key only logs the trace, and the views set on
					// earlier iterations keep their values.
					e.printStackTrace();
				}

			}
		}

	};


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A reload happens only for request code detail and only when the child returned an
		// Intent; a child that finishes without result data causes no refresh.
		case detail:
			if (data != null) {
				getdata();
			}
		}

	}
	

	private void getdata() {
		// Cancelable, so back closes the dialog while the request is still running; handler still
		// calls dismiss when the reply arrives.
		dialog = ProgressDialog.show(IxleRix_DetailReceive.this, "", "加载中，请稍后……");
		dialog.setCancelable(true);
		// The id is read again from the launching intent, so every reload asks for the same
		// record.
		Id = getIntent().getStringExtra("id");
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", "GetReceiveDatabyId"));
				params.add(new BasicNameValuePair("id", Id));
				result = NetUtils
						.postRequest("http://www.oa-service.example/ShouJi/ixlerix.ashx", params);
				// Wrapping the raw reply as the value of "result" lets handler fetch it with
				// getString("result") and reparse it as an array; a reply [{...}] becomes
				// {"result": [{...}]}.
				result = "{ \"result\": " + result + "}";

				Message msg = Message.obtain(handler, 1, result);
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

}
