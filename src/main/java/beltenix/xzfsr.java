/*
 * Works like the other people-picker screen and reuses its xzfgs layout, but its request also
 * sends the StaffName stored in the "user" preferences. initDate fetches the list on a worker
 * thread, and handler builds the adapter and restores the selection passed in the Intent. The
 * button and row handlers edit the shared checked map, the ';'-joined texts and checkNum together.
 * confirm returns the texts to the caller with result code 2.
 */
package beltenix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.priraria.R;

import common.NetUtils;

import entity.rbxzr;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import brilevex.MyAdapter;

public class xzfsr extends Activity{

	@ViewInject(R.id.list)
	private ListView ListView;
	@ViewInject(R.id.tv_show)
	private TextView tv_show;
	@ViewInject(R.id.tv_id)
	private TextView tv_id;
	@ViewInject(R.id.btnreturn)
	private Button btnreturn;
	private ProgressDialog dialog = null;
	private MyAdapter mAdapter;
	/**
	 * Changed only step by step in the handlers, so it must track the checked map by hand.
	 */
	private int checkNum;// 记录选中的条目数量
	@ViewInject(R.id.qx)
	private Button selectAllButton;
	@ViewInject(R.id.qxxz)
	private Button clearSelectionButton;
	@ViewInject(R.id.fx)
	private Button invertButton;
	@ViewInject(R.id.qd)
	private TextView confirmLabel;
	/**
	 * Holds the raw and then the wrapped response text, written off the main thread.
	 */
	String result;
	/**
	 * Replaced on each load; its positions match the keys of MyAdapter's checked map.
	 */
	private List<rbxzr> listdatas;
	/**
	 * Read by the loader thread for the StaffName parameter.
	 */
	public SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xzfgs);
		ViewUtils.inject(this);
		// Must be assigned before initDate, whose thread reads it at once.
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		initDate();
		selectAllButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 全选
				String names = "", ids = "";
				// Both texts follow list order, e.g. X and Y give "X;Y;".
				for (int i = 0; i < listdatas.size(); i++) {
					rbxzr model = listdatas.get(i);
					names += model.getPerson() + ";";
					ids += model.getID() + ";";
					MyAdapter.getIsSelected().put(i, true);
				}
				checkNum = listdatas.size();
				mAdapter.notifyDataSetChanged();
				tv_show.setText(names);
				tv_id.setText(ids);
				// Shows the list size twice, e.g. "(3/3)".
				btnreturn.setText("确定" + "(" + checkNum + "/" + checkNum + ")");
			}
		});

		clearSelectionButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 全不选
				for (int i = 0; i < listdatas.size(); i++) {

					// Unchecked positions leave the counter alone; each checked one lowers it by
					// one.
					if (MyAdapter.getIsSelected().get(i)) {
						MyAdapter.getIsSelected().put(i, false);
						checkNum--;
					}
				}
				mAdapter.notifyDataSetChanged();
				tv_show.setText("");
				tv_id.setText("");
				btnreturn.setText("确定" + "(" + checkNum + "/" + listdatas.size()
						+ ")");
			}
		});
		invertButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// 反选
				String names = "", ids = "";

				// 遍历list的长度，将已选的设为未选，未选的设为已选
				for (int i = 0; i < listdatas.size(); i++) {

					// Entries that were checked drop out of the texts. Starting from X checked and
					// Y not, the result is "Y;" with the count still 1.
					if (MyAdapter.getIsSelected().get(i)) {
						MyAdapter.getIsSelected().put(i, false);
						checkNum--;
					} else {
						MyAdapter.getIsSelected().put(i, true);
						rbxzr model = listdatas.get(i);
						names += model.getPerson() + ";";
						ids += model.getID() + ";";
						checkNum++;
					}

					// Repeated on each pass; only the final pass leaves the full texts.
					mAdapter.notifyDataSetChanged();
					tv_show.setText("");
					tv_id.setText("");
					tv_show.setText(names);
					tv_id.setText(ids);
					btnreturn.setText("确定" + "(" + checkNum + "/"
							+ listdatas.size() + ")");
				}
			}
		});

		ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 按下每个item时的事件
				brilevex.MyAdapter.ViewHolder1 holder = (brilevex.MyAdapter.ViewHolder1) arg1.getTag();
				// 改变CheckBox的状态
				holder.cb.toggle();
				// 将CheckBox的选中状况记录下来
				MyAdapter.getIsSelected().put(arg2, holder.cb.isChecked());

				// 调整选定条目
				if (holder.cb.isChecked() == false) {
					checkNum--;
					// 将此条目从已选区域移除
					String[] shows = tv_show.getText().toString().split(";");
					// Name and ID pieces line up by index, since they are always appended in
					// pairs; "x;y;" splits into two parts.
					String[] ids = tv_id.getText().toString().split(";");
					String new_shows = "", new_ids = "";
					for (int i = 0; i < ids.length; i++) {
						// Every entry except the tapped row's ID is copied back, e.g. removing y
						// from "x;y;z;" gives "x;z;".
						if (!ids[i].toString().equals(holder.id.getText())) {
							new_shows += shows[i].toString() + ";";
							new_ids += ids[i].toString() + ";";
						}
					}
					tv_show.setText(new_shows);
					tv_id.setText(new_ids);
					btnreturn.setText(("确定" + "(" + checkNum + "/"
							+ listdatas.size() + ")").toString());
				} else {
					checkNum++;
					// The tapped row is prepended: "x;z;" becomes "w;x;z;".
					tv_show.setText(holder.tv.getText() + ";"
							+ tv_show.getText());
					tv_id.setText(holder.id.getText() + ";" + tv_id.getText());
					btnreturn.setText(("确定" + "(" + checkNum + "/"
							+ listdatas.size() + ")").toString());
				}
			}
		});
	}

	@OnClick(R.id.btnreturn)
	public void confirm(View v) {
		Intent intent = new Intent();
		// Sent as the CharSequences from the two TextViews, still ending in ';'.
		intent.putExtra("xzrid", tv_id.getText());
		intent.putExtra("xzrname", tv_show.getText());
		this.setResult(2, intent);
		finish();
	}

	@OnClick(R.id.back)
	public void close(View v) {
		finish();
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Runs first for every message, success or parse failure.
			dialog.dismiss();
			if (msg.what == 1) {
				// 成功
				mAdapter = new MyAdapter(listdatas,
						xzfsr.this);
				ListView.setAdapter(mAdapter);
				Intent intent = getIntent();
				// A previous choice in the ';' format, read from the id and fgs extras.
				String id = intent.getStringExtra("id");
				String name = intent.getStringExtra("fgs");
				if (!id.equals("")) {
					String[] ids = id.toString().split(";");
					for (int i = 0; i < ids.length; i++) {
						for (int j = 0; j < listdatas.size(); j++) {
							rbxzr model = listdatas.get(j);
							// Marks each list position whose ID equals an incoming one.
							if (ids[i].equals(model.getID())) {
								MyAdapter.getIsSelected().put(j, true);
							}
						}
					}
					mAdapter.notifyDataSetChanged();
					tv_id.setText(id);
					tv_show.setText(name);
					// Taken from the incoming ID count, e.g. "x;y;" gives 2.
					checkNum = ids.length;
					btnreturn.setText(("确定" + "(" + ids.length + "/"
							+ listdatas.size() + ")").toString());
				}
			}
		}
	};

	/**
	 * 初始化数据的方法
	 */
	private void initDate() {
		// Created before the worker starts, so the handler can always dismiss it.
		dialog = ProgressDialog.show(this, "", "正在查询，请稍后……");
		new Thread(new Runnable() {
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", "xzfsr"));
				// Falls back to "default" when no StaffName is stored.
				params.add(new BasicNameValuePair("StaffName",
						preferences.getString("StaffName", "default")));
				result = NetUtils.postRequest(
						"http://service.example/ShouJi/ribao.ashx",
						params);
				// The response is turned into { "result": [...] } so it parses as an object; the
				// array is then read back out of it.
				result = "{ \"result\": " + result + "}";
				listdatas = new ArrayList<rbxzr>();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					JSONArray jsonArray = new JSONArray(
							jsonObject.getString("result"));
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject item = jsonArray.getJSONObject(i);
						// A missing Realname or StaffName throws and stops the loop, and the items
						// already added stay.
						rbxzr info = new rbxzr(
								item.getString("Realname"),
								item.getString("StaffName"));
						listdatas.add(info);
					}

					// 数据全部加载完成后再通知界面
					android.os.Message msg = android.os.Message.obtain(
							handler, 1, result);
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					// Sends what=1 anyway, so the screen shows the items parsed before the error.
					handler.sendMessage(android.os.Message.obtain(handler, 1, result));
				}
			}
		}).start();

	}

	// 改变textview的显示
	private void dataChanged() {
		// 通知listView数据被改变
		mAdapter.notifyDataSetChanged();
		// Puts a count text where the names were, and confirm would return that text as the names.
		tv_show.setText("已选中" + checkNum + "项");
	}
}
