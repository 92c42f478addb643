/*
 * Loads one record into an edit form, lets the user change it, and posts the changes back to a web
 * endpoint. onCreate starts a background request for the list of project categories. When that
 * reply arrives, parent_handler fills the category arrays and then calls getdata. getdata fetches
 * the record named by the intent's "id" extra, and getdata_handler fills the form and the
 * ParentCode and ChildCode fields. The shangchuan button checks the required fields and calls
 * post(). On success, handler returns to ellatec_main.
 */
package ellatec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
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

public class ellatec_modify extends Activity {

	@ViewInject(R.id.XiangMuLeiXing)
	public TextView XiangMuLeiXing;

	@ViewInject(R.id.XiangMuMingCheng)
	public EditText XiangMuMingCheng;

	@ViewInject(R.id.JuTiWenTiYuXuQiu)
	public EditText JuTiWenTiYuXuQiu;

	@ViewInject(R.id.XiangMuXuQiu)
	public TextView XiangMuXuQiu;

	@ViewInject(R.id.BeiZhu)
	public EditText BeiZhu;


	/**
	 * Opened as the "user" store in onCreate. Only post() reads it, for the Org, RealName and
	 * StaffName keys, and each falls back to "default" when missing.
	 */
	public SharedPreferences preferences;
	/**
	 * All three requests write their reply here. parent_handler and getdata_handler parse this
	 * field rather than msg.obj, while handler reads msg.obj.
	 */
	public String result;
	
	/**
	 * Index-aligned with XiangMuCategoryNameCodeitem, so a list position picks both a category
	 * name and its code.
	 */
	public String[] XiangMuCategoryNameitem;
	public String[] XiangMuCategoryNameCodeitem;
	public String[] BaseDataChildCodeitem;
	public String[] BaseDataChildNameitem;
	/**
	 * A label's position plus one is the ChildCode sent to the server. getdata_handler turns "1"
	 * and "2" back into the first two labels, and any other code into the third.
	 */
	private String[] items = { "人才需求", "技术需求", "其他需求" };

	/**
	 * These are the codes that post() submits. getdata_handler first sets them from the loaded
	 * record, and the two list dialogs replace them when the user picks.
	 */
	public String ParentCode = "";
	public String ChildCode = "";
	/**
	 * Built up by parent_handler as ";"-terminated lists and then split into the item arrays.
	 */
	public String XiangMuCategoryName = "";
	public String XiangMuCategoryNameCode = "";
	public String BaseDataChildName = "";
	public String BaseDataChildCode = "";
	
	/**
	 * getdata and post both assign this field, and the handler that answers each request dismisses
	 * whatever it refers to at that time.
	 */
	private ProgressDialog dialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ellatec_modify);
		ViewUtils.inject(this);
		// getdata only runs from parent_handler, so the record is always requested after the
		// category reply has been handled.
		GetXiangMuCategory();
		preferences = getSharedPreferences("user", MODE_PRIVATE);

	}

	@OnClick(R.id.title_action_return)
	private void btnreturn(View v) {
		Intent intent = new Intent(this, ellatec_main.class);
		startActivity(intent);
		finish();
	}

	public void onBackPressed() {
		Intent intent = new Intent(this, ellatec_main.class);
		startActivity(intent);
		finish();
	}
	
	private DialogInterface.OnClickListener XiangMuLeiXing_dialog =new android.content.DialogInterface.OnClickListener(){
		public void onClick(DialogInterface dialog, int which) {
			// Shows the chosen name and stores the code at the same index as ParentCode.
			XiangMuLeiXing.setText(XiangMuCategoryNameitem[which]);
			ParentCode=XiangMuCategoryNameCodeitem[which].toString();
			dialog.dismiss();
		}
	};
	@OnClick(R.id.dalei)
	public void dalei(View v) {
		AlertDialog.Builder builder = AndroidUtil.getListDialogBuilder(this, XiangMuCategoryNameitem, "",XiangMuLeiXing_dialog);
		builder.show();
	}
	
	private DialogInterface.OnClickListener XiangMuXuQiu_dialog =new android.content.DialogInterface.OnClickListener(){
		public void onClick(DialogInterface dialog, int which) {
			XiangMuXuQiu.setText(items[which]);
			// Picking the second entry (which = 1) sets ChildCode to "2".
			ChildCode=String.valueOf(which+1);
			dialog.dismiss();
		}
	};
	@OnClick(R.id.xiaolei)
	public void xiaolei(View v) {
		AlertDialog.Builder builder = AndroidUtil.getListDialogBuilder(this, items, "",XiangMuXuQiu_dialog);
		builder.show();
	}

	@OnClick(R.id.shangchuan)
	public void post(View v) {
		// Checks run in this order, and only the first empty field gets a message.
		// JuTiWenTiYuXuQiu and BeiZhu may be left empty.
		if(XiangMuLeiXing.getText().toString().equals("")){
			Toast.makeText(ellatec_modify.this, "项目类别不能为空",
					Toast.LENGTH_LONG).show();
		}else if(XiangMuXuQiu.getText().toString().equals("")){
			Toast.makeText(ellatec_modify.this, "需求类型不能为空",
					Toast.LENGTH_LONG).show();
		}else if(XiangMuMingCheng.getText().toString().equals("")){
			Toast.makeText(ellatec_modify.this, "项目名称不能为空",
					Toast.LENGTH_LONG).show();
		}else {
			post();
		}

	}

	/**
	 * 获取项目类别
	 */
	private void GetXiangMuCategory() {
		new Thread(new Runnable() {
			public void run() {
				List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("action","GetXiangMuCategory"));
				result = NetUtils.postRequest("http://www.server.example/shouji/ellatec.ashx",nameValuePairs);
				// Wraps the reply as the value of a "result" key, so the handler can read it with
				// JSONObject and then get it back as a JSONArray.
				result = "{ \"result\": " + result + "}";
				Message msg = Message.obtain(parent_handler, 1, result);
				parent_handler.sendMessage(msg);
			}
		}).start();
	}

	private Handler parent_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				JSONObject jsons = new JSONObject(result);
				JSONArray jsonpronews = new JSONArray(jsons
						.getString("result"));
				for (int i = 0; i < jsonpronews.length(); i++) {
					JSONObject jsonpro = jsonpronews.getJSONObject(i);

					// For example, entries {BaseName:"A",Code:"01"} and {BaseName:"B",Code:"02"}
					// build "A;B;" and "01;02;". String.split drops the trailing empty piece,
					// giving ["A","B"] and ["01","02"].
					XiangMuCategoryName = XiangMuCategoryName+ jsonpro.getString("BaseName") + ";";
					
					XiangMuCategoryNameCode = XiangMuCategoryNameCode+ jsonpro.getString("Code") + ";";
				}
				XiangMuCategoryNameitem = XiangMuCategoryName.split(";");
				XiangMuCategoryNameCodeitem = XiangMuCategoryNameCode.split(";");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// This call is outside the try, so the record is still loaded when the category reply
			// fails to parse.
			getdata();
		}
	};

	/**
	 * 提交数据
	 */
	private void post() {
		final Intent intent = getIntent();
		dialog = ProgressDialog.show(ellatec_modify.this, "", "正在提交，请稍后……");
		new Thread(new Runnable() {
			public void run() {
				List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("action","EllaTec_Modify"));
				nameValuePairs.add(new BasicNameValuePair("OrgCode",preferences.getString("Org", "default")));
				nameValuePairs.add(new BasicNameValuePair("XiangMuLeiXing", ParentCode));
				nameValuePairs.add(new BasicNameValuePair("XiangMuXuQiu", ChildCode));
				nameValuePairs.add(new BasicNameValuePair("XiangMuMingCheng", XiangMuMingCheng.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("JuTiWenTiYuXuQiu", JuTiWenTiYuXuQiu.getText().toString()));
				nameValuePairs.add(new BasicNameValuePair("TianBaoRen", preferences.getString("RealName", "default")));
				nameValuePairs.add(new BasicNameValuePair("TianBaoRenTel", preferences.getString("StaffName", "default")));
				nameValuePairs.add(new BasicNameValuePair("BeiZhu", BeiZhu.getText().toString()));
				// Uses the same intent extra that getdata sends as "Id" (note the different key
				// case).
				nameValuePairs.add(new BasicNameValuePair("id", intent.getStringExtra("id")));
				result = NetUtils.postRequest("http://www.server.example/shouji/ellatec.ashx",nameValuePairs);
				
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
			// Any reply other than "0" or NetUtils.FAIL counts as success and returns to the main
			// screen. A failed reply keeps the form open, so the user can retry.
			if(!msg.obj.equals("0") && !msg.obj.equals(NetUtils.FAIL)){
				Intent intent = new Intent(ellatec_modify.this,ellatec_main.class);
				startActivity(intent);
				finish();
			}else{
				Toast.makeText(ellatec_modify.this, "请检查网络",Toast.LENGTH_SHORT).show();
			}
		}
	};

	
	/**
	 * 获取数据
	 */
	private void getdata() {
		final Intent intent = getIntent();
		dialog = ProgressDialog.show(ellatec_modify.this, "", "加载中，请稍后……");
		// The user can dismiss the loading dialog, but the request keeps running, and its handler
		// still fills the form.
		dialog.setCancelable(true);
		new Thread(new Runnable() {
			public void run() {
				List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("action","GetEllaTecById"));
				nameValuePairs.add(new BasicNameValuePair("Id", intent.getStringExtra("id")));
				result = NetUtils.postRequest("http://www.server.example/shouji/ellatec.ashx",nameValuePairs);
				result = "{ \"result\": " + result + "}";
				Message msg = Message.obtain(getdata_handler, 1, result);
				getdata_handler.sendMessage(msg);
			}
		}).start();
	}
	private Handler getdata_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			try {
				JSONObject jsons = new JSONObject(result);
				JSONArray jsonpronews = new JSONArray(
						jsons.getString("result"));
					// Only the first element of the returned array is used.
					JSONObject jsonpro = jsonpronews.getJSONObject(0);
					XiangMuLeiXing.setText(jsonpro.getString("BaseName"));
					// Reverses the items-to-code mapping used by XiangMuXuQiu_dialog.
					if (jsonpro.getString("XiangMuXuQiu").equals("1")) {
						
						XiangMuXuQiu.setText("人才需求");
					} else if (jsonpro.getString("XiangMuXuQiu").equals("2")) {
						
						XiangMuXuQiu.setText("技术需求");
					} else {
						
						XiangMuXuQiu.setText("其他需求");
					}
					
					XiangMuMingCheng.setText(jsonpro.getString("XiangMuMingCheng"));
					JuTiWenTiYuXuQiu.setText(jsonpro.getString("JuTiWenTiYuXuQiu"));
					BeiZhu.setText(jsonpro.getString("BeiZhu"));
					// Stores the record's own codes, so a save without opening either dialog
					// resends the original category and requirement type.
					ParentCode=jsonpro.getString("XiangMuLeiXing");
					ChildCode=jsonpro.getString("XiangMuXuQiu");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

}
