/*
 * Shows a checkable list of people fetched from the server and returns the chosen ones to the
 * calling activity. initDate posts the request on a worker thread, rebuilds listdatas from the
 * JSON reply and sends message 1 to handler. On the main thread, handler dismisses the dialog,
 * attaches a fresh MyAdapter1 and re-checks rows whose ID appears in the "id" extra. The
 * select-all, clear, invert and row-click handlers keep the adapter's selection map, checkNum and
 * the semicolon-joined strings in tv_show (names) and tv_id (IDs) in step, and confirm hands those
 * strings back.
 */
package qingjia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class xzfsr extends Activity {
	@ViewInject(R.id.list)
	private ListView ListView;
	public SharedPreferences preferences;
	String result;
	/**
	 * The worker thread in initDate replaces this list wholesale, so anything holding the old
	 * reference keeps the empty list.
	 */
	private List<rbxzr> listdatas = new ArrayList<rbxzr>();
	/**
	 * Created over the initial empty list so the button handlers have an adapter before data
	 * arrives; handler swaps in a new one.
	 */
	private MyAdapter1 mAdapter;
	@ViewInject(R.id.isDisplay)
	private TextView isDisplay;
	private int checkNum; // 记录选中的条目数量
	@ViewInject(R.id.tv_show)
	private TextView tv_show;// 显示已选中的数目
	@ViewInject(R.id.tv_id)
	private TextView tv_id;
	@ViewInject(R.id.btnreturn)
	private Button btnreturn;// 确认
	@ViewInject(R.id.qx)
	private Button qx;
	@ViewInject(R.id.qxxz)
	private Button qxxz;
	@ViewInject(R.id.fx)
	private Button fx;
	@ViewInject(R.id.qd)
	private TextView qd;
	/**
	 * Shown by initDate and dismissed by handler when message 1 arrives.
	 */
	private ProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xzfsr);
		ViewUtils.inject(this);
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		mAdapter = new MyAdapter1(listdatas, this);
		initDate();
		// Select all: builds both strings in list order and marks every index. For rows A/1 and
		// B/2 this gives "A;B;" and "1;2;", and the button reads "确定(2/2)".
		qx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = "";
				String id = "";
				for (int i = 0; i < listdatas.size(); i++) {

					rbxzr model = listdatas.get(i);
					str += model.getPerson() + ";";
					id += model.getID() + ";";
					mAdapter.getIsSelected().put(i, true);

				}
				checkNum = listdatas.size();
				mAdapter.notifyDataSetChanged();

				tv_show.setText(str);
				tv_id.setText(id);
				btnreturn
						.setText("确定(" + checkNum + "/" + checkNum + ")");

			}
		});
		// Clear: unchecks each selected row, decrementing checkNum once per row, so it reaches 0
		// when the count matched the map.
		qxxz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				for (int i = 0; i < listdatas.size(); i++) {
					if (mAdapter.getIsSelected().get(i)) {
						mAdapter.getIsSelected().put(i, false);
						checkNum--;
					}
				}
				mAdapter.notifyDataSetChanged();
				tv_show.setText("");
				tv_id.setText("");
				btnreturn
						.setText("确定(" + checkNum + "/" + listdatas.size() + ")");
			}
		});
		// Invert: each row flips, and the strings are built only from rows that were unchecked
		// before, which are exactly the rows checked afterwards. With A checked and B unchecked,
		// the result is "B;" / "2;" and checkNum stays 1 (minus one, plus one).
		fx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = "";
				String id = "";
				for (int i = 0; i < listdatas.size(); i++) {
					if (mAdapter.getIsSelected().get(i)) {
						mAdapter.getIsSelected().put(i, false);
						checkNum--;
					} else {
						mAdapter.getIsSelected().put(i, true);

						rbxzr model = listdatas.get(i);
						str += model.getPerson() + ";";
						id += model.getID() + ";";
						checkNum++;
					}
					mAdapter.notifyDataSetChanged();
					tv_show.setText("");
					tv_id.setText("");
					tv_show.setText(str);
					tv_id.setText(id);
					btnreturn
							.setText("确定(" + checkNum + "/" + listdatas.size() + ")");
				}
			}
		});
		ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 在每次获取点击的item时，将对于的checkbox状态改变，同时修改map的值
				MyAdapter1.ViewHolder2 hodler = (MyAdapter1.ViewHolder2) view.getTag();
				hodler.cb.toggle();
				mAdapter.getIsSelected().put(position, hodler.cb.isChecked());
				// Unchecking rebuilds both strings without the entry whose ID equals the row's ID,
				// taking names by the same index. The two strings must therefore list entries in
				// the same order. For example, "A;B;" / "1;2;" with ID 2 removed becomes "A;" /
				// "1;".
				if (!hodler.cb.isChecked()) {
					checkNum--;
					String[] vue = tv_show.getText().toString()
							.split(";");
					String[] idItems = tv_id.getText().toString().split(";");
					String vues = "";
					String ids = "";

					for (int i = 0; i < idItems.length; i++) {
						if (!idItems[i].toString().equals(hodler.id.getText())) {
							vues += vue[i].toString() + ";";
							ids += idItems[i].toString() + ";";
						}
					}

					tv_show.setText(vues);
					tv_id.setText(ids);
					btnreturn
							.setText("确定(" + checkNum + "/" + listdatas.size() + ")");
				} else {

					// Checking prepends the row, so the newest selection comes first in both
					// strings.
					checkNum++;

					tv_show.setText(hodler.tv.getText() + ";"
							+ tv_show.getText());
					tv_id.setText(hodler.id.getText() + ";"
							+ tv_id.getText());
					btnreturn
							.setText("确定(" + checkNum + "/" + listdatas.size() + ")");
				}

			}
		});
	}
	/**
	 * Returns the current strings as CharSequence extras "xzrid" (IDs) and "xzrname" (names) under
	 * result code 2.
	 */
	@OnClick(R.id.btnreturn)
	public void confirm(View view) {
		Intent intent = new Intent();
		intent.putExtra("xzrid", tv_id.getText());
		intent.putExtra("xzrname", tv_show.getText());
		setResult(2, intent);
		finish();
	}
	@OnClick(R.id.btn_back)
	public void close(View view) {
		finish();
	}
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Dismissed before the switch, so the dialog closes for any message.
			dialog.dismiss();
			switch (msg.what) {
			case 1:
				if (listdatas.size() > 0) {
					ListView.setVisibility(View.VISIBLE);
					isDisplay.setVisibility(View.GONE);
					// A new adapter is needed because listdatas now refers to the list built by
					// the worker thread.
					mAdapter = new MyAdapter1(listdatas, xzfsr.this);
					ListView.setAdapter(mAdapter);
					Intent intent = xzfsr.this.getIntent();
					String ids = intent.getStringExtra("id");
					String vues = intent.getStringExtra("fgs");
					// Each ID from the caller is matched against every row, and checkNum is set to
					// the number of IDs. For example, "1;2;" splits into ["1","2"] because split
					// drops the trailing empty entry, giving 2. The caller's strings are copied
					// unchanged into tv_id and tv_show.
					if (!ids.equals("")) {

						String[] id = ids.toString().split(";");
						for (int i = 0; i < id.length; i++) {
							for (int j = 0; j < listdatas.size(); j++) {
								rbxzr model = listdatas.get(j);
								if (id[i].equals(model.getID())) {

									mAdapter.getIsSelected().put(j, true);
								}
								
							}
						}
						mAdapter.notifyDataSetChanged();
						tv_id.setText(ids);
						tv_show.setText(vues);
						checkNum = id.length;
						btnreturn
								.setText("确定(" + id.length + "/" + listdatas.size() + ")");
					}
					
				} else {
					// No rows: the isDisplay placeholder replaces the list.
					ListView.setVisibility(View.GONE);
					isDisplay.setVisibility(View.VISIBLE);
				}
				break;
			}
		};
	};

	private void initDate() {
		dialog = ProgressDialog.show(this, "", "正在查询，请稍后……");
		// Back can dismiss the dialog, but the request thread keeps running and still posts its
		// message.
		dialog.setCancelable(true);
		new Thread(new Runnable() {
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", "xzfsr"));

				// Sends the "StaffName" stored in the "user" preferences, or "default" if none is
				// stored.
				params.add(new BasicNameValuePair("StaffName", preferences
						.getString("StaffName", "default")));
				result = NetUtils.postRequest(
						"http://app.example/ShouJi/qingjia.ashx", params);
				// The reply is expected to be JSON array text; wrapping it under key "result" lets
				// it be read back with getString and parsed as a JSONArray.
				result = "{ \"result\": " + result + "}";
				listdatas = new ArrayList<rbxzr>();

				try {
					JSONObject json = new JSONObject(result);
					JSONArray array = new JSONArray(json.getString("result"));
					for (int i = 0; i < array.length(); i++) {
						json = array.getJSONObject(i);
						// Each element needs both "Realname" and "StaffName"; a missing key throws
						// JSONException and ends the loop at that element.
						rbxzr info = new rbxzr(
								json.getString("Realname"), json
										.getString("StaffName"));
						listdatas.add(info);
					}
					// Sent once the whole array parses; on a JSONException the rows read so far are
					// sent, so the dialog is dismissed either way.
					Message msg = Message.obtain(handler, 1, result);
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendMessage(Message.obtain(handler, 1, result));
				}
			}

		}).start();

	}

	/**
	 * Refreshes the rows and shows the count as "已选中N项" in tv_show, replacing the names string.
	 */
	private void dataChanged() {
		mAdapter.notifyDataSetChanged();
		tv_show.setText("已选中" + checkNum + "项");
	}
}
