/*
 * Lists the outing requests sent by the user whose StaffName is stored in the "user" preferences.
 * onCreateView injects the views and calls getdata with an empty date range and isyidu "0".
 * getdata posts these filters on a worker thread, parses the reply into listdatas and sends
 * message 1 to handler, which dismisses the progress dialog and attaches a new MyMapAdapter.
 * MyMapAdapter reads listdatas directly, so the list must be filled before the adapter is built.
 * Tapping a row reads the record id from that row's id view and opens IxleRix_DetailSend.
 */
package ixlerix;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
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

import entity.IxleRix;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendFragment extends Fragment {
	@ViewInject(R.id.ListView)
	private ListView lv;

	@ViewInject(R.id.linearLayout2)
	private LinearLayout linearLayout;

	@ViewInject(R.id.kssj)
	private TextView kssj;
	@ViewInject(R.id.jssj)
	private TextView jssj;

	@ViewInject(R.id.gjsx)
	private TextView gjsx;
	@ViewInject(R.id.fgs)
	private TextView fgs;
	@ViewInject(R.id.fgsid)
	private TextView fgsid;
	@ViewInject(R.id.wd)
	private TextView wd;

	@ViewInject(R.id.cz)
	private TextView cz;
	@ViewInject(R.id.qd)
	private TextView qd;

	Resources resources;
	Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
	Calendar endDateAndTime = Calendar.getInstance(Locale.CHINA);
	SimpleDateFormat fmtDate = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat endFmtDate = new SimpleDateFormat("yyyy-MM-dd");
	private static final int xzr = 4;
	private static final int detail = 3;
	public SharedPreferences preferences;
	public String result;
	/**
	 * Replaced by a new list on each getdata call on the worker thread, then read by the adapter
	 * on the main thread after message 1.
	 */
	private List<IxleRix> listdatas;
	private MyMapAdapter adapter;
	private ProgressDialog dialog = null;
	int i = 0;
	String isyidu = "0";
	int mYear;
	int mMonth;
	int mDay;
	final int DATE_DIALOG = 1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.qingjia_send, null);
		ViewUtils.inject(this, view);
		resources = getResources();
		preferences=getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
		// Empty kssj, jssj and xzfsr strings plus isyidu "0" are the first filter values sent to
		// the server.
		getdata("","","","0");
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The id view holds the id that getView wrote from the bound model, so the record
				// id comes from the row itself and not from its position.
				TextView c = (TextView) arg1.findViewById(R.id.id);
				String id = c.getText().toString();
				Intent intent = new Intent(getActivity(), IxleRix_DetailSend.class);
				intent.putExtra("id", id);
				startActivityForResult(intent, detail);
			}
		});
		return view;
	}

	/**
	 * Starts from the direct parent and walks up until it reaches a fragment with no parent, so it
	 * expects this fragment to be nested inside another one.
	 */
	private Fragment getRootFragment() {
		Fragment fragment = getParentFragment();
		while (fragment.getParentFragment() != null) {
			fragment = fragment.getParentFragment();
		}
		return fragment;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void getdata(final String kssj,final String jssj,final String xzfsr,final String isyidu) {
		dialog = ProgressDialog.show(getActivity(), "", "加载中，请稍后……");
		dialog.setCancelable(true);

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", "GetSendData"));
				// When no StaffName is stored, the literal "default" is sent in its place.
				params.add(new BasicNameValuePair("StaffName", preferences.getString("StaffName", "default")));
				params.add(new BasicNameValuePair("kssj", kssj));
				params.add(new BasicNameValuePair("jssj", jssj));
				params.add(new BasicNameValuePair("xzfsr", xzfsr));
				params.add(new BasicNameValuePair("isyidu", isyidu));
				result = NetUtils
						.postRequest("http://www.oa-service.example/ShouJi/ixlerix.ashx", params);
				// The raw reply is wrapped as the value of "result", so a bare JSON array can be
				// read back through getString("result").
				result = "{ \"result\": " + result + "}";
				// The list is created before parsing, so a failure partway keeps the rows parsed
				// so far, or none if the wrapper itself fails.
				listdatas = new ArrayList<IxleRix>();
				try {
					JSONObject jsonObject = new JSONObject(result);
					JSONArray aNews = new JSONArray(jsonObject
							.getString("result"));
					for (int i = 0; i < aNews.length(); i++) {
						JSONObject jsonObject2 = aNews.getJSONObject(i);
						// The two empty strings fill constructor arguments that this reply does
						// not supply.
						IxleRix info = new IxleRix(jsonObject2.getInt("id"),
								jsonObject2.getString("Realname"),// 姓名
								jsonObject2.getString("Kssj"),// 开始时间
								jsonObject2.getString("Jssx"),// 结束时间
								jsonObject2.getString("Qjsy"),// 外出事由
								jsonObject2.getString("CreatTime"),// 创建时间
								jsonObject2.getString("YiDu"),// 已读
								"",
								"",
								jsonObject2.getString("IsShenPi"));
						listdatas.add(info);
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}

				Message msg = Message.obtain(handler, 1, result);
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	/**
	 * Builds the adapter the same way as handler, but it neither dismisses the progress dialog nor
	 * checks that the fragment is still attached.
	 */
	private Handler handler_yidu = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {

				adapter = new MyMapAdapter();
				lv.setAdapter(adapter);
			}

		}
	};
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// If the fragment was detached while the request ran, it returns before touching the
			// dialog or the list.
			if (getActivity() == null) return;
			dialog.dismiss();
			if (msg.what == 1) {
				adapter = new MyMapAdapter();
				lv.setAdapter(adapter);
			}

		}
	};


	
	/**
	 * The row count comes from listdatas, while getItem returns null and getItemId returns 0, so
	 * row clicks depend on the id text view.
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
			MyHolder holder;
			// A holder is injected once for each newly inflated row and kept in its tag, so
			// recycled rows skip the view lookups.
			if (convertView == null) {

				holder = new MyHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.qingjia_send_item, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}
			IxleRix model = listdatas.get(position);
			holder.RealName.setText(model.getRealname());
			holder.CreateTime.setText(model.getCreatTime());
			holder.id.setText(model.getId().toString());
			// Server text is HTML-escaped before it goes into the font markup, so "A&B" becomes
			// "A&amp;B" and still displays as A&B instead of being read as markup.
			holder.kssj.setText(Html
					.fromHtml("<font color=\"#ABABAB\">开始时间:</font><font color=\"#000000\">"
							+ TextUtils.htmlEncode(model.getKssj()) + "</font>"));
			holder.jssj.setText(Html
					.fromHtml("<font color=\"#ABABAB\">结束时间:</font><font color=\"#000000\">"
							+ TextUtils.htmlEncode(model.getJssx()) + "</font>"));
			holder.qjsy.setText(Html
					.fromHtml("<font color=\"#ABABAB\">外出事由:</font><font color=\"#000000\">"
							+ TextUtils.htmlEncode(model.getQjsy()) + "</font>"));
			
			// isyidu1 shows the IsShenPi status; the isyidu and Qjlx views are injected but never
			// set here.
			holder.isyidu1.setText(model.getIsShenPi().toString());

			return convertView;
		}

	}

	/**
	 * Its fields are filled by ViewUtils.inject from the matching ids in the qingjia_send_item
	 * layout.
	 */
	public class MyHolder {
		@ViewInject(R.id.id)
		public TextView id;

		@ViewInject(R.id.RealName)
		public TextView RealName;

		@ViewInject(R.id.CreateTime)
		public TextView CreateTime;

		@ViewInject(R.id.kssj)
		public TextView kssj;
		@ViewInject(R.id.jssj)
		public TextView jssj;
		@ViewInject(R.id.qjsy)
		public TextView qjsy;
		@ViewInject(R.id.isyidu)
		public TextView isyidu;
		@ViewInject(R.id.isyidu1)
		public TextView isyidu1;
		@ViewInject(R.id.Qjlx)
		public TextView Qjlx;

	}
}
