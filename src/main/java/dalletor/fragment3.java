/*
 * Fetches organizations for one code from the same service and lists them as the third drill-down
 * level. The code comes from the "code" argument when Position is "6" or "5", because a level
 * above passed it. It comes from the "Org" preference when this is the start level. A worker
 * thread fills listdatas and messages handler, which dismisses the progress dialog and binds a new
 * MyMapAdapter. A row click opens fragment4 for that row and appends a crumb to linearLayout1.
 * Back removes this level's crumb and returns to the fragment2 held in activity.fm2.
 */
package dalletor;

import android.app.ProgressDialog;
import android.content.Context;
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

public class fragment3 extends Fragment{
	public String result;
	private MyMapAdapter adapter;
	@ViewInject(R.id.ListView)
	private ListView lv;
	/**
	 * Assigned by the worker thread before it messages handler, and read by MyMapAdapter once
	 * bound.
	 */
	private List<QQ_organizationtab> listdatas;
	private ProgressDialog dialog = null;
	public SharedPreferences preferences;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment3, null);
		ViewUtils.inject(this, view);
		
		preferences = getActivity().getSharedPreferences(
				"user", Context.MODE_PRIVATE);
		final String Position = preferences.getString("Position", "default");
		final LinearLayout ll = (LinearLayout) getActivity().findViewById(R.id.linearLayout1);
		
		// The non-short-circuit | evaluates both equals calls. If either matches, the "code"
		// argument must be present.
		if (Position.equals("6")|Position.equals("5")) {
			Bundle bundle = getArguments();//从activity传过来的Bundle
			String code =  bundle.getString("code");
			initdata(code);
		}else {
			initdata(preferences.getString("Org", "default"));
		}

		TextView back = (TextView) getActivity().findViewById(R.id.back);
		// Position "4" makes fragment_activity start here, so there is no level to return to and
		// back is hidden.
		if(!Position.equals("4")){
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(new View.OnClickListener() {   
				
		         @Override  
		         public void onClick(View v) {
		        	 // The crumb index to drop equals how many levels this one sits below the
		        	 // start level: 2 under "6" and 1 under "5". Under any other value nothing is
		        	 // removed.
		        	 if(preferences.getString("Position", "default").equals("6")){
		        		 ll.removeViewAt(2);
		        	 }
		        	 if(preferences.getString("Position", "default").equals("5")){
		        		 ll.removeViewAt(1);
		        	 }
		        	fragment_activity activity = (fragment_activity) getActivity();
	            	FragmentManager fragmentManager = activity.getSupportFragmentManager();
			        // 4、通过fragmentManager 开启一个事务
		            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		            // Reuses the instance in activity.fm2, so that field must be non-null. Its
		            // onCreateView runs again and reloads from its original arguments.
		            fragmentTransaction.replace(R.id.main_content, activity.fm2);
		            fragmentTransaction.commit();
		         }   
		     }  );
		}else{
			back.setVisibility(View.GONE);
		}
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
				// The row's code and name come from the TextViews set in getView.
				TextView code = (TextView) view.findViewById(R.id.code);
				TextView zzmc = (TextView) view.findViewById(R.id.zzmc);
				Bundle bundle = new Bundle();
		        bundle.putString("code", code.getText().toString());
		        
		        fragment_activity activity = (fragment_activity) getActivity();
            	FragmentManager fm = activity.getSupportFragmentManager();
		        // 4、通过fragmentManager 开启一个事务
                FragmentTransaction ft = fm.beginTransaction();
                // Stored on the activity so later navigation can reach this instance.
                activity.fm4 = new fragment4();
                activity.fm4.setArguments(bundle);
                ft.replace(R.id.main_content, activity.fm4,"fm4");
                ft.commit();
                LinearLayout ll = (LinearLayout) getActivity().findViewById(R.id.linearLayout1);
                TextView crumb = new TextView(getActivity());
				// Under "4" this is the first crumb, so it has no "> " separator. Every other
				// level prefixes one.
				if(Position.equals("4")){
					crumb.setText(zzmc.getText());
				}else{
					crumb.setText("> "+zzmc.getText());
				}
				// Removal elsewhere goes by index, so this id does not affect which crumb the back
				// handlers drop.
				crumb.setId(3);
				ll.addView(crumb);
				
				
				
			}
		});
		return view;
	}
	/**
	 * Holds injected references to one row's name, count and code views.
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
	 * Backs the ListView with listdatas. The count comes straight from the list, so the list must
	 * be set before binding.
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
			// Only new rows are inflated. Recycled ones bring their holder in the tag.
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
			// getcpersoncount supplies the count text. The third value given to the constructor
			// was read from the JSON key "bz".
			holder.personcount.setText(model.getcpersoncount());
			return view;
		}
	}
	private void initdata(final String code){
		// Shown on the calling thread before the worker starts. handler dismisses it.
		dialog = ProgressDialog.show(getActivity(), "","加载中，请稍后……");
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
				// The raw reply is expected to be a JSON array. Placing it under "result" lets
				// JSONObject parse it and getString hand it back for JSONArray.
				result = "{ \"result\": "+result+"}" ;
				// Set before parsing, so a malformed reply yields an empty or partial list rather
				// than the previous one.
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
				// msg.obj carries the wrapped reply, but handler only checks what == 1.
				Message msg = Message.obtain(handler, 1, result);
				handler.sendMessage(msg);
			}
		}).start();

	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is closed for every message, before the switch.
			dialog.dismiss();
			switch (msg.what) {
			case 1 :
				adapter = new MyMapAdapter();
				lv.setAdapter(adapter);
				break;
			}
		}
	};
}
