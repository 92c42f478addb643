/*
 * Lists the records of the organization saved under "Org" in the "user" preferences, or "default"
 * if none is saved. getdata fetches and parses them on a worker thread into listdatas, then
 * handler attaches a new MyMapAdapter to the ListView on the main thread. Tapping a row reads the
 * hidden id text from that row and opens ellatec_detail with it, and this screen finishes. Add
 * opens ellatec_add. Return and back both go to MainActivity with CLEAR_TOP.
 */
package ellatec;

import android.app.ProgressDialog;
import android.content.Context;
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

import entity.ellatec_item;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ellatec_main extends FragmentActivity {

	public static ellatec_main ellatec_main_2 = null;
	@ViewInject(R.id.ListView)
	private ListView lv;
	@ViewInject(R.id.Add)
	private TextView Add;
	/**
	 * Rebuilt by each load on the worker thread before the handler creates the adapter; the
	 * adapter reads this list directly.
	 */
	private List<ellatec_item> listdatas;
	private MyMapAdapter adapter;
	public String result;
	private ProgressDialog dialog = null;
	int i = 0;
	Resources resources;
	String isyidu = "0";
	String Org;
	
	public SharedPreferences preferences;
	// 添加时间
	final int DATE_DIALOG = 1;
	int mYear;
	int mMonth;
	int mDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ellatec_main);
		ViewUtils.inject(this);
		resources = getResources();
		preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		getdata();
		
		/**
		 * 给listview设置监听事件。在该监听的点击事件中，跳转到别的界面，并传值。
		 */
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long rowid) {
				// The record id is taken from the row's hidden R.id.id view, which getView fills,
				// not from the adapter.
				TextView c = (TextView) arg1.findViewById(R.id.id);
				Intent intent = new Intent(ellatec_main.this,
						ellatec_detail.class);
				intent.putExtra("id", c.getText());
				startActivity(intent);
				// Finishing here is why the detail screen starts a new list screen when it
				// returns.
				finish();
			}
		});
	}

	@OnClick(R.id.Add)
	public void Add(View v) {
		startActivity(new Intent(this, ellatec_add.class));
		finish();
	}

	@OnClick(R.id.btnreturn)
	public void btnreturn(View v) {
		Intent intent = new Intent(ellatec_main.this, MainActivity.class);
		// CLEAR_TOP makes an existing MainActivity in the task come to the front and closes the
		// activities above it, instead of stacking a second copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * 重写该方法的作用：实现监听Android系统的物理按键
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(ellatec_main.this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// A reload happens only for request code 1 and only when result data came back.
			if (data != null) {
				getdata();
			}
			break;
		}
	}

	/**
	 * 创建自定义的适配器 .
	 * 
	 */
	public class MyMapAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The adapter exists only after listdatas has been assigned, so this never sees an
			// unset list.
			return listdatas.size();
		}

		@Override
		public Object getItem(int arg0) {
			// These return placeholders; row clicks do not need them because the click listener
			// reads the row view.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			MyHolder holder;
			// Holder pattern: a new row is inflated and injected once, and the holder is stored as
			// its tag, so recycled rows skip the view lookups.
			if (convertView == null) {
				holder = new MyHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.ellatec_item, null);
				ViewUtils.inject(holder, convertView);

				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			ellatec_item model = listdatas.get(position);
			// Stored in the row so the item click listener can read the id back.
			holder.id.setText(model.getid());

			// The label is rendered grey and the value black using HTML font tags.
			holder.XiangMuLeiXing.setText(Html
					.fromHtml("<font color=\"#ABABAB\">项目类别:</font>"
							+ "<font color=\"#000000\">"
							+ model.getName()
							+ "</font>"));
			// Same demand-code mapping as the detail page: "1" talent, "2" technical, anything
			// else other.
			if(model.getXiangMuXuQiu().equals("1")){
				holder.XiangMuXuQiu.setText(Html
						.fromHtml("<font color=\"#ABABAB\">需求类型:</font>"
								+ "<font color=\"#000000\">人才需求</font>"));
			}else if(model.getXiangMuXuQiu().equals("2")){
				holder.XiangMuXuQiu.setText(Html
						.fromHtml("<font color=\"#ABABAB\">需求类型:</font>"
								+ "<font color=\"#000000\">技术需求</font>"));
			}else{
				holder.XiangMuXuQiu.setText(Html
						.fromHtml("<font color=\"#ABABAB\">需求类型:</font>"
								+ "<font color=\"#000000\">其他需求</font>"));
			}
			
			holder.XiangMuMingCheng.setText(Html
					.fromHtml("<font color=\"#ABABAB\">项目名称:</font>"
							+ "<font color=\"#000000\">"
							+ model.getXiangMuMingCheng()
							+ "</font>"));
			return convertView;
		}
	}

	// 缓存
	public class MyHolder {
		@ViewInject(R.id.id)
		public TextView id;
		@ViewInject(R.id.XiangMuLeiXing)
		public TextView XiangMuLeiXing;
		@ViewInject(R.id.XiangMuXuQiu)
		public TextView XiangMuXuQiu;
		@ViewInject(R.id.XiangMuMingCheng)
		public TextView XiangMuMingCheng;

	}

	/**
	 * 获取URL上的数据
	 */
	private void getdata() {
		dialog = ProgressDialog.show(ellatec_main.this, "", "加载中，请稍后……");
		dialog.setCancelable(true);
		new Thread(new Runnable() {
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", "GetEllaTec"));
				// Falls back to "default" when no organization has been saved.
				params.add(new BasicNameValuePair("OrgCode", preferences.getString("Org", "default")));
				result = NetUtils.postRequest("http://www.server.example/shouji/ellatec.ashx", params);
				// Wraps the bare array reply, for example [{...}] becomes { "result": [{...}] },
				// so it can be read through the "result" key.
				result = "{ \"result\": " + result + "}";
				// A fresh list for every load; if element 3 fails to parse, elements 0 to 2 stay
				// in the list and the rest are dropped.
				listdatas = new ArrayList<ellatec_item>();
				try {
					JSONObject Json = new JSONObject(result);
					JSONArray aNews = new JSONArray(Json.getString("result"));

					for (int i = 0; i < aNews.length(); i++) {
						JSONObject line = aNews.getJSONObject(i);
						ellatec_item info = new ellatec_item(
								line.getString("id"), 
								line.getString("BaseName"),
								line.getString("XiangMuXuQiu"),
								line.getString("XiangMuMingCheng"));
						listdatas.add(info);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The message is sent even after a parse failure, so the list still shows whatever
				// was parsed.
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
			if (msg.what == 1) {
				// A new adapter is made on each load instead of notifying the old one, so the
				// ListView always reflects the latest listdatas.
				adapter = new MyMapAdapter();
				lv.setAdapter(adapter);
			}
		}
	};
}
