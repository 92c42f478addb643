/*
 * Shows one record whose id arrives in the launching intent's "id" extra, and lets the user edit
 * or delete it. onCreate calls getdata, which posts the load request on a worker thread and hands
 * the reply to handler on the main thread; handler fills five text views from the first element of
 * the reply. The Add button opens a two-choice list: the edit choice opens ellatec_modify with the
 * same id, and the delete choice asks for confirmation before delpost sends a delete request,
 * which del_handler checks. The result and dialog fields are shared by every request, and each
 * handler dismisses whichever dialog was assigned last.
 */
package ellatec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import common.AndroidUtil;
import common.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ellatec_detail extends Activity {
	@ViewInject(R.id.XiangMuLeiXing)
	public TextView XiangMuLeiXing;
	@ViewInject(R.id.XiangMuXuQiu)
	public TextView XiangMuXuQiu;
	@ViewInject(R.id.XiangMuMingCheng)
	public TextView XiangMuMingCheng;
	@ViewInject(R.id.JuTiWenTiYuXuQiu)
	public TextView JuTiWenTiYuXuQiu;
	@ViewInject(R.id.BeiZhu)
	public TextView BeiZhu;
	
	public SharedPreferences preferences;
	
	/**
	 * Index order matters: adddialog's switch treats 0 as modify and 1 as delete.
	 */
	private String[] items = new String[] { "修改", "删除" };
	public String result;
	private ProgressDialog dialog = null;
	String Id = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ellatec_detail);
		ViewUtils.inject(this);
		// getdata reads only the intent, so loading preferences afterwards does not affect the
		// request.
		getdata();
		preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
	}

	@OnClick(R.id.img_Exit)
	public void main_img(View view){
	}
	// 返回
	@OnClick(R.id.btnreturn)
	public void btnreturn(View view) {
		// A new list screen is started because ellatec_main finished itself when it opened this
		// page, so it is not in the back stack.
		startActivity(new Intent(this, ellatec_main.class));
		finish();
	}
	
	// 添加按钮
	@OnClick(R.id.Add)
	public void add(View view) {
		AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(this,
				items, "", adddialog);
		dialog.show();
	}

	// 修改/删除选项
	private DialogInterface.OnClickListener adddialog = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which is the index of the tapped entry in items.
			switch (which) {
			case 0:
				Intent intent = getIntent();
				Intent in = new Intent(ellatec_detail.this, ellatec_modify.class);
				// The id is forwarded unchanged so the modify page works on the same record.
				in.putExtra("id", intent.getStringExtra("id"));
				startActivity(in);
				finish();
				break;
			case 1:
				AlertDialog.Builder builder = new AlertDialog.Builder(ellatec_detail.this);
				builder.setTitle("请确认");
				builder.setMessage("是否删除");
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = getIntent();
								// The id is read again from the launching intent, the same source
								// getdata used.
								delpost(intent.getStringExtra("id"));
								dialog.dismiss();
							}
						});
				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				builder.show();
				break;
			}
		}
	};

	// 删除
	private void delpost(final String id) {
		Intent intent = getIntent();
		dialog = ProgressDialog.show(ellatec_detail.this, "", "提交中，请稍后……");
		// A cancelable dialog can be closed with back, but the worker thread keeps running and
		// del_handler still runs when the reply comes.
		dialog.setCancelable(true);
		new Thread(new Runnable() {

			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", "EllaTec_Del"));
				params.add(new BasicNameValuePair("ID", id));
				// This runs off the main thread because it does network I/O; the raw reply goes
				// both into result and into the message.
				result = NetUtils.postRequest("http://www.server.example/shouji/ellatec.ashx", params);
				Message msg = Message.obtain(del_handler, 1, result);
				del_handler.sendMessage(msg);
			}
		}).start();
	}

	private Handler del_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			// Only a reply of exactly "1" counts as success; any other reply just closes the
			// progress dialog and leaves the page open.
			if (msg.obj.toString().equals("1")) {
				Toast.makeText(ellatec_detail.this, "删除成功", Toast.LENGTH_LONG)
						.show();
				Intent intent = new Intent(ellatec_detail.this, ellatec_main.class);
				startActivity(intent);
				finish();
			}
		}
	};
	
	// 监听返回键
	public void onBackPressed() {
		startActivity(new Intent(this, ellatec_main.class));
		finish();
	}

	// 获取后台URL数据
	private void getdata() {
		final Intent intent = getIntent();
		dialog = ProgressDialog.show(ellatec_detail.this, "", "加载中，请稍后……");
		dialog.setCancelable(true);
		new Thread(new Runnable() {

			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", "GetEllaTecById"));
				params.add(new BasicNameValuePair("Id", intent.getStringExtra("id")));
				result = NetUtils.postRequest("http://www.server.example/shouji/ellatec.ashx", params);
				// The reply is a bare JSON array, so it is wrapped as an object: a reply of
				// [{...}] becomes { "result": [{...}] }, and the array is read back through the
				// "result" key.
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
				JSONObject response_object = new JSONObject(result);
				JSONArray Array = new JSONArray(
						response_object.getString("result"));
				// Only the first element is shown; an empty array makes getJSONObject throw, which
				// skips every setText below.
				JSONObject Object = Array.getJSONObject(0);
				XiangMuLeiXing.setText(Object.getString("BaseName"));
				// Demand code "1" shows talent demand, "2" shows technical demand, and any other
				// value shows other demand.
				if (Object.getString("XiangMuXuQiu").equals("1")) {
					XiangMuXuQiu.setText("人才需求");
				} else if (Object.getString("XiangMuXuQiu").equals("2")) {
					XiangMuXuQiu.setText("技术需求");
				} else {
					XiangMuXuQiu.setText("其他需求");
				}	
				XiangMuMingCheng.setText(Object.getString("XiangMuMingCheng"));
				JuTiWenTiYuXuQiu.setText(Object.getString("JuTiWenTiYuXuQiu"));
				BeiZhu.setText(Object.getString("BeiZhu"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Repeats getdata's request with the same action and posts to the same handler, so the views
	 * are filled again from the record.
	 */
	private void deldata() {
		final Intent intent = getIntent();
		dialog = ProgressDialog.show(ellatec_detail.this, "", "加载中，请稍后……");
		dialog.setCancelable(true);
		new Thread(new Runnable() {

			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", "GetEllaTecById"));
				params.add(new BasicNameValuePair("Id", intent.getStringExtra("id")));
				result = NetUtils.postRequest("http://www.server.example/shouji/ellatec.ashx", params);
				result = "{ \"result\": " + result + "}";
				Message msg = Message.obtain(handler, 1, result);
				handler.sendMessage(msg);
			}
		}).start();
	}
}
