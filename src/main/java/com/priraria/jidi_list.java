/*
 * Shows a list of entries, each with an ID and a jdmc name, and returns the tapped one to the
 * caller. parseHandler parses the JSON text in result, whose 'result' key holds an array, into
 * JiDiList objects, copies them into maps in data, and binds those through a SimpleAdapter. A tap
 * reads that row's map and finishes with result code 2 carrying the ID and Jdmc extras.
 */
package com.priraria;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import entity.JiDiList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class jidi_list extends Activity{
	@ViewInject(R.id.jidilist)
	private ListView lv;
	private MyMapAdapter adapter;
	 String result;
	 String cunname;
	 /**
	  * Backing list for the SimpleAdapter: one map per entry, keyed 'jdmc' and 'ID'.
	  */
	 List<HashMap<String, Object>> data=new ArrayList<HashMap<String, Object>>(); 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jidilist_main);
		ViewUtils.inject(this); // 注入view和事件
		btnPost();
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// With the SimpleAdapter set, the item at a position is its map from data, so
				// these keys match those written in parseHandler.
				HashMap<String, String> map = (HashMap) lv
						.getItemAtPosition(position);
				Intent data= new Intent();
				data.putExtra("ID", map.get("ID"));
				// The extra is named 'Jdmc' while the map key is 'jdmc'; the caller must read
				// 'Jdmc'.
				data.putExtra("Jdmc", map.get("jdmc"));
				// Result code 2 is what the calling activity receives in onActivityResult.
				setResult(2, data);
				jidi_list.this.finish();
			}
		});
	}
	private List<JiDiList> listdatas;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				adapter = new MyMapAdapter();
				lv.setAdapter(adapter);
			
			}
		}
	};
	private void btnPost() {
		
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
			MyHolder holder = null;
			// A new row gets a holder bound by injection and stored as its tag; a recycled row
			// takes the holder back, so view lookups happen once per row view.
			if (convertView == null) { // 首次加载画面
				holder = new MyHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.jidimainlist_item, null);
				ViewUtils.inject(holder, convertView);

				convertView.setTag(holder);
			} else { // 二次以后加载画面
				holder = (MyHolder) convertView.getTag();
			}
			JiDiList item = listdatas.get(position);
			holder.id.setText(item.getID());
			holder.JiGouName.setText(item.getjdmc());
			return convertView;
		}

	}
	public class MyHolder {
		// 机构名称
		@ViewInject(R.id.JiGouName)
		public TextView JiGouName;
		@ViewInject(R.id.id)
		public TextView id;
	}
	/**
	 * Parses the result field, not msg.obj, so result must be set before a what 1 message arrives.
	 */
	private Handler parseHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				// Clearing first keeps a repeated message from duplicating rows.
				data.clear();
				listdatas = new ArrayList<JiDiList>();

				try {
					JSONObject jsonObject = new JSONObject(result);
					// 得到查询数据
					JSONArray aNews = new JSONArray(jsonObject
							.getString("result"));
					// A missing ID or jdmc key throws, skipping the copy loop, so data stays empty
					// and the list shows blank.
					for (int k = 0; k < aNews.length(); k++) {
						JSONObject item = aNews.getJSONObject(k);
						JiDiList info = new JiDiList(item
								.getString("ID"), item
								.getString("jdmc"));
						listdatas.add(info);
					}
					// 把解析出的对象依次转成map放进data，供adapter使用
					for (JiDiList info : listdatas) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("jdmc", info.getjdmc());
						map.put("ID", info.getID());
						data.add(map);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Pairs key 'jdmc' with R.id.jdmc and 'ID' with R.id.id, replacing any adapter
				// already set.
				SimpleAdapter adapter = new SimpleAdapter(jidi_list.this,
						data, R.layout.jidimainlist_item, new String[] {
								"jdmc","ID" }, new int[] {
								R.id.jdmc,R.id.id});
				
				lv.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}

	};
	
	}
