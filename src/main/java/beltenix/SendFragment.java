/*
 * Lists the records sent by the current staff member, with no filters. getdata posts GetSendData
 * with StaffName on a background thread and fills listdatas from the JSON array in the reply.
 * handler then dismisses the progress dialog and sets a new MyMapAdapter on the UI thread. Tapping
 * a row opens the send detail screen with that row's id. There is no read marker and no reload
 * after the detail screen closes.
 */
package beltenix;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.priraria.R;

import common.NetUtils;

import entity.BrileVex;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendFragment extends Fragment {
	public SharedPreferences preferences;
	private MyMapAdapter adapter;
	@ViewInject(R.id.ListView)
	private ListView lv;
	public String result;
	private List<BrileVex> listdatas;
	private ProgressDialog dialog = null;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		View view=inflater.inflate(R.layout.sendactivity,null);
		ViewUtils.inject(this, view); 	
		// StaffName from these preferences identifies whose sent records are requested.
		preferences=getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
		
		// Loads once when the view is created; this class has no other refresh path.
		getdata();
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The id comes from the row's id TextView, which the adapter fills from the
				// model's id.
				TextView c = (TextView) arg1.findViewById(R.id.id);
				String id=c.getText().toString();
				Intent intent =new Intent(getActivity(), ribao_DetailSend.class);
				intent.putExtra("id", id);
				// Opened without a request code, so returning from the detail screen does not
				// reload the list.
				startActivity(intent);
			}
		});
		

		
		return view;

	}
	private void getdata(){
		// The dialog is shown before the thread starts and is dismissed by handler on every reply.
		dialog = ProgressDialog.show(getActivity(), "", "\u9354\u72ba\u6d47\u6d93\ue168\u7d1d\u7487\u98ce\u25e2\u935a\u5e98?\ufe39??");
		new Thread(new Runnable() {	
			@Override
			public void run() {
				List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
				list.add(new BasicNameValuePair("action", "GetSendData"));
				list.add(new BasicNameValuePair("StaffName",preferences.getString("StaffName", "default")));
				result = NetUtils.postRequest("http://ribao.example/ShouJi/ribao.ashx", list);
				// Wraps the raw reply under a "result" key, which getString and JSONArray parse
				// again, so the reply must be a JSON array.
				result="{ \"result\": "+result+"}";
				// listdatas is replaced and filled on the background thread before the message is
				// sent, and handler reads it afterward on the UI thread.
				listdatas = new ArrayList<BrileVex>();
				try {
					JSONObject jsonObject = new JSONObject(result);				
					JSONArray aNews = new JSONArray(jsonObject.getString("result"));	
					for (int i=0 ;i<aNews.length();i++){
						JSONObject jsonObject1 = aNews.getJSONObject(i);
						BrileVex info = new BrileVex(		
								jsonObject1.getInt("id"),
								jsonObject1.getString("Realname"),
								jsonObject1.getString("Jrwcgz"),
								jsonObject1.getString("Wwcgz"),
								jsonObject1.getString("Xxtgz"),
								jsonObject1.getString("Bz"),
								jsonObject1.getString("Img"),
								jsonObject1.getString("Fgs"),
								jsonObject1.getString("CreatTime"),
								jsonObject1.getString("IsRiBao"),
								jsonObject1.getString("YiDu"),
								"",
								"");
						listdatas.add(info);
					}
				} catch (JSONException e) {
					// Items parsed before the error stay in listdatas, so a bad reply shows a
					// partial or empty list.
					e.printStackTrace();
				}
				// The message carries the reply text, but handler does not read obj.
				Message msg = Message.obtain(handler, 1, result);
				handler.sendMessage(msg);
			}
		}).start();
	}
	private Handler handler = new Handler(){  //当有新的消息处理
		@Override
		public void handleMessage(Message msg) {  
			super.handleMessage(msg); 
			// Dismissed before checking what, so any message closes the dialog.
			dialog.dismiss();
			if (msg.what==1) {	
				adapter=new MyMapAdapter();
				lv.setAdapter(adapter);	
			}
		}
	};
	/**
	 * Reads listdatas directly; getCount is its size, and clicks take the id from the row view.
	 */
	public class MyMapAdapter extends BaseAdapter{

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			MyHolder holder =null;
			// Each inflated row gets one holder stored as its tag, and recycled rows reuse it.
			if(view==null){
				holder=new MyHolder();
				view=LayoutInflater.from(parent.getContext()).inflate(R.layout.ribao_send_item, null);
				ViewUtils.inject(holder, view);		
				view.setTag(holder);
			}else{
				holder=(MyHolder)view.getTag();
			}			
			BrileVex model=listdatas.get(position);
			
			holder.RealName.setText(model.getRealname());
			holder.CreateTime.setText(model.getCreatTime());
			holder.IsRiBao.setText(model.getIsRiBao());
			holder.id.setText(model.getId().toString());
			// Only rows whose IsRiBao equals this fixed string show the three detail lines, each
			// hidden when its field is empty.
			if(model.getIsRiBao().toString().equals("\u93c3\u30e6\u59e4")){
			if (!model.getJrwcgz().equals("")) {
				holder.text1.setVisibility(View.VISIBLE);
				holder.text1.setText(Html.fromHtml("<font color=\"#ABABAB\">\u6d60\u5a43\u68e9\u7039\u5c7e\u579a\u5bb8\u30e4\u7d94:</font><font color=\"#000000\">"+model.getJrwcgz()+"</font>"));
			}else {
				holder.text1.setVisibility(View.GONE);
			}
			if (!model.getWwcgz().equals("")) {
				holder.text2.setVisibility(View.VISIBLE);
				holder.text2.setText(Html.fromHtml("<font color=\"#ABABAB\">\u93c8\ue044\u756c\u93b4\u612c\u4f10\u6d63?:</font><font color=\"#000000\">"+model.getWwcgz()+"</font>"));
			}else {
				holder.text2.setVisibility(View.GONE);
			}		
			if (!model.getXxtgz().equals("")) {
				holder.text3.setVisibility(View.VISIBLE);
				holder.text3.setText(Html.fromHtml("<font color=\"#ABABAB\">\u95c7?\u9357\u5fda\u769f\u5bb8\u30e4\u7d94:</font><font color=\"#000000\">"+model.getXxtgz()+"</font>"));
			}else {
				holder.text3.setVisibility(View.GONE);
			}
			holder.text4.setVisibility(View.GONE);
			}else {
				holder.text1.setVisibility(View.GONE);
				holder.text2.setVisibility(View.GONE);
				holder.text3.setVisibility(View.GONE);
			}
			
			return view;
		}

		@Override
		public int getCount() {
			return listdatas.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}
		@Override
		public long getItemId(int arg0) {
			return 0;
		}
	}
	/**
	 * Same row layout as the receive list, but without the read-marker views.
	 */
	public class MyHolder{
		@ViewInject(R.id.RealName)  
		public TextView RealName;
		@ViewInject(R.id.CreateTime)  
		public TextView CreateTime;
		@ViewInject(R.id.IsRiBao)  
		public TextView IsRiBao;
		@ViewInject(R.id.id)  
		public TextView id;
		@ViewInject(R.id.text1)  
		public TextView text1;
		@ViewInject(R.id.text2)  
		public TextView text2;
		@ViewInject(R.id.text3)  
		public TextView text3;
		@ViewInject(R.id.text4)  
		public TextView text4;
	}
}
