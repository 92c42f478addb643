/*
 * Shows the next level of the organization list and reuses fragment2's loading path: a worker
 * thread posts the code, parses the reply into rows, and the handler attaches the adapter on the
 * UI thread. When Position is "6" or "5", a parent level passes the code in the arguments; when it
 * is "4", this is the top level and Org is loaded. Tapping a row stores a new fragment4 in the
 * activity, shows it with that row's code, and appends a crumb. The back button, hidden only for
 * Position "4", removes this level's crumb and shows activity.fm2 again.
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

public class fragment3 extends Fragment {
	
    /**
     * Injected by ViewUtils in onCreateView; it is null before that call.
     */
    @ViewInject(R.id.ListView) private ListView lv;
	private ProgressDialog dialog = null;
	public SharedPreferences preferences;
	public String result;
	/**
	 * Replaced wholesale by the worker thread on each load; read by the adapter only after the
	 * handler message.
	 */
	private List<QQ_organizationtab> listdatas;
	private MyMapAdapter adapter;

	/**
	 * Runs on the UI thread, where the fragment was built; it closes the dialog and binds the
	 * list.
	 */
	private Handler handler = new Handler() {
		// 重写处理消息
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			// The worker always sends what 1, so a failed parse still ends here with a shorter
			// list, possibly empty.
			if (msg.what == 1) {
				adapter = new MyMapAdapter();
				lv.setAdapter(adapter);
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment3, null);
		ViewUtils.inject(this, view);
		preferences =getActivity().getSharedPreferences("user", Activity.MODE_PRIVATE);
		final String Position = preferences.getString("Position", "default");

		final LinearLayout ll = (LinearLayout) getActivity().findViewById(R.id.linearLayout1);

		// The single | evaluates both tests but gives the same result as ||. Positions "6" and "5"
		// enter this level from a parent list that supplies the code.
		if(Position.equals("6")|Position.equals("5")){
			String code=getArguments().getString("code");
			initdata(code);
		}else{
			initdata(preferences.getString("Org", "default"));
		}
		
		TextView back =(TextView) getActivity().findViewById(R.id.back);
		// With Position "4" this is the top level, so there is nothing to go back to.
		if(!Position.equals("4")){
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Crumb index equals depth below the top: under "6" the crumbs for fragment2
					// and fragment3 sit at indexes 1 and 2, and under "5" only index 1 exists. So
					// the crumb for this level is removed, and any other Position removes nothing.
					if(preferences.getString("Position", "default").equals("6")){
						ll.removeViewAt(2);
					}
					if(preferences.getString("Position", "default").equals("5")){
						ll.removeViewAt(1);
					}
					fragment_activity activity = (fragment_activity) getActivity();
					FragmentManager fragmentManager = activity.getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					// 替换当前的Fragment
					fragmentTransaction.replace(R.id.main_content,activity.fm2);
					fragmentTransaction.commit();

				}
			});
		}else{
			back.setVisibility(View.GONE);
		}
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The code is the text getView bound into the tapped row.
				TextView code = (TextView) arg1.findViewById(R.id.code);
				TextView zzmc = (TextView) arg1.findViewById(R.id.zzmc);
				Bundle bundle = new Bundle();
				bundle.putString("code", code.getText().toString());
				fragment_activity activity = (fragment_activity) getActivity();
				FragmentManager fm = activity.getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				activity.fm4=new fragment4();
				activity.fm4.setArguments(bundle);
				ft.replace(R.id.main_content, activity.fm4,
						"fm4");
				ft.commit();
				
				LinearLayout ll = (LinearLayout) getActivity().findViewById(R.id.linearLayout1);
				TextView crumb = new TextView(getActivity());  
				// The first crumb, made at the top level, has no "> " prefix; later crumbs do.
				if(Position.equals("4")){
					crumb.setText(zzmc.getText());
				}else{
					crumb.setText("> "+zzmc.getText());
				}
				// Id 3 marks the crumb of the third level, following fragment2's id 2.
				crumb.setId(3);  
				ll.addView(crumb);
			}
		});
		
		return view;
	}
	
	private void initdata(final String code) {
		// Opened before the thread starts so the user waits; only the handler dismisses it.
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
				// Wraps the reply in an object, e.g. [{...}] becomes { "result": [{...}]}, so the
				// array can be reached with getString("result").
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

			// A row view is inflated once, its child views are injected into a MyHolder stored as
			// the tag, and later reuse reads the holder from the tag.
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
