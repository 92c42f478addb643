/*
 * Lists households fetched from the server and lets the user filter them by name, open one, or add
 * a new one. Each fetch method shows a progress dialog and posts to the server on a new thread. It
 * then parses the reply into DalleTor objects and passes the list to handler. On the main thread,
 * handler dismisses the dialog and installs a new MyMapAdapter over the list. The initial load and
 * every text change pick their request by the same role check on Position, Org and JiBie from the
 * "user" preferences. Tapping a row opens dalletor_fragment_main with request code 1, and a result
 * with data triggers a new search with the current text.
 */
package dalletor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.priraria.R;

import common.NetUtils;

import entity.DalleTor;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *贫困户列表
 */
public class dalletor_main extends FragmentActivity{
	private static final int add = 5;
	private static final int detail = 3;
	private static final int xzr = 4;
	String Org;
	int mDay;
	int mMonth;
	int mYear;
	final int DATE_DIALOG = 1;
	private ProgressDialog dialog = null;
	/**
	 * ViewUtils.inject in onCreate fills this list and the views below from the dalletor_main
	 * layout.
	 */
	@ViewInject(R.id.ListView)
	private ListView lv;
	/**
	 * handler replaces this list whole with each reply, and MyMapAdapter reads it directly. The
	 * handler sets it before creating the adapter, so getCount never sees an unset list once an
	 * adapter exists.
	 */
	private List<DalleTor> listdatas;
	private MyMapAdapter adapter;
	public String result;
	public SharedPreferences preferences;
	Resources resources;
	@ViewInject(R.id.rymc)
	private EditText rymc;
	@ViewInject(R.id.Add)
	private TextView Add; 
	@Override  
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dalletor_main);
		ViewUtils.inject(this);
		resources = this.getResources();
		preferences = getSharedPreferences("user", Context.MODE_PRIVATE);//获取相应SharedPreferences对象
		// Position 7 or 9 loads by StaffName and hides Add. Add is shown only on the branches that
		// end in the plain getdata call.
		if (preferences.getString("Position", "default").equals("7")|preferences.getString("Position", "default").equals("9")) {
			getdata_bangfuganbu();//网络获取相应的数据
			Add.setVisibility(View.GONE);
		} else {
			// If Org has fewer than six characters, nothing is fetched and no dialog appears. The
			// list stays empty and Add keeps the visibility set in the layout.
			if (preferences.getString("Org", "default").length()>=6) {
				if (preferences.getString("Org", "default").substring(0,6).equals("230623")) {
					if (preferences.getString("JiBie", "default").equals("2")|preferences.getString("JiBie", "default").equals("3")) {
						getdata_ShiXian();
						Add.setVisibility(View.GONE);
					}else{
						Add.setVisibility(View.VISIBLE);
						getdata();
					}
				}else{
					Add.setVisibility(View.VISIBLE);
					getdata();
				}
			}
		}
		/**
		 * 点击ListView中数据页面跳转显示数据详细信息
		 */
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The household id is read back from the row's id TextView, because getItem
				// returns null and getItemId returns 0 for every row.
				TextView c =  (TextView) arg1.findViewById(R.id.id);
				Intent in = new Intent(dalletor_main.this,dalletor_fragment_main.class);
				// The id is passed as a CharSequence extra. Request code 1 is the value
				// onActivityResult matches to refresh.
				in.putExtra("id", c.getText());//传递到新页面
				startActivityForResult(in, 1);//跳转至pinkunhu_fragment_main
			}
		});
		//根据Like查询贫困户
		rymc.addTextChangedListener(new MyEditTextChangeListener());
		// instance stays null until the first onCreate reaches this line.
		instance = this;
	}
	 public static dalletor_main instance = null;
	@Override
	public void onBackPressed() {
		// Position 1, 2 or 7 also finishes the activity held in
		// fragment_activity.fragment_activity. Any other Position, including 9, closes only this
		// screen. This set differs from the 7 or 9 check used to choose the data.
		if(preferences.getString("Position", "default").equals("1")|preferences.getString("Position", "default").equals("2")|preferences.getString("Position", "default").equals("7")){
			this.finish();
			fragment_activity.fragment_activity.finish();
		}else{
			this.finish();
		}
	}
	//添加贫困户
	@OnClick(R.id.Add)
	public void Add(View v){
		// This list is finished after the add screen starts, so leaving that screen does not come
		// back here.
		startActivity(new Intent(this,BaseFragment_Add.class));
		finish();
	}
	@OnClick(R.id.btnreturn)
	public void btnreturn(View v){
		if(preferences.getString("Position", "default").equals("1")|preferences.getString("Position", "default").equals("2")|preferences.getString("Position", "default").equals("7")){
			this.finish();
			fragment_activity.fragment_activity.finish();
		}else{
			this.finish();
		}
	}	
	/**
	 * 查看详细信息后，刷新数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// When the child activity sets no result data, data is null and the list stays as it
			// was.
			if(data != null)
			{
				// The search is re-run by calling onTextChanged directly with the current text,
				// which reuses its role routing. With empty text, an empty Name is sent.
				new MyEditTextChangeListener().onTextChanged(rymc.getText(), 0, 0, 0);
			}
			break;
		}
	}
	int i = 0;
	String isyidu = "0";
	/**
	 * 根据网络查询相应贫困户
	 */
	private void getdata() {
		// The dialog is shown on the calling thread before the worker starts. handler dismisses it
		// when the reply message arrives.
		dialog = ProgressDialog.show(this,"","加载中，请稍后……");
		dialog.setCancelable(true);
		new Thread(new Runnable(){			
			@Override
			public void run() {				
				List<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", "getpinkunhu"));
				// Org is sent as stored; if it is missing, the literal "default" is sent.
				params.add(new BasicNameValuePair("Org", preferences.getString("Org", "default")));
				result = NetUtils.postRequest("http://www.app-server.example/ShouJi/dalletor.ashx", params);
				// The raw reply is wrapped so that a bare JSON array can pass through JSONObject.
				// For example, [{"id":"5",...}] becomes { "result": [{"id":"5",...}]}, and its
				// "result" text is parsed again as a JSONArray on the next line.
				result = "{ \"result\": "+result+"}";
				List<DalleTor> list = new ArrayList<DalleTor>();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					JSONArray aNews = new JSONArray(jsonObject.getString("result"));
					for(int i=0;i<aNews.length();i++){
						jsonObject = aNews.getJSONObject(i);
						// Every key read here must be present in each element, or getString throws
						// and ends the loop. The sixth and seventh constructor arguments are
						// always empty strings.
						DalleTor info = new DalleTor(jsonObject.getString("id"),jsonObject.getString("HuZhuCode"),jsonObject.getString("HuzhuName"),jsonObject.getString("PinKunzhuangtai"),jsonObject.getString("Adress_Cunshenqu"),"","",
								jsonObject.getString("Phone"));
						list.add(info);
					}
				} catch (JSONException e) {
					// After a JSONException, the list keeps the records added before the failure,
					// or none if the reply did not parse.
					e.printStackTrace();
				}
					// The list is sent even when parsing failed, so the dialog is still dismissed.
					// what = 1 is the only code handler acts on.
					Message msg = Message.obtain(handler,1,list);
					handler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * 根据数据查看区县下的数据
	 */
	private void getdata_ShiXian() {
		dialog = ProgressDialog.show(this,"","加载中，请稍后……");
		dialog.setCancelable(true);
		new Thread(new Runnable(){			
			@Override
			public void run() {				
				List<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
				// Same flow as getdata, with the ShiXian action for users routed to that level.
				params.add(new BasicNameValuePair("action", "Getpinkunhu_ShiXian"));
				params.add(new BasicNameValuePair("Org", preferences.getString("Org", "default")));
				result = NetUtils.postRequest("http://www.app-server.example/ShouJi/dalletor.ashx", params);
				result = "{ \"result\": "+result+"}";
				List<DalleTor> list = new ArrayList<DalleTor>();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					JSONArray aNews = new JSONArray(jsonObject.getString("result"));
					for(int i=0;i<aNews.length();i++){
						jsonObject = aNews.getJSONObject(i);
						DalleTor info = new DalleTor(jsonObject.getString("id"),jsonObject.getString("HuZhuCode"),jsonObject.getString("HuzhuName"),jsonObject.getString("PinKunzhuangtai"),jsonObject.getString("Adress_Cunshenqu"),"","",
								jsonObject.getString("Phone"));
						list.add(info);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
					Message msg = Message.obtain(handler,1,list);
					handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 查看相应区县下责任人管理的贫困户
	 */
	private void getdata_bangfuganbu() {
		dialog = ProgressDialog.show(this,"","加载中，请稍后……");
		dialog.setCancelable(true);
		new Thread(new Runnable(){			
			@Override
			public void run() {				
				List<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
				// This variant selects households by the stored StaffName rather than by Org.
				params.add(new BasicNameValuePair("action", "Getpinkunhu_bangfuganbu"));
				params.add(new BasicNameValuePair("StaffName", preferences.getString("StaffName", "default")));
				result = NetUtils.postRequest("http://www.app-server.example/ShouJi/dalletor.ashx", params);
				result = "{ \"result\": "+result+"}";
				List<DalleTor> list = new ArrayList<DalleTor>();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					JSONArray aNews = new JSONArray(jsonObject.getString("result"));
					for(int i=0;i<aNews.length();i++){
						jsonObject = aNews.getJSONObject(i);
						DalleTor info = new DalleTor(jsonObject.getString("id"),jsonObject.getString("HuZhuCode"),jsonObject.getString("HuzhuName"),jsonObject.getString("PinKunzhuangtai"),jsonObject.getString("Adress_Cunshenqu"),"","",
								jsonObject.getString("Phone"));
						list.add(info);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
					Message msg = Message.obtain(handler,1,list);
					handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 查看相应人员样板查询数据信息
	 */
	private void GetPersonDatabyText(final String name){
		dialog = ProgressDialog.show(this,"","加载中，请稍后……");
		dialog.setCancelable(true);
		new Thread(new Runnable(){
			@Override
			public void run() {						
				List<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", "getpinkunhubyLike"));
				params.add(new BasicNameValuePair("Org", preferences.getString("Org", "default")));
				// Name is read from rymc when the worker thread runs, not from the name argument.
				params.add(new BasicNameValuePair("Name", rymc.getText().toString()));
				result = NetUtils.postRequest("http://www.app-server.example/ShouJi/dalletor.ashx", params);
				result = "{ \"result\": "+result+"}";
				List<DalleTor> list = new ArrayList<DalleTor>();
				JSONObject jsonObject;
				try {
				jsonObject = new JSONObject(result);
				JSONArray aNews = new JSONArray(jsonObject.getString("result"));
				for(int i=0;i<aNews.length();i++){
					jsonObject = aNews.getJSONObject(i);
					DalleTor info = new DalleTor(jsonObject.getString("id"),jsonObject.getString("HuZhuCode"),jsonObject.getString("HuzhuName"),jsonObject.getString("PinKunzhuangtai"),jsonObject.getString("Adress_Cunshenqu"),"","",
							jsonObject.getString("Phone"));
					list.add(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
				Message msg = Message.obtain(handler,1,list);
				handler.sendMessage(msg);
			}
		}).start();
	};
	private void GetPersonDatabyText_bangfuganbu(final String name){
		dialog = ProgressDialog.show(this,"","加载中，请稍后……");
		dialog.setCancelable(true);
		new Thread(new Runnable(){
			@Override
			public void run() {						
				List<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
				// Staff search: the StaffName key plus the typed Name, matching the key used by
				// getdata_bangfuganbu.
				params.add(new BasicNameValuePair("action", "getpinkunhubyLike_bangfuganbu"));
				params.add(new BasicNameValuePair("StaffName", preferences.getString("StaffName", "default")));
				params.add(new BasicNameValuePair("Name", rymc.getText().toString()));
				result = NetUtils.postRequest("http://www.app-server.example/ShouJi/dalletor.ashx", params);
				result = "{ \"result\": "+result+"}";
				List<DalleTor> list = new ArrayList<DalleTor>();
				JSONObject jsonObject;
				try {
				jsonObject = new JSONObject(result);
				JSONArray aNews = new JSONArray(jsonObject.getString("result"));
				for(int i=0;i<aNews.length();i++){
					jsonObject = aNews.getJSONObject(i);
					DalleTor info = new DalleTor(jsonObject.getString("id"),jsonObject.getString("HuZhuCode"),jsonObject.getString("HuzhuName"),jsonObject.getString("PinKunzhuangtai"),jsonObject.getString("Adress_Cunshenqu"),"","",
							jsonObject.getString("Phone"));
					list.add(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
				Message msg = Message.obtain(handler,1,list);
				handler.sendMessage(msg);
			}
		}).start();
	};
	private void GetPersonDatabyText_ShiXian(final String name){
		dialog = ProgressDialog.show(this,"","加载中，请稍后……");
		dialog.setCancelable(true);
		new Thread(new Runnable(){
			@Override
			public void run() {						
				List<BasicNameValuePair> params=new ArrayList<BasicNameValuePair>();
				// ShiXian search: same Org and Name pair as GetPersonDatabyText, with its own
				// action.
				params.add(new BasicNameValuePair("action", "getpinkunhubyLike_ShiXian"));
				params.add(new BasicNameValuePair("Org", preferences.getString("Org", "default")));
				params.add(new BasicNameValuePair("Name", rymc.getText().toString()));
				result = NetUtils.postRequest("http://www.app-server.example/ShouJi/dalletor.ashx", params);
				result = "{ \"result\": "+result+"}";
				List<DalleTor> list = new ArrayList<DalleTor>();
				JSONObject jsonObject;
				try {
				jsonObject = new JSONObject(result);
				JSONArray aNews = new JSONArray(jsonObject.getString("result"));
				for(int i=0;i<aNews.length();i++){
					jsonObject = aNews.getJSONObject(i);
					DalleTor info = new DalleTor(jsonObject.getString("id"),jsonObject.getString("HuZhuCode"),jsonObject.getString("HuzhuName"),jsonObject.getString("PinKunzhuangtai"),jsonObject.getString("Adress_Cunshenqu"),"","",
							jsonObject.getString("Phone"));
					list.add(info);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
				Message msg = Message.obtain(handler,1,list);
				handler.sendMessage(msg);
			}
		}).start();
	};
	//根据相应人员姓名Like查询数据
	public class MyEditTextChangeListener implements TextWatcher {
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
		/**
		 * Each text change starts its own request and dialog, and replies are handled in arrival
		 * order. The last reply handled decides the list shown. With a short Org and a Position
		 * other than 7 or 9, no request is sent.
		 */
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (preferences.getString("Position", "default").equals("7")|preferences.getString("Position", "default").equals("9")) {
				GetPersonDatabyText_bangfuganbu(s.toString());//网络获取数据
			} else {
				if (preferences.getString("Org", "default").length()>=6) {
					if (preferences.getString("Org", "default").substring(0,6).equals("230623")) {
						if (preferences.getString("JiBie", "default").equals("2")|preferences.getString("JiBie", "default").equals("3")) {
							GetPersonDatabyText_ShiXian(s.toString());//网络获取数据
						}else{
							GetPersonDatabyText(s.toString());//网络获取数据
						}
					}else{
						GetPersonDatabyText(s.toString());//网络获取数据
					}
				}
			}
		}
		public void afterTextChanged(Editable s) {}
	}
		
	public class MyMapAdapter extends BaseAdapter{
	@Override
	public int getCount() {
		// This count is the full size of the list most recently installed by handler.
		return listdatas.size();
	}

	@Override
	public Object getItem(int position) {
		// Neither getItem nor getItemId is used for lookups. The click listener reads the id from
		// the row view instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int arg0, View convertView, ViewGroup arg2) {					
		MyHolder holder = null;
		// A row view is inflated and injected once. When it is reused, its MyHolder comes back
		// through the view tag.
		if(convertView ==null){
			holder = new MyHolder();
			convertView = LayoutInflater.from(arg2.getContext()).inflate(R.layout.dalletor_item, null);
			ViewUtils.inject(holder,convertView);
			convertView.setTag(holder);
		}else{
			holder = (MyHolder) convertView.getTag();
		}
		// arg0 is the row position, which indexes listdatas directly.
		DalleTor model = listdatas.get(arg0);
		holder.RealName.setText(model.getHuzhuName());
		holder.pinkunhuzhuangtai.setText(model.getPinKunzhuangtai());
		holder.xzjg.setText(model.getAdress_Cunshenqu());
		// toString is called on id and phone, so a null value from DalleTor would throw here.
		holder.id.setText(model.getId().toString());
		holder.phone.setText(model.getPhone().toString());
		return convertView;
		}	
	}

	/**
	 * ViewUtils.inject(holder, convertView) fills these fields by id from each dalletor_item row.
	 */
	public class MyHolder {
		@ViewInject(R.id.RealName)
		public TextView RealName;
		@ViewInject(R.id.pinkunhuzhuangtai)
		public TextView pinkunhuzhuangtai;
		@ViewInject(R.id.xzjg)
		public TextView xzjg;
		@ViewInject(R.id.id)
		public TextView id;
		@ViewInject(R.id.phone)
		public TextView phone;
	}
	/**
	 * The Handler is created together with the activity on the main thread, so handleMessage runs
	 * there and can touch the views.
	 */
	private Handler handler = new Handler(){
	 @Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The dialog is dismissed before what is checked. dialog holds the most recently shown
		// one.
		dialog.dismiss();
		if(msg.what == 1)
		{
			// The cast holds because every sender puts a List<DalleTor> into obj with what = 1.
			listdatas = (List<DalleTor>) msg.obj;
			adapter=new MyMapAdapter();
			lv.setAdapter(adapter);
		}	
	}
};
}
