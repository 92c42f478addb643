/*
 * Lists the products for the organization stored under "Org" in the "user" preferences. getdata
 * shows a progress dialog, sends "GetZenneFen" on a worker thread, parses the reply into listdatas
 * and messages handler. handler runs on the main thread, dismisses the dialog and attaches a new
 * MyMapAdapter, which draws listdatas through MyHolder rows. Tapping a row opens the detail screen
 * with that row's id text, Add opens the add screen, and back returns to MainActivity; each of
 * these finishes this activity.
 */
package zennefen;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.priraria.MainActivity;
import com.priraria.R;

import common.NetUtils;

import entity.zennefen_item;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class zennefen_main extends FragmentActivity {
	@ViewInject(R.id.Add)
	private TextView Add;
	@ViewInject(R.id.ListView)
	private ListView lv;
	private ProgressDialog dialog = null;
	Resources resources;
	public String result;
	public SharedPreferences preferences;
	String Org;
    public static zennefen_main zennefen_main_2 = null ;

	
	/**
	 * Replaced by each getdata run on the worker thread and read by MyMapAdapter on the main
	 * thread; the adapter is only created after the worker has assigned it.
	 */
	private List<zennefen_item> listdatas;
	private MyMapAdapter adapter;
	int i=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zennefen_main);
		ViewUtils.inject(this);
		resources = getResources();
		// Assigned before getdata starts the worker, which reads "Org" from it.
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		getdata();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The row's id view holds the item id set in getView; its text becomes the "id"
				// extra that the detail screen reads back with getStringExtra.
				TextView c = (TextView) arg1.findViewById(R.id.id);
				Intent intent = new Intent(zennefen_main.this,zennefen_detail.class);//跳转意图
				intent.putExtra("id", c.getText());
				startActivity(intent);
				finish();
			}
		});
	}

	@OnClick(R.id.Add)
	public void Add(View view) {
		Intent intent = new Intent(zennefen_main.this,zennefen_add.class);//跳转意图
		startActivity(intent);
		finish();
	}
	
	@OnClick(R.id.btnreturn)
	public void btnreturn(View view) {
		Intent intent = new Intent(zennefen_main.this,MainActivity.class);
	    // With CLEAR_TOP, if MainActivity is already in the task, the activities above it are
	    // closed and it is brought forward instead of a second copy being stacked.
	    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 把之前的Task弹出栈
	    startActivity(intent);
	    finish();
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(zennefen_main.this,MainActivity.class);
	    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 把之前的Task弹出栈
	    startActivity(intent);
	    finish();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 1 with a non-null data intent reloads the list; any other code, or a
		// null intent, leaves the list as it is.
		switch (requestCode) {
		case 1:
			if(data!=null){
				getdata();
			}
		}
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			// getdata always sends what 1, so every finished load builds a fresh adapter over the
			// current listdatas.
			if (msg.what == 1) {
				adapter = new MyMapAdapter();
				lv.setAdapter(adapter);
			}
		}
	};

	private void getdata() {
		dialog = ProgressDialog.show(zennefen_main.this, "", "加载中，请稍后……");
		dialog.setCancelable(true);
		new Thread(new Runnable() {
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				  params.add(new BasicNameValuePair("action","GetZenneFen"));
				  // When no "Org" is stored, the literal "default" is sent as OrgCode.
				  params.add(new BasicNameValuePair("OrgCode",preferences.getString("Org", "default")));
				result = NetUtils.postRequest("http://www.app-server.example/shouji/zennefen.ashx",params);
				// Example: a reply of [{...},{...}] becomes {"result": [{...},{...}]}, and the
				// array text under "result" is parsed again below.
				result = "{ \"result\": " + result + "}";
				// A new list is made before parsing. If a JSONException stops the loop, the items
				// parsed before it stay and the rest are dropped. A reply that is not JSON at all
				// leaves the list empty.
				listdatas = new ArrayList<zennefen_item>();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					JSONArray aNews = new JSONArray(jsonObject.getString("result"));
					// Each element needs the four string keys read below; one missing key throws
					// and ends the loop at that element.
					for (int i = 0; i < aNews.length(); i++) {
						JSONObject item = aNews.getJSONObject(i);
						zennefen_item info = new zennefen_item(item.getString("id"), 
								item.getString("ChanPinName"), 
								item.getString("Da_LeiName"),
								item.getString("Xiao_LeiName"));
						listdatas.add(info);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Sent whether or not parsing failed, so the dialog is always dismissed and the
				// adapter always rebuilt.
				Message m = Message.obtain(handler, 1, result);
				handler.sendMessage(m);
			}
		}).start();
	}
	public class MyMapAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The count comes straight from listdatas; getItem and getItemId return placeholders,
			// so row clicks take the id from the row view instead of the adapter.
			return listdatas.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			MyHolder holder;
			// Holder pattern: a new row is inflated and injected once and keeps its holder in the
			// tag, and a recycled row gets the holder back from that tag.
			if (arg1 == null) {
				holder = new MyHolder();
				arg1 = LayoutInflater.from(arg2.getContext()).inflate(
						R.layout.zennefen_item, null);
				ViewUtils.inject(holder, arg1);// 注入view和事件
				arg1.setTag(holder);
			} else {
				holder = (MyHolder) arg1.getTag();
			}
			zennefen_item model = listdatas.get(arg0);
			holder.id.setText(model.getid());
			// Each line shows a grey #ABABAB label followed by the item's value in black, built as
			// HTML and turned into styled text by Html.fromHtml.
			holder.cpmc.setText(Html.fromHtml("<font color=\"#ABABAB\">"
					+ "产品名称:" + "</font>" + 
					"<font color=\"#000000\">" + model.getChanPinName()
					+ "</font>"));
			holder.dalei.setText(Html.fromHtml("<font color=\"#ABABAB\">"
					+ "大类:" + "</font>" + 
					"<font color=\"#000000\">" + model.getDa_LeiName()
					+ "</font>"));
			holder.xiaolei.setText(Html.fromHtml("<font color=\"#ABABAB\">"
					+ "小类:" + "</font>" + 
					"<font color=\"#000000\">" + model.getXiao_LeiName()
					+ "</font>"));
			return arg1;
		}

	}
	/**
	 * Fields are filled by ViewUtils.inject(holder, row) from the row layout's ids; each inflated
	 * row gets its own holder.
	 */
	public class MyHolder {
		@ViewInject(R.id.id)
		public TextView id;
		@ViewInject(R.id.cpmc)
		public TextView cpmc;
		@ViewInject(R.id.dalei)
		public TextView dalei;
		@ViewInject(R.id.xiaolei)
		public TextView xiaolei;
	}
	int mYear;  
	int mMonth;
	int mDay;  
	 final int DATE_DIALOG = 1; 
	 String isyidu="0";
}
