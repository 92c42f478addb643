/*
 * Lets the user file a new demand feedback entry. On start it fetches project categories on a
 * worker thread, and parent_handler parses them on the UI thread into parallel name and code
 * arrays for the category picker. Two list dialogs fill ParentCode and ChildCode, and the submit
 * button checks the three required fields. post() then sends all fields plus values from the
 * "user" preferences. handler closes the progress dialog and, on any reply other than "0", opens
 * ellatec_detail with the reply as its id.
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

/**
 * 需求反馈—添加
 */
public class ellatec_add extends Activity {
	@ViewInject(R.id.XiangMuLeiXing)public TextView XiangMuLeiXing;
	@ViewInject(R.id.XiangMuXuQiu)public TextView XiangMuXuQiu;
	@ViewInject(R.id.XiangMuMingCheng)public EditText XiangMuMingCheng;
	@ViewInject(R.id.JuTiWenTiYuXuQiu)public EditText JuTiWenTiYuXuQiu;
	@ViewInject(R.id.BeiZhu)public EditText BeiZhu;
	/**
	 * Fixed demand types; the chosen position plus one is sent as ChildCode.
	 */
	private String[] items={"人才需求","技术需求","其他需求"};
	/**
	 * The category arrays are filled only after parent_handler has parsed the category reply;
	 * index i of the name array matches index i of the code array.
	 */
	public String[] XiangMuCategoryNameitem,XiangMuCategoryNameCodeitem,BaseDataChildNameitem,BaseDataChildCodeitem;
	/**
	 * Codes sent with the submit; both stay empty until the user makes a pick.
	 */
	public String ParentCode="",ChildCode="";
	/**
	 * Accumulators of ';'-joined text that parent_handler splits into the item arrays.
	 */
	public String XiangMuCategoryName="",XiangMuCategoryNameCode="",BaseDataChildName="",BaseDataChildCode="";
	private ProgressDialog dialog = null;
	public SharedPreferences preferences;
	public String result;
	private DialogInterface.OnClickListener XiangMuLeiXing_dialog=new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Shows the tapped category name and keeps the code at the same index, so the label
			// and ParentCode stay paired.
			XiangMuLeiXing.setText(XiangMuCategoryNameitem[which]);
			ParentCode = XiangMuCategoryNameCodeitem[which].toString();
			dialog.dismiss();
		}
	};
	
	private DialogInterface.OnClickListener XiangMuXuQiu_dialog=new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			XiangMuXuQiu.setText(items[which]);
			// The position is zero-based, so picking the second type gives which = 1 and ChildCode
			// "2".
			ChildCode = String.valueOf(which+1);
			dialog.dismiss();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ellatec_add);
		ViewUtils.inject(this);
		GetXiangMuCategory();
		preferences = getSharedPreferences("user", MODE_PRIVATE);
	}
	
	/**
	 * Both return paths start ellatec_main and finish this screen rather than just popping back.
	 */
	@OnClick(R.id.btnreturn)private void btnreturn(View v) {
		startActivity(new Intent(this, ellatec_main.class));
		finish();
	}
	
	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, ellatec_main.class));
		finish();
	}
	
	@OnClick(R.id.btndalei)public void dalei(View v){
		AlertDialog.Builder dialog=AndroidUtil.getListDialogBuilder(ellatec_add.this, XiangMuCategoryNameitem, "", XiangMuLeiXing_dialog);
		dialog.show();
	}
	
	@OnClick(R.id.btnxiaolei)public void xiaolei(View v){
		AlertDialog.Builder dialog=AndroidUtil.getListDialogBuilder(ellatec_add.this, items, "", XiangMuXuQiu_dialog);
		dialog.show();
	}
	
	/**
	 * Checks category, type and name in that order and reports only the first empty one; the
	 * detail and remark fields may be left blank.
	 */
	@OnClick(R.id.btnpost)public void post(View v) {
		if (XiangMuLeiXing.getText().toString().equals("")) {
			Toast.makeText(ellatec_add.this, "项目类别不能为空", Toast.LENGTH_LONG).show();
		} else if (XiangMuXuQiu.getText().toString().equals("")) {
			Toast.makeText(ellatec_add.this, "需求类型不能为空", Toast.LENGTH_LONG).show();
		} else 	if (XiangMuMingCheng.getText().toString().equals("")) {
			Toast.makeText(ellatec_add.this, "项目名称不能为空", Toast.LENGTH_LONG).show();
		} else {
			post();
		}
	}
	
	/**
	 * Runs the network call off the UI thread and hands the reply to parent_handler, because only
	 * the UI thread may touch the views.
	 */
	private void GetXiangMuCategory() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				list.add(new BasicNameValuePair("action", "GetXiangMuCategory"));
				result = NetUtils.postRequest("http://www.service.example/shouji/ellatec.ashx", list);
				// The reply is a bare JSON array; wrapping it as a "result" field lets
				// parent_handler read it through a JSONObject.
				result = "{ \"result\": " + result + "}";
				Message msg = Message.obtain(parent_handler, 1, result);
				parent_handler.sendMessage(msg);
			}
		}).start();
	}
	
	private void post() {
		// The progress dialog stays up until handler dismisses it when the reply arrives.
		dialog = ProgressDialog.show(ellatec_add.this, "", "正在提交，请稍后……");
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<BasicNameValuePair> list=new ArrayList<BasicNameValuePair>();
				list.add(new BasicNameValuePair("action", "EllaTec_Add"));
				// Organisation, reporter name and phone come from the "user" preferences; a
				// missing key is sent as "default".
				list.add(new BasicNameValuePair("OrgCode",preferences.getString("Org", "default")));
				list.add(new BasicNameValuePair("XiangMuLeiXing",ParentCode));
				list.add(new BasicNameValuePair("XiangMuXuQiu",ChildCode));
				list.add(new BasicNameValuePair("XiangMuMingCheng",XiangMuMingCheng.getText().toString()));
				list.add(new BasicNameValuePair("JuTiWenTiYuXuQiu",JuTiWenTiYuXuQiu.getText().toString()));
				list.add(new BasicNameValuePair("TianBaoRen",preferences.getString("RealName", "default")));
				list.add(new BasicNameValuePair("TianBaoRenTel",preferences.getString("StaffName", "default")));
				list.add(new BasicNameValuePair("BeiZhu",BeiZhu.getText().toString()));
				result = NetUtils.postRequest("http://www.service.example/shouji/ellatec.ashx", list);
				// The raw reply string is the message object; handler reads it as either "0" or
				// the new record id.
				Message msg=Message.obtain(handler, 1,result);
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	private Handler parent_handler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				// Reads the shared result field rather than msg.obj; both hold the same string
				// here.
				JSONObject jsonObject=new JSONObject(result);
				JSONArray aNews = new JSONArray(jsonObject.getString("result"));
				for (int i = 0; i < aNews.length(); i++) {
					JSONObject object = aNews.getJSONObject(i);
					// Each element adds its BaseName and Code with a trailing ';'. For example,
					// two rows give "A;B;", which split turns into {"A","B"} because trailing
					// empty strings are dropped.
					XiangMuCategoryName += object.getString("BaseName")+";";
					XiangMuCategoryNameCode += object.getString("Code")+";";
				}
				XiangMuCategoryNameitem = XiangMuCategoryName.split(";");
				XiangMuCategoryNameCodeitem = XiangMuCategoryNameCode.split(";");
			} catch (JSONException e) {
				// On a parse error the item arrays are left as they were.
				e.printStackTrace();
			}
		}
	};
	
	private Handler handler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			// Any reply other than "0" counts as success and is forwarded as the id extra to the
			// detail screen.
			if(!msg.obj.equals("0")){
				Toast.makeText(ellatec_add.this, "添加成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(ellatec_add.this, ellatec_detail.class);  
				intent.putExtra("id", msg.obj.toString());
				startActivity(intent);	
				finish();
			} else {
				Toast.makeText(ellatec_add.this, "请检查网络", Toast.LENGTH_SHORT).show();
			}
		}
	};
	
}
