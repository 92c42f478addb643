/*
 * Lists the assistance cadres for one household. onCreateView inflates the layout, binds views and
 * calls getdata. getdata opens a progress dialog and starts a thread that posts action
 * GetZouFangPerson_BangFuGanBu plus the code from intent extra "id". The thread fills listdatas
 * from the JSON reply and signals the Handler. On the UI thread the handler dismisses the dialog
 * and sets an adapter whose rows come from listdatas.
 */
package dalletor;

import android.app.ProgressDialog;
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

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.priraria.R;

import common.NetUtils;

import entity.ZouFang_Person;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BangFuPersonFragment_BangFuGanBu extends Fragment {

	@ViewInject(R.id.ListView)
	private ListView lv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zoufang_person, null);
		// Must run before getdata so that lv is bound by the time the handler calls setAdapter.
		ViewUtils.inject(this, view);
		getdata();
		return view;
	}

	@OnClick({ R.id.btnreturn })
	public void btnreturn(View v) {
		switch (v.getId()) {
		case R.id.btnreturn:
			// Leaves by finishing the host activity.
			getActivity().finish();
			break;
		}
	}

	private ProgressDialog dialog = null;

	public String result;

	private void getdata() {
		dialog = ProgressDialog.show(getActivity(), "", "加载中，请稍后……");
		// A cancelled dialog does not stop the thread; the adapter is still set once the reply
		// arrives.
		dialog.setCancelable(true);
		new Thread(new Runnable() {
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", "GetZouFangPerson_BangFuGanBu"));
				params.add(new BasicNameValuePair("HuZhuCode", getActivity()
						.getIntent().getStringExtra("id")));
				result = NetUtils.postRequest("http://www.poverty-service.example/ShouJi/dalletor.ashx", params);
				// the server returns a bare array; wrap it so it can be read as an object
				result = "{ \"result\": " + result + "}";
				// A fresh list is made per request; if parsing fails midway it keeps the entries
				// already added and the handler still displays them.
				listdatas = new ArrayList<ZouFang_Person>();
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Example: reply [{...}] is wrapped to { "result": [{...}] }; the "result"
					// value comes back as array text and is parsed again into one element.
					JSONArray aNews = new JSONArray(
							jsonObject.getString("result"));
					for (int i = 0; i < aNews.length(); i++) {
						JSONObject jsonObject1 = aNews.getJSONObject(i);
						// Arguments follow the key order Realname, StaffName, FarmName,
						// PositionName and must line up with the constructor's parameters; any
						// absent key raises JSONException.
						ZouFang_Person info = new ZouFang_Person(
								jsonObject1.getString("Realname"),
								jsonObject1.getString("StaffName"),
								jsonObject1.getString("FarmName"),
								jsonObject1.getString("PositionName"));
						listdatas.add(info);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Always sent, even after a JSON error, so the progress dialog never stays open;
				// only what is inspected on receipt.
				Message msg = Message.obtain(handler, 1, result);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created during fragment construction, binding it to that thread's looper so handleMessage
	 * can touch dialog and lv.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			if (msg.what == 1) {
				adapter = new MyMapAdapter();
				lv.setAdapter(adapter);
			}
		}
	};

	private MyMapAdapter adapter;
	private List<ZouFang_Person> listdatas;

	/**
	 * Row count and content come from listdatas; getItem returns null and getItemId returns 0 for
	 * every position.
	 */
	public class MyMapAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listdatas.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder holder = null;
			// Inflation and injection happen once per row view; the holder saved as the tag lets
			// recycled views skip both.
			if (convertView == null) {
				holder = new MyHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.dalletor_person_item, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}

			final ZouFang_Person model = listdatas.get(position);
			// tel receives the staff name, ydw the farm name, bfr the real name, zw the position
			// name.
			holder.tel.setText(model.getStaffName());
			holder.ydw.setText(model.getFarmName());
			holder.bfr.setText(model.getRealname());
			holder.zw.setText(model.getPositionName());
			
			return convertView;
		}
	}

	public class MyHolder {
		@ViewInject(R.id.id)
		public TextView id;
		@ViewInject(R.id.bfr)
		public TextView bfr;
		@ViewInject(R.id.ydw)
		public TextView ydw;
		@ViewInject(R.id.zw)
		public TextView zw;
		@ViewInject(R.id.tel)
		public TextView tel;
	}

	public SharedPreferences preferences;

}
