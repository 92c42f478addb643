/*
 * Last level of the organisation drill-down: for the code argument it shows a progress dialog and
 * fetches contact people with action GetContractPerson on a worker thread. staffHandler then fills
 * the single list on the main thread and stretches it to full height. Clicking a person opens
 * torvalia_detail with that person's name, and back removes the breadcrumb label at index 4 and
 * shows the fragment4 instance stored on the torvalia_2 host.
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
public class fragment5 extends Fragment {


	public SharedPreferences preferences;
	/**
	 * Written from the worker thread in initStaffData with the wrapped reply.
	 */
	public String result;

	@ViewInject(R.id.ListView)
	private ListView lv;
	
	private dalletor.fragment3.MyMapAdapter adapter;
	private StaffAdapter staffAdapter;
	private List<QQ_organizationtab> listdatas;
	/**
	 * Replaced as a whole by the worker thread and read by StaffAdapter only after staffHandler
	 * gets the message.
	 */
	private List<LC_Staff> staffList;
	/**
	 * Shown by initStaffData and dismissed by staffHandler.
	 */
	private ProgressDialog dialog = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// This layout binds only lv, so person rows go into that one list.
		View view = inflater.inflate(R.layout.tongxunluperson, null);
		
		ViewUtils.inject(this, view);
		
		preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
		String Position = preferences.getString("Position", "default");



		final TextView backButton = (TextView) getActivity().findViewById(R.id.back);
		final LinearLayout ll=(LinearLayout) getActivity().findViewById(R.id.linearLayout1);
		
		// fragment4's row click sets this code from the clicked row's code text.
		final String code = getArguments().getString("code");
		
		initStaffData(code);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Index 4 is the label fragment4 added, with id 4, when it opened this fragment,
				// so the bar must then hold five labels, levels 0 to 4.
				ll.removeViewAt(4);
				torvalia_2 activity = (torvalia_2) fragment5.this.getActivity();
				FragmentManager fm = activity.getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				// activity.fm4 must already be set; that same instance is shown again.
				ft.replace(R.id.main_content, activity.fm4);
				ft.commit();
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The name is read from the person_item row that StaffAdapter filled.
				TextView StaffName = (TextView) arg1.findViewById(R.id.StaffName);
				Intent intent = new Intent(fragment5.this.getActivity(), torvalia_detail.class);
				intent.putExtra("StaffName", StaffName.getText());
				startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * Closes the dialog opened in initStaffData. what is always 1, so the adapter is set even after a
	 * failed parse.
	 */
	private Handler staffHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			if (msg.what == 1) {
				staffAdapter = new StaffAdapter();
				lv.setAdapter(staffAdapter);
				// Must follow setAdapter, because the height is measured from the adapter's rows.
				setListViewHeightBasedOnChildren(lv);
			}
		}
	};

	/**
	 * Each element of the reply must carry Realname, StaffName and PositionName.
	 */
	private void initStaffData(final String code) {

		// This dialog is not made cancelable, so it stays up until staffHandler dismisses it.
		dialog = ProgressDialog.show(getActivity(), "", "加载中，请稍后……");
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

				result = NetUtils.postRequest("http://server.example/ShouJi/main.ashx", list);
				
				// The reply must be JSON array text; wrapped as the value of "result", it is read
				// back with getString and parsed again as an array.
				result = "{ \"result\": " + result + "}";
				// Created before parsing, so a failed parse still leaves an empty list for the
				// adapter.
				staffList = new ArrayList<LC_Staff>();

				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONArray aNews = new JSONArray(jsonObject.getString("result"));
					// A missing key throws and ends the loop; people parsed before that one are
					// kept.
					for (int i = 0; i < aNews.length(); i++) {
						JSONObject jsonObject1 = aNews.getJSONObject(i);
						LC_Staff info = new LC_Staff(jsonObject1.getString("Realname"),
								jsonObject1.getString("StaffName"), jsonObject1.getString("PositionName"));
						staffList.add(info);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Posted after the try block, so staffHandler runs and closes the dialog even when
				// parsing fails.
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
			// Only new rows are inflated and bound; recycled rows reuse the holder stored in their
			// tag.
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
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// For example 2 rows of 60 px with a 2 px divider give 120 + 2 × 1 = 122.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

}
