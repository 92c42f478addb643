/*
 * Shows the visit records for one household as seen by the signed-in staff member. onCreateView
 * loads the "user" preferences before calling getdata, because the background thread reads
 * StaffName from them. The thread posts action GetZouFangRecord with the household code from
 * intent extra "id" and that staff name. It parses the reply into ZouFang entries in listdatas and
 * messages the Handler, which closes the dialog and attaches the adapter. Each row loads its image
 * with Picasso, and tapping the image opens ShowImg with that image URL.
 */
package dalletor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.priraria.R;
import com.squareup.picasso.Picasso;

import common.NetUtils;
import common.ShowImg;

import entity.ZouFang;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BangFuRecordFragment extends Fragment {

	@ViewInject(R.id.ListView)
	private ListView lv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.zoufang_record, null);
		// Binds lv and the return click before loading, since the handler later sets the adapter
		// on lv.
		ViewUtils.inject(this, view);
		// Must be assigned before getdata starts its thread, which calls preferences.getString.
		preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
		getdata();
		return view;
	}

	@OnClick({ R.id.btnreturn })
	public void btnreturn(View v) {
		switch (v.getId()) {
		case R.id.btnreturn:
			// Finishes the host activity on the return button.
			getActivity().finish();
			break;
		}
	}

	private ProgressDialog dialog = null;

	public String result;

	private void getdata() {
		dialog = ProgressDialog.show(getActivity(), "", "加载中，请稍后……");
		// Cancelling the dialog leaves the thread running; the adapter is still installed when it
		// completes.
		dialog.setCancelable(true);
		new Thread(new Runnable() {
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", "GetZouFangRecord"));
				params.add(new BasicNameValuePair("HuZhuCode", getActivity()
						.getIntent().getStringExtra("id")));
				// If no StaffName has been saved, the literal "default" is sent in its place.
				params.add(new BasicNameValuePair("StaffName", preferences.getString("StaffName", "default")));
				result = NetUtils.postRequest("http://www.poverty-service.example/ShouJi/dalletor.ashx", params);
				// the server returns a bare array; wrap it so it can be read as an object
				result = "{ \"result\": " + result + "}";
				// Recreated per request; after a JSON error it holds only the records parsed
				// before the failure.
				listdatas = new ArrayList<ZouFang>();
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Example: reply [{...},{...}] is wrapped as { "result": [...] }; the array
					// text is parsed again, giving two ZouFang records and two rows.
					JSONArray aNews = new JSONArray(
							jsonObject.getString("result"));
					for (int i = 0; i < aNews.length(); i++) {
						JSONObject jsonObject1 = aNews.getJSONObject(i);
						// Five keys are passed positionally in the order Realname, inputdate,
						// bfnr, img, id and must match the constructor; any missing key throws and
						// ends the loop.
						ZouFang info = new ZouFang(
								jsonObject1.getString("Realname"),
								jsonObject1.getString("inputdate"),
								jsonObject1.getString("bfnr"),
								jsonObject1.getString("img"),
								jsonObject1.getString("id"));
						listdatas.add(info);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Posted even when parsing failed, so the dialog is always dismissed; the handler
				// looks only at what.
				Message msg = Message.obtain(handler, 1, result);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Constructed with the fragment, so its messages run on that thread's looper, where dialog and
	 * lv can be changed.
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
	private List<ZouFang> listdatas;

	/**
	 * Backs each row with listdatas by position; getItem returns null and getItemId returns 0 for
	 * all rows.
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
			// A new row view is inflated and injected once and keeps its holder as the tag;
			// recycled views reuse it.
			if (convertView == null) {
				holder = new MyHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.dalletor_cyrafen_item1, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}

			final ZouFang model = listdatas.get(position);

			// Picasso fetches the image at model's URL asynchronously and places it in the row's
			// ImageView.
			Picasso.with(parent.getContext()).load(model.getImg())
					.into(holder.img);
			holder.id.setText(model.getid());
			holder.zfsj.setText(model.getzoufangtime());
			holder.zoufangperson.setText(model.getzoufangperson());
			holder.zfnr.setText(model.getzoufangNeiRong());
			// A new listener is set on each bind, so a recycled row opens the image of the record
			// it now shows, not the earlier one.
			holder.img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ShowImg.class);
					intent.putExtra("url", model.getImg());
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	public class MyHolder {
		@ViewInject(R.id.id)
		public TextView id;
		@ViewInject(R.id.img)
		public ImageView img;
		@ViewInject(R.id.zoufangperson)
		public TextView zoufangperson;
		@ViewInject(R.id.zfnr)
		public TextView zfnr;
		@ViewInject(R.id.zfsj)
		public TextView zfsj;
	}

	public SharedPreferences preferences;

}
