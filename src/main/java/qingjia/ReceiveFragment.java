/*
 * Shows the leave requests received by the logged-in staff member, fetched from a remote service
 * and filtered by date range, sender, review status and read state. The stored "Position"
 * preference picks the fetch: the value "4" runs getdata, and any other value runs getdatabyAdmin,
 * which also sends the stored Org. Each fetch runs on a background thread, parses the JSON reply
 * into QingJia objects and posts them to handler, which replaces listdatas and installs a new
 * MyMapAdapter on the main thread. Tapping a row marks it read through setyidu and opens the
 * detail screen, and returning from that screen with data re-runs the current filter. The filter
 * values live in the text views kssj, jssj and fgsid and in the field IsshenheId, so search reads
 * them at the moment of the click.
 */
package qingjia;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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

import common.AndroidUtil;
import common.NetUtils;

import entity.QingJia;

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
	 * Created by each fetch and dismissed by handler when the parsed list arrives; every new fetch
	 * replaces the reference.
	 */
	private ProgressDialog dialog=null;
	/**
	 * These view fields are filled by ViewUtils.inject in onCreateView and stay null until then.
	 */
	@ViewInject(R.id.ListView) private ListView lv;

	/**
	 * Advanced filter panel, shown or hidden by toggleFilter and collapsed again after a search.
	 */
	@ViewInject(R.id.linearLayout2) private LinearLayout linearLayout;
	
	@ViewInject(R.id.gjsx) private TextView gjsx;

	@ViewInject(R.id.qd) private TextView qd;
	@ViewInject(R.id.cz) private TextView cz;
	@ViewInject(R.id.wd) private TextView wd;
	/**
	 * Start and end dates as yyyy-MM-dd text; the text is sent unchanged, so an empty view sends
	 * an empty date filter.
	 */
	@ViewInject(R.id.kssj) private TextView kssj;
	@ViewInject(R.id.jssj) private TextView jssj;
	/**
	 * fgsid holds the chosen sender's id, which is what gets sent, while fgs shows the name; both
	 * are filled from the xzr result.
	 */
	@ViewInject(R.id.fgsid) private TextView fgsid;
	@ViewInject(R.id.fgs) private TextView fgs;
	/**
	 * Shows the chosen review status label; the code actually sent is IsshenheId.
	 */
	@ViewInject(R.id.isshenhe) private TextView isshenhe;
	
	/**
	 * Current rows, replaced as a whole by handler; the adapter reads this field directly rather
	 * than keeping its own copy.
	 */
	private List<QingJia> listdatas;
	private MyMapAdapter adapter;
	
	/**
	 * Labels in the order of their dialog positions; dialogListener maps positions 0, 1 and 2 to
	 * status codes "0", "1" and "2".
	 */
	private String[] items={"审批中","审批通过","审批拒绝"};
	
	/**
	 * Remember the last picked start and end dates so each picker reopens there; both start at the
	 * current time.
	 */
	Calendar dateAndTime=Calendar.getInstance(Locale.CHINA); 
	Calendar endDateAndTime=Calendar.getInstance(Locale.CHINA); 
	SimpleDateFormat fmtDate = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat endFmtDate = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * 0 while the filter panel is hidden and 1 while it is shown; toggleFilter flips it and search
	 * resets it to 0.
	 */
	int i=0;
	/**
	 * Read-state filter, "0" or "1", flipped by toggleUnread and sent as "isyidu".
	 */
	String isyidu="0";
	Resources resources;
	String Position;
	// 请求码
	private static final int detail = 3;
	/**
	 * Request code for the sender picker; onActivityResult tells it apart from detail (3).
	 */
	private static final int xzr = 4;
	int mYear;
	int mMonth;
	int mDay;
	final int DATE_DIALOG = 1;
	
	/**
	 * result holds the raw and then wrapped reply of the last fetch; IsshenheId is sent as
	 * "isshenhe" and stays null until a status is chosen or reset clears it.
	 */
	public String result,IsshenheId;
	/**
	 * The "user" preferences supply Position, StaffName and Org.
	 */
	public SharedPreferences preferences;
	
	//选择审核状态
		private DialogInterface.OnClickListener dialogListener=new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the tapped index in items; tapping index 1 sets IsshenheId to "1". The
				// choice takes effect only on the next search.
				switch(which){
				case 0:
					IsshenheId="0";
					isshenhe.setText("审批中");
					break;
				
				case 1:
					IsshenheId="1";
					isshenhe.setText("审批通过");
					break;
					
				case 2:
					IsshenheId="2";
					isshenhe.setText("审批拒绝");
					break;
				}
			}
		};
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.receiveactivity, null);
    	// Must run before any field is used; it fills the @ViewInject fields and binds the
    	// @OnClick methods.
    	ViewUtils.inject(this, view);

		resources=getResources();
		preferences=getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
		
		// First load uses no date or sender filter and read flag "0"; IsshenheId is still null at
		// this point.
		if(preferences.getString("Position", "default").equals("4")){
			getdata("","","","0");
		}else{
			
			getdatabyAdmin("","","","0");
		}
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2,
					long arg3) {
				// The row id comes from the hidden id TextView that the adapter filled, not from
				// the list position.
				TextView c=(TextView)view.findViewById(R.id.id);
						String id=c.getText().toString();
						// The mark-read request runs in parallel with opening the detail screen.
						setyidu(id);
						
						Intent intent = new Intent(getActivity(),qingjia_DetailReceive.class);					
						intent.putExtra("id", id);
						// Request code detail makes onActivityResult refresh the list on return.
						startActivityForResult(intent, detail);
				
			}
		});
    	return view;
    }
    
    private void upDateDate() { 
    	// Calendar keeps the picker's zero-based month, and the format prints it one-based, so
    	// month index 2 shows as 03.
    	kssj.setText(fmtDate.format(dateAndTime.getTime())); 
    } 
    private void upDateEndDate() { 
    	jssj.setText(endFmtDate.format(endDateAndTime.getTime())); 
    } 
    
    @OnClick(R.id.isshenhe)//选择审批状态
    public void chooseIsshenhe(View v){
    	// Builds a list dialog with an empty title; the selection is handled by dialogListener.
    	AlertDialog.Builder dialog=AndroidUtil.getListDialogBuilder(getActivity(), items, "", dialogListener);
		dialog.show();
		
    }
    
    @OnClick(R.id.qd)//确定查询
	public void search(View v){
    	// Sends the current text of the filter fields and isyidu, using the same Position branch
    	// as onCreateView.
    	if(preferences.getString("Position", "default").equals("4")){
    		getdata(kssj.getText().toString(),jssj.getText().toString(),fgsid.getText().toString(),isyidu);
		}else{
			
			getdatabyAdmin(kssj.getText().toString(),jssj.getText().toString(),fgsid.getText().toString(),isyidu);
		}
		// After a search the arrow turns back down and the panel collapses; i is reset to 0 so
		// toggleFilter stays in step.
		Drawable drawable=getResources().getDrawable(R.drawable.xiajiantou);
		drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
		gjsx.setCompoundDrawables(null, null, drawable, null);
		linearLayout.setVisibility(View.GONE);
		i=0;
	}
	
	@OnClick(R.id.cz)
	public void reset(View v){
		// Clears only the shown filters; isyidu and the calendars are kept, so the pickers reopen
		// at the last dates and the next search still sends the read flag.
		kssj.setText("");
		jssj.setText("");
		fgsid.setText("");
		fgs.setText("");
		isshenhe.setText("");//审批状态显示
		IsshenheId="";//审批状态编号
		
	}
	
	@OnClick(R.id.fgs)//发送人
	public void chooseSender(View v){
		Intent intent=new Intent(getActivity(),xzfsr.class);
		// Passes the current sender id and name to the picker; its answer arrives in
		// onActivityResult under xzr.
		intent.putExtra("id", fgsid.getText());
		intent.putExtra("fgs",fgs.getText());
		startActivityForResult(intent,xzr);
	}
	
	@OnClick(R.id.kssj)//开始时间点击事件
	public void chooseStartDate(View v){
		// The picker opens at the last chosen start date, and startDateListener writes the new
		// choice back.
		DatePickerDialog dateDlg=new DatePickerDialog(getActivity(), startDateListener, dateAndTime.get(Calendar.YEAR), dateAndTime.get(Calendar.MONTH), dateAndTime.get(Calendar.DAY_OF_MONTH));
		dateDlg.show();
	}
	
	@OnClick(R.id.jssj)//结束时间点击事件
	public void chooseEndDate(View v){
		DatePickerDialog dateDlg=new DatePickerDialog(getActivity(), endDateListener, endDateAndTime.get(Calendar.YEAR), endDateAndTime.get(Calendar.MONTH), endDateAndTime.get(Calendar.DAY_OF_MONTH));
		dateDlg.show();
	}
	
	@OnClick(R.id.wd)
	public void toggleUnread(View v){
		// Flips the flag and the highlight colours, then reloads at once with empty date and
		// sender filters instead of the panel's fields; IsshenheId is still sent as it stands.
		if(isyidu=="0"){
			wd.setBackgroundResource(R.color.qianqianlan);
			wd.setTextColor(resources.getColor(R.color.qianlan));
			isyidu="1";
		}else{
			wd.setBackgroundResource(R.color.qiangray);
			wd.setTextColor(resources.getColor(R.color.shengray));
			isyidu="0";
		}
		
		if(preferences.getString("Position", "default").equals("4")){
			getdata("","","",isyidu);
		}else{
			
			getdatabyAdmin("","","",isyidu);
		}
	}
	@OnClick(R.id.gjsx)//高级筛选
	public void toggleFilter(View v){
    // i picks the direction: 0 shows the panel with an up arrow, otherwise it hides the panel with
    // a down arrow. setBounds is needed because setCompoundDrawables uses the drawable's bounds as
    // given.
    if(i==0){
    	Drawable drawable=getResources().getDrawable(R.drawable.shangjiantou);
		drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
		gjsx.setCompoundDrawables(null, null, drawable, null);
    	linearLayout.setVisibility(View.VISIBLE);
    	i=1;
    }else{
    	Drawable drawable=getResources().getDrawable(R.drawable.xiajiantou);
		drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
		gjsx.setCompoundDrawables(null, null, drawable, null);
    	linearLayout.setVisibility(View.GONE);
    	i=0;
    }
	}
	
	/**
	 * Walks getParentFragment upward to the outermost fragment; it calls getParentFragment on the
	 * first parent directly, so this fragment must be nested in another.
	 */
	private Fragment getRootFragment() {
		  Fragment fragment = getParentFragment();
		  while (fragment.getParentFragment() != null) {
		    fragment = fragment.getParentFragment();
		  }
		  return fragment;
		}
	

	DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() { 
		@Override 
		public void onDateSet(DatePicker view, int year, int monthOfYear, 
				int dayOfMonth) { 
			// monthOfYear is zero-based like Calendar.MONTH, so it is stored without change.
			dateAndTime.set(Calendar.YEAR, year); 
			dateAndTime.set(Calendar.MONTH, monthOfYear); 
			dateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth); 
			upDateDate(); 
		} 
	}; 
	
	DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() { 
		@Override 
		public void onDateSet(DatePicker view, int year, int monthOfYear, 
				int dayOfMonth) { 
			endDateAndTime.set(Calendar.YEAR, year); 
			endDateAndTime.set(Calendar.MONTH, monthOfYear); 
			endDateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth); 
			upDateEndDate(); 
		} 
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		
		case detail:
			// Refreshes with the current filters only when the detail screen returned an Intent.
			if(data!=null){
				
				if(preferences.getString("Position", "default").equals("4")){
					getdata(kssj.getText().toString(),jssj.getText().toString(),fgsid.getText().toString(),isyidu);
				}else{
					
					getdatabyAdmin(kssj.getText().toString(),jssj.getText().toString(),fgsid.getText().toString(),isyidu);
				}
			}
			break;
		
		case xzr:
			if(data!=null){
				String xzrname=data.getStringExtra("xzrname");
				String xzrid=data.getStringExtra("xzrid");
				// String.valueOf turns a missing extra into the text "null".
				fgsid.setText(String.valueOf(xzrid));
				fgs.setText(String.valueOf(xzrname));
			}
			
		  break;
		}
	} 
	
	/**
	 * Posts action Setyidu with the row id and StaffName on a new thread, because postRequest
	 * blocks, then sends the reply to handler_yidu with what=1.
	 */
	private void setyidu(final String id){
		new Thread(new Runnable() {
			public void run() {
				
				List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				list.add(new BasicNameValuePair("action", "Setyidu"));
				list.add(new BasicNameValuePair("id", id));
		    	list.add(new BasicNameValuePair("StaffName", preferences.getString("StaffName", "default")));
		    	
		    	String result = NetUtils.postRequest("http://www.leave-service.example/ShouJi/qingjia.ashx",  list);
				Message msg = Message.obtain(handler_yidu,1,result);
				handler_yidu.sendMessage(msg);
			}
		}).start();
	}
	
	//根据条件筛选数据
	private void getdata(final String kssj,final String jssj,final String xzfsr,final String isyidu){
		dialog = ProgressDialog.show(getActivity(), "","加载中，请稍后……");  
        dialog.setCancelable(true);
		new Thread(new Runnable() {
			public void run() {
				
		    	List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		    	list.add(new BasicNameValuePair("action", "GetReceiveData"));
		    	list.add(new BasicNameValuePair("StaffName", preferences.getString("StaffName", "default")));
		    	list.add(new BasicNameValuePair("kssj", kssj));
		    	list.add(new BasicNameValuePair("jssj", jssj));
		    	list.add(new BasicNameValuePair("xzfsr", xzfsr));
		    	
		    	list.add(new BasicNameValuePair("isyidu", isyidu));
		    	list.add(new BasicNameValuePair("isshenhe", IsshenheId));
		    	result = NetUtils.postRequest("http://www.leave-service.example/ShouJi/qingjia.ashx",  list);
		    	// Wraps the reply under the key "result" so the array can be read with getString
		    	// and parsed; a reply [{"id":7,...}] becomes {"result":[{"id":7,...}]}.
		    	result="{ \"result\": "+result+"}";
		    	
		    	// This local list shadows the field; it reaches the field only through the
		    	// message, so the swap happens on the main thread.
		    	List<QingJia> listdatas=new ArrayList<QingJia>();
		    	JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
				
				JSONArray aNews = new JSONArray(jsonObject.getString("result"));
				for (int i = 0; i < aNews.length(); i++) {
					jsonObject = aNews.getJSONObject(i);
					// The end time is read from the key "Jssx", and the last constructor argument
					// is always an empty string here.
					QingJia info = new QingJia(
							jsonObject.getInt("id"),
							jsonObject.getString("Realname"),
							jsonObject.getString("Qjlx"),
							jsonObject.getString("Kssj"),
							jsonObject.getString("Jssx"),
							jsonObject.getString("Qjsy"),
							jsonObject.getString("CreatTime"),
							jsonObject.getString("YiDu"),
							jsonObject.getString("Position"),
							jsonObject.getString("Org"),
							"");
					listdatas.add(info);
				}
				} catch (JSONException e) {
					// On a JSON error the rows parsed so far stay in the list and are still
					// posted; a reply that fails at the first parse yields an empty list.
					e.printStackTrace();
				}
		    	// what=1 is the only value handler acts on.
		    	Message msg = Message.obtain(handler,1,listdatas);
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	//根据条件筛选数据
	private void getdatabyAdmin(final String kssj,final String jssj,final String xzfsr,final String isyidu){
		dialog = ProgressDialog.show(getActivity(), "","加载中，请稍后……");  
        dialog.setCancelable(true);
		new Thread(new Runnable() {
			public void run() {
				
		    	List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		    	// Same as getdata except for the action name and the added Org value from
		    	// preferences.
		    	list.add(new BasicNameValuePair("action", "GetReceiveDatabyAdmin"));
		    	list.add(new BasicNameValuePair("Org", preferences.getString("Org", "default")));
		    	list.add(new BasicNameValuePair("StaffName", preferences.getString("StaffName", "default")));
		    	list.add(new BasicNameValuePair("kssj", kssj));
		    	list.add(new BasicNameValuePair("jssj", jssj));
		    	list.add(new BasicNameValuePair("xzfsr", xzfsr));
		    	
		    	list.add(new BasicNameValuePair("isyidu", isyidu));
		    	list.add(new BasicNameValuePair("isshenhe", IsshenheId));
		    	result = NetUtils.postRequest("http://www.leave-service.example/ShouJi/qingjia.ashx",  list);
		    	result="{ \"result\": "+result+"}";
		    	
		    	List<QingJia> listdatas=new ArrayList<QingJia>();
		    	JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
				
				JSONArray aNews = new JSONArray(jsonObject.getString("result"));
				for (int i = 0; i < aNews.length(); i++) {
					jsonObject = aNews.getJSONObject(i);
					QingJia info = new QingJia(
							jsonObject.getInt("id"),
							jsonObject.getString("Realname"),
							jsonObject.getString("Qjlx"),
							jsonObject.getString("Kssj"),
							jsonObject.getString("Jssx"),
							jsonObject.getString("Qjsy"),
							jsonObject.getString("CreatTime"),
							jsonObject.getString("YiDu"),
							jsonObject.getString("Position"),
							jsonObject.getString("Org"),
							"");
					listdatas.add(info);
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
		    	Message msg = Message.obtain(handler,1,listdatas);
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	
	/**
	 * Builds a new adapter over the existing listdatas without reloading, so rows show the YiDu
	 * values of the last fetch.
	 */
	Handler handler_yidu=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){
				adapter=new MyMapAdapter();
				lv.setAdapter(adapter);
			}
		};
	};
	// 设置信息
	Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Dismisses the dialog of the latest fetch before showing the rows.
			dialog.dismiss();
			if(msg.what==1){
				// Unchecked cast; both fetch threads post a List<QingJia> as obj.
				listdatas=(List<QingJia>)msg.obj;
				adapter=new MyMapAdapter();
				lv.setAdapter(adapter);
			}
		};
	};
	
	/**
	 * The row count and each row come straight from the fragment's listdatas field.
	 */
	public class MyMapAdapter extends BaseAdapter {
		
		public int getCount() {
			    return listdatas.size();
		}
		public Object getItem(int arg0) {
			return null;
		}
		public long getItemId(int arg0) {
			return 0;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
		    MyHolder holder = null;
			// A recycled view reuses its tagged holder, so inflating and injecting happen only
			// once per row view.
			if (convertView == null) {
				holder = new MyHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.qingjia_receive_item, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			QingJia model = listdatas.get(position);
			//发送人姓名&时间
			holder.RealName.setText(model.getRealname());
			holder.CreateTime.setText(model.getCreatTime());
			holder.Org.setText(model.getOrg());
			holder.Position.setText(model.getPosition());
			//请假类型
			switch(model.getQjlx()){
			case "0":
				holder.Qjlx.setText("事假");
				break;
			case "1":
				holder.Qjlx.setText("病假");
				break;
			case "2":
				holder.Qjlx.setText("年假");
				break;
			case "3":
				holder.Qjlx.setText("调休");
				break;
			case "4":
				holder.Qjlx.setText("婚假");
				break;
			case "5":
				holder.Qjlx.setText("产假");
				break;
			case "6":
				holder.Qjlx.setText("陪产假");
				break;
			case "7":
				holder.Qjlx.setText("路途假");
				break;
			case "8":
				holder.Qjlx.setText("其他");
				break;
			}
			//请假时间与事由
			holder.kssj.setText(Html.fromHtml("<font color=\"#ABABAB\">开始时间:</font><font color=\"#000000\">"+model.getKssj()+"</font>"));
			holder.jssj.setText(Html.fromHtml("<font color=\"#ABABAB\">结束时间:</font><font color=\"#000000\">"+model.getJssx()+"</font>"));
			holder.qjsy.setText(Html.fromHtml("<font color=\"#ABABAB\">请假事由:</font><font color=\"#000000\">"+model.getQjsy()+"</font>"));
			holder.id.setText(model.getId().toString());
			// YiDu is a semicolon-separated list of names. A row counts as read when any entry
			// equals the stored StaffName: for "A;B" with StaffName "B", j becomes 1, so isyidu1
			// is shown and isyidu is hidden.
			String[] yidu=model.getYiDu().toString().split(";");
			
			// An empty YiDu splits into one empty entry that matches no name, so the unread marker
			// shows.
			if(yidu.length>0){
				int j=0;
				for(int i=0;i<yidu.length;i++){
					if(yidu[i].equals(preferences.getString("StaffName", "default"))){
						j++;
					}
				}
				if(j>0){
					holder.isyidu1.setVisibility(View.VISIBLE);
					holder.isyidu.setVisibility(View.GONE);
				}else{
					holder.isyidu1.setVisibility(View.GONE);
					holder.isyidu.setVisibility(View.VISIBLE);
				}
			}else{
				holder.isyidu1.setVisibility(View.GONE);
				holder.isyidu.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}
	
	/**
	 * Its fields are injected by ViewUtils from qingjia_receive_item and kept as the row view's
	 * tag.
	 */
	public class MyHolder {
		@ViewInject(R.id.Qjlx)  public TextView Qjlx;
		@ViewInject(R.id.RealName)  public TextView RealName;
		@ViewInject(R.id.CreateTime)  public TextView CreateTime;
		@ViewInject(R.id.kssj)  public TextView kssj;
		@ViewInject(R.id.jssj)  public TextView jssj;
		@ViewInject(R.id.qjsy)  public TextView qjsy;
		@ViewInject(R.id.isyidu)  public TextView isyidu;
		@ViewInject(R.id.isyidu1)  public TextView isyidu1;
		@ViewInject(R.id.id)  public TextView id;
		@ViewInject(R.id.Org)  public TextView Org;
		@ViewInject(R.id.Position)  public TextView Position;
	}
}
