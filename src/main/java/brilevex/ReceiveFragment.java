/*
 * Shows received report entries fetched from a server, with a collapsible filter panel for start
 * date, end date, sender and an unread toggle. Each load runs on a worker thread that posts form
 * fields, wraps the reply in a JSON object, parses it into BrileVex items and passes the list to a
 * main-thread Handler, which sets a new adapter. Tapping a row sends a mark-as-read request and
 * opens the detail screen for a result. When that screen returns data, the list reloads with the
 * current filters. The sender picker also answers through onActivityResult, filling the id and
 * name fields that later searches send.
 */
package brilevex;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.priraria.R;

import common.NetUtils;

import entity.BrileVex;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import renmeza.ribao_DetailReceive;

public class ReceiveFragment extends Fragment{

	@ViewInject(R.id.ListView)
	private ListView lv;
	@ViewInject(R.id.kssj)
	private TextView kssj;
	@ViewInject(R.id.jssj)
	private TextView jssj;
	/**
	 * fgsid holds the chosen sender's id, which search sends as the xzfsr parameter; fgs shows
	 * that sender's name and opens the picker when tapped.
	 */
	@ViewInject(R.id.fgsid)
	private TextView fgsid;
	@ViewInject(R.id.fgs)
	private TextView fgs;
	
	@ViewInject(R.id.qd)
	private TextView qd;
	@ViewInject(R.id.cz)
	private TextView cz;
	@ViewInject(R.id.gjsx)
	private TextView gjsx;
	/**
	 * Filter panel shown and hidden by the gjsx toggle; expanded records its state, 0 for hidden
	 * and 1 for shown, and search resets it to 0.
	 */
	@ViewInject(R.id.linearLayout2)
	private LinearLayout linearLayout;
	@ViewInject(R.id.wd)
	private TextView wd;
	
	Resources resources;
	
	/**
	 * Set in handler on the main thread and replaced as a whole on each load; MyMapAdapter reads
	 * this field directly rather than keeping its own copy.
	 */
	private List<BrileVex> listdatas;
	public String result;
	private MyMapAdapter adapter; 
	public SharedPreferences preferences;
	/**
	 * Hold the last picked dates, starting at today, and seed each DatePickerDialog so reopening
	 * it shows the previous choice.
	 */
	Calendar startDate=Calendar.getInstance(Locale.CHINA); 
	Calendar endDate=Calendar.getInstance(Locale.CHINA); 
	SimpleDateFormat fmtStartDate =   new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat fmtEndDate =   new SimpleDateFormat("yyyy-MM-dd");
	private ProgressDialog dialog=null;
	
	int expanded =0;
	/**
	 * Either "0" or "1"; toggleUnread flips it and every load sends it as the isyidu parameter.
	 */
	String isyidu="0";
	/**
	 * Request codes that let onActivityResult tell the detail screen's reply from the sender
	 * picker's.
	 */
	private static final int detail = 3; 
	private static final int xzr = 4;
	
	final int DATE_DIALOG = 1;     
    int mYear;   
    int mMonth;   
    int mDay;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
		 View view = inflater.inflate(R.layout.ribao_receiveactivity, null);
         // Injection must run before any @ViewInject field is touched; lv is used just below.
         ViewUtils.inject(this, view);
         resources = getResources();
         preferences = this.getActivity().getSharedPreferences("user",        
                 Context.MODE_PRIVATE);
         if (!preferences.getString("Position", "default").equals("1")|
        		 !preferences.getString("Position", "default").equals("2")	 ) {
        	 //加载接收列表
        	 getdata("","","","0");
		}
        
      //listview点击
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		@Override
    		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
    				long arg3) {
    			//获取点击项的id值
    			TextView c=(TextView)(arg1.findViewById(R.id.id));
    			String id=c.getText().toString();
    			
    			// The mark-as-read request runs in the background while the detail screen opens;
    			// nothing waits for its reply.
    			setyidu(id);
    			
    			Intent intent = new Intent(getActivity(),ribao_DetailReceive.class);
    			intent.putExtra("id", id);
    			// Started for a result so the detail case in onActivityResult can reload the list.
    			startActivityForResult(intent, detail);
    		}
        });
        return view;   
	}
	
    @OnClick(R.id.kssj)
    public void chooseStartDate(View v){
    	// DatePickerDialog and Calendar.MONTH both count months from zero, so the stored month is
    	// passed on unchanged.
    	DatePickerDialog dateDlg=new DatePickerDialog(this.getActivity(), startDateListener, startDate.get(Calendar.YEAR),  
    			startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH)); 
    	dateDlg.show(); 
    }
    
    @OnClick(R.id.jssj)
    public void chooseEndDate(View v){
    	DatePickerDialog dateDlg=new DatePickerDialog(this.getActivity(), endDateListener, endDate.get(Calendar.YEAR),  
    			endDate.get(Calendar.MONTH), endDate.get(Calendar.DAY_OF_MONTH)); 
    	dateDlg.show(); 
    }
    
    @OnClick(R.id.qd)
    public void search(View v){
    	if (!preferences.getString("Position", "default").equals("1")|
	       		 !preferences.getString("Position", "default").equals("2")	 ) {
	    	// Sends the filter fields exactly as displayed, so a date is sent as yyyy-MM-dd text
	    	// and an empty field as an empty string.
	    	getdata(kssj.getText().toString(), jssj.getText().toString(), fgsid.getText().toString(),isyidu);
		}
    	
    	Drawable nav_down=getResources().getDrawable(R.drawable.xiajiantou);
        // setCompoundDrawables draws a drawable only within its bounds, so the bounds are set to
        // its natural size first.
        nav_down.setBounds(0, 0, nav_down.getMinimumWidth(), nav_down.getMinimumHeight());
        gjsx.setCompoundDrawables(null, null, nav_down, null);
    	
    	linearLayout.setVisibility(View.GONE);
        expanded=0;
    }
    
    @OnClick(R.id.cz)
    public void reset(View v){
    	// Clears only the visible fields and does not reload; the Calendars keep their values, so
    	// the pickers still reopen at the last picked dates.
    	kssj.setText("");
    	jssj.setText("");
    	fgsid.setText("");
    	fgs.setText("");
    }
    
    @OnClick(R.id.fgs)
    public void chooseSender(View v){
    	Intent intent = new Intent(getActivity(),xzfsr.class);
    	// getText() gives a CharSequence, so these extras are stored as CharSequence values.
    	intent.putExtra("id", fgsid.getText());
    	intent.putExtra("fgs", fgs.getText());
		startActivityForResult(intent, xzr);
    }
    
    /**
     * Flips the unread filter and its colours, then reloads with empty date and sender filters
     * whatever the panel shows; for example, with both dates filled, the first tap sends "", "",
     * "", "1".
     */
    @OnClick(R.id.wd)
    public void toggleUnread(View v){
    	if (isyidu=="0") {
    		wd.setBackgroundResource(R.color.qianqianlan);
    		wd.setTextColor(resources.getColor(R.color.qianlan));
    		isyidu="1";
		}else{
			wd.setBackgroundResource(R.color.qiangray);
			wd.setTextColor(resources.getColor(R.color.shengray));
			isyidu="0";
		}
    	
    	if (!preferences.getString("Position", "default").equals("1")|
	       		 !preferences.getString("Position", "default").equals("2")	 ) {
	    	getdata("", "", "",isyidu);
		}
    }
    
    @OnClick(R.id.gjsx)
    public void toggleFilter(View v){
    	// From hidden (0) the panel opens with an up arrow; otherwise it closes with a down arrow,
    	// mirroring the state search leaves behind.
    	if (expanded==0) {
			
	    	Drawable nav_up=getResources().getDrawable(R.drawable.shangjiantou);
	        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
	        gjsx.setCompoundDrawables(null, null, nav_up, null);
	    	
	    	linearLayout.setVisibility(View.VISIBLE);
	        expanded=1;
		}else{
			Drawable nav_down=getResources().getDrawable(R.drawable.xiajiantou);
	        nav_down.setBounds(0, 0, nav_down.getMinimumWidth(), nav_down.getMinimumHeight());
	        gjsx.setCompoundDrawables(null, null, nav_down, null);
	    	
	    	linearLayout.setVisibility(View.GONE);
	        expanded=0;
		}
    	
    }
    
    private void upDateStartDate() {      
        // The formatted text is what search sends as kssj, so this pattern decides the date format
        // the server receives.
        kssj.setText(fmtStartDate.format(startDate.getTime()));   
    }
    
    private void upDateEndDate() {      
        jssj.setText(fmtEndDate.format(endDate.getTime()));   
    }
    
    DatePickerDialog.OnDateSetListener startDateListener=new DatePickerDialog.OnDateSetListener() {  
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear is zero-based like Calendar.MONTH, so it is stored without adjustment.
			startDate.set(Calendar.YEAR, year); 
			startDate.set(Calendar.MONTH, monthOfYear); 
			startDate.set(Calendar.DAY_OF_MONTH, dayOfMonth); 
            upDateStartDate();  
		}
	}; 
	
    DatePickerDialog.OnDateSetListener endDateListener=new DatePickerDialog.OnDateSetListener() {  
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			endDate.set(Calendar.YEAR, year); 
			endDate.set(Calendar.MONTH, monthOfYear); 
			endDate.set(Calendar.DAY_OF_MONTH, dayOfMonth); 
            upDateEndDate();  
		}
	}; 
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case detail:
			// Reloads only when the detail screen returned an Intent; returning without one leaves
			// the list as it is.
			if (data != null) {
				if (!preferences.getString("Position", "default").equals("1")|
			       		 !preferences.getString("Position", "default").equals("2")	 ) {
			    	 getdata(kssj.getText().toString(), jssj.getText().toString(), fgsid.getText().toString(),isyidu);
				}
				 
			}

			break;
		case xzr:
			if (data != null) {
				String xzrname =data.getStringExtra("xzrname");
				String xzrid=data.getStringExtra("xzrid");
				// If an extra is missing, String.valueOf receives null and the field shows the
				// text "null".
				fgsid.setText(String.valueOf(xzrid));
				fgs.setText(String.valueOf(xzrname));
			}

			break;
		}
	}
	
	/**
	 * Runs on the thread that created the fragment, so it can touch lv; on what 1 it rebuilds the
	 * adapter over the current listdatas and ignores the server reply in msg.obj.
	 */
	private Handler handler_yidu = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			if (msg.what == 1) {

				adapter = new MyMapAdapter();
				lv.setAdapter(adapter);
			}
		}
	};
	
	//设为已读
	private void setyidu(final String id){
		//连接服务器获取数据
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				List<BasicNameValuePair> list=new ArrayList<BasicNameValuePair>();
				list.add(new BasicNameValuePair("action","Setyidu"));
				list.add(new BasicNameValuePair("id", id));
				list.add(new BasicNameValuePair("StaffName",preferences.getString("StaffName", "default")));
				// postRequest blocks on the network, which Android forbids on the main thread,
				// hence the worker thread.
				String result = NetUtils.postRequest("http://reports.example/ShouJi/ribao.ashx",list);
				
				Message msg=Message.obtain(handler_yidu, 1, result);
				handler_yidu.sendMessage(msg);
			}
		}).start();
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			if (msg.what == 1) {
				// msg.obj is the datas list built in getdata, so this unchecked cast holds for
				// what 1.
				listdatas = (List<BrileVex>) msg.obj;
				adapter = new MyMapAdapter();
				lv.setAdapter(adapter);
			}
		}
	};

	// 加载接收列表数据
	private void getdata(final String kssj,final String jssj,final String xzfsr,final String isyidu) {
		// 连接服务器获取数据
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Every filter goes as a form field; empty strings are sent for unset filters
				// rather than leaving fields out.
				List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				list.add(new BasicNameValuePair("action", "GetReceiveData"));
				list.add(new BasicNameValuePair("StaffName", preferences
						.getString("StaffName", "default")));
				list.add(new BasicNameValuePair("Org", preferences.getString(
						"Org", "default")));
				list.add(new BasicNameValuePair("kssj", kssj));
				list.add(new BasicNameValuePair("jssj", jssj));
				list.add(new BasicNameValuePair("xzfsr", xzfsr));
				list.add(new BasicNameValuePair("isyidu",isyidu));
				
				result = NetUtils.postRequest("http://reports.example/ShouJi/ribao.ashx",
						list);
				// The reply is read as a bare JSON array; wrapping it lets it be read as a
				// JSONObject and then re-parsed from the result key, so a reply [{"id":1,...}]
				// becomes { "result": [{"id":1,...}] }.
				result = "{ \"result\": " + result + "}";
				List<BrileVex> datas = new ArrayList<BrileVex>();

				// 获取到list遍历显示到listview
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONArray aNews = new JSONArray(jsonObject
							.getString("result"));
					for (int i = 0; i < aNews.length(); i++) {
						JSONObject jsonObject1 = aNews.getJSONObject(i);
						BrileVex info = new BrileVex(
								jsonObject1.getInt("id"),
								jsonObject1
										.getString("Realname"), jsonObject1
										.getString("Jrwcgz"), jsonObject1
										.getString("Wwcgz"), jsonObject1
										.getString("Xxtgz"), jsonObject1
										.getString("Bz"), jsonObject1
										.getString("Img"), jsonObject1
										.getString("Fgs"), jsonObject1
										.getString("CreatTime"), jsonObject1
										.getString("IsRiBao"), jsonObject1.getString("YiDu"), jsonObject1.getString("Position"), jsonObject1.getString("zzmc"));

						datas.add(info);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Posted even when the list is empty, so a failed or empty load clears the rows.
				Message msg = Message.obtain(handler, 1, datas);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Caches one row's views; filled by injection once per inflated row and kept as the row's tag.
	 */
	public class MyHolder {
		@ViewInject(R.id.RealName)
		public TextView RealName;
		@ViewInject(R.id.CreateTime)
		public TextView CreateTime;
		@ViewInject(R.id.text1)
		public TextView text1;
		@ViewInject(R.id.text2)
		public TextView text2;
		@ViewInject(R.id.text3)
		public TextView text3;
		@ViewInject(R.id.text4)
		public TextView text4;
		@ViewInject(R.id.IsRiBao)
		public TextView IsRiBao;
		@ViewInject(R.id.id)
		public TextView id;
		@ViewInject(R.id.Org)
		public TextView Org;
		@ViewInject(R.id.Position)
		public TextView Position;
		@ViewInject(R.id.isyidu)
		public TextView isyidu;
		@ViewInject(R.id.isyidu1)
		public TextView isyidu1;
		
	}

	public class MyMapAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listdatas.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId give no real data; the click handler reads the id from the row
			// view instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int arg0, View convertView, ViewGroup arg2) {
			MyHolder holder;
			// A recycled row already carries its holder in its tag, so only new rows are inflated
			// and injected.
			if (convertView == null) {
				holder = new MyHolder();
				convertView = LayoutInflater.from(arg2.getContext()).inflate(
						R.layout.ribao_receive_item, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}

			BrileVex model = listdatas.get(arg0);
			holder.RealName.setText(model.getRealname());
			holder.CreateTime.setText(model.getCreatTime());
			holder.IsRiBao.setText(model.getIsRiBao());
			holder.id.setText(model.getId().toString());
			holder.Org.setText(model.getzzmc());
			holder.Position.setText(model.getPositionName());
			// The three work lines appear only for entries whose IsRiBao is that literal, and each
			// hides when its text is empty; other entries hide all three.
			if (model.getIsRiBao().toString().equals("日报")) {
				if (!model.getJrwcgz().equals("")) {
					holder.text1.setVisibility(View.VISIBLE);
					holder.text1
							.setText(Html
									.fromHtml("<font color=\"#ABABAB\">"
											+ "今日完成工作:"
											+ "</font>"
											+ "<font color=\"#000000\">"
											+ model.getJrwcgz()
											+ "</font>"));
				}else {
					holder.text1.setVisibility(View.GONE);
				}
				if (!model.getWwcgz().equals("")) {
					holder.text2.setVisibility(View.VISIBLE);
					holder.text2
							.setText(Html
									.fromHtml("<font color=\"#ABABAB\">"
											+ "未完成工作:"
											+ "</font>"
											+ "<font color=\"#000000\">"
											+ model.getWwcgz()
											+ "</font>"));
				}else {
					holder.text2.setVisibility(View.GONE);
				}
				if (!model.getXxtgz().equals("")) {
					holder.text3.setVisibility(View.VISIBLE);
					holder.text3
							.setText(Html
									.fromHtml("<font color=\"#ABABAB\">"
											+ "需协调工作:"
											+ "</font>"
											+ "<font color=\"#000000\">"
											+ model.getXxtgz()
											+ "</font>"));
				}else {
					holder.text3.setVisibility(View.GONE);
				}
				
				holder.text4.setVisibility(View.GONE);
			} else {
				holder.text1.setVisibility(View.GONE);
				holder.text2.setVisibility(View.GONE);
				holder.text3.setVisibility(View.GONE);
			}
			
			// YiDu is split on semicolons and compared with the stored StaffName; for "A;B" with
			// StaffName B, index 0 sets the unread marker, then index 1 matches, sets the read
			// marker and stops.
			if (!model.getYiDu().toString().equals("")) {
				String[] yidu=model.getYiDu().toString().split(";");
				
				for (int i = 0; i < yidu.length; i++) {
					if (yidu[i].equals(preferences.getString("StaffName", "default"))) {
						holder.isyidu1.setVisibility(View.VISIBLE);
						holder.isyidu.setVisibility(View.GONE);
						break;
					}else {
						holder.isyidu1.setVisibility(View.GONE);
						holder.isyidu.setVisibility(View.VISIBLE);
					}
				}
			} else {
				holder.isyidu1.setVisibility(View.GONE);
				holder.isyidu.setVisibility(View.VISIBLE);
			}
			

			return convertView;
		}
	}
}
