/*
 * Shows a checkable list of entries loaded from the server, lets the user pick some, and returns
 * the picked IDs and names to the calling activity. initDate posts the request on a worker thread,
 * parses the reply into listdatas and sends message 1 to the handler. On the UI thread, the
 * handler then builds the adapter and preselects the rows named in the "id" extra. The select-all,
 * clear, invert and row-click handlers keep three things in step: MyAdapter's static selection
 * map, the count checkNum, and two semicolon-separated strings in tv_show and tv_id whose entries
 * pair up by position. confirm returns those two strings with result code 2.
 */
package renmeza;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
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

public class xzfgs extends Activity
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
	 * Shown by initDate and dismissed by the handler whatever message arrives.
	 */
	private ProgressDialog dialog = null;
	private List<rbxzr> listdatas;// 列表数据
	private MyAdapter mAdapter;// MyAdapter适配器
	
	/**
	 * Written on the worker thread and holds the response after it is wrapped in an object.
	 */
	String result;
	/**
	 * Should equal the number of true entries in the selection map, since every handler adjusts it
	 * alongside the map.
	 */
	private int checkNum; // 记录选中的条目数量

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xzfgs);
		// Must follow setContentView so the annotated fields and @OnClick methods bind to views
		// that exist, and must come before the listeners below use those fields.
		ViewUtils.inject(this);  
		// Loading runs in the background, so the listeners below are attached before listdatas and
		// mAdapter exist.
		initDate();
		
		// 全选
		qx.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				String names="";
				String ids="";
				// Rebuilds both strings from scratch in row order, each entry followed by ";";
				// rows with IDs 7 and 9 give ids "7;9;".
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
				// Only rows currently marked true decrement checkNum, so the count falls by
				// exactly the number of rows that were selected.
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
				// Only rows that become selected feed names and ids, so previously selected rows
				// drop out of both strings; three rows with only row 0 selected end with rows 1
				// and 2, and checkNum goes 1, 0, 1, 2.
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
					// The list, texts and label are refreshed on every pass, so after the last row
					// they show the complete result.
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
				// The row view's tag must be a brilevex.MyAdapter.ViewHolder1 holding the checkbox
				// and the ID text.
				brilevex.MyAdapter.ViewHolder1 holder = (brilevex.MyAdapter.ViewHolder1) view.getTag();
				holder.cb.toggle(); // 在每次获取点击的item的时候改变checkbox的状态
				MyAdapter.getIsSelected().put(position, holder.cb.isChecked()); // 同时修改map的值。
				// Unchecking removes the entry whose ID equals this row's ID, keeping names[i]
				// with ids[i]; tv_id "3;5;" with row ID 5 becomes "3;".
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
		// The caller must test for result code 2; the extras carry the CharSequence text of tv_id
		// and tv_show.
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
				mAdapter = new MyAdapter(listdatas, xzfgs.this);
				ListView.setAdapter(mAdapter);
				
				Intent intent = getIntent();
		        String id=intent.getStringExtra("id");
			    String fgs=intent.getStringExtra("fgs");
				// "id" uses the same semicolon format confirm returns and "fgs" holds the matching
				// names; every row whose ID equals any listed ID is marked.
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
					// split drops trailing empty strings, so "3;5;" counts as 2.
					checkNum = ids.length;
					btnreturn.setText("确定("+ids.length+"/"+listdatas.size()+")");
				}
				
				break;
			}
		}
	};
	@OnClick(R.id.qd)
	public void close(View view){
		// Finishes without setResult, so the caller receives RESULT_CANCELED and no extras.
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
						"xzr"));
				result = NetUtils.postRequest(
						"http://server.example/ShouJi/ribao.ashx", params);
				// Wrapping lets a bare JSON array reply be read under the key "result"; a reply
				// "[...]" becomes {"result": [...]}.
				result = "{ \"result\": " + result + "}";
				// listdatas is replaced on the worker thread before the handler reads it.
				listdatas = new ArrayList<rbxzr>();
				try
				{
					JSONObject jsonObject = new JSONObject(result);
					JSONArray aNews = new JSONArray(
							jsonObject.getString("result"));
					// Every element needs "Realname" and "StaffName". On a JSONException the handler
					// still gets the message and shows the rows read so far.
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
	 * Writing the count into tv_show replaces the name list that confirm would return.
	 */
	private void dataChanged()
	{
		// 通知listView刷新 
		
		mAdapter.notifyDataSetChanged();
		// TextView显示最新的选中数目
		tv_show.setText("已选中" + checkNum + "项");
	}
}
