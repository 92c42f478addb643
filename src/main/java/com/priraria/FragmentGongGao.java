/*
 * Loads notices for the logged-in staff member and lists them. gettongzhigonggao shows a progress
 * dialog, then a worker thread posts the request, parses the JSON into listdatas and messages the
 * handler. The handler dismisses the dialog and either attaches a new MyMapAdapter over listdatas
 * or shows a failure toast. listdatas is shared between that thread and the UI, and the adapter is
 * built only after the success message.
 */
package com.priraria;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import common.NetUtils;

import entity.TongZhiGongGao;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentGongGao extends Fragment {

	@ViewInject(R.id.ListView)// 从资源文件中获取View,必须在ViewUtils.inject以后才能获取
	private ListView lv;
	private MyMapAdapter adapter;
	private ProgressDialog dialog = null;
	/**
	 * Replaced with a fresh list on every fetch; the adapter reads whichever list is current when
	 * getCount or getView runs.
	 */
	private List<TongZhiGongGao> listdatas;
	public SharedPreferences preferences;
	

	/**
	 * Created while the fragment is constructed, so its messages run on that thread's looper,
	 * normally the main one, where views may be touched. what 1 means parsing succeeded and 0
	 * means a JSON failure; in both cases the dialog is dismissed first.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			switch (msg.what) {
			case 1:
				adapter = new MyMapAdapter();
				lv.setAdapter(adapter);
				break;
			case 0:
				Toast.makeText(lv.getContext(), "访问网络失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.gonggao_index, null);

		ViewUtils.inject(this, view); // 注入view和事件

        // Must be set before gettongzhigonggao, because the worker thread reads StaffName from it;
        // a missing name is sent as "default".
        preferences=this.getActivity().getSharedPreferences("user",Context.MODE_PRIVATE);
		gettongzhigonggao();

		return view;

	}

	// 获取通知公告
	public void gettongzhigonggao() {
		
        
		dialog = ProgressDialog.show(this.getActivity(), "", "加载中，请稍后……");
		dialog.setCancelable(true);

		new Thread(new Runnable() {
			@Override
			public void run() {

				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", "GetTongZhiGongGao"));
				params.add(new BasicNameValuePair("StaffName",preferences.getString("StaffName", "default")));
				params.add(new BasicNameValuePair("IsYiDu",
						"1"));
				String result = NetUtils.postRequest(
						"http://www.server.example/ShouJi/main.ashx", params);

				// Wraps the raw response so an array body becomes a field: [{...}] turns into {
				// "result": [{...}]}, and getString("result") then returns the array text for
				// JSONArray to parse.
				result = "{ \"result\": " + result + "}";
				// 下面是对获取到的json字符串解析
				listdatas = new ArrayList<TongZhiGongGao>();
				try {
					JSONObject jsonObject = new JSONObject(result);

					JSONArray aNews = new JSONArray(jsonObject.getString("result"));
					TongZhiGongGao info;
					JSONObject item;
					// Each item needs id, NeiRong, PositionName and Time; one missing key throws,
					// which abandons the whole list and sends message 0 instead of 1.
					for (int i = 0; i < aNews.length(); i++) {
						item = aNews.getJSONObject(i);
					
						info = new TongZhiGongGao(item.getString("id"), item
								.getString("NeiRong"), item
								.getString("PositionName"), item
								.getString("Time"));
						listdatas.add(info);

					}

				} catch (JSONException e) {

					e.printStackTrace();
					handler.sendEmptyMessage(0);
					return;
				}

				// The result string rides along as obj, but the handler reads only what.
				Message msg = Message.obtain(handler, 1, result);
				handler.sendMessage(msg);
			}
		}).start();
	}

	public class MyHolder {
		@ViewInject(R.id.NeiRong)
		public TextView NeiRong;

		@ViewInject(R.id.id)
		public TextView id;

		@ViewInject(R.id.laiyuan)
		public TextView laiyuan;

		@ViewInject(R.id.Time)
		public TextView Time;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder holder;
			// A holder is inflated and injected only for a new row; recycled rows reuse the holder
			// stored in their tag, so the injection cost is paid once per row view.
			if (convertView == null) {

				holder = new MyHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.gonggao_item, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}

			TongZhiGongGao model = listdatas.get(position);

			holder.Time.setText("公告时间:" + model.getTime());
			holder.laiyuan.setText("公告来源:" + model.getPositionName());
			holder.NeiRong.setText("公告内容:" + model.getNeiRong());

			return convertView;

		}

	}

}
