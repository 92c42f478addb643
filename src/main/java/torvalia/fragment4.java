/*
 * Shows one level of an organisation drill-down for the org code passed in the "code" argument.
 * Two worker threads send the same form request with different actions and parse the replies into
 * listdatas (sub-organisations with head counts) and staffList (contact people). Each thread then
 * signals its own Handler, which builds the adapter on the main thread and stretches its ListView
 * to full height. Clicking an organisation row opens the next level with that row's code and
 * appends a breadcrumb label to the host's bar. Back removes this level's label and shows the
 * previous fragment kept on the torvalia_2 host, while clicking a person opens torvalia_detail
 * with that person's name.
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

/*
 * 二级页面之中各个按钮的跳转
 */
public class fragment4 extends Fragment {

	public SharedPreferences preferences;
	/**
	 * Holds the wrapped reply of the organisation request and is written from the worker thread in
	 * initdata; the staff request keeps its own local copy instead.
	 */
	public String result;

	@ViewInject(R.id.ListView)
	private ListView lv;

	@ViewInject(R.id.ListView1)
	private ListView staffListView;

	private MyMapAdapter adapter;
	private StaffAdapter staffAdapter;
	/**
	 * Replaced as a whole by the worker thread in initdata and read by MyMapAdapter, which is only
	 * created once handler gets the message, so the list is finished when the adapter is first
	 * set.
	 */
	private List<QQ_organizationtab> listdatas;
	/**
	 * Filled the same way by initStaffData and read by StaffAdapter after staffHandler gets its
	 * message.
	 */
	private List<LC_Staff> staffList;
	/**
	 * Shown by initdata and dismissed only in handler, so it follows the organisation request
	 * alone; the staff request runs without it.
	 */
	private ProgressDialog dialog = null;

	/** This level's index in the breadcrumb bar (the province is 0); fragment2 and fragment3 are levels 1 and 2. */
	int level() {
		return 3;
	}

	/** The fragment that back shows. */
	Fragment previous(torvalia_2 activity) {
		return activity.fm3;
	}

	/** A new fragment of the next level, kept on the activity; a row opens it. */
	Fragment next(torvalia_2 activity) {
		return activity.fm5 = new fragment5();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.tongxunlusheng, null);
		
		// Binds the @ViewInject fields lv and staffListView to views in this layout; this must
		// happen before the listeners below are attached to them.
		ViewUtils.inject(this, view);

		
		preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        String Position = preferences.getString("Position", "default");
		
		// These views belong to the hosting activity's layout, and the click handlers cast the
		// host to torvalia_2.
		final TextView backButton = (TextView) getActivity().findViewById(R.id.back);
		final LinearLayout ll=(LinearLayout) getActivity().findViewById(R.id.linearLayout1);
				
		// The arguments must hold the organisation code; both requests send it as the Org
		// parameter.
		final String code = getArguments().getString("code");
		
		// The two loads start together on separate threads, so either list may be filled first.
		initdata(code);
		initStaffData(code);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Drops the breadcrumb label for this level before going back a level. The bar in
				// the activity must hold at least level() + 1 children at this point.
				ll.removeViewAt(level());
				torvalia_2 activity = (torvalia_2) getActivity();
				FragmentManager fm = activity.getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				// Shows the instance stored on the activity again rather than creating a new
				// fragment for the earlier level.
				ft.replace(R.id.main_content, previous(activity));
				ft.commit();
			}
		});
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The org code travels in the row's hidden-in-plain-sight code TextView, filled by
				// MyMapAdapter, and is read back here to become the next level's argument.
				TextView code = (TextView) arg1.findViewById(R.id.code);
				TextView zzmc = (TextView) arg1.findViewById(R.id.zzmc);
				
				Bundle bundle = new Bundle();
				bundle.putString("code", code.getText().toString());
				torvalia_2 activity = (torvalia_2) getActivity();
				FragmentManager fm = activity.getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				Fragment next = next(activity);
				next.setArguments(bundle);
				// The tag is built from the level, so at level 3 it is "fm5".
				ft.replace(R.id.main_content, next, "fm" + (level() + 2));
				ft.commit();
				
				LinearLayout ll=(LinearLayout) getActivity().findViewById(R.id.linearLayout1);
				TextView crumb=new TextView(getActivity());
				// The label reads "> " followed by the clicked organisation's name.
				crumb.setText("> "+zzmc.getText());
				// The next level's back button removes the child at index level() + 1, so this label
				// has to be that child of the bar when it is added.
				crumb.setId(level() + 1);
				ll.addView(crumb);
			}
		});
		staffListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				TextView StaffName = (TextView) arg1.findViewById(R.id.StaffName);
				Intent intent = new Intent(fragment4.this.getActivity(), torvalia_detail.class);
				// getText() is passed as a CharSequence extra under the key "StaffName".
				intent.putExtra("StaffName", StaffName.getText());
				startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * A no-argument Handler uses the looper of the thread that constructs the fragment, so adapter
	 * work runs there rather than on the worker thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissal comes before the what check, so the dialog closes once the organisation
			// request finishes, whatever it parsed.
			dialog.dismiss();
			if (msg.what == 1) {
				adapter = new MyMapAdapter();
				lv.setAdapter(adapter);
				// Must follow setAdapter, because the height is measured from the adapter's rows.
				setListViewHeightBasedOnChildren(lv);
			}
		}
	};

	/**
	 * Posts action=GetStaffCountByLike with Org=code and turns the reply into listdatas.
	 */
	private void initdata(final String code) {
		dialog = ProgressDialog.show(getActivity(), "", "加载中，请稍后……");
		dialog.setCancelable(true);
		// 启动线程获取数据
		new Thread(new Runnable() {

			@Override
			public void run() {

				// 创建url和一数据队列
				List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				BasicNameValuePair param = new BasicNameValuePair("action", "GetStaffCountByLike");
				list.add(param);
				param = new BasicNameValuePair("Org", code);
				list.add(param);

				result = NetUtils.postRequest("http://server.example/ShouJi/main.ashx", list);
				// Wrapping the reply as the value of a "result" key lets it be read back with
				// getString and parsed as an array, so the reply must be JSON array text; for
				// example [{"zzmc":"A","code":"01","count":"5"}] yields one row.
				result = "{ \"result\": " + result + "}";
				// Created before parsing, so a failed parse leaves an empty list rather than null
				// for the adapter.
				listdatas = new ArrayList<QQ_organizationtab>();

				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONArray aNews = new JSONArray(jsonObject.getString("result"));
					// getString throws when a key is missing, which ends the loop; rows parsed
					// before that one stay in the list.
					for (int i = 0; i < aNews.length(); i++) {
						JSONObject jsonObject1 = aNews.getJSONObject(i);
						QQ_organizationtab info = new QQ_organizationtab(jsonObject1.getString("zzmc"),
								jsonObject1.getString("code"), jsonObject1.getString("count"));
						listdatas.add(info);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Sent after the try block, so a parse failure still reaches handler and closes
				// the dialog.
				Message msg = Message.obtain(handler, 1, result);
				handler.sendMessage(msg);
			}

		}).start();

	}

	/**
	 * Shows one listdatas entry per org_item row: name, code and head count.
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
		public View getView(int arg0, View convertView, ViewGroup arg2) {

			MyHolder holder = null;
			// Only new rows are inflated and bound; recycled rows reuse the holder stored in their
			// tag.
			if (convertView == null) {
				holder = new MyHolder();
				convertView = LayoutInflater.from(arg2.getContext()).inflate(R.layout.org_item, null);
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
		@ViewInject(R.id.zzmc)
		public TextView zzmc;

		@ViewInject(R.id.code)
		public TextView code;

		@ViewInject(R.id.personcount)
		public TextView personcount;

	}

	/**
	 * Works like handler for the staff list but does not touch the dialog.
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
	 * Posts action=GetContractPerson with Org=code and fills staffList from the Realname,
	 * StaffName and PositionName keys, parsing the same way as initdata.
	 */
	private void initStaffData(final String code) {

		// 启动线程获取数据
		new Thread(new Runnable() {

			@Override
			public void run() {

				// 创建url和一数据队列
				List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				BasicNameValuePair param = new BasicNameValuePair("action", "GetContractPerson");
				list.add(param);
				param = new BasicNameValuePair("Org", code);
				list.add(param);

				String result = NetUtils.postRequest("http://server.example/ShouJi/main.ashx", list);
				result = "{ \"result\": " + result + "}";
				// Created before parsing, so the adapter gets an empty list if the reply cannot be
				// parsed.
				staffList = new ArrayList<LC_Staff>();

				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONArray aNews = new JSONArray(jsonObject.getString("result"));
					for (int i = 0; i < aNews.length(); i++) {
						JSONObject jsonObject1 = aNews.getJSONObject(i);
						LC_Staff info = new LC_Staff(jsonObject1.getString("Realname"), jsonObject1.getString("StaffName"),
								jsonObject1.getString("PositionName"));
						staffList.add(info);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Sent after the try block, so the staff list is set up even when parsing fails.
				Message msg = Message.obtain(staffHandler, 1, result);
				staffHandler.sendMessage(msg);
			}

		}).start();

	}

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
		public View getView(int arg0, View convertView, ViewGroup arg2) {

			StaffHolder holder = null;
			// Same holder reuse as in MyMapAdapter, using person_item rows.
			if (convertView == null) {
				holder = new StaffHolder();
				convertView = LayoutInflater.from(arg2.getContext()).inflate(R.layout.person_item, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (StaffHolder) convertView.getTag();
			}

			LC_Staff model = staffList.get(arg0);
			holder.RealName.setText(model.getRealname());
			holder.StaffName.setText(model.getStaffName());
			holder.Position.setText(model.getPosition());

			return convertView;

		}

	}

	public class StaffHolder {
		@ViewInject(R.id.Position)
		public TextView Position;

		@ViewInject(R.id.RealName)
		public TextView RealName;

		@ViewInject(R.id.StaffName)
		public TextView StaffName;
	}

	/**
	 * 动态设置listview的高度
	 * 
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// Returns without change when no adapter is set yet.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// Zero specs mean MeasureSpec.UNSPECIFIED, so each row reports its natural height with
			// no width limit.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Row heights plus one divider between each pair; for example 3 rows of 48 px with a 1 px
		// divider give 144 + 1 × 2 = 146.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

}
