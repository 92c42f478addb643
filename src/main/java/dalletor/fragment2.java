/*
 * Fetches a list of organizations for one code from a web service and shows it as the second
 * drill-down level inside fragment_activity. onCreateView chooses the code: the "code" argument
 * when the stored Position is "6", otherwise the "Org" preference. initdata posts that code on a
 * worker thread, which fills listdatas and then messages handler. handler runs on the thread that
 * created the fragment, dismisses the progress dialog and binds a new MyMapAdapter over listdatas.
 * A row click swaps in fragment3 for that row's code and appends a breadcrumb TextView to the
 * activity's linearLayout1, and the back handler removes one again.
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

public class fragment2 extends Fragment{
	public String result;
	private MyMapAdapter adapter;
	@ViewInject(R.id.ListView)
	private ListView lv;
	/**
	 * Replaced with a fresh list by each load. The adapter reads this field directly, and it is
	 * assigned before the message that triggers setAdapter is sent.
	 */
	private List<QQ_organizationtab> listdatas;
	private ProgressDialog dialog = null;
	public SharedPreferences preferences;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.fragment2, null);
		ViewUtils.inject(this, view);
		
		preferences = getActivity().getSharedPreferences(
				"user", Context.MODE_PRIVATE);
		
		final LinearLayout ll = (LinearLayout) getActivity().findViewById(R.id.linearLayout1);
		
		// fragment_activity starts at fragment2 when Position is "5" and at fragment1 when it is
		// "6", so this value tells whether a level sits above this one.
		final String Position = preferences.getString("Position", "default");
		
		// Under "6" the level above supplied the clicked row's code as the "code" argument, so
		// getArguments must be non-null there. Other values load the "Org" preference, which falls
		// back to "default".
		if (preferences.getString("Position", "default").equals("6")){
			Bundle bundle = getArguments();//从activity传过来的Bundle
			String code =  bundle.getString("code");
			initdata(code);
		}else{
			initdata(preferences.getString("Org", "default"));
		}
		
		TextView back = (TextView) getActivity().findViewById(R.id.back);
		// Back is hidden only when this is the start level ("5"). Otherwise it takes over the
		// activity's back view.
		if(!Position.equals("5")) {
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(new View.OnClickListener() {   
				
		         @Override  
		         public void onClick(View v) {
		        	// Assumes linearLayout1 has a child at index 1 to drop; this is the crumb for
		        	// the level being left.
		        	ll.removeViewAt(1);
		        	fragment_activity activity = (fragment_activity) getActivity();
	            	FragmentManager fragmentManager = activity.getSupportFragmentManager();
			        // 4、通过fragmentManager 开启一个事务
		            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		            // A new fragment1 is built rather than reusing fm1, and it is stored back so
		            // the activity field matches what is shown.
		            activity.fm1 = new fragment1();
		            fragmentTransaction.replace(R.id.main_content, activity.fm1);
		            fragmentTransaction.commit();
		         }   
		     }  );
		}else{
			back.setVisibility(View.GONE);
		}
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
				// Code and name are read back from the row's TextViews as getView filled them,
				// since getItem returns no model.
				TextView code = (TextView) view.findViewById(R.id.code);
				TextView zzmc = (TextView) view.findViewById(R.id.zzmc);
				Bundle bundle = new Bundle();
		        bundle.putString("code", code.getText().toString());
		        
		        fragment_activity activity = (fragment_activity) getActivity();
            	FragmentManager fm = activity.getSupportFragmentManager();
		        // 4、通过fragmentManager 开启一个事务
                FragmentTransaction ft = fm.beginTransaction();
                // Kept in activity.fm3 so fragment4's back handler can replace back to this same
                // instance. Showing it again reruns its onCreateView, which reloads from the
                // stored Bundle.
                activity.fm3 = new fragment3();
                activity.fm3.setArguments(bundle);//bundle是存储Activity的值，只需要改写Fragment，可以直接通过 getArguments得到值
                ft.replace(R.id.main_content, activity.fm3,"fm3");
                ft.commit();
                LinearLayout ll = (LinearLayout) getActivity().findViewById(R.id.linearLayout1);
                TextView crumb = new TextView(getActivity());
				// Under "5" this is the first crumb added, so it gets no "> " separator.
				if(Position.equals("5")){
					crumb.setText(zzmc.getText());
				}else{
					crumb.setText("> "+zzmc.getText());
				}
				// The back handlers remove crumbs by child index, not by this id.
				crumb.setId(2);
				ll.addView(crumb);
			}
		});
		
		return view;
	}
	/**
	 * Caches the three TextViews of one org_item row. ViewUtils.inject fills the annotated fields,
	 * so a recycled row needs no new lookups.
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
	 * Adapts listdatas to org_item rows. getItem and getItemId carry no data, so click handlers
	 * must read values from the row views.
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
			// A recycled row already carries its holder as its tag. Only new rows are inflated and
			// injected.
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
		// The dialog can be cancelled, but that does not stop the worker thread. handler still
		// dismisses the dialog and binds the list when the reply arrives.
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
				// Wrapping the reply lets it be parsed as an object and its array read back from
				// "result". For example, a reply of [{...},{...}] becomes {"result":
				// [{...},{...}]}, which gives a two-item array.
				result = "{ \"result\": "+result+"}" ;
				// A new list is assigned before parsing. A parse failure therefore leaves this
				// list holding only the rows parsed before the failing entry, never the previous
				// load's rows.
				listdatas = new ArrayList<QQ_organizationtab>();
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONArray aNews = new JSONArray(jsonObject.getString("result"));
					for (int i = 0; i < aNews.length(); i++) {
						JSONObject jsonObject1 = aNews.getJSONObject(i);
						// Each entry needs zzmc, code and bz. A missing key throws JSONException,
						// which ends the loop.
						QQ_organizationtab info = new QQ_organizationtab(jsonObject1.getString("zzmc"),jsonObject1.getString("code"),jsonObject1.getString("bz"));
						listdatas.add(info);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Sent after the try/catch, so the dialog is dismissed and the list is bound
				// whether parsing succeeded or not.
				Message msg = Message.obtain(handler, 1, result);
				handler.sendMessage(msg);
			}
		}).start();

	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed before msg.what is checked, so any message closes the dialog.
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
