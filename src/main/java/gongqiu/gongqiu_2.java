/*
 * Shows one of two server lists, supply (供应) or purchase requests (求购), chosen with two radio
 * buttons that each fetch their list again. getdata shows a progress dialog, then fetches and
 * parses on a worker thread and posts the entities to handler, with arg1 set to 1 for supply or 0
 * for purchase. On the main thread handler stores the list, sets gongying and installs a new
 * MyMapAdapter, which uses that flag to choose the list it draws through MyHolder.
 */
package gongqiu;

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
import android.widget.RadioButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.priraria.R;

import common.NetUtils;

import entity.nongyaogongying;
import entity.nongyaoqiugou;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 供求信息：供应、求购两个列表
public class gongqiu_2 extends FragmentActivity {
	@ViewInject(R.id.ListView)
	private ListView lv;
	/**
	 * Replaced on each getdata call; handler dismisses whichever dialog the field holds when an
	 * answer arrives.
	 */
	private ProgressDialog dialog = null;
	public String result;
	private boolean gongying = true;// true 供应，false 求购: the list shown, set when its answer arrives
	/**
	 * Null until handler stores the first answer of its kind; getCount reads whichever list
	 * gongying names.
	 */
	private List<nongyaogongying> gongyinglist;
	private List<nongyaoqiugou> qiugoulist;
	private MyMapAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gongqiu_main);
		ViewUtils.inject(this);
		// This first answer is shown only if the layout starts with the gongying radio button
		// checked, as handler requires.
		getdata(true);
	}

	@OnClick(R.id.btnreturn)
	public void btnreturn(View view) {
		finish();
	}

	@OnClick(R.id.gongying)
	public void gongying(View view) {
		getdata(true);
	}

	@OnClick(R.id.qiugou)
	public void qiugou(View view) {
		getdata(false);
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			// an answer is shown only while its own button is checked
			if (msg.what == 1 && (msg.arg1 == 1) == ((RadioButton) findViewById(R.id.gongying)).isChecked()) {
				// The flag changes only here, so the old list stays drawn until a matching answer
				// arrives. A 求购 answer that lands after the user has switched back to 供应 is
				// dropped.
				gongying = msg.arg1 == 1;
				if (gongying) {
					gongyinglist = (List<nongyaogongying>) msg.obj;
				} else {
					qiugoulist = (List<nongyaoqiugou>) msg.obj;
				}
				adapter = new MyMapAdapter();
				lv.setAdapter(adapter);
			}
		}
	};

	/**
	 * gy chooses both the action sent and the entity built; the dialog is shown on the calling
	 * main thread.
	 */
	private void getdata(final boolean gy) {
		dialog = ProgressDialog.show(gongqiu_2.this, "", "加载中，请稍后……");
		// Back dismisses the dialog, but the request still runs and its answer is still handled.
		dialog.setCancelable(true);
		new Thread(new Runnable() {
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", gy ? "GetGongYing" : "GetQiuGou"));
				result = NetUtils.postRequest("http://www.server.example/ShouJi/gongqiu.ashx", params);
				// The reply is expected to be a JSON array. Once it is wrapped as the value of
				// "result", getString gives its text back for new JSONArray to parse.
				result = "{ \"result\": " + result + "}";
				List<nongyaogongying> gylist = new ArrayList<nongyaogongying>();
				List<nongyaoqiugou> qglist = new ArrayList<nongyaoqiugou>();
				try {
					JSONObject jsonObject = new JSONObject(result);
					// A reply that is not an array, or an item missing a key read below, throws;
					// items parsed before it stay, so a bad third item still leaves two rows.
					JSONArray aNews = new JSONArray(jsonObject.getString("result"));
					for (int i = 0; i < aNews.length(); i++) {
						JSONObject item = aNews.getJSONObject(i);
						if (gy) {
							gylist.add(new nongyaogongying(item.getString("id"), item.getString("pinming"),
									item.getString("danjia"), item.getString("danwei"), item.getString("lxr"),
									item.getString("sscz"), item.getString("fbrq"), item.getString("imgurl")));
						} else {
							// Purchase rows take their id from "shangpinID" and have no image
							// field.
							qglist.add(new nongyaoqiugou(item.getString("shangpinID"), item.getString("pinming"),
									item.getString("danjia"), item.getString("danwei"), item.getString("lxr"),
									item.getString("sscz"), item.getString("fbrq")));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Also sent after a parse failure, so the dialog is still dismissed; arg1 tells
				// handler which button the answer belongs to.
				Message m = Message.obtain(handler, 1, gy ? 1 : 0, 0, gy ? gylist : qglist);
				handler.sendMessage(m);
			}
		}).start();
	}

	/**
	 * Created only after handler has stored a list of the kind gongying names, so getCount always
	 * has a list to size.
	 */
	public class MyMapAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return gongying ? gongyinglist.size() : qiugoulist.size();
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
				arg1 = LayoutInflater.from(arg2.getContext()).inflate(R.layout.gongqiu_item, null);
				ViewUtils.inject(holder, arg1);
				arg1.setTag(holder);
			} else {
				holder = (MyHolder) arg1.getTag();
			}
			if (gongying) {
				nongyaogongying model = gongyinglist.get(arg0);
				holder.show(model.getId(), model.getpinming(), model.getdanjia(), model.getdanwei(), model.getlxr(),
						model.getsscz(), model.getfbrq());
			} else {
				nongyaoqiugou model = qiugoulist.get(arg0);
				holder.show(model.getId(), model.getpinming(), model.getdanjia(), model.getdanwei(), model.getlxr(),
						model.getsscz(), model.getfbrq());
			}
			return arg1;
		}
	}

	public class MyHolder {
		@ViewInject(R.id.id)
		public TextView id;
		@ViewInject(R.id.pinming)
		public TextView pinming;
		@ViewInject(R.id.danjia)
		public TextView danjia;
		@ViewInject(R.id.lxr)
		public TextView lxr;
		@ViewInject(R.id.sscz)
		public TextView sscz;
		@ViewInject(R.id.fbrq)
		public TextView fbrq;

		/**
		 * The price line joins danjia and danwei: 12 and 斤 give 单价:12元/斤. The id gets no label.
		 */
		void show(String id, String pinming, String danjia, String danwei, String lxr, String sscz, String fbrq) {
			this.id.setText(id);
			this.pinming.setText("品名:" + pinming);
			this.danjia.setText("单价:" + danjia + "元/" + danwei);
			this.lxr.setText("联系人:" + lxr);
			this.sscz.setText("所在地:" + sscz);
			this.fbrq.setText("发布日期:" + fbrq);
		}
	}
}
