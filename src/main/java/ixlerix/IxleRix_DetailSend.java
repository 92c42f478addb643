/*
 * Shows one outgoing record, chosen by the "id" intent extra, and lets the user cancel its leave.
 * onCreate shows a cancellable progress dialog, and getdata posts GetSendDatabyID on a worker
 * thread. handler then fills the TextViews on the main thread. The "more" list either opens
 * another screen or starts cancelling: GetXiaoJia asks the server first, XiaoJia_handler shows its
 * answer, and only a confirmed answer leads on to PostXiaoJia and PostXiaoJia_handler. The field
 * result is written by each worker thread and read afterwards by the handlers. Id must be set
 * before any request goes out.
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
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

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

public class IxleRix_DetailSend extends FragmentActivity {
	@ViewInject(R.id.kssj)
	public TextView kssj;
	@ViewInject(R.id.jssj)
	public TextView jssj;
	@ViewInject(R.id.qjsy)
	public TextView qjsy;
	@ViewInject(R.id.qjlx)
	public TextView qjlx;
	@ViewInject(R.id.date)
	public TextView date;
	@ViewInject(R.id.textName)
	public TextView textName;
	@ViewInject(R.id.isyidu)
	public TextView isyidu;
	@ViewInject(R.id.isShenPi)
	public TextView isShenPi;
	@ViewInject(R.id.Spyj)
	public TextView Spyj;
	@ViewInject(R.id.SpPerson)
	public TextView SpPerson;
	@ViewInject(R.id.sjfw)
	public TextView sjfw;
	@ViewInject(R.id.sc)
	public TextView sc;
	@ViewInject(R.id.sprid)
	public TextView sprid;
	@ViewInject(R.id.more)
	public TextView more;
	private FragmentManager fragmentManager;
	/**
	 * The order must match the indices handled in dialogListener: 0 opens the full list, 1 opens
	 * writing, 2 starts cancelling leave, 3 opens the modify screen.
	 */
	private String[] items = new String[] { "所有外出", "写外出", "销假", "修改外出" };
	public SharedPreferences preferences;
	public String QjlxId = "0";
	String Intentid = "";
	String Id = "";
	String url;
	String result;
	private ProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.ixlerix_detail_send);
		ViewUtils.inject(this);
		fragmentManager = getSupportFragmentManager();
		more.setOnClickListener(clickListener);
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		// Every request below sends this value as its "id" parameter, so it must be read before
		// getdata starts.
		Id = getIntent().getStringExtra("id");
		getdata();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.more:
				// The dialog's item indices come from the order of items, and dialogListener acts
				// on those indices.
				AlertDialog.Builder builder = AndroidUtil.getListDialogBuilder(
						IxleRix_DetailSend.this, items, "", dialogListener);
				builder.show();
				break;
			}
		}
	};

	/**
	 * Back always returns to IxleRix_main and closes this screen, rather than resuming whatever
	 * screen was below.
	 */
	@OnClick(R.id.back)
	public void btnreturn(View view) {
		startActivity(new Intent(IxleRix_DetailSend.this, IxleRix_main.class));
		this.finish();
	}

	/**
	 * The system back key takes the same route as the back button above.
	 */
	@Override
	public void onBackPressed() {
		startActivity(new Intent(IxleRix_DetailSend.this, IxleRix_main.class));
		this.finish();
	}

	private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				startActivity(new Intent(IxleRix_DetailSend.this, IxleRix_main.class));
				finish();
				break;
			case 1:
				startActivity(new Intent(IxleRix_DetailSend.this, IxleRix_main1.class));
				finish();
				break;
			case 2:
				GetXiaoJia();
				break;
			case 3:
				// The record id travels under the capitalised key "Id", not the "id" key this
				// screen reads.
				startActivity(new Intent(IxleRix_DetailSend.this, IxleRix_modify.class).putExtra("Id", Id));
				finish();
				break;
			default:
				break;
			}

		}
	};

	public void changeFragment(Fragment targetFragment, boolean isInit) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// replace drops whatever fragment main_content held before; the isInit flag plays no part.
		transaction.replace(R.id.main_content, targetFragment);
		transaction.commit();
	}
	
	//销假前判断
	private void GetXiaoJia() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", "GetXiaoJia"));
				params.add(new BasicNameValuePair("id", Id));
				// This call blocks, which is why it runs on its own thread and passes its answer
				// to the main thread through a Message.
				result = NetUtils.postRequest(
						"https://www.ixlerix-server.example/ShouJi/ixlerix.ashx", params);
				Message msg = Message
						.obtain(XiaoJia_handler, 1, result);
				XiaoJia_handler.sendMessage(msg);
			}
		}).start();
	}

	//确认销假
	private void PostXiaoJia() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", "PostXiaoJia"));
				params.add(new BasicNameValuePair("id", Id));
				result = NetUtils.postRequest(
						"https://www.ixlerix-server.example/ShouJi/ixlerix.ashx", params);
				// Wrapping turns a raw reply of 1 into exactly the string that PostXiaoJia_handler
				// treats as success.
				result = "{ \"result\": " + result + "}";
				Message msg = Message
						.obtain(PostXiaoJia_handler, 1, result);
				PostXiaoJia_handler.sendMessage(msg);
			}
		}).start();
	}
	
	//销假提交
	private Handler PostXiaoJia_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any reply other than a bare 1, including a network failure, falls into this branch
			// and leaves the screen open.
			if (!msg.obj.toString().equals("{ \"result\": 1}")) {
				Toast.makeText(IxleRix_DetailSend.this, "请检查网络", Toast.LENGTH_LONG).show();
				return;
			}
			Toast.makeText(IxleRix_DetailSend.this, "销假成功",
					Toast.LENGTH_LONG).show();
			// On success the app returns to the main list and closes this screen, so the cancelled
			// record is not shown again.
			startActivity(new Intent(IxleRix_DetailSend.this,
					IxleRix_main.class));
			finish();
		}

	};
	
	//销假提示
	private Handler XiaoJia_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The reply here is compared unwrapped, because GetXiaoJia does not add the JSON
			// envelope.
			if (msg.obj.equals(NetUtils.FAIL)) {
				Toast.makeText(IxleRix_DetailSend.this, "请检查网络", Toast.LENGTH_LONG).show();
				return;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(IxleRix_DetailSend.this);
			builder.setTitle("请确认");
			// The reply is read as "code;message": for "0;text" the dialog shows "text" and only a
			// close button, and any other code also offers a confirm button.
			builder.setMessage(msg.obj.toString().split(";")[1]);
			if (msg.obj.toString().split(";")[0].equals("0")) {
				builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			} else {
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming is the only path to PostXiaoJia, so the server check always
						// runs before the cancel is posted.
						PostXiaoJia();
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
			builder.show();
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// This dismisses the progress dialog created in getdata, so the handler relies on
			// getdata having run first.
			dialog.dismiss();
			try {
				switch (msg.what) {
				case 1:
					// The handler parses the shared result field rather than msg.obj; both hold
					// the same wrapped string.
					JSONObject jsonObject = new JSONObject(result);
					JSONArray aNews = new JSONArray(jsonObject
							.getString("result"));
					// Each element writes to the same views, so with several elements the last one
					// wins, and an empty array leaves the views unchanged.
					for (int i = 0; i < aNews.length(); i++) {
						JSONObject jsonObject1 = aNews.getJSONObject(i);
						
						kssj.setText(jsonObject1.getString("Kssj"));
						// The server key "Jssx" feeds the jssj view.
						jssj.setText(jsonObject1.getString("Jssx"));
						qjsy.setText(jsonObject1.getString("Qjsy"));
						textName.setText(jsonObject1.getString("Realname"));
						date.setText(jsonObject1.getString("CreatTime"));
						isyidu.setText(jsonObject1.getString("YiDu"));
						isShenPi.setText(jsonObject1.getString("IsShenPi"));
						Spyj.setText(jsonObject1.getString("Spyj"));
						SpPerson.setText(jsonObject1.getString("SpPerson"));
						sjfw.setText(jsonObject1.getString("Sjfw"));
						sc.setText(jsonObject1.getString("Sc"));
					}
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	private void getdata() {
		dialog = ProgressDialog.show(this, "", "加载中，请稍后……");
		// Cancelling hides the dialog but does not stop the request, so handler may still update
		// the views later.
		dialog.setCancelable(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", "GetSendDatabyID"));
				params.add(new BasicNameValuePair("id", Id));
				result = NetUtils.postRequest(
						"https://www.ixlerix-server.example/ShouJi/ixlerix.ashx", params);
				// The wrapping lets handler read the reply as a JSON array: a reply of [{…}]
				// becomes {"result":[{…}]}.
				result = "{ \"result\": " + result + "}";
				Message msg = Message.obtain(handler, 1, result);
				handler.sendMessage(msg);
			}
		}).start();
	}
}
