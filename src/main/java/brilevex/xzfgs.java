/*
 * An activity that fetches a list of people from a server and lets the user select several of
 * them, then returns the selection. onCreate injects the views and calls initDate. initDate posts
 * action=xzr on a worker thread, parses the reply into listdatas and messages the handler. On the
 * main thread the handler dismisses the progress dialog, builds MyAdapter and pre-checks rows
 * whose IDs arrive in the "id" extra. The selection lives in three places that the buttons and row
 * clicks keep in step: MyAdapter's static position-to-Boolean map, checkNum, and the
 * semicolon-joined names and IDs in tv_show and tv_id. confirm returns those strings with result
 * code 2.
 */
package brilevex;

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

public class xzfgs extends Activity
{
	@ViewInject(R.id.btnreturn)
	private Button btnreturn;
	@ViewInject(R.id.list)
	private ListView ListView;
	@ViewInject(R.id.qx)
	private Button qx;//全选
	@ViewInject(R.id.qxxz)
	private Button qxxz;//取消选择
	@ViewInject(R.id.fx)
	private Button fx;//反选
	
	@ViewInject(R.id.tv_id)
	private TextView tv_id;
	@ViewInject(R.id.tv_show)
	private TextView tv_show;
	@ViewInject(R.id.qd)
	private TextView qd;
	
	private MyAdapter mAdapter;
	/**
	 * listdatas is filled on the worker thread and read on the main thread only after the
	 * handler's message arrives.
	 */
	private List<rbxzr> listdatas;	
	
	private int checkNum; // 记录选中的条目数量
	
	String result;
	/**
	 * The dialog is created in initDate and dismissed in handleMessage.
	 */
	private ProgressDialog dialog = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xzfgs);
		ViewUtils.inject(this);
		// Loading is asynchronous, and mAdapter exists only once the handler has received message
		// 1.
		initDate();
		
		qx.setOnClickListener(new View.OnClickListener()//全选
	    {	
			@Override
			public void onClick(View v) 
			{
				// Select-all rebuilds both strings in list order. For example, A with id 7 and B
				// with id 9 give names "A;B;" and ids "7;9;".
				String names="";
				String ids="";
				
				for (int i = 0; i < listdatas.size(); i++) 
				{
					rbxzr model=listdatas.get(i);
					names=names+model.getPerson()+";";
					ids=ids+model.getID()+";";
					
					MyAdapter.getIsSelected().put(i, true);
				}
				checkNum=listdatas.size();
				mAdapter.notifyDataSetChanged();
				
				tv_show.setText(names);
				tv_id.setText(ids);
				
				// The label shows checked/total, and here the two numbers are equal.
				btnreturn.setText("确定(" + checkNum + "/" + checkNum + ")");
				
			
			}
	    });
		
		qxxz.setOnClickListener(new View.OnClickListener()//取消选择
		{	
			@Override
			public void onClick(View v) 
			{
				// checkNum drops once per entry that was checked, so it reaches zero when it
				// matched the map beforehand.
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
				btnreturn.setText("确定(" + checkNum + "/" + listdatas.size() + ")");
			}
		});
		
		fx.setOnClickListener(new View.OnClickListener()//反选
	    {	
			@Override
			public void onClick(View v)
			{
				// Inverting collects only the entries that become checked. The strings therefore
				// list just the new selection, and the text and label set on the last pass are
				// what remain.
				String names="";
				String ids="";
				for (int i = 0; i < listdatas.size(); i++) 
				{
					if (MyAdapter.getIsSelected().get(i))
					{
						MyAdapter.getIsSelected().put(i, false);
						checkNum--;						
					}
					else
					{
						MyAdapter.getIsSelected().put(i, true);
						rbxzr model=listdatas.get(i);
						names=names+model.getPerson()+";";
						ids=ids+model.getID()+";";
						
						checkNum++;
					}
				
					mAdapter.notifyDataSetChanged();
					tv_show.setText("");
					tv_id.setText("");
					tv_show.setText(names);
					tv_id.setText(ids);
					btnreturn.setText("确定(" + checkNum + "/" + listdatas.size() + ")");
				}
			}
	    });
		
		
		ListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// The row's holder, kept as its tag, supplies the checkbox and the row's id and
				// name text. The state is toggled first and then stored at this position in the
				// map.
				MyAdapter.ViewHolder1 holder = (MyAdapter.ViewHolder1) view.getTag();
				holder.cb.toggle();
				MyAdapter.getIsSelected().put(position, holder.cb.isChecked());
				if (!holder.cb.isChecked())
				{
					checkNum--;
					// names[i] and ids[i] are paired by index, so both strings must keep the same
					// order. Unchecking id 9 from ids "7;9;" and names "A;B;" leaves "7;" and
					// "A;". split drops the trailing empty piece.
					String[] names=tv_show.getText().toString().split(";");
					String[] ids=tv_id.getText().toString().split(";");
					String newNames="";
					String newIds="";
					for(int i=0;i<ids.length;i++)
					{
						if(!ids[i].toString().equals(holder.id.getText()))
						{
							newNames=newNames+names[i].toString()+";";
							newIds=newIds+ids[i].toString()+";";
						}
						
					}
					tv_show.setText(newNames);
					tv_id.setText(newIds);
				
					btnreturn.setText("确定(" + checkNum + "/" + listdatas.size() + ")");
				}
				else
				{
					checkNum++;
					// Checking prepends, so the newest pick comes first: checking C (id 5) turns
					// ids "7;" into "5;7;".
					tv_show.setText(holder.tv.getText()+";"+tv_show.getText());
					tv_id.setText(holder.id.getText()+";"+tv_id.getText());
					btnreturn.setText("确定(" + checkNum + "/" + listdatas.size() + ")");
				}

			}
		});

	}
	
	@OnClick(R.id.btnreturn)
	public void confirm(View view)//带回所选人员并关闭
	{
		// The caller's onActivityResult receives result code 2 with the semicolon-joined ids under
		// xzrid and names under xzrname.
		Intent intent=new Intent();
		intent.putExtra("xzrid", tv_id.getText());
		intent.putExtra("xzrname", tv_show.getText());
		setResult(2, intent);
		finish();
	}
	@OnClick(R.id.qd)
	public void close(View view) //不带回结果直接关闭
	{
		// No result is set, so the caller gets RESULT_CANCELED with no data.
		finish();
	}
	/**
	 * Created in a field initializer on the main thread, this Handler is bound to the main looper,
	 * so handleMessage may touch views.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			// The dialog is dismissed first because the worker sends what=1 on both the success
			// and the JSON-error path.
			dialog.dismiss();
			if (msg.what == 1)
			{
				mAdapter = new MyAdapter(listdatas, xzfgs.this);
				ListView.setAdapter(mAdapter);
				
				Intent intent = getIntent();
				String id = intent.getStringExtra("id");
				String fgs=intent.getStringExtra("fgs");
				// The id extra is a semicolon list such as "7;9;" and fgs holds the matching
				// names. Each id is compared against every entry, and every matching position is
				// checked.
				if (!id.equals(""))
				{
					String[] ids = id.toString().split(";");
					for (int i = 0; i < ids.length; i++)
					{
						for (int j = 0; j < listdatas.size(); j++)
						{
							rbxzr model = listdatas.get(j);
							if (ids[i].equals(model.getID()))
							{
								MyAdapter.getIsSelected().put(j, true);
							}
						}

					}
					mAdapter.notifyDataSetChanged();
					tv_id.setText(id);
					tv_show.setText(fgs);
					checkNum = ids.length;
					btnreturn.setText("确定(" + ids.length + "/" + listdatas.size() + ")");
				}
			}
		}

	};

	private void initDate()
	{
		// The dialog is shown on the main thread before the worker starts.
		dialog =ProgressDialog.show(xzfgs.this,"","正在查询，请稍后……");
		new Thread(new Runnable()
		{
			
			@Override
			public void run()
			{

				List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				list.add(new BasicNameValuePair("action","xzr"));
				result = NetUtils.postRequest("http://www.app-server.example/ShouJi/ribao.ashx", list);
				// Wrapping lets a bare JSON array reply be read through JSONObject. getString
				// returns that array's JSON text, which is then parsed as a JSONArray.
				result = "{ \"result\": " + result + "}";


				// A fresh list replaces the old one, so entries parsed before a JSON error stay in
				// it.
				listdatas = new ArrayList<rbxzr>();
				JSONObject jsonObject;
				try
				{
					jsonObject = new JSONObject(result);
					JSONArray news = new JSONArray(jsonObject.getString("result"));
					for(int i = 0; i < news.length(); i++) 
					{
										
						JSONObject item = news.getJSONObject(i);
						// Each element needs both keys. A missing key throws and ends the list
						// at that element.
						rbxzr info = new rbxzr(item.getString("Realname"),item.getString("StaffName"));
						listdatas.add(info);
					}

					// 全部解析完后再通知界面刷新
					Message msg=Message.obtain(handler, 1, result);
					handler.sendMessage(msg);

				}
				catch (JSONException e)
				{
					e.printStackTrace();
					// On a JSON error the same message is sent, so the screen still opens with
					// whatever was parsed.
					handler.sendMessage(Message.obtain(handler, 1, result));
				}
				
			}
		}).start();
	}

	/**
	 * This writes a count message into tv_show, the same view whose text confirm otherwise returns
	 * as the names.
	 */
	private void dataChanged()
	{
		// 数据集变化后，通知adapter
		mAdapter.notifyDataSetChanged();
		// 显示选中的条目数量
		tv_show.setText("已选中" + checkNum + "项");
	}

	


}
