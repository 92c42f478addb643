/*
 * Shows, for one organisation code, each child organisation with its poor-household count and this
 * year's visit count. onCreate takes the code from the "code" extra or the saved "Org" preference
 * and calls getdata. getdata's background thread fetches the children, splits them by code length
 * into citylist and cunlist, fills the hs and zfcs maps, then posts to handler. handler builds
 * MyMapAdapter over those shared fields. Tapping a row that comes from citylist starts this same
 * activity for that row's code.
 */
package baobiaoUpdate;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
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
import com.priraria.R;

import common.NetUtils;

import entity.CityList;
import entity.CunList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 报表数据查询：本机构下每个下级机构的贫困户数和今年走访次数，点下级机构进入下一级（村为最后一级）
public class baobiaoshujuchaxun extends FragmentActivity {
	@ViewInject(R.id.ListView)
	private ListView lv;
	private ProgressDialog dialog = null;
	public SharedPreferences preferences;
	public String result;
	/**
	 * Organisation code whose children are listed; it is set once in onCreate before getdata reads
	 * it on the worker thread.
	 */
	String code;
	private List<CityList> citylist;// 市、县、镇
	private List<CunList> cunlist;// 村
	private Map<String, String> hs;// 机构代码 -> 贫困户数
	private Map<String, String> zfcs;// 机构代码 -> 今年走访次数
	private MyMapAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baobiao_main);
		ViewUtils.inject(this);
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		// A deeper screen gets its code from the extra; the first screen falls back to the stored
		// "Org" preference.
		code = getIntent().getStringExtra("code");
		if (code == null) {
			code = preferences.getString("Org", "default");
		}
		// The adapter is only attached by handler after the lists exist, so the list stays empty
		// and no row can be clicked before citylist is filled.
		getdata();
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Adapter positions start with all of citylist, so only those rows open a deeper
				// level; rows past it come from cunlist and do nothing.
				if (arg2 < citylist.size()) {
					Intent intent = new Intent(baobiaoshujuchaxun.this, baobiaoshujuchaxun.class);
					intent.putExtra("code", citylist.get(arg2).getCode());
					startActivity(intent);
				}
			}
		});
	}

	@OnClick(R.id.btnreturn)
	public void btnreturn(View view) {
		finish();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Dismissed on every message, so the dialog also closes after a failed load.
			dialog.dismiss();
			// getdata always sends what = 1, so the adapter is set even when both lists are empty.
			if (msg.what == 1) {
				adapter = new MyMapAdapter();
				lv.setAdapter(adapter);
			}
		}
	};

	private void getdata() {
		dialog = ProgressDialog.show(baobiaoshujuchaxun.this, "", "加载中，请稍后……");
		dialog.setCancelable(true);
		new Thread(new Runnable() {
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", "GetOrgbycode"));
				params.add(new BasicNameValuePair("code", code));
				result = NetUtils.postRequest("http://www.server.example/ShouJi/main.ashx", params);
				// Wraps the reply so the array parses as the "result" field. If postRequest
				// returned NetUtils.FAIL, the wrapped text is not valid JSON, the catch runs, and
				// the lists stay empty.
				result = "{ \"result\": " + result + "}";
				// All four collections are created before parsing, so the adapter never sees null
				// even when parsing fails.
				citylist = new ArrayList<CityList>();
				cunlist = new ArrayList<CunList>();
				hs = new HashMap<String, String>();
				zfcs = new HashMap<String, String>();
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONArray aNews = new JSONArray(jsonObject.getString("result"));
					for (int i = 0; i < aNews.length(); i++) {
						JSONObject item = aNews.getJSONObject(i);
						String c = item.getString("code");
						// Codes of 12 or more characters go to cunlist and shorter ones to
						// citylist; a 9-character code, for example, lands in citylist.
						if (c.length() >= 12) {
							cunlist.add(new CunList(c, item.getString("zzmc")));
						} else {
							citylist.add(new CityList(c, item.getString("zzmc")));
						}
						// The bz value is stored as text and shown by the adapter as the household
						// count.
						hs.put(c, item.getString("bz"));
						// 今年的走访次数
						List<BasicNameValuePair> countParams = new ArrayList<BasicNameValuePair>();
						countParams.add(new BasicNameValuePair("action", "GetZouFangCount"));
						countParams.add(new BasicNameValuePair("code", c));
						// One extra request per child, made one after another on this thread; the
						// raw reply, or NetUtils.FAIL on error, is stored and shown as-is.
						zfcs.put(c, NetUtils.postRequest("http://www.server.example/ShouJi/main.ashx", countParams));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Sent even after a JSONException, so handler always runs and closes the dialog.
				Message m = Message.obtain(handler, 1, result);
				handler.sendMessage(m);
			}
		}).start();
	}

	public class MyMapAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Rows are citylist followed by cunlist; with 3 in citylist and 2 in cunlist there are
			// 5 rows.
			return citylist.size() + cunlist.size();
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
			if (arg1 == null) {
				holder = new MyHolder();
				arg1 = LayoutInflater.from(arg2.getContext()).inflate(R.layout.baobiao_item, null);
				ViewUtils.inject(holder, arg1);
				arg1.setTag(holder);
			} else {
				holder = (MyHolder) arg1.getTag();
			}
			String c, name;
			if (arg0 < citylist.size()) {
				c = citylist.get(arg0).getCode();
				name = citylist.get(arg0).getJiGouName();
			} else {
				// Shifts past citylist: with 3 city entries, position 4 reads cunlist index 1.
				c = cunlist.get(arg0 - citylist.size()).getCode();
				name = cunlist.get(arg0 - citylist.size()).getJiGouName();
			}
			holder.code.setText(c);
			holder.zzmc.setText(name);
			// Every listed code was put into both hs and zfcs in getdata, so both lookups find a
			// value.
			holder.personcount.setText("贫困户:" + hs.get(c) + "户");
			holder.zfcs.setText("今年走访:" + zfcs.get(c) + "次");
			return arg1;
		}
	}

	public class MyHolder {
		@ViewInject(R.id.code)
		public TextView code;
		@ViewInject(R.id.zzmc)
		public TextView zzmc;
		@ViewInject(R.id.personcount)
		public TextView personcount;
		@ViewInject(R.id.zfcs)
		public TextView zfcs;
	}
}
