/*
 * Shows a list of records for the organisation passed in the "Org" intent extra, and lets the user
 * narrow it by typing a name. On start, and again on every text change in the name box, a worker
 * thread posts a request, parses the JSON reply into DalleTor objects and sends the list to the
 * handler. The handler runs on the main thread, closes the progress dialog and installs a fresh
 * adapter over the new list. Tapping a row reads the id shown in that row and opens
 * dalletor_fragment_main with it.
 */
package dalletor;

import android.app.ProgressDialog;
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

public class dalletor_mainbyOrg extends FragmentActivity {
	public SharedPreferences preferences;
	public String result;
	/**
	 * Assigned only by the handler on the main thread and read by the adapter; it stays null until
	 * the first reply arrives.
	 */
	private List<DalleTor> listdatas;
	/**
	 * Each request replaces this with a new dialog, and the handler dismisses whichever dialog is
	 * current when a reply comes in.
	 */
	private ProgressDialog dialog = null;
	private MyMapAdapter adapter;
	int i = 0;
	int mYear;
	int mMonth;
	int mDay;
	String isyidu = "0";
	Resources resources;
	String Org;
	private static final int xzr = 4;

		final int DATE_DIALOG = 1;
		private static final int detail = 3;
		@ViewInject(R.id.ListView)
		private ListView lv;
		/**
		 * ViewUtils.inject in onCreate binds this method to the btnfanhui click.
		 */
		@OnClick(R.id.btnfanhui)
		public void btnreturn(View view) {
			finish();
		}
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
		}
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dalletor_main);
			// Must run before lv and rymc are used below, because both fields are filled by this
			// injection.
			ViewUtils.inject(dalletor_mainbyOrg.this);
			resources = this.getResources();
			// Read before getdatabyOrg starts, because the worker thread sends Org as a request
			// parameter.
			Org = getIntent().getStringExtra("Org");
			preferences = getSharedPreferences("user", MODE_PRIVATE);
			getdatabyOrg();
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					// The record id comes from the row's own id TextView, which getView fills, not
					// from listdatas.
					TextView c =(TextView) view.findViewById(R.id.id);
					Intent intent = new Intent(dalletor_mainbyOrg.this,dalletor_fragment_main.class);
					intent.putExtra("id", c.getText());
					startActivity(intent);
				}
			});
			// Every change to the text starts a new request with its own progress dialog.
			rymc.addTextChangedListener(new MyEditTextChangeListener());
		}
		@ViewInject(R.id.rymc)
		private EditText rymc;
		public class MyEditTextChangeListener implements TextWatcher{
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Receives the whole current text, so typing "ab" sends "a" and then "ab" as two
				// requests; replies are applied in arrival order, and the last one to arrive wins.
				GetPersonDatabyText(arg0.toString());
			}
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		}
		/**
		 * Fetches the organisation's records whose name matches the given text and hands the list
		 * to the handler.
		 */
		private void GetPersonDatabyText(final String name) {
			dialog = ProgressDialog.show(dalletor_mainbyOrg.this, "", "加载中，请稍后……");
			dialog.setCancelable(true);
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
					parameters.add(new BasicNameValuePair("action","getpinkunhubyLike"));
					parameters.add(new BasicNameValuePair("Org",Org));
					parameters.add(new BasicNameValuePair("Name",name));
					// The network call runs on this worker thread, since Android forbids network
					// access on the main thread.
					result = NetUtils.postRequest("http://www.poverty-aid.example/ShouJi/dalletor.ashx", parameters);
					// Wraps the raw reply, such as [{...}], as the value of a "result" key so that
					// it parses as an object; getString then returns the array text for JSONArray
					// to parse.
					result = "{ \"result\": " + result + "}";
					List<DalleTor> list = new ArrayList<DalleTor>();
					try {
						JSONObject aJson;
						aJson = new JSONObject(result);
						JSONArray aNews = new JSONArray(aJson.getString("result"));
						for (int i = 0; i < aNews.length(); i++) {
							JSONObject temp = aNews.getJSONObject(i);
							DalleTor info = new DalleTor(temp.getString("id"),
									temp.getString("HuZhuCode"),
									temp.getString("HuzhuName"),
									temp.getString("PinKunzhuangtai"),
									temp.getString("Adress_Cunshenqu"),
									"",
									"",
									temp.getString("Phone"));
							list.add(info);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// what = 1 is the only value the handler acts on; obj carries the parsed list.
					Message msg = Message.obtain(handler, 1, list);
					handler.sendMessage(msg);
				}
			}).start();
		}
		/**
		 * Same flow as GetPersonDatabyText, but uses the getpinkunhubyOrg action without a name
		 * filter.
		 */
		private void getdatabyOrg() {
			dialog = ProgressDialog.show(dalletor_mainbyOrg.this, "", "加载中，请稍后……");
			dialog.setCancelable(true);
			new Thread(new Runnable() {
				@Override
				public void run() {
					List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
					parameters.add(new BasicNameValuePair("action","getpinkunhubyOrg"));
					parameters.add(new BasicNameValuePair("Org", Org));
					result = NetUtils.postRequest("http://www.poverty-aid.example/ShouJi/dalletor.ashx", parameters);
					result = "{ \"result\": " + result + "}";
					List<DalleTor> list = new ArrayList<DalleTor>();
					try {
						JSONObject aJson;
						aJson = new JSONObject(result);
						JSONArray aNews = new JSONArray(aJson.getString("result"));
						for (int i = 0; i < aNews.length(); i++) {
							JSONObject temp = aNews.getJSONObject(i);
							DalleTor info = new DalleTor(temp.getString("id"),
									temp.getString("HuZhuCode"),
									temp.getString("HuzhuName"),
									temp.getString("PinKunzhuangtai"),
									temp.getString("Adress_Cunshenqu"),
									"",
									"",
									temp.getString("Phone"));
							list.add(info);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Message msg = Message.obtain(handler, 1, list);
					handler.sendMessage(msg);
				}
			}).start();
		}
		/**
		 * Created as a field on the main thread, so it binds to the main looper and handleMessage
		 * runs on the UI thread.
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Dismissed before the what check, so any message closes the dialog.
				dialog.dismiss();
				if (msg.what == 1) {
					listdatas = (List<DalleTor>) msg.obj;
					adapter = new MyMapAdapter();
					lv.setAdapter(adapter);
				}
			}
		};
		/**
		 * Row view cache; ViewUtils.inject(holder, convertView) fills these fields from the
		 * inflated item layout.
		 */
		public class MyHolder {
			@ViewInject(R.id.RealName)
			public TextView RealName;
			@ViewInject(R.id.xzjg)
			public TextView xzjg;
			@ViewInject(R.id.pinkunhuzhuangtai)
			public TextView pinkunhuzhuangtai;
			@ViewInject(R.id.id)
			public TextView id;
			@ViewInject(R.id.phone)
			public TextView Phone;
		}
		public class MyMapAdapter extends BaseAdapter {
			@Override
			public int getCount() {
				// Safe to call only once listdatas is set; the handler assigns it before creating
				// this adapter.
				return listdatas.size();
			}
			@Override
			public Object getItem(int position) {
				return null;
			}
			@Override
			public long getItemId(int position) {
				return 0;
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				MyHolder holder;
				// A recycled row already carries its holder in its tag, so inflation and injection
				// happen once per row view.
				if (convertView == null) {
					holder = new MyHolder();
					convertView = LayoutInflater.from(parent.getContext())
							.inflate(R.layout.dalletor_item, null);
					ViewUtils.inject(holder, convertView);
					convertView.setTag(holder);
				} else {
					holder = (MyHolder) convertView.getTag();
				}
				DalleTor model = listdatas.get(position);
				holder.RealName.setText(model.getHuzhuName());
				holder.pinkunhuzhuangtai.setText(model.getPinKunzhuangtai());
				holder.xzjg.setText(model.getAdress_Cunshenqu());
				// This value is what the item click listener reads back to open the record's
				// detail screen.
				holder.id.setText(model.getId().toString());
				holder.Phone.setText(model.getPhone().toString());
				return convertView;
			}
		}
	
}
