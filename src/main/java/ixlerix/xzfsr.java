/*
 * Lets the user pick recipients from a list fetched for the current staff member and returns the
 * choice to the caller. initDate loads the list on a worker thread, and handler builds the adapter
 * on the UI thread and preselects the ids passed in the "id" extra. The adapter's static selection
 * map, checkNum, and the text views tv_show and tv_id hold the selection together, with names and
 * ids kept as parallel ';'-joined strings. The select-all, clear, invert and row-tap handlers
 * update these, and confirm returns the id and name strings with result code 2.
 */
package ixlerix;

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
	private MyAdapter1 mAdapter;
	/**
	 * Current selection count, shown in the confirm button as checked/total.
	 */
	private int checkNum; //记录选中的条目数量
	public SharedPreferences preferences;
	/**
	 * initDate replaces this list on the worker thread, and handler then rebuilds the adapter
	 * around the new list.
	 */
	private List<rbxzr> listdatas = new ArrayList<rbxzr>();
	@ViewInject(R.id.list) private ListView ListView;
	@ViewInject(R.id.btnreturn)private Button btnreturn;
	@ViewInject(R.id.qxxz)private Button qxxz;
	@ViewInject(R.id.qx)private Button qx;
	@ViewInject(R.id.qd)private TextView qd;
	@ViewInject(R.id.fx)private Button fx;
	@ViewInject(R.id.tv_show)private TextView tv_show;
	@ViewInject(R.id.tv_id)private TextView tv_id;
	private ProgressDialog dialog = null;
	String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xzfsr);
		ViewUtils.inject(this);
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		// Holds the empty list until handler builds an adapter for the loaded one.
		mAdapter = new MyAdapter1(listdatas, this);
		initDate();
		
		qx.setOnClickListener(new View.OnClickListener() {//全选
			@Override
			public void onClick(View v) {
				// Rebuilds both strings from scratch in list order, so name i and id i always line
				// up.
				String name="";
				String id="";
				for (int i = 0; i < listdatas.size(); i++) {
					rbxzr model=listdatas.get(i);
					name+=model.getPerson()+";";
					id+=model.getID()+";";
					MyAdapter1.getIsSelected().put(i, true);
				}
				// Every row is now checked, so the count equals the list size.
				checkNum=listdatas.size();
				mAdapter.notifyDataSetChanged();
				tv_show.setText(name);
				tv_id.setText(id);
				btnreturn.setText("确定("+checkNum+"/"+checkNum+")");
			}
		});
		
		qxxz.setOnClickListener(new View.OnClickListener() {//全部不选
			@Override
			public void onClick(View v) {
				// Decrements once for each row that was checked, so the count drops by the number
				// of rows unchecked here.
				for (int i = 0; i < listdatas.size(); i++) {
					if (MyAdapter1.getIsSelected().get(i)) {
						MyAdapter1.getIsSelected().put(i, false);
						checkNum--;
					}
				}
				mAdapter.notifyDataSetChanged();
				tv_show.setText("");
				tv_id.setText("");
				btnreturn.setText("确定("+checkNum+"/"+listdatas.size()+")");
			}
		});
		
		fx.setOnClickListener(new View.OnClickListener() {//反选
			@Override
			public void onClick(View v) {
				String name="";String id="";
				// Flips each row. Only rows that become checked are appended to fresh name and id
				// strings, while the count rises or falls per row.
				for (int i = 0; i < listdatas.size(); i++) {
					if (MyAdapter1.getIsSelected().get(i)) {
						MyAdapter1.getIsSelected().put(i, false);
						checkNum--;
					} else {
						MyAdapter1.getIsSelected().put(i, true);
						rbxzr model=listdatas.get(i);
						name+=model.getPerson()+";";
						id+=model.getID()+";";
						checkNum++;
					}
					mAdapter.notifyDataSetChanged();
					tv_show.setText("");
					tv_id.setText("");
					tv_show.setText(name);
					tv_id.setText(id);
					btnreturn.setText("确定("+checkNum+"/"+listdatas.size()+")");
				}
			}
		});
		
		ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//选中取消
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row view's tag is the adapter's holder, giving access to its checkbox and
				// its name and id views.
				MyAdapter1.ViewHolder3 holder = (MyAdapter1.ViewHolder3) view.getTag();
				holder.cb.toggle();// 反转
				// 通过isChecked()方法获取CheckBox选中状态
				MyAdapter1.getIsSelected().put(position, holder.cb.isChecked());
				if(!holder.cb.isChecked()) {
					checkNum--;
					// Removes the unchecked id by rebuilding both strings without it. For example,
					// tv_id "a;b;" splits to {"a","b"}, and unchecking b leaves "a;". Names are
					// dropped by the same index, which relies on the two strings staying parallel.
					String[] name=tv_show.getText().toString().split(";");
					String[] identiry=tv_id.getText().toString().split(";");
					String names="";
					String ids="";
					for (int i=0;i<identiry.length;i++) {
						if (!identiry[i].toString().equals(holder.id.getText())) {
							names+=name[i].toString()+";";
							ids+=identiry[i].toString()+";";
						}
					}
					tv_show.setText(names);
					tv_id.setText(ids);
					btnreturn.setText("确定("+checkNum+"/"+listdatas.size()+")");
				} else {
					checkNum++;
					// New picks are prepended to both strings, keeping each name and its id at
					// matching positions.
					tv_show.setText(holder.tv.getText()+";"+tv_show.getText());
					tv_id.setText(holder.id.getText()+";"+tv_id.getText());
					btnreturn.setText("确定("+checkNum+"/"+listdatas.size()+")");
				}
			}
		});
	}
	
	@OnClick(R.id.btnreturn)public void confirm(View v) {
		Intent intent=new Intent();
		// Hands back the ';'-joined ids and names; the caller reads them under result code 2.
		intent.putExtra("xzrid", tv_id.getText());
		intent.putExtra("xzrname", tv_show.getText());
		setResult(2, intent);
		finish();
	}
	
	@OnClick(R.id.btnqx)public void cancel(View v) {
		// Closes without setting a result.
		finish();
	}
	
	private void initDate() {
		dialog = ProgressDialog.show(xzfsr.this, "", "正在查询，请稍后……");
		// Cancelable, so the user can dismiss the wait while the request runs.
		dialog.setCancelable(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				list.add(new BasicNameValuePair("action", "xzfsr"));
				// Asks the service for the list that belongs to the stored StaffName, or to
				// "default" if none is stored.
				list.add(new BasicNameValuePair("StaffName", preferences.getString("StaffName", "default")));
				result = NetUtils.postRequest("http://www.service.example/ShouJi/qingjia.ashx", list);
				// Wraps the bare JSON array so it can be read as a field of a JSONObject.
				result = "{ \"result\": " + result + "}";
				listdatas = new ArrayList<rbxzr>();
				rbxzr info;
				try {
					JSONObject jsonObject=new JSONObject(result);
					JSONArray aNews = new JSONArray(jsonObject.getString("result"));
					for (int i = 0; i < aNews.length(); i++) {
						JSONObject object = aNews.getJSONObject(i);
						// Each entry is built from the Realname and StaffName fields of one array
						// element.
						info=new rbxzr(object.getString("Realname"), object.getString("StaffName"));
						listdatas.add(info);
					}
					Message msg = Message.obtain(handler, 1, result);
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure still posts the message, so the progress dialog closes and
					// any rows parsed before the error are shown.
					handler.sendMessage(Message.obtain(handler, 1, result));
				}
			}
		}).start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			if(msg.what==1) {
				// A new adapter is needed because listdatas now refers to the list built on the
				// worker thread.
				mAdapter = new MyAdapter1(listdatas, xzfsr.this);
				ListView.setAdapter(mAdapter);
				Intent intent = getIntent();
				// Ids and names chosen earlier arrive as ';'-joined extras and are used to restore
				// that selection.
				String identify= intent.getStringExtra("id");
				String fgs= intent.getStringExtra("fgs");
				
				if(!identify.equals("")) {
					String[] item = identify.toString().split(";");
					for(int i=0;i<item.length;i++)  
					{    
				    	// Marks every row whose id matches one of the passed ids; a passed id that
				    	// is not in the list marks nothing.
				    	for (int j = 0; j < listdatas.size(); j++) {
				    		 rbxzr model=listdatas.get(j);
				    		 if(item[i].equals(model.getID()) ) {
				    			 MyAdapter1.getIsSelected().put(j, true);
				    		 }
						}
					}
					mAdapter.notifyDataSetChanged();
					tv_id.setText(identify);
					tv_show.setText(fgs);
					// The count is the number of passed ids, not the number of rows that matched.
					checkNum=item.length;
					btnreturn.setText("确定("+item.length+"/"+listdatas.size()+")");
				} 
			}
		}
	};
	
	private void dataChanged() {
		// Refreshes the rows and shows the count as a summary line in tv_show.
		mAdapter.notifyDataSetChanged();
		tv_show.setText("已选中" + checkNum + "项");
	}
}
