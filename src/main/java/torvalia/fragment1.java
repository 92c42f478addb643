/*
 * Shows a contact directory screen made of two lists, organizations with person counts and staff,
 * inside a scroll view. Each list is fetched on its own worker thread, parsed into listdatas or
 * staffList, and handed to its own handler, which sets the adapter.
 * setListViewHeightBasedOnChildren then expands the list to full height so the outer scroll view
 * does the scrolling. Tapping an organization swaps in fragment2 with that organization's code and
 * appends a breadcrumb to the host activity's bar. Tapping a staff row opens torvalia_detail for
 * that person. The host activity must be torvalia_2 and must provide linearLayout1, back and
 * main_content.
 */
package torvalia;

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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.priraria.R;

import common.NetUtils;

import entity.LC_Staff;
import entity.QQ_organizationtab;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class fragment1 extends Fragment{

	public SharedPreferences preferences;
	private MyMapAdapter adapter;
	private StaffAdapter staffAdapter;
	@ViewInject(R.id.ListView)
	private ListView orgListView;
	@ViewInject(R.id.ListView1)
	private ListView staffListView;
	@ViewInject(R.id.scrollView)
	private ScrollView scrollView;	
	/**
	 * Assigned on a worker thread and read by the adapters only after the handler message arrives.
	 */
	private List<QQ_organizationtab> listdatas;
	private List<LC_Staff> staffList;
	private ProgressDialog dialog = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent; the caller attaches the returned view.
		final View view = inflater.inflate(R.layout.tongxunlusheng, null);
		ViewUtils.inject(this, view);
		initdata();
		initStaffData();
		// Resets the activity's breadcrumb bar to the single root label each time this view is
		// created.
		LinearLayout ll = (LinearLayout) getActivity().findViewById(
				R.id.linearLayout1);
		TextView crumb = new TextView(getActivity());
		ll.removeAllViews();	
		crumb.setText("中共黑龙江省委组织部");
		ll.addView(crumb);
		preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
		// Read once here and captured by the click listener below.
		final String Position=preferences.getString("Position","default");
		TextView back=(TextView) getActivity().findViewById(R.id.back);
		// Hidden because this is the top level of the directory.
		back.setVisibility(View.GONE);		
		orgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The code and name are read back from the tapped row's views, which MyMapAdapter
				// filled from the organization entry.
				TextView code = (TextView)view.findViewById(R.id.code);
				TextView zzmc = (TextView)view.findViewById(R.id.zzmc);
				Bundle bundle = new Bundle();
				bundle.putString("code",code.getText().toString());
				// This cast fails unless the host is torvalia_2. The new fragment is stored in the
				// activity's fm2 and replaces whatever is in main_content under the tag "fm2".
				torvalia_2 activity = (torvalia_2) getActivity();
				FragmentManager fm = activity.getSupportFragmentManager();
				// 开启Fragment事务
				FragmentTransaction transaction = fm.beginTransaction();				
				activity.fm2 = new fragment2();		
				activity.fm2.setArguments(bundle);					
				transaction.replace(R.id.main_content, activity.fm2, "fm2");
				transaction.commit();
				LinearLayout ll = (LinearLayout) getActivity().findViewById(
						R.id.linearLayout1);
				TextView crumb = new TextView(getActivity());
				// For users whose position is "6", the crumb has no "> " prefix.
				if(Position.equals("6"))
					crumb.setText(zzmc.getText());
				else
					crumb.setText("> "+zzmc.getText());
				// Every added crumb gets id 1.
				crumb.setId(1);
				ll.addView(crumb);
				
			}
		});
		staffListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				TextView StaffName = (TextView)view.findViewById(R.id.StaffName);

				// Passes the displayed login name (a CharSequence) as the "StaffName" extra.
				Intent intent = new Intent(getActivity(), torvalia_detail.class);
				intent.putExtra("StaffName",StaffName.getText());
				startActivity(intent);
			}
		});
		return view;
	}
	/**
	 * Written only by initdata's thread; initStaffData keeps its reply in a local variable, so the
	 * two loader threads do not share this field.
	 */
	public String result;
	/**
	 * Does not touch the dialog; only the organization load dismisses it.
	 */
	private Handler staffHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {

				staffAdapter = new StaffAdapter();
				staffListView.setAdapter(staffAdapter);

		 		setListViewHeightBasedOnChildren(staffListView);	
			}
		}
	};
	/**
	 * Dismisses the dialog first, whatever the message. initdata always sends what=1, even when
	 * parsing failed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			if (msg.what == 1) {

				adapter = new MyMapAdapter();

				orgListView.setAdapter(adapter);

				setListViewHeightBasedOnChildren(orgListView);					 
			}
		}
	};

	@SuppressWarnings("deprecation")
	private void initdata() {
		//初始化数据
		dialog = ProgressDialog.show(getActivity(), "", "加载中，请稍后……");
		// The dialog can be cancelled with Back; the load still continues and the handler still
		// dismisses it.
		dialog.setCancelable(true);
		new Thread(new Runnable() {
			public void run() {
				// 组建链接需要的参数
				List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				list.add(new BasicNameValuePair("action", "GetShengContractPersonCount"));

				result = NetUtils.postRequest(
						"http://www.app-server.example/ShouJi/main.ashx", list);
				// The reply is wrapped so a bare JSON array can be read through the "result" key,
				// as in the staff loader.
				result = "{ \"result\": " + result + "}";

				listdatas = new ArrayList<QQ_organizationtab>();
				try {
					JSONObject jsonObject = new JSONObject(result);
					// 由于返回的是json对象是数组形式，所以用JSONArray
					JSONArray jsonArray = new JSONArray(jsonObject
							.getString("result"));
					for (int i = 0; i < jsonArray.length(); i++) {
						// 循环遍历 根据key取值
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						// Each entry needs "zzmc", "code" and "count". A missing key throws, which
						// ends the loop and keeps the entries parsed so far.
						QQ_organizationtab info = new QQ_organizationtab(
								jsonObject2.getString("zzmc"),
								jsonObject2.getString("code"),
								jsonObject2.getString("count"));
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
	/**
	 * Sets the list's height to the sum of its rows plus dividers, so it shows every row without
	 * scrolling itself. It does nothing if no adapter is set yet, which is why it is called only
	 * after setAdapter.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取LiestView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) // listAdapter.getCount()返回数据项的数目
		{
			int totalHeight = 0;
			for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
				// Each row is built fresh and measured, with an unspecified width and height, to
				// get its natural height.
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED));// 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// The dividers sit only between rows. Example: 3 rows of 50px with 2px dividers give
			// 150 + 2×2 = 154.
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		} else {
			return;
		}

	}
	private void initStaffData() {
		//初始化数据
		new Thread(new Runnable() {
			public void run() {
				// 组建链接需要的参数
				List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				list.add(new BasicNameValuePair("action", "GetContractPerson"));
				// Asks only for staff of organization "23".
				list.add(new BasicNameValuePair("Org", "23"));

				String result = NetUtils.postRequest(
						"http://www.app-server.example/ShouJi/main.ashx", list);
				result = "{ \"result\": " + result + "}";
				// Replaced as a whole on the worker thread; StaffAdapter reads it after
				// staffHandler receives the message.
				staffList = new ArrayList<LC_Staff>();
				try {
					JSONObject jsonObject = new JSONObject(result);
					// 由于返回的是json对象是数组形式，所以用JSONArray
					JSONArray jsonArray = new JSONArray(jsonObject
							.getString("result"));
					for (int i = 0; i < jsonArray.length(); i++) {
						// 循环遍历 根据key取值
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						LC_Staff info = new LC_Staff(
								jsonObject2.getString("Realname"),
								jsonObject2.getString("StaffName"),
								jsonObject2.getString("PositionName"));
						staffList.add(info);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Message msg = Message.obtain(staffHandler, 1, result);
				staffHandler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Shows listdatas. getItem and getItemId return placeholders, since clicks read values from
	 * the row views instead.
	 */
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
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder holder = null;
			// Rows are inflated only when no recycled view is offered. The holder is stored in the
			// tag and its fields injected once, and later reuses only rebind the text.
			if (convertView == null) {
				holder = new MyHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.org_item, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);

			} else {
				holder = (MyHolder) convertView.getTag();
			}
			QQ_organizationtab model = listdatas.get(position); // 获取得到该position所有的数据
			holder.zzmc.setText(model.getzzmc());
			holder.code.setText(model.getcode());
			holder.personcount.setText(model.getcpersoncount());
			return convertView;
		}

	}
	/**
	 * Shows staffList, with the same recycling scheme as MyMapAdapter but the person_item layout.
	 */
	public class StaffAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return staffList.size();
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
			StaffHolder holder = null;
			if (convertView == null) {
				holder = new StaffHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.person_item, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);

			} else {
				holder = (StaffHolder) convertView.getTag();
			}
			LC_Staff model = staffList.get(position); // 获取得到该position所有的数据
			holder.RealName.setText(model.getRealname());
			holder.StaffName.setText(model.getStaffName());
			holder.Position.setText(model.getPosition());
			return convertView;
		}

	}
	/**
	 * The injected views of an organization row; the code view is what the click handler reads to
	 * open fragment2.
	 */
	public class MyHolder {
		@ViewInject(R.id.zzmc)
		public TextView zzmc;
		@ViewInject(R.id.code)
		public TextView code;
		@ViewInject(R.id.personcount)
		public TextView personcount;

	}
	public class StaffHolder {
		@ViewInject(R.id.RealName)
		public TextView RealName;
		@ViewInject(R.id.StaffName)
		public TextView StaffName;
		@ViewInject(R.id.Position)
		public TextView Position;

	}


}
