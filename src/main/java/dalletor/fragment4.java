/*
 * Fetches organizations for one code and lists them as the deepest drill-down level. The code
 * comes from the "code" argument under Position "6", "5" or "4", where a higher level passed it.
 * Under "3" fragment_activity starts here and the "Org" preference is used. Loading runs on a
 * worker thread that fills listdatas and messages handler, which dismisses the dialog and binds
 * MyMapAdapter. Back drops this level's crumb from linearLayout1 and returns to activity.fm3. No
 * crumb is added here, because row clicks open another activity instead.
 */
package dalletor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.priraria.R;

import common.NetUtils;

import entity.QQ_organizationtab;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Last drill-down level. A row click leaves this activity and opens dalletor_mainbyOrg for that
 * row's code.
 */
public class fragment4 extends Fragment{
	@ViewInject(R.id.ListView)
	private ListView lv;
	private ProgressDialog dialog = null;
	private List<QQ_organizationtab> listdatas;
	public String result;
	private MyMapAdapter adapter;
	public SharedPreferences preferences;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.fragment4, null);
		ViewUtils.inject(this, view);
		
		preferences = getActivity().getSharedPreferences(
				"user", Context.MODE_PRIVATE);
		
		// Not captured by the listeners. The back handler re-reads the preference at click time.
		String Position = preferences.getString("Position", "default").toString();
		TextView back = (TextView) getActivity().findViewById(R.id.back);
		final LinearLayout ll = (LinearLayout) getActivity().findViewById(R.id.linearLayout1);
		// | evaluates all three comparisons. Any match means a higher level passed the row code as
		// an argument.
		if (Position.equals("6") | Position.equals("5") | Position.equals("4")) {
			Bundle bundle = getArguments();//从activity传过来的Bundle
			String code =  bundle.getString("code");
			initdata(code);
		}else {
			initdata(preferences.getString("Org", "default"));
		}

		
		// Under "3" this is the start level, so back is hidden and keeps no listener from here.
		if(!Position.equals("3")){
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(new View.OnClickListener() {   
				
		         @Override  
		         public void onClick(View v) {
		        	 // The index to remove is the depth below the start level. Starting at "6"
		        	 // (fragment1 first), this is three levels down, so index 3 goes; "5" gives 2
		        	 // and "4" gives 1. At most one of the three ifs matches.
		        	 if(preferences.getString("Position", "default").equals("6")){
		        		 ll.removeViewAt(3);
		        	 }
		        	 if(preferences.getString("Position", "default").equals("5")){
		        		 ll.removeViewAt(2);
		        	 }if(preferences.getString("Position", "default").equals("4")){
		        		 ll.removeViewAt(1);
		        	 }
		        	 fragment_activity activity = (fragment_activity) getActivity();
		            	FragmentManager fragmentManager = activity.getSupportFragmentManager();
				        // 4、通过fragmentManager 开启一个事务
			            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			            // Returns to the instance held in activity.fm3, which must be non-null.
			            // Its onCreateView reloads from the code it was given.
			            fragmentTransaction.replace(R.id.main_content, activity.fm3);
			            fragmentTransaction.commit();
		         }   
		     }
		  );}else{
				back.setVisibility(View.GONE);
			}
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
				// The row's code is taken from its TextView, since the adapter's getItem returns
				// no model.
				TextView code = (TextView) view.findViewById(R.id.code);
				Intent intent = new Intent(getActivity(),dalletor_mainbyOrg.class);
				// The extra is the TextView's CharSequence, passed under key "Org", not a String.
				intent.putExtra("Org", code.getText());
				startActivity(intent);
			}
		});
		return view;
	}
	/**
	 * Injected references to the three TextViews of an org_item row.
	 */
	public class MyHolder {
		@ViewInject(R.id.zzmc)
		public TextView zzmc;

		@ViewInject(R.id.personcount)
		public TextView personcount;
		@ViewInject(R.id.code)
		public TextView code;

	}
	
	/**
	 * Serves listdatas to the ListView. getCount reads the list, so binding waits until the worker
	 * has assigned it.
	 */
	public class MyMapAdapter extends BaseAdapter {
		// 得到item的总数
		@Override
		public int getCount() {
			return listdatas.size();
		}
		// 得到item
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		//更新item
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			MyHolder holder;
			// A recycled view already holds its holder as a tag.
			if (convertView == null) {
				holder = new MyHolder();
				view = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.org_item, null);
				ViewUtils.inject(holder, view);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (MyHolder) view.getTag();
			}

			QQ_organizationtab model = listdatas.get(position);
			holder.zzmc.setText(model.getzzmc());
			holder.code.setText(model.getcode());
			holder.personcount.setText(model.getcpersoncount());
			return view;
		}
	}
	private void initdata(final String code){
		dialog = ProgressDialog.show(getActivity(), "","加载中，请稍后……");
		// Cancelling hides the dialog but leaves the request running, and handler still binds the
		// result.
		dialog.setCancelable(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				list.add(new BasicNameValuePair("action", "GetOrgbycode"));
				list.add(new BasicNameValuePair("code", code));
				result = NetUtils.postRequest(
						"http://www.service-host.example/ShouJi/main.ashx",
						list);
				// Wraps the array reply in an object so it can be read back by the key "result".
				result = "{ \"result\": "+result+"}" ;
				// A fresh list is made per load. Entries parsed before a JSONException stay in it.
				listdatas = new ArrayList<QQ_organizationtab>();
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONArray aNews = new JSONArray(jsonObject.getString("result"));

					for (int i = 0; i < aNews.length(); i++) {
						JSONObject jsonObject1 = aNews.getJSONObject(i);
						QQ_organizationtab info = new QQ_organizationtab(jsonObject1.getString("zzmc"),jsonObject1.getString("code"),jsonObject1.getString("bz"));
						listdatas.add(info);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Sent whether or not parsing failed, so the dialog is always dismissed.
				Message msg = Message.obtain(handler, 1, result);
				handler.sendMessage(msg);
			}
		}).start();

	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			switch (msg.what) {
			case 1 :
				// A new adapter is created on each load over the current listdatas.
				adapter = new MyMapAdapter();
				lv.setAdapter(adapter);
				break;
			}
		}
	};
}
