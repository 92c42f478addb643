/*
 * Shows a list of received records fetched from a server and lets the user filter them by start
 * date, end date, a chosen sender and an unread flag. getdata posts the filters on a background
 * thread and parses the JSON reply into BrileVex items. handler then stores them in listdatas and
 * sets a new MyMapAdapter on the UI thread. Tapping a row fires a mark-as-read request through
 * setyidu and opens the detail screen. The sender picker and the detail screen report back through
 * onActivityResult, which fills the sender fields or reloads with the current filters.
 */
package beltenix;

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

public class ReceiveFragment extends Fragment {
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult: detail for
	 * the detail screen, xzr for the sender picker.
	 */
	private static final int detail = 3;
	private static final int xzr = 4;
	private MyMapAdapter adapter;
	public SharedPreferences preferences;
	/**
	 * fgsid holds the chosen sender id that search sends as the xzfsr filter; fgs shows that
	 * sender's name.
	 */
	@ViewInject(R.id.fgsid)  
	private TextView fgsid;
	@ViewInject(R.id.fgs)  
	private TextView fgs;
	@ViewInject(R.id.kssj)  
	private TextView kssj;
	@ViewInject(R.id.jssj)  
	private TextView jssj;
	@ViewInject(R.id.gjsx)  
	private TextView gjsx;
	@ViewInject(R.id.wd)  
	private TextView wd;
	@ViewInject(R.id.qd)  
	private TextView qd;
	@ViewInject(R.id.cz)  
	private TextView cz;
	@ViewInject(R.id.linearLayout2)  
	private LinearLayout linearLayout;
	@ViewInject(R.id.ListView)
	private ListView lv;
	public String result;
	private List<BrileVex> listdatas;
	/**
	 * Hold the last picked dates and start at the current day, so each picker opens on today until
	 * a date has been set.
	 */
	Calendar startDate=Calendar.getInstance(Locale.CHINA);
	Calendar endDate=Calendar.getInstance(Locale.CHINA);
	/**
	 * Both produce yyyy-MM-dd text, which is exactly what kssj and jssj show and what search sends
	 * to the server.
	 */
	SimpleDateFormat fmtStartDate =new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat fmtEndDate =new SimpleDateFormat("yyyy-MM-dd");
	private ProgressDialog dialog = null;
	int mYear,mMonth,mDay;
	/**
	 * 0 means the filter panel is hidden and 1 means it is shown; toggleFilter flips it and search
	 * sets it back to 0.
	 */
	int expanded=0;
	/**
	 * Unread filter sent as isyidu: "0" by default, "1" after toggleUnread, which flips it between
	 * those two literals.
	 */
	String isyidu="0";
	Resources resources;
	final int DATE_DIALOG=1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		View view=inflater.inflate(R.layout.receiveactivity,null);
		// Injection must run before any @ViewInject field is touched, including lv just below and
		// the click handlers.
		ViewUtils.inject(this, view); 	
		resources=getResources();
		// The "user" preferences supply StaffName for every request and for the read check in the
		// adapter, falling back to "default".
		preferences=getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
		
		// First load: no date or sender filter and the unread flag "0".
		getdata("","","","0");
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The id comes from the row's id TextView, which the adapter fills from the
				// model's id.
				TextView c = (TextView) arg1.findViewById(R.id.id);
				String id=c.getText().toString();
				// The mark-as-read request runs on its own thread; the detail screen opens without
				// waiting for it.
				setyidu(id);
				Intent intent =new Intent(getActivity(), ribao_DetailReceive.class);
				intent.putExtra("id", id);
				// Launched through the topmost ancestor fragment returned by getRootFragment, with
				// request code detail.
				getRootFragment().startActivityForResult(intent,detail);
			}
		});
		
		return view;

	}
	private void upDateStartDate(){
		kssj.setText(fmtStartDate.format(startDate.getTime()));
	}
	
	private void upDateEndDate(){
		jssj.setText(fmtEndDate.format(endDate.getTime()));
	}
	@OnClick(R.id.ss)
	public void search(View v){
		// Reads the current field text, so a field cleared by reset is sent as an empty string.
		getdata(kssj.getText().toString(),jssj.getText().toString(),fgsid.getText().toString(),isyidu);
		// After searching, the panel collapses with the down arrow, matching toggleFilter's
		// collapsed branch; resetting expanded keeps the next toggle in step.
		Drawable drawable = getResources().getDrawable(R.drawable.xiajiantou);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		gjsx.setCompoundDrawables(null, null, drawable, null);
		linearLayout.setVisibility(View.GONE);
		expanded=0;	
	}
	@OnClick(R.id.cz)
	public void reset(View v){
		// Only clears the fields without reloading; startDate and endDate keep their values, so
		// the pickers reopen on the last picked dates.
		kssj.setText("");
		jssj.setText("");
		fgsid.setText("");
		fgs.setText("");
	}
	@OnClick(R.id.ld3)
	public void chooseSender(View v){
		Intent intent=new Intent(getActivity(),xzfsr.class);
		// Hands the current sender id and name to the picker.
		intent.putExtra("id", fgsid.getText());
		intent.putExtra("fgs", fgs.getText());
		getRootFragment().startActivityForResult(intent,xzr);
	}
	@OnClick(R.id.kssj)   //点击出现时间对话框
	public void chooseStartDate(View v){		
		// The picker opens on startDate; the chosen date arrives in startDateListener.
		DatePickerDialog dateDlg=new DatePickerDialog(getActivity(), startDateListener,startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH),startDate.get(Calendar.DAY_OF_MONTH));
		dateDlg.show();		
	}
	@OnClick(R.id.jssj)   //点击出现时间对话框
	public void chooseEndDate(View v){
		DatePickerDialog dateDlg
		=new DatePickerDialog(getActivity(), endDateListener,endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH),endDate.get(Calendar.DAY_OF_MONTH));
		dateDlg.show();
	}
	@OnClick(R.id.wd)
	public void toggleUnread(View v){
		// Turns the unread filter on or off, restyles the wd button to match, then reloads with
		// empty date and sender filters whatever the fields hold.
		if (isyidu=="0") {
			wd.setBackgroundResource(R.color.qianqianlan);
			wd.setTextColor(resources.getColor(R.color.qianlan));
			isyidu="1";
		}else {
			wd.setBackgroundResource(R.color.qiangray);
			wd.setTextColor(resources.getColor(R.color.shengray));
			isyidu="0";
		}
		getdata("","","",isyidu);
	}
	DatePickerDialog.OnDateSetListener startDateListener
	=new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged; for
			// example 2 means March and is formatted as "03".
			startDate.set(Calendar.YEAR, year);
			startDate.set(Calendar.MONTH, monthOfYear);
			startDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			upDateStartDate();
			
		}
	};
	DatePickerDialog.OnDateSetListener endDateListener
	=new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			endDate.set(Calendar.YEAR, year);
			endDate.set(Calendar.MONTH, monthOfYear);
			endDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			upDateEndDate();
		}
	};
	
	@OnClick(R.id.gjsx)
	public void toggleFilter(View v){
		// Collapsed (0) shows the panel with the up arrow; expanded (1) hides it with the down
		// arrow.
		if (expanded==0) {
			// setCompoundDrawables draws with the drawable's own bounds, so they must be set first
			// or the arrow would not appear.
			Drawable drawable = getResources().getDrawable(R.drawable.shangjiantou);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			gjsx.setCompoundDrawables(null, null, drawable, null);
			linearLayout.setVisibility(View.VISIBLE);
			expanded=1;
		}else {
			Drawable drawable = getResources().getDrawable(R.drawable.xiajiantou);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			gjsx.setCompoundDrawables(null, null, drawable, null);
			linearLayout.setVisibility(View.GONE);
			expanded=0;
		}	
	}
	/**
	 * Climbs getParentFragment until a fragment has no parent; for this→A→B with B top-level it
	 * returns B. This fragment must itself have a parent.
	 */
	private Fragment getRootFragment()
	{
	    Fragment fragment = this.getParentFragment();
	    while (fragment.getParentFragment() != null)
	    {
	        fragment = fragment.getParentFragment();
	    }
	    return fragment;
	}
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode)
		{
		case xzr:
			// When no data comes back the sender fields stay as they were; a missing extra shows
			// as the text "null".
			if (data!=null) {
				String xzrname=data.getStringExtra("xzrname");
				String xzrid=data.getStringExtra("xzrid");
				fgsid.setText(String.valueOf(xzrid));
				fgs.setText(String.valueOf(xzrname));
			}			
			break;
		// Reloads only when the detail screen returns data, keeping the current date, sender and
		// unread filters.
		case detail:
			if (data!=null) {
				getdata(kssj.getText().toString(),jssj.getText().toString(),fgsid.getText().toString(),isyidu);				
			}
		}
	}

	
	/**
	 * Posts a Setyidu request with the row id and StaffName from a new thread, then notifies
	 * yiduHandler.
	 */
	private void setyidu(final String id){
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				list.add(new BasicNameValuePair("action", "Setyidu"));
				list.add(new BasicNameValuePair("id", id));
				list.add(new BasicNameValuePair("StaffName",preferences.getString("StaffName", "default")));
				String result = NetUtils.postRequest("http://ribao.example/ShouJi/ribao.ashx", list);
				// yiduHandler only checks what; the response text carried in obj is not read.
				Message msg = Message.obtain(yiduHandler, 1, result);
				yiduHandler.sendMessage(msg);
			}
		}).start();
		
	}
	
	
	
	private void getdata(final String kssj,final String jssj,final String xzfsr,final String isyidu){
		// The dialog is shown before the thread starts and is dismissed by handler on every reply,
		// including ones that fail to parse.
		dialog = ProgressDialog.show(getActivity(), "", "\u9354\u72ba\u6d47\u6d93\ue168\u7d1d\u7487\u98ce\u25e2\u935a\u5e98?\ufe39??");
		new Thread(new Runnable() {	
			@Override
			public void run() {
				List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				list.add(new BasicNameValuePair("action", "GetReceiveData"));
				list.add(new BasicNameValuePair("StaffName",preferences.getString("StaffName", "default")));
				list.add(new BasicNameValuePair("kssj",kssj));
				list.add(new BasicNameValuePair("jssj",jssj));
				list.add(new BasicNameValuePair("xzfsr",xzfsr));
				list.add(new BasicNameValuePair("isyidu",isyidu));
				result = NetUtils.postRequest("http://ribao.example/ShouJi/ribao.ashx", list);
				// The raw reply becomes the value of a "result" key, then getString and JSONArray
				// parse it again, so the reply must be a JSON array such as [{"id":7,...}].
				result="{ \"result\": "+result+"}";
				List<BrileVex> datas = new ArrayList<BrileVex>();
				try {
					JSONObject jsonObject = new JSONObject(result);				
					JSONArray aNews = new JSONArray(jsonObject.getString("result"));	
					for (int i=0 ;i<aNews.length();i++){
						JSONObject jsonObject1 = aNews.getJSONObject(i);
						// Every listed key must be present in each item or parsing stops; the last
						// two constructor arguments are always empty.
						BrileVex info = new BrileVex(		
								jsonObject1.getInt("id"),
								jsonObject1.getString("Realname"),
								jsonObject1.getString("Jrwcgz"),
								jsonObject1.getString("Wwcgz"),
								jsonObject1.getString("Xxtgz"),
								jsonObject1.getString("Bz"),
								jsonObject1.getString("Img"),
								jsonObject1.getString("Fgs"),
								jsonObject1.getString("CreatTime"),
								jsonObject1.getString("IsRiBao"),
								jsonObject1.getString("YiDu"),
								"",
								"");
						datas.add(info);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The parsed list crosses to the UI thread in the message; listdatas is assigned
				// only in handler.
				Message msg = Message.obtain(handler, 1, datas);
				handler.sendMessage(msg);
			}
		}).start();
	}
	private Handler yiduHandler = new Handler(){  //当有新的消息处理
		@Override
		public void handleMessage(Message msg) {  
			super.handleMessage(msg); 
			if (msg.what==1) {	
				// Rebuilds the adapter over the current listdatas without fetching new data.
				adapter=new MyMapAdapter();
				lv.setAdapter(adapter);	
			}
		}
	};
	private Handler handler = new Handler(){  //当有新的消息处理
		@Override
		public void handleMessage(Message msg) {  
			super.handleMessage(msg); 
			// Dismissed before checking what, so any message closes the dialog.
			dialog.dismiss();
			if (msg.what==1) {	
				listdatas = (List<BrileVex>) msg.obj;
				adapter=new MyMapAdapter();
				lv.setAdapter(adapter);	
			}
		}
	};
	/**
	 * Reads listdatas directly; getCount is its size. Row clicks take the id from the row view,
	 * not from getItem.
	 */
	public class MyMapAdapter extends BaseAdapter{

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			MyHolder holder =null;
			// Each inflated row gets one holder stored as its tag, and recycled rows reuse it
			// instead of looking up views again.
			if(view==null){
				holder=new MyHolder();
				view=LayoutInflater.from(parent.getContext()).inflate(R.layout.ribao_send_item, null);
				ViewUtils.inject(holder, view);		
				view.setTag(holder);
			}else{
				holder=(MyHolder)view.getTag();
			}			
			BrileVex model=listdatas.get(position);
			
			holder.RealName.setText(model.getRealname());
			holder.CreateTime.setText(model.getCreatTime());
			holder.IsRiBao.setText(model.getIsRiBao());
			holder.id.setText(model.getId().toString());
			// Only rows whose IsRiBao equals this fixed string show the three detail lines, each
			// hidden when its field is empty; other rows hide all three.
			if(model.getIsRiBao().toString().equals("\u93c3\u30e6\u59e4")){
			if (!model.getJrwcgz().equals("")) {
				holder.text1.setVisibility(View.VISIBLE);
				// Renders a grey label followed by the field value in black.
				holder.text1.setText(Html.fromHtml("<font color=\"#ABABAB\">\u6d60\u5a43\u68e9\u7039\u5c7e\u579a\u5bb8\u30e4\u7d94:</font><font color=\"#000000\">"+model.getJrwcgz()+"</font>"));
			}else {
				holder.text1.setVisibility(View.GONE);
			}
			if (!model.getWwcgz().equals("")) {
				holder.text2.setVisibility(View.VISIBLE);
				holder.text2.setText(Html.fromHtml("<font color=\"#ABABAB\">\u93c8\ue044\u756c\u93b4\u612c\u4f10\u6d63?:</font><font color=\"#000000\">"+model.getWwcgz()+"</font>"));
			}else {
				holder.text2.setVisibility(View.GONE);
			}		
			if (!model.getXxtgz().equals("")) {
				holder.text3.setVisibility(View.VISIBLE);
				holder.text3.setText(Html.fromHtml("<font color=\"#ABABAB\">\u95c7?\u9357\u5fda\u769f\u5bb8\u30e4\u7d94:</font><font color=\"#000000\">"+model.getXxtgz()+"</font>"));
			}else {
				holder.text3.setVisibility(View.GONE);
			}
			holder.text4.setVisibility(View.GONE);
			}else {
				holder.text1.setVisibility(View.GONE);
				holder.text2.setVisibility(View.GONE);
				holder.text3.setVisibility(View.GONE);
			}
			
			// YiDu is a semicolon-separated list of names, and the row counts as read when any
			// entry equals StaffName. For example, "A;B" with StaffName "B" gives matches 1,
			// showing isyidu1 and hiding isyidu. A value like ";" splits to an empty array and
			// falls to the unread branch.
			int matches=0;
			String[] yidu=model.getYiDu().toString().split(";");
			if (yidu.length>0) {
				for (int i = 0; i < yidu.length; i++) {
					if (yidu[i].equals(preferences.getString("StaffName", "default"))) {
						matches++;
					}
				}
				if (matches>0) {
					holder.isyidu1.setVisibility(View.VISIBLE);
					holder.isyidu.setVisibility(View.GONE);
				}else {
					holder.isyidu1.setVisibility(View.GONE);
					holder.isyidu.setVisibility(View.VISIBLE);
				}
			}else {
				holder.isyidu1.setVisibility(View.GONE);
				holder.isyidu.setVisibility(View.VISIBLE);
			}
			return view;
		}

		@Override
		public int getCount() {
			return listdatas.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}
		@Override
		public long getItemId(int arg0) {
			return 0;
		}
	}
	/**
	 * Row views filled by ViewUtils.inject from the ribao_send_item layout.
	 */
	public class MyHolder{
		@ViewInject(R.id.RealName)  
		public TextView RealName;
		@ViewInject(R.id.CreateTime)  
		public TextView CreateTime;
		@ViewInject(R.id.IsRiBao)  
		public TextView IsRiBao;
		@ViewInject(R.id.id)  
		public TextView id;
		@ViewInject(R.id.isyidu1)  
		public TextView isyidu1;
		@ViewInject(R.id.isyidu)  
		public TextView isyidu;
		@ViewInject(R.id.text1)  
		public TextView text1;
		@ViewInject(R.id.text2)  
		public TextView text2;
		@ViewInject(R.id.text3)  
		public TextView text3;
		@ViewInject(R.id.text4)  
		public TextView text4;
	}
}
