/*
 * Lists market price records. onCreate calls getdata, whose background thread posts GetPrice,
 * wraps the reply so the JSON array sits under "result", and builds listdatas from eight fields of
 * each object. It then messages handler, which closes the progress dialog and attaches
 * MyMapAdapter. MyMapAdapter's getView fills one row per price record.
 */
package fupindianshang;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.priraria.R;

import common.NetUtils;

import entity.price;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 扶贫电商：农产品市场价格
public class fupindianshang_2 extends FragmentActivity {
	@ViewInject(R.id.ListView)
	private ListView lv;
	private ProgressDialog dialog = null;
	public String result;
	private List<price> listdatas;
	private MyMapAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fupindianshang_main);
		ViewUtils.inject(this);
		getdata();
	}

	@OnClick(R.id.btnreturn)
	public void btnreturn(View view) {
		finish();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			// getdata always sends what = 1, so the adapter is attached even when the list is
			// empty.
			if (msg.what == 1) {
				adapter = new MyMapAdapter();
				lv.setAdapter(adapter);
			}
		}
	};

	private void getdata() {
		dialog = ProgressDialog.show(fupindianshang_2.this, "", "加载中，请稍后……");
		// The user can cancel the dialog; handler's later dismiss is still called.
		dialog.setCancelable(true);
		new Thread(new Runnable() {
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", "GetPrice"));
				result = NetUtils.postRequest("http://www.server.example/ShouJi/fupindianshang.ashx", params);
				// Wraps the reply so the array parses as the "result" field. If postRequest
				// returned NetUtils.FAIL, the wrapped text is not valid JSON, the catch runs, and
				// listdatas stays empty.
				result = "{ \"result\": " + result + "}";
				// Created before parsing so getCount never sees null, even when parsing fails.
				listdatas = new ArrayList<price>();
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONArray aNews = new JSONArray(jsonObject.getString("result"));
					for (int i = 0; i < aNews.length(); i++) {
						JSONObject item = aNews.getJSONObject(i);
						// Every key must be present; a missing key throws JSONException, which
						// ends the loop and keeps only the rows added before it.
						listdatas.add(new price(item.getString("CPName"), item.getString("JYDD"),
								item.getString("MaxPrice"), item.getString("MinPrice"), item.getString("AvgPrice"),
								item.getString("ChanDi"), item.getString("JYDate"), item.getString("ID")));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Sent after a failure too, so the dialog always closes and an empty list is
				// shown.
				Message m = Message.obtain(handler, 1, result);
				handler.sendMessage(m);
			}
		}).start();
	}

	public class MyMapAdapter extends BaseAdapter {
		@Override
		public int getCount() {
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
			if (arg1 == null) {
				holder = new MyHolder();
				// A recycled row reuses the holder stored in its tag, so inflating and injecting
				// happen once per row view.
				arg1 = LayoutInflater.from(arg2.getContext()).inflate(R.layout.price_item, null);
				ViewUtils.inject(holder, arg1);
				arg1.setTag(holder);
			} else {
				holder = (MyHolder) arg1.getTag();
			}
			// Each list position maps directly to the same index in listdatas.
			price model = listdatas.get(arg0);
			holder.id.setText(model.getID());
			holder.CPName.setText("产品:" + model.getCPName());
			holder.JYDD.setText("市场:" + model.getJYDD());
			// All three prices share one view, each with its label; max 5, min 3 and average 4
			// show as "最高价:5  最低价:3  平均价:4".
			holder.jiage.setText("最高价:" + model.getMaxPrice() + "  最低价:" + model.getMinPrice() + "  平均价:"
					+ model.getAvgPrice());
			holder.ChanDi.setText("产地:" + model.getChanDi());
			holder.JYDate.setText("日期:" + model.getJYDate());
			return arg1;
		}
	}

	public class MyHolder {
		@ViewInject(R.id.id)
		public TextView id;
		@ViewInject(R.id.CPName)
		public TextView CPName;
		@ViewInject(R.id.JYDD)
		public TextView JYDD;
		@ViewInject(R.id.jiage)
		public TextView jiage;
		@ViewInject(R.id.ChanDi)
		public TextView ChanDi;
		@ViewInject(R.id.JYDate)
		public TextView JYDate;
	}
}
