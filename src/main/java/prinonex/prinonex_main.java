/*
 * Shows the list of leader records for the user's organisation and routes to the add, detail and
 * main screens. getdata shows a progress dialog and fetches the list on a worker thread, filling
 * listdatas from the JSON reply. When the fetch ends, the worker posts message 1 to handler on the
 * UI thread, which closes the dialog and attaches a fresh MyMapAdapter. The adapter draws rows
 * straight from listdatas. Tapping a row reads the id shown in that row and opens the detail
 * screen with it.
 */
package prinonex;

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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.priraria.MainActivity;
import com.priraria.R;

import common.NetUtils;

import entity.PrinoNex;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class prinonex_main extends FragmentActivity {
	@ViewInject(R.id.Add)
	private TextView Add;// 新增领导按钮
	@ViewInject(R.id.ListView)
	private ListView lv;// 领导列表控件
	@ViewInject(R.id.rymc)
	private EditText rymc;// 人员名称
	/**
	 * Replaced with a new list on every load by the worker thread. The adapter reads it only after
	 * handler gets message 1, so rows never come from a half-filled list.
	 */
	private List<PrinoNex> listdatas; // 领导list
	private MyMapAdapter adapter;// 领导列表适配器
	public String result; // WebService返回的json字符串
	public SharedPreferences preferences;// sp
	private ProgressDialog dialog = null;
	int mYear;// 年
	int mMonth; // 月
	int mDay;// 日
	String Org;
	Resources resources;// 资源
	int i = 0;
	String isyidu = "0";
	final int DATE_DIALOG = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prinonex_main);
		ViewUtils.inject(this);
		resources = getResources();
		preferences = getSharedPreferences("user", MODE_PRIVATE);// 获取sp
		getdata();// 获取领导列表
		// 设置点击领导列表每项的点击事件，跳转到列表详细显示页面，传递领导ID
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// getView wrote the record id into this row's id TextView, so its text identifies
				// the tapped record and is sent as the "id" extra.
				TextView c = (TextView) arg1.findViewById(R.id.id);
				Intent intent = new Intent();
				intent.setClass(prinonex_main.this, prinonex_detail.class);
				intent.putExtra("id", c.getText());
				startActivity(intent);
			}
		});

	}

	// 数据加载完成后关闭进度框，并为列表设置适配器
	private Handler handler = new Handler() {
		// The Handler is built while the activity is constructed on the main thread, so this runs
		// on the UI thread and may touch views. Only what == 1 creates the adapter, which then
		// reads the current listdatas.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			switch (msg.what) {
			case 1:
				adapter = new MyMapAdapter();
				lv.setAdapter(adapter);// 适配器加载lv
			default:
				break;
			}
		};
	};
	private static final int detail = 3;
	private static final int xzr = 4;
	private static final int add = 5;
	public static prinonex_main prinonex_main_2 = null;

	// 【新增领导】监听事件，跳转到新增领导页面，并绑定Add控件
	@OnClick(R.id.Add)
	public void Add(View view) {
		Intent intent = new Intent();
		intent.setClass(prinonex_main.this, prinonex_add.class);
		startActivity(intent);
	}

	// 【返回】按钮监听事件，跳转到主界面
	@OnClick(R.id.btnreturn)
	public void btnreturn(View view) {
		Intent intent = new Intent(prinonex_main.this, MainActivity.class);
		// CLEAR_TOP removes any activities stacked above an existing MainActivity instead of
		// pushing a second copy. finish() then closes this screen as well.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();

	}

	// 重写返回事件，跳转到主界面
	public void onBackPressed() {
		Intent intent = new Intent(prinonex_main.this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}


	// 请求码为1且有返回数据时，重新获取列表刷新页面
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// The list is reloaded only when request code 1 returns with a result Intent, not on a
			// cancel with no data.
			if (data != null) {
				getdata();
			}
			break;
		}
	}

	// 通过接口调用Webservice获取领导列表信息
	private void getdata() {
		dialog = ProgressDialog.show(this, "", "加载中，请稍后……");
		// The user may dismiss the dialog early. The worker keeps running, and handler calls
		// dismiss again when it finishes.
		dialog.setCancelable(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", "GetPrinoNex"));
				// The organisation code comes from the "user" preferences, with "default" used
				// when none is stored.
				params.add(new BasicNameValuePair("OrgCode", preferences
						.getString("Org", "default")));
				result = NetUtils.postRequest("http://www.backend.example/shouji/prinonex.ashx", params);
				// Wraps the raw reply in an object so it can be read by key: a reply [{...}]
				// becomes { "result": [{...}]}, and "result" is then re-parsed as an array.
				result = "{ " + '"' + "result" + '"' + ": " + result + "}";
				listdatas = new ArrayList<PrinoNex>();
				try {
					JSONObject jsonObject = new JSONObject(result);

					JSONArray aNews = new JSONArray(jsonObject
							.getString("result"));// 转换为json的对象数组
					// Every element must have all five keys. A missing key throws, ending the loop
					// while keeping the models already added.
					for (int i = 0; i < aNews.length(); i++) {
						JSONObject aNew = aNews.getJSONObject(i);
						PrinoNex model = new PrinoNex(
								aNew.getString("PrinoNexID"),
								aNew.getString("PrinoNex_Name"),
								aNew.getString("PrinoNex_ZhiWu"),
								aNew.getString("PrinoNex_RiQi"),
								aNew.getString("Prinonex_DanWei"));					
						listdatas.add(model);
					}

				} catch (JSONException e) {

					e.printStackTrace();
				}

				// Sent even after a parse failure, so the dialog always closes and whatever was
				// parsed is shown.
				Message msg = Message.obtain(handler, 1, result);
				handler.sendMessage(msg);
			}
		}).start();
	}

	public class MyMapAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listdatas.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder holder = null;
			// Rows are inflated and injected only once. Recycled views reuse the holder stored in
			// their tag.
			if (convertView == null) {
				holder = new MyHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.prinonex_item, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			PrinoNex model = listdatas.get(position);
			
			
			holder.id.setText(model.getid());
			// Each line shows a grey label followed by the model value in black, built as an HTML
			// fragment.
			holder.Prinonex_DanWei.setText(Html
					.fromHtml("<font color=\"#ABABAB\">领导单位:</font><font color=\"#000000\">"
							+ model.getPrinonex_DanWei() + "</font>"));
			holder.PrinoNex_Name.setText(Html
					.fromHtml("<font color=\"#ABABAB\">领导姓名:</font><font color=\"#000000\">"
							+ model.getPrinoNex_Name() + "</font>"));
			holder.PrinoNex_ZhiWu.setText(Html
					.fromHtml("<font color=\"#ABABAB\">领导职务:</font><font color=\"#000000\">"
							+ model.getPrinoNex_ZhiWu() + "</font>"));
			holder.PrinoNex_RiQi.setText(Html
					.fromHtml("<font color=\"#ABABAB\">调研日期:</font><font color=\"#000000\">"
							+ model.getPrinoNex_RiQi() + "</font>"));
			return convertView;
		}

	}

	public class MyHolder {
		@ViewInject(R.id.id)
		public TextView id;
		@ViewInject(R.id.PrinoNex_Name)
		public TextView PrinoNex_Name;
		@ViewInject(R.id.PrinoNex_ZhiWu)
		public TextView PrinoNex_ZhiWu;
		@ViewInject(R.id.PrinoNex_RiQi)
		public TextView PrinoNex_RiQi;
		@ViewInject(R.id.Prinonex_DanWei)
		public TextView Prinonex_DanWei;
	}
}
