/*
 * Shows the deepest level of the organization list with the same load path as the other levels: a
 * worker thread posts the code, parses the rows, and the handler binds them on the UI thread.
 * Positions "6", "5" and "4" reach it from fragment3 with a code in the arguments; Position "3"
 * makes it the top level and loads Org. The back button, hidden for "3", removes this level's
 * crumb at an index that depends on Position and shows activity.fm3 again. Row taps read the code
 * view and open nothing further.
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

public class fragment4 extends Fragment {
	
    /**
     * Injected in onCreateView by ViewUtils; null until then.
     */
    @ViewInject(R.id.ListView) private ListView lv;
	private ProgressDialog dialog = null;
	public SharedPreferences preferences;
	public String result;
	private List<QQ_organizationtab> listdatas;
	private MyMapAdapter adapter;

	/**
	 * Bound to the UI thread, where the fragment is built; it dismisses the dialog and sets the
	 * adapter.
	 */
	private Handler handler = new Handler() {
		// 重写处理消息
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			// Reached with what 1 after every load, even a failed parse, so the list may be empty.
			if (msg.what == 1) {
				adapter = new MyMapAdapter();
				lv.setAdapter(adapter);
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment4, null);
		ViewUtils.inject(this, view);
		preferences =getActivity().getSharedPreferences("user", Activity.MODE_PRIVATE);
		String Position = preferences.getString("Position", "default").toString();
		TextView back =(TextView) getActivity().findViewById(R.id.back);
		final LinearLayout ll = (LinearLayout) getActivity().findViewById(R.id.linearLayout1);
		// Each of "6", "5" and "4" has a parent level that passes the code; the | operators run
		// all three tests, with the same outcome as ||.
		if(Position.equals("6")|Position.equals("5")|Position.equals("4")){
			String code=getArguments().getString("code");
			initdata(code);
		}else{
			initdata(preferences.getString("Org", "default"));
		}
		if(!Position.equals("3")){
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This level's crumb index equals its depth below the top level. For example,
					// under "6", fragment2, fragment3 and fragment4 crumbs sit at indexes 1, 2 and
					// 3, so index 3 goes; under "5" it is 2, and under "4" it is 1.
					if(preferences.getString("Position", "default").equals("6")){
						ll.removeViewAt(3);
					}
					if(preferences.getString("Position", "default").equals("5")){
						ll.removeViewAt(2);
					}
					if(preferences.getString("Position", "default").equals("4")){
						ll.removeViewAt(1);
					}
					fragment_activity activity = (fragment_activity) getActivity();
					FragmentManager fragmentManager = activity.getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					// 替换当前的Fragment
					fragmentTransaction.replace(R.id.main_content,activity.fm3);
					fragmentTransaction.commit();
				}
			});
		}else{
			back.setVisibility(View.GONE);
		}
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				TextView code = (TextView) arg1.findViewById(R.id.code);
				
			}
		});
		
		return view;
	}
	
	private void initdata(final String code) {
		// Opened on the UI thread before the request and closed only by the handler.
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
				// Turns a bare array reply into { "result": [...]} so it can be read through a
				// JSONObject and then re-parsed as a JSONArray.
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

			// Holder pattern: inflate and inject once per new row, then reuse the MyHolder kept in
			// the view tag.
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
