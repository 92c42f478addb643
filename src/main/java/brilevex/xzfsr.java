/*
 * Lets the user pick people from a list loaded from the server, and returns the picked IDs and
 * names to the caller with result code 2. initDate fetches and parses the list on a worker thread,
 * then messages the handler, which builds the adapter and pre-checks rows whose IDs arrive in the
 * "id" extra. Three pieces of state must move together: the per-position flags in
 * MyAdapter.getIsSelected(), the counter checkNum, and two text views holding ";"-joined names and
 * IDs in matching order. The select-all, clear, invert and row-tap handlers each update all three,
 * and confirm reads the text views as the result.
 */
package brilevex;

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

/**
 *  选择人员，结果通过 setResult 返回
 * 
 */
public class xzfsr extends Activity {
	@ViewInject(R.id.fx)
	private Button toggleButton;
	@ViewInject(R.id.tv_show)
	private TextView tv_show;
	@ViewInject(R.id.tv_id)
	private TextView selectedIdsView;
	@ViewInject(R.id.btnreturn)
	private Button confirmButton;
	@ViewInject(R.id.list)
	private ListView ListView;
	@ViewInject(R.id.qd)
	private TextView confirmText;
	@ViewInject(R.id.qx)
	private Button selectAllButton;
	@ViewInject(R.id.qxxz)
	private Button clearSelectionButton;
	/**
	 * Holds the raw server reply and then its wrapped form; it is written only on the worker
	 * thread in initDate.
	 */
	String result;
	private List<rbxzr> listdatas;
	private MyAdapter mAdapter;
	private ProgressDialog dialog = null;
	private int checkNum; // 记录选中的条目数量
	public SharedPreferences preferences;

	/**
	 * Created as a field, so it is bound to the main thread and can touch views. It dismisses the
	 * dialog on every message, and initDate always sends what=1, even after a parse error.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			if (msg.what == 1) {
				mAdapter = new MyAdapter(listdatas, xzfsr.this);
				ListView.setAdapter(mAdapter);
				//扩展1.获取传过来得数据//////////
				Intent intent = getIntent();
				String id = intent.getStringExtra("id");
				String fgs = intent.getStringExtra("fgs");

				// An empty "id" extra leaves every row unchecked and keeps the counter at 0.
				if (id.equals("")) {
				} else {
					// For example, "a;b" splits to ["a","b"]; each ID is compared with every row,
					// and each matching position is flagged.
					String[] ids = id.toString().split(";");

					for (int i = 0; i < ids.length; i++) {
						for (int j = 0; j < listdatas.size(); j++) {
							rbxzr model = listdatas.get(j); // 获取得到该position的数据
							if (ids[i].equals(model.getID())) {
								//扩展2.设置该checkBox的选择状态///
								MyAdapter.getIsSelected().put(j, true);

							}

						}

					}
					mAdapter.notifyDataSetChanged();
					//扩展3.显示传入的id和名称，以";"分隔/////
					selectedIdsView.setText(id);
					tv_show.setText(fgs);
					//扩展4.记录选中数量
					checkNum = ids.length;
					confirmButton.setText("确定" + "(" + ids.length + "/" + listdatas.size() + ")");

				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xzfgs);
		ViewUtils.inject(this);
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		initDate();
		selectAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rebuilds both strings from scratch in list order, each entry followed by ";",
				// and flags every position.
				String names = "";
				String ids = "";
				for (int i = 0; i < listdatas.size(); i++) {
					rbxzr model = listdatas.get(i); // 获取得到该position的数据
					names += model.getPerson() + ";";
					ids += model.getID() + ";";
					MyAdapter.getIsSelected().put(i, true);

				}
				checkNum = listdatas.size();
				mAdapter.notifyDataSetChanged();
				tv_show.setText(names);
				selectedIdsView.setText(ids);
				// Both numbers are shown as checkNum, which was just set to the list size.
				confirmButton.setText("确定" + "(" + checkNum + "/" + checkNum + ")");
			}
		});
		clearSelectionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Decrements the counter once for each flag that was set, so it falls by the
				// number of rows checked before the tap.
				for (int i = 0; i < listdatas.size(); i++) {
					if (MyAdapter.getIsSelected().get(i)) {
						MyAdapter.getIsSelected().put(i, false);
						checkNum--;
					}
				}
				mAdapter.notifyDataSetChanged();
				tv_show.setText("");
				selectedIdsView.setText("");
				confirmButton.setText("确定" + "(" + checkNum + "/" + listdatas.size() + ")");

			}
		});
		toggleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Inverts every row. The strings collect only rows that become checked, because
				// rows that were checked are now off.
				String names = "";
				String ids = "";
				for (int i = 0; i < listdatas.size(); i++) {
					if (MyAdapter.getIsSelected().get(i)) {
						MyAdapter.getIsSelected().put(i, false);
						checkNum--;

					} else {
						MyAdapter.getIsSelected().put(i, true);
						rbxzr model = listdatas.get(i); // 获取得到该position的数据
						names += model.getPerson() + ";";
						ids += model.getID() + ";";
						checkNum++;

					}
					// Runs on every pass, so the views are rewritten each time; after the last
					// pass they hold only the newly checked rows. Example: with 3 rows and only
					// row 0 checked, rows 1 and 2 end up checked, and the counter goes 1-1+1+1=2.
					mAdapter.notifyDataSetChanged();
					tv_show.setText("");
					selectedIdsView.setText("");
					tv_show.setText(names);
					selectedIdsView.setText(ids);
					confirmButton.setText("确定" + "(" + checkNum + "/" + listdatas.size() + ")");
				}
			}
		});
		ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's tag is the holder that the adapter attached; the position flag is set
				// from the checkbox state after toggling.
				MyAdapter.ViewHolder1 holder = (MyAdapter.ViewHolder1) view.getTag();
				holder.cb.toggle();

				MyAdapter.getIsSelected().put(position, holder.cb.isChecked());
				if (!holder.cb.isChecked()) {
					checkNum--;
					// The names and IDs are paired by index, so both strings must keep the same
					// order. The row is dropped by matching its ID, and the remaining pairs are
					// re-joined.
					String names[] = tv_show.getText().toString().split(";");
					String ids[] = selectedIdsView.getText().toString().split(";");
					String newNames = "";
					String newIds = "";
					for (int i = 0; i < ids.length; i++) {
						if (!ids[i].toString().equals(holder.id.getText())) {
							newNames += names[i].toString() + ";";
							newIds += ids[i].toString() + ";";
						}
					}
					tv_show.setText(newNames);
					selectedIdsView.setText(newIds);
					confirmButton.setText("确定" + "(" + checkNum + "/" + listdatas.size() + ")");
				} else {
					checkNum++;
					// A newly checked row is put at the front of both strings, which keeps them
					// aligned with each other but not with list order.
					tv_show.setText(holder.tv.getText() + ";" + tv_show.getText());
					selectedIdsView.setText(holder.id.getText() + ";" + selectedIdsView.getText());
					confirmButton.setText("确定" + "(" + checkNum + "/" + listdatas.size() + ")");
				}
			}
		});

	}

	@OnClick(R.id.btnreturn)
	public void confirm(View view) {
		// Returns the two text views' contents as extras "xzrid" and "xzrname", then closes.
		Intent intent = new Intent();
		intent.putExtra("xzrid", selectedIdsView.getText());
		intent.putExtra("xzrname", tv_show.getText());
		setResult(2, intent);
		finish();

	}

	@OnClick(R.id.btnBack)
	public void close(View view) {
		// Closes without setting a result, so the caller receives the default canceled result.
		finish();

	}



	private void initDate() {
		// 初始化数据
		dialog = ProgressDialog.show(xzfsr.this, "", "正在查询，请稍后……");
		new Thread(new Runnable() {
			public void run() {
				List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				list.add(new BasicNameValuePair("action", "xzfsr"));
				// The logged-in staff name comes from the "user" preferences, with "default" used
				// when it is missing.
				list.add(new BasicNameValuePair("StaffName", preferences
						.getString("StaffName", "default")));
				result = NetUtils
						.postRequest(
								"http://www.app-server.example/ShouJi/ribao.ashx",
								list);
				// The reply is expected to be a bare JSON array; wrapping it as {"result": ...}
				// makes it parseable as an object, and the array is then read back from the
				// "result" key.
				result = "{ \"result\": " + result + "}";
				listdatas = new ArrayList<rbxzr>();
				try {
					JSONObject jsonObject = new JSONObject(result);
					// 由于返回的是json对象是数组形式，所以用JSONArray
					JSONArray jsonArray = new JSONArray(jsonObject
							.getString("result"));
					for (int i = 0; i < jsonArray.length(); i++) {
						// 循环遍历 根据key取值
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						rbxzr info = new rbxzr(
								jsonObject2.getString("Realname"),

								jsonObject2.getString("StaffName"));
						listdatas.add(info);
					}

				} catch (JSONException e) {
					// A malformed entry stops the loop, and listdatas keeps the rows parsed before
					// it.
					e.printStackTrace();
				}
				// Sent only after parsing finishes, so the handler sees the complete list.
				Message msg = Message.obtain(handler, 1, result);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Refreshes the rows and replaces the names text with a count message, overwriting the
	 * ";"-joined names that confirm returns.
	 */
	private void dataChanged() {
		// 数据集变化后,通知adapter
		mAdapter.notifyDataSetChanged();
		// 通知界面显示个数
		tv_show.setText("已选中" + checkNum + "项");
	}

}
