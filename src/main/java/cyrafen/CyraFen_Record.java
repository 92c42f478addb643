/*
 * Shows visit records for the signed-in user, fetched from a web service. onCreate picks one of
 * three loader methods from the Position, Org and JiBie values in the "user" preferences. Each
 * loader shows a progress dialog and runs a worker thread that posts an action name and StaffName,
 * parses the reply into listdatas and sends a message to handler. handler then dismisses the
 * dialog and attaches a new MyMapAdapter, whose getView joins each record's parallel fields into
 * one text block.
 */
package cyrafen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.priraria.R;

import common.NetUtils;

import entity.ThreeMonthByCyraFen;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CyraFen_Record extends Activity 
{
	/**
	 * Each loader thread replaces this with a new list before parsing; the adapter reads it only
	 * after handler has run.
	 */
	private List<ThreeMonthByCyraFen> listdatas;
		
	private MyMapAdapter adapter;
		
	@ViewInject(R.id.ListView)
	private ListView lv;
	
	@ViewInject(R.id.btnreturn)
	private TextView btnreturn;
	
	private ProgressDialog dialog = null;
	
	Resources resources;
	
	public SharedPreferences preferences;
	
	/**
	 * Holds the raw reply, then the same text wrapped as {"result": ...}; the worker thread writes
	 * it and passes it as the message object.
	 */
	String result;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baifanglistview);
		
		// Fills the @ViewInject fields lv and btnreturn from the layout, so it has to follow
		// setContentView for the ids to be found.
		ViewUtils.inject(this);
		resources = getResources();
		
		preferences = getSharedPreferences("user", Activity.MODE_PRIVATE);
		
		// Position 7 or 9 wins over the Org test. Otherwise an Org of fewer than six characters
		// matches no branch, so no request is sent, no dialog shows and the list gets no adapter.
		if(preferences.getString("Position", "default").equals("7")|preferences.getString("Position", "default").equals("9"))
		{
			getdata_BangFuGanBu();
		}
		else
		{
			if(preferences.getString("Org", "default").length()>=6)
			{
				// Only an Org starting with 230623 together with a JiBie of 2 or 3 uses the
				// ShiXian action; any other Org of six or more characters uses getdata.
				if(preferences.getString("Org", "default").substring(0, 6).equals("230623"))
				{
					if(preferences.getString("JiBie", "default").equals("2")|preferences.getString("JiBie", "default").equals("3"))
					{
						getdata_ShiXian();
					}
					else
					{
						getdata();
					}
				}
				else
				{
					getdata();
				}
			}
		}
		
		btnreturn.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View v)
			{
				CyraFen_Record.this.finish();
			}
		});
	}
	
	/**
	 * Created on the main thread, so handleMessage runs there even though the loaders send from
	 * worker threads; the dialog and the list view may only be touched on that thread.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			dialog.dismiss();
			if(msg.what==1)
			{
				// A new adapter for each load; listdatas is fully built before the worker sends
				// the message.
				adapter = new MyMapAdapter();
				lv.setAdapter(adapter);
			}
		}
	};
	
	private void getdata()
	{
		// Cancellable, so the user can close it before the reply arrives; handler still calls
		// dismiss when the message comes.
		dialog = ProgressDialog.show(this, "", "加载中，请稍后……");
        dialog.setCancelable(true);
        new Thread(new Runnable() 
        {
            public void run() 
            {
            	List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				
				list.add(new BasicNameValuePair("action","GetThreeMonthByCyraFen")); 
				list.add(new BasicNameValuePair("StaffName",preferences.getString("StaffName", "default")));
				
				result = NetUtils.postRequest
				(
					"http://www.service.example/ShouJi/qiandao.ashx", list
				);
				
				// The wrap lets the reply be read as an object; its result value is taken back as
				// text and parsed as an array, so a reply that is not a JSON array ends in
				// JSONException.
				result = "{ \"result\": "+result+"}";
				
				listdatas = new ArrayList<ThreeMonthByCyraFen>();
				
				JSONObject jsonObject;
				try 
				{
					jsonObject = new JSONObject(result);
					JSONArray aNews = null;
					aNews = new JSONArray(jsonObject.getString("result"));
	                for (int i = 0; i < aNews.length(); i++) 
	                {
	                    JSONObject jsonObject1  = aNews.getJSONObject(i);
	                    ThreeMonthByCyraFen info = 
		                		   new ThreeMonthByCyraFen(
		                				   jsonObject1.getString("bfdx"),
		                				   jsonObject1.getString("date"),
		                				   jsonObject1.getString("id"),
		                				   jsonObject1.getString("bftime"),
		                				   jsonObject1.getString("bfnr")
		                		   );
						listdatas.add(info);
	                }
				} 
				catch (JSONException e) 
				{
					// A parse error keeps the records added before it, and the message below is
					// still sent, so the list shows those records or none.
					e.printStackTrace();
				}
				
				// what 1 makes handler build the adapter; result rides along as obj, but handler
				// does not read it.
				Message msg = Message.obtain(handler, 1,result);
	        	handler.sendMessage(msg);
            }
        }).start();
	}
	
	/**
	 * Same flow as getdata, but sends the ShiXian action.
	 */
	private void getdata_ShiXian()
	{
		dialog = ProgressDialog.show(this, "", "加载中，请稍后……");
        dialog.setCancelable(true);
        new Thread(new Runnable() 
        {
            public void run() 
            {
            	List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				
				list.add(new BasicNameValuePair("action","GetThreeMonthByCyraFen_ShiXian")); 
				list.add(new BasicNameValuePair("StaffName",preferences.getString("StaffName", "default")));
				
				result = NetUtils.postRequest
				(
					"http://www.service.example/ShouJi/qiandao.ashx", list
				);
				
				result = "{ \"result\": "+result+"}";
				
				listdatas = new ArrayList<ThreeMonthByCyraFen>();
				
				JSONObject jsonObject;
				try 
				{
					jsonObject = new JSONObject(result);
					JSONArray aNews = null;
					aNews = new JSONArray(jsonObject.getString("result"));
					
	                for (int i = 0; i < aNews.length(); i++) 
	                {
	                    JSONObject jsonObject1  = aNews.getJSONObject(i);
	                    ThreeMonthByCyraFen info = 
		                		   new ThreeMonthByCyraFen(
		                				   jsonObject1.getString("bfdx"),
		                				   jsonObject1.getString("date"),
		                				   jsonObject1.getString("id"),
		                				   jsonObject1.getString("bftime"),
		                				   jsonObject1.getString("bfnr")
		                		   );
						listdatas.add(info);
	                }
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
				
				Message msg = Message.obtain(handler, 1,result);
	        	handler.sendMessage(msg);
            }
        }).start();
	}
	
	/**
	 * Same flow again, with the BangFuGanBu action chosen for Position 7 or 9.
	 */
	private void getdata_BangFuGanBu()
	{
		dialog = ProgressDialog.show(this, "", "加载中，请稍后……");
        dialog.setCancelable(true);
        new Thread(new Runnable() 
        {
            public void run() 
            {
            	List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				
				list.add(new BasicNameValuePair("action","GetThreeMonthByCyraFen_BangFuGanBu")); 
				list.add(new BasicNameValuePair("StaffName",preferences.getString("StaffName", "default")));
				
				result = NetUtils.postRequest
				(
					"http://www.service.example/ShouJi/qiandao.ashx", list
				);
				
				result = "{ \"result\": "+result+"}";
				
				listdatas = new ArrayList<ThreeMonthByCyraFen>();
				
				JSONObject jsonObject;
				try 
				{
					jsonObject = new JSONObject(result);
					JSONArray aNews = null;
					aNews = new JSONArray(jsonObject.getString("result"));
					
	                for (int i = 0; i < aNews.length(); i++) 
	                {
	                    JSONObject jsonObject1  = aNews.getJSONObject(i);
	                    ThreeMonthByCyraFen info = 
		                		   new ThreeMonthByCyraFen(
		                				   jsonObject1.getString("bfdx"),
		                				   jsonObject1.getString("date"),
		                				   jsonObject1.getString("id"),
		                				   jsonObject1.getString("bftime"),
		                				   jsonObject1.getString("bfnr")
		                		   );
						listdatas.add(info);
	                }
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
				
				Message msg = Message.obtain(handler, 1,result);
	        	handler.sendMessage(msg);
            }
        }).start();
	}
	
	/**
	 * Builds each row from listdatas in getView and reuses inflated rows through a MyHolder stored
	 * as the view tag.
	 */
	public class MyMapAdapter extends BaseAdapter 
	{
		@Override
		public int getCount() 
		{     
			return listdatas.size();								
		}

		@Override
		public Object getItem(int position) 
		{
			return null;
		}

		@Override
		public long getItemId(int position) 
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			MyHolder holder;
			if(convertView==null)
			{
				holder = new MyHolder();
				convertView=LayoutInflater.from(parent.getContext())
						.inflate(R.layout.cyrafen_record_item, null);
				// Fills the holder's @ViewInject fields from the freshly inflated row.
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			}
			else
			{
				holder= (MyHolder)convertView.getTag();
				// A reused row still holds the previous record's text. Clearing it matters when
				// bfdx is empty, because then the data field is never set below.
				resetViewHolder(holder);
			}
			
			ThreeMonthByCyraFen model = listdatas.get(position);
			
			holder.date.setText(model.getdate());
			
			// bfdx, bftime and bfnr are parallel lists, and entry i of each forms one block. For
			// example, "a,b", "t1,t2" and "x&y" give blocks 1 and 2. A part that bftime or bfnr
			// lacks is shown empty.
			if(!model.getbfdx().equals(""))
			{
				String[] bfdx = model.getbfdx().split(",");
				String[] bftime = model.getbftime().split(",");
				String[] bfnr = model.getbfnr().split("&");
				for (int i=0;i<bfdx.length;i++)
				{
					// Html.fromHtml turns <br/> and &nbsp; into line breaks and spaces. Appending
					// the result to a String keeps only that text.
					str += Html.fromHtml(
								(i+1)+"&nbsp;走访对象："+bfdx[i]+"<br/>"
							+"   &nbsp;&nbsp;&nbsp;走访时间："+(i<bftime.length?bftime[i]:"")+"<br/>"
							+"   &nbsp;&nbsp;&nbsp;走访内容："+(i<bfnr.length?bfnr[i]:"")+"<br/>"
						);
				}
				
				// str now holds every block for this row; clearing it right after keeps the next
				// row from starting with this row's text.
				holder.data.setText(str);
				str = "";
			}
			return convertView;
		}
	}
	
	/**
	 * Blanks both text fields before a recycled row is filled again.
	 */
	protected void resetViewHolder(MyHolder holder) 
	{
		holder.date.setText(null);
		holder.data.setText(null);
	}
	
	public class MyHolder
	{
		@ViewInject(R.id.id)
		public TextView id;
		
		@ViewInject(R.id.date)
		public TextView date;
		
		@ViewInject(R.id.data)
		public TextView data;
	}
	
	/**
	 * Like handler, it dismisses the progress dialog on the main thread, then may ask the existing
	 * adapter to redraw from listdatas.
	 */
	private Handler refreshHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			dialog.dismiss();
			if(msg.obj.toString()=="1")
			{
				adapter.notifyDataSetChanged();
			}
		}
	};
	
	/**
	 * A scratch buffer shared by getView calls. It is empty between calls because getView resets
	 * it after each use.
	 */
	public String str = "";
}
