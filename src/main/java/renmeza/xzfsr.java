/*
 * Shows a checkable list of entries fetched for the logged-in user, lets the user select some, and
 * returns the selected IDs and names to the caller. initDate reads StaffName from the "user"
 * preferences and posts it with the request on a worker thread. The parsed rows go to the handler,
 * which on the UI thread attaches the adapter and restores the selection passed in the "id" extra.
 * Row clicks and the select-all, clear and invert buttons update the shared selection map in
 * MyAdapter, the counter checkNum and the paired semicolon lists in tv_show and tv_id. confirm
 * hands those lists back with result code 2.
 */
package renmeza;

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
import brilevex.MyAdapter;

public class xzfsr extends Activity
{
	
	@ViewInject(R.id.list)
	private ListView ListView;// listview控件
	@ViewInject(R.id.qd)
	private TextView qd;
	@ViewInject(R.id.qx)
	private Button qx;// 全选
	@ViewInject(R.id.qxxz)
	private Button qxxz;// 取消选中
	@ViewInject(R.id.fx)
	private Button fx;// 反选
	@ViewInject(R.id.tv_show)
	private TextView tv_show;// 显示选中的内容
	@ViewInject(R.id.tv_id)
	private TextView tv_id;// 显示选中的ID
	@ViewInject(R.id.btnreturn)
	private Button btnreturn;// 确定按钮，显示选中数目
	/**
	 * Created in initDate and closed by the handler before it looks at the message.
	 */
	private ProgressDialog dialog = null;
	private List<rbxzr> listdatas;// 列表数据
	private MyAdapter mAdapter;// MyAdapter适配器
	/**
	 * Opened in onCreate before initDate, because the worker thread reads StaffName from it.
	 */
	public SharedPreferences preferences;//sp
	
	/**
	 * Response text as wrapped in an object, set on the worker thread.
	 */
	String result;
	/**
	 * Tracks how many selection-map entries are true; each handler changes it in step with the
	 * map.
	 */
	private int checkNum; // 记录选中的条目数量

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout is the same one the other selection screen uses, so the injected ids below
		// must exist in it.
		setContentView(R.layout.xzfgs);
		// Binds the @ViewInject fields and @OnClick methods, so it has to run after setContentView
		// and before the listeners are attached.
		ViewUtils.inject(this); 
		preferences=getSharedPreferences("user", MODE_PRIVATE);
		initDate();
		
		// 全选
		qx.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				String names="";
				String ids="";
				// Both strings are rebuilt in list order with a trailing ";" per row, so rows with
				// IDs 4 and 8 give "4;8;".
				for (int i = 0; i < listdatas.size(); i++)
				{
					 rbxzr model =listdatas.get(i);
					 names+=model.getPerson()+";";
					 ids+=model.getID()+";";
					MyAdapter.getIsSelected().put(i, true);
				}
				checkNum = listdatas.size(); // 全部选中
				mAdapter.notifyDataSetChanged();
				tv_show.setText(names);
				tv_id.setText(ids);
				btnreturn.setText("确定("+checkNum+"/"+checkNum+")");
			}
		});
		// 取消选中
		qxxz.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// checkNum drops once per row that was marked true, leaving it at the count of
				// rows still selected.
				for (int i = 0; i < listdatas.size(); i++)
				{
					if (MyAdapter.getIsSelected().get(i))
					{
						MyAdapter.getIsSelected().put(i, false);
						checkNum--;
					}
				}
				mAdapter.notifyDataSetChanged();
				tv_show.setText("");
				tv_id.setText("");
				btnreturn.setText("确定("+checkNum+"/"+listdatas.size()+")");
			}
		});
		
		//反选
		fx.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				String names="";
				String ids="";
				// Each row flips; only newly selected rows are appended, so two rows with row 1
				// selected end with just row 0 listed and checkNum going 1, 2, 1.
				for (int i = 0; i < listdatas.size(); i++)
				{
					if (MyAdapter.getIsSelected().get(i))
					{
						MyAdapter.getIsSelected().put(i, false);
						checkNum--;
					}else{
						MyAdapter.getIsSelected().put(i, true);
						 rbxzr model =listdatas.get(i);
						 names+=model.getPerson()+";";
						 ids+=model.getID()+";";
						checkNum++;
					}
					// Refreshed on each iteration, so the state after the last row is what stays
					// on screen.
					mAdapter.notifyDataSetChanged();
					tv_show.setText("");
					tv_id.setText("");
					tv_show.setText(names);
					tv_id.setText(ids);
					btnreturn.setText("确定("+checkNum+"/"+listdatas.size()+")");
				}
			}
		});
		
		// 条目点击事件
		ListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// The row view's tag must be a brilevex.MyAdapter.ViewHolder1 with the checkbox and
				// the ID text.
				brilevex.MyAdapter.ViewHolder1 holder = (brilevex.MyAdapter.ViewHolder1) view.getTag();
				holder.cb.toggle(); // 在每次获取点击的item的时候改变checkbox的状态
				MyAdapter.getIsSelected().put(position, holder.cb.isChecked()); // 同时修改map的值。
				// On uncheck, the entry with this row's ID is filtered out of both lists by index,
				// which relies on tv_show and tv_id keeping the same order; "2;6;" minus row ID 2
				// leaves "6;".
				if (!holder.cb.isChecked())
				{

					checkNum--;
					String names[]=tv_show.getText().toString().split(";");
					String ids[]=tv_id.getText().toString().split(";");
					String newNames="";
					String newIds="";
					for(int i=0;i<ids.length;i++){
						if(!ids[i].toString().equals(holder.id.getText())){
							newNames+=names[i].toString()+";";
							newIds+=ids[i].toString()+";";
						}
					}
					tv_show.setText(newNames);
					tv_id.setText(newIds);
					btnreturn.setText("确定("+checkNum+"/"+listdatas.size()+")");
				} else
				{
					checkNum++;
					tv_show.setText(holder.tv.getText()+";"+tv_show.getText());
					tv_id.setText(holder.id.getText()+";"+tv_id.getText());
					btnreturn.setText("确定("+checkNum+"/"+listdatas.size()+")");
				}

			}
		});
	}
	
	@OnClick(R.id.btnreturn)
	public void confirm(View view){
		Intent intent = new Intent();
		intent.putExtra("xzrid", tv_id.getText());
		intent.putExtra("xzrname", tv_show.getText());
		// Result code 2 is what the caller has to match; the extras are the raw CharSequence text
		// of the two views.
		setResult(2, intent);
		finish();
	}

	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			dialog.dismiss();
			switch (msg.what)
			{
			case 1:

				// 设置Adapter
				mAdapter = new MyAdapter(listdatas, xzfsr.this);
				ListView.setAdapter(mAdapter);
				
				Intent intent = getIntent();
		        String id=intent.getStringExtra("id");
			    String fgs=intent.getStringExtra("fgs");
				// The "id" extra is a semicolon list, with "fgs" holding the matching names; a row
				// is marked when its ID matches any listed ID.
				if(!id.equals("")){
					String ids[]=id.toString().split(";");					
					for(int i=0;i<ids.length;i++){
						for(int j=0;j<listdatas.size();j++)
						{
							 rbxzr model =listdatas.get(j);
							 if(ids[i].equals(model.getID())){
								 MyAdapter.getIsSelected().put(j, true);
							 }
						}
					}
					mAdapter.notifyDataSetChanged();
					tv_id.setText(id);
					tv_show.setText(fgs);
					// Trailing empty pieces are dropped by split, so "2;6;" counts 2.
					checkNum = ids.length;
					btnreturn.setText("确定("+ids.length+"/"+listdatas.size()+")");
				}
				
				break;
			}
		}
	};
	@OnClick(R.id.qd)
	public void close(View view){
		// No setResult call, so the caller receives RESULT_CANCELED with no data.
		finish();
	}
	private void initDate()
	{
		dialog = ProgressDialog.show(this, "", "正在查询，请稍后……");
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action",
						"xzfsr"));
				// The server request carries StaffName; if the preference is missing, the literal
				// "default" is sent instead.
				params.add(new BasicNameValuePair("StaffName",preferences.getString("StaffName", "default")));
				result = NetUtils.postRequest(
						"http://server.example/ShouJi/ribao.ashx", params);
				// The bare JSON array reply is wrapped so it can be fetched as the "result" key
				// and parsed as an array.
				result = "{ \"result\": " + result + "}";
				// Replaced on the worker thread just before parsing, which the handler reads
				// afterwards.
				listdatas = new ArrayList<rbxzr>();
				try
				{
					JSONObject jsonObject = new JSONObject(result);
					JSONArray aNews = new JSONArray(
							jsonObject.getString("result"));
					// Every element needs "Realname" and "StaffName". A JSONException stops here
					// and the message is sent from the catch.
					for (int i = 0; i < aNews.length(); i++)
					{
						JSONObject jsonObject1 = aNews.getJSONObject(i);
						rbxzr info = new rbxzr(
								jsonObject1.getString("Realname"),
								jsonObject1.getString("StaffName"));
						listdatas.add(info);
					}
					// 数据全部解析完后再通知界面
					Message msg = Message.obtain(handler, 1, result);
					handler.sendMessage(msg);
				} catch (JSONException e)
				{
					e.printStackTrace();
					handler.sendMessage(Message.obtain(handler, 1, result));
				}
			}
		}).start();
	}
	/**
	 * Overwrites tv_show with a count label, which replaces the semicolon name list confirm
	 * returns.
	 */
	private void dataChanged()
	{
		// 通知listView刷新 
		
		mAdapter.notifyDataSetChanged();
		// TextView显示最新的选中数目
		tv_show.setText("已选中" + checkNum + "项");
	}
}
