/*
 * Shows one level of the organization list. It posts an org code to the server on a worker thread,
 * parses the reply into QQ_organizationtab rows, and through the handler fills the ListView on the
 * UI thread. The code comes from the fragment arguments when Position is "6" and from the saved
 * Org otherwise. Tapping a row opens fragment3 for that row's code and appends a crumb to
 * linearLayout1. The back button, shown unless Position is "5", removes that crumb and returns to
 * a new fragment1.
 */
package kaoQin;

import android.app.Activity;
import android.app.ProgressDialog;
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

public class fragment2 extends Fragment {
	
    /**
     * Filled by ViewUtils.inject in onCreateView, so it is null before that call.
     */
    @ViewInject(R.id.ListView) private ListView lv;
	private ProgressDialog dialog = null;
	public SharedPreferences preferences;
	public String result;
	/**
	 * Rebuilt by each initdata run on the worker thread; the adapter reads it only after the
	 * handler message, which is sent once the list is complete.
	 */
	private List<QQ_organizationtab> listdatas;
	private MyMapAdapter adapter;

	/**
	 * Built with the fragment, so it handles messages on the UI thread. It is the only place where
	 * the dialog is closed and the adapter is attached.
	 */
	private Handler handler = new Handler() {
		// 重写处理消息
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			// initdata always sends what 1, so the adapter is attached even after a parse error
			// and shows the rows parsed before it, possibly none.
			if (msg.what == 1) {
				adapter = new MyMapAdapter();
				lv.setAdapter(adapter);
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment2, null);
		ViewUtils.inject(this, view);
		preferences =getActivity().getSharedPreferences("user", Activity.MODE_PRIVATE);
		final LinearLayout ll = (LinearLayout) getActivity().findViewById(R.id.linearLayout1);

		// Position picks the top level: with "6" this level's code comes from the arguments its
		// caller set; with any other value the user's Org code is loaded.
		final String Position = preferences.getString("Position", "default");
		if(preferences.getString("Position", "default").equals("6")){
			String code=getArguments().getString("code");
			initdata(code);
		}else{
			initdata(preferences.getString("Org", "default"));
		}
		
		TextView back =(TextView) getActivity().findViewById(R.id.back);
		// With Position "5" this fragment is the top level, so the back view is hidden and gets no
		// listener.
		if(!Position.equals("5")){
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Drops the crumb at index 1, which is the one for this level; fragment3 and
					// fragment4 remove higher indexes for deeper levels.
					ll.removeViewAt(1);
					
					fragment_activity activity = (fragment_activity) getActivity();
					FragmentManager fragmentManager = activity
							.getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager
							.beginTransaction();
					// The new fragment1 is stored in the activity so the shared field points at
					// the shown parent level.
					activity.fm1 = new fragment1();
					// 替换当前的Fragment
					fragmentTransaction.replace(R.id.main_content,
							activity.fm1);
					fragmentTransaction.commit();
					
				}
			});
		}else{
			back.setVisibility(View.GONE);
		}
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The code is read from the tapped row's own text, that is, the value getView
				// bound for that list item.
				TextView code = (TextView) arg1.findViewById(R.id.code);
				TextView zzmc = (TextView) arg1.findViewById(R.id.zzmc);
				Bundle bundle = new Bundle();
				bundle.putString("code", code.getText().toString());
				fragment_activity activity = (fragment_activity) getActivity();
				FragmentManager fm = activity.getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				// Kept in activity.fm3 because fragment4's back button returns to that same
				// instance.
				activity.fm3=new fragment3();
				activity.fm3.setArguments(bundle);
				ft.replace(R.id.main_content, activity.fm3,
						"fm3");
				ft.commit();
				
				LinearLayout ll = (LinearLayout) getActivity().findViewById(R.id.linearLayout1);
				TextView crumb = new TextView(getActivity());  
				// At the top level the first crumb has no "> " separator; crumbs of deeper levels
				// get one.
				if(Position.equals("5")){
					crumb.setText(zzmc.getText());
				}else{
					crumb.setText("> "+zzmc.getText());
				}
				// Crumb ids follow depth: this level adds id 2, fragment3 adds id 3.
				crumb.setId(2);  
				ll.addView(crumb);
			}
		});
		
		return view;
	}
	
	private void initdata(final String code) {
		// Shown on the UI thread before the worker starts; only the handler dismisses it.
		dialog = ProgressDialog.show(getActivity(), "", "加载中，请稍后……");
		new Thread(new Runnable() {
			@Override
			public void run() {

				List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				list.add(new BasicNameValuePair("action", "GetOrgbycode"));
				list.add(new BasicNameValuePair("code", code));
				result = NetUtils
						.postRequest(
								"http://www.orgservice.example/ShouJi/main.ashx",
								list);
				// Wraps the reply so a top-level JSON array can be read through a JSONObject: a
				// reply [{...}] becomes { "result": [{...}]}, and getString("result") gives the
				// array text back.
				result = "{ " + "\"result\": " + result + "}";

				listdatas = new ArrayList<QQ_organizationtab>();
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONArray aNews = new JSONArray(jsonObject
							.getString("result"));
					for (int i = 0; i < aNews.length(); i++) {
						JSONObject jsonObject1 = aNews.getJSONObject(i);
						QQ_organizationtab info = new QQ_organizationtab(
								jsonObject1.getString("zzmc"),
								jsonObject1.getString("code"),
								jsonObject1.getString("bz"));
						listdatas.add(info);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Message msg = Message.obtain(handler, 1, result);
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	public class MyMapAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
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
		public View getView(int arg0, View convertView, ViewGroup arg2) {
			MyHolder holder;

			// Rows are recycled: a new row inflates org_item and caches its views in a MyHolder
			// set as its tag, and a reused row takes the holder back from its tag.
			if (convertView == null) {
				holder = new MyHolder();

				convertView = LayoutInflater.from(arg2.getContext()).inflate(
						R.layout.org_item, null);

				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				
				holder = (MyHolder) convertView.getTag();
			}

			QQ_organizationtab model = listdatas.get(arg0);

			holder.zzmc.setText(model.getzzmc());
			holder.code.setText(model.getcode());
			holder.personcount.setText(model.getcpersoncount());
			
			return convertView;
		}
		
	}
	
	public class MyHolder {
		@ViewInject(R.id.zzmc)  public TextView zzmc;
		@ViewInject(R.id.code)  public TextView code;
		@ViewInject(R.id.personcount)  public TextView personcount;

	}
	
}
