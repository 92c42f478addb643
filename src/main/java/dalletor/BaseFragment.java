/*
 * Shows one record's details, fetched from a server using the "id" extra of the hosting activity's
 * intent, and offers editing or deletion from a list dialog. onCreateView injects the views and
 * starts getdata, whose worker thread posts the request and hands the reply to handler, which
 * fills the TextViews. Deletion is two round trips: IsCyraFen asks whether deletion is allowed,
 * and its handler shows a confirmation whose positive button calls DelDalleTor. The three requests
 * share the dialog and result fields.
 */
package dalletor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.priraria.R;

import common.AndroidUtil;
import common.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseFragment extends Fragment {
	public SharedPreferences preferences;
	@ViewInject(R.id.HuzhuName)
	public TextView HuzhuName;
	@ViewInject(R.id.HuZhuIDCard)
	public TextView HuZhuIDCard;
	@ViewInject(R.id.HuZhuTel)
	public TextView HuZhuTel;
	@ViewInject(R.id.Bank)
	public TextView Bank;
	@ViewInject(R.id.Bank_Hao)
	public TextView Bank_Hao;
	@ViewInject(R.id.ShiBieBiaoZhun)
	public TextView ShiBieBiaoZhun;
	@ViewInject(R.id.PinKunzhuangtai)
	public TextView PinKunzhuangtai;
	@ViewInject(R.id.PinKunXingZhi)
	public TextView PinKunXingZhi;
	@ViewInject(R.id.JunLieshu)
	public TextView JunLieshu;
	@ViewInject(R.id.DuShengzinv)
	public TextView DuShengzinv;
	@ViewInject(R.id.ShuangNvhu)
	public TextView ShuangNvhu;
	@ViewInject(R.id.ZhuFang)
	public TextView ZhuFang;
	@ViewInject(R.id.YinPinCuoxuerenshu)
	public TextView YinPinCuoxuerenshu;
	@ViewInject(R.id.TuoPinNian)
	public TextView TuoPinNian;
	@ViewInject(R.id.ZhuYaoPinKunyuanyin)
	public TextView ZhuYaoPinKunyuanyin;
	@ViewInject(R.id.Xxdz)
	public TextView Xxdz;
	@ViewInject(R.id.more)
	public TextView more;
	private FragmentManager fragmentManager;
	/**
	 * Written by the worker threads and read by handler on the handler's thread; each request
	 * overwrites it.
	 */
	public String result;
	private fragment4.MyMapAdapter adapter;
	String url;
	/**
	 * The order matters: dialogListener switches on the clicked index, so 0 opens the edit screen
	 * and 1 starts the deletion check.
	 */
	private String[] items = new String[] { "修改贫困户", "删除贫困户" };
	String Intentid = "";
	String Id = "";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dalletor_deatail, null);
		// Must run before getdata, because handler writes into these injected views as soon as the
		// reply arrives.
		ViewUtils.inject(this, view);
		preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
		getdata();
		return view;
	}
	@OnClick(R.id.left1)
	public void btnreturn(View view){
		getActivity().finish();
	}
	@OnClick(R.id.more)
	public void more(View view){
		AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(
				getActivity(), items, "", dialogListener);
		dialog.show();
	}
	/**
	 * 列表类型Dialog的点击事件：修改或删除贫困户。
	 */
	private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which is the index of the clicked entry in items; any other value does nothing.
			switch (which) {
			case 0:
				Intent intent=new Intent(getActivity(), BaseFragment_Modify.class);
				intent.putExtra("id", getActivity().getIntent().getStringExtra("id"));
				startActivity(intent);
				// The host activity is closed after the edit screen starts, so returning from the
				// edit screen does not show this copy again.
				getActivity().finish();
				break;
			case 1:
				IsCyraFen();
				
				break;
			}
		}
	};
	/**
	 * One progress dialog is shared by all three requests; each new request replaces the
	 * reference, and each handler dismisses whichever one is current.
	 */
	private ProgressDialog dialog = null;
	private void getdata() {
		dialog = ProgressDialog.show(getActivity(), "", "加载中，请稍后……");
		dialog.setCancelable(true);
		new Thread(new Runnable() {
			public void run() {

				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action",
						"getpinkunhubyhuzhucode"));
				params.add(new BasicNameValuePair("HuZhuCode",getActivity().getIntent().getStringExtra("id")));
				result = NetUtils.postRequest(
						"https://server.example/ShouJi/dalletor.ashx", params);
				// Wraps the raw reply so it can be parsed as an object. For example, a reply of
				// [{"HuzhuName":"A"}] becomes { "result": [{"HuzhuName":"A"}]}. handler then reads
				// "result" back as text and parses it again as an array.
				result = "{ \"result\": " + result + "}";
				Message msg = Message.obtain(handler, 1, result);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * A Handler made with the no-argument constructor binds to the looper of the thread that
	 * creates the fragment, which lets handleMessage touch the views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			int what = msg.what;
			try {
				if (what == 1) {
					JSONObject jsonObject = new JSONObject(result);
					JSONArray aNews = new JSONArray(jsonObject.getString("result"));
					
					// Each element writes into the same views, so with several elements only the
					// last one stays visible; an empty array leaves the layout's initial text in
					// place.
					for (int i = 0; i < aNews.length(); i++) {
						JSONObject jsonObject1 = aNews.getJSONObject(i);
						// getString throws JSONException on a missing key, which ends the loop, so
						// fields after that key keep their previous text.
						HuzhuName.setText(jsonObject1.getString("HuzhuName"));
						HuZhuIDCard.setText(jsonObject1.getString("HuZhuIDCard"));
						HuZhuTel.setText(jsonObject1.getString("HuZhuTel"));
						Bank.setText(jsonObject1
								.getString("Bank1"));
						Bank_Hao.setText(jsonObject1.getString("Bank_Hao"));
						PinKunzhuangtai.setText(jsonObject1
								.getString("PinKunzhuangtai1"));
						ShiBieBiaoZhun.setText(jsonObject1
								.getString("ShiBieBiaoZhun1"));
						PinKunXingZhi.setText(jsonObject1.getString("PinKunXingZhi1"));
						JunLieshu.setText(jsonObject1.getString("JunLieshu1"));
						DuShengzinv.setText(jsonObject1.getString("DuShengzinv1"));
						ShuangNvhu.setText(jsonObject1.getString("ShuangNvhu1"));
						ZhuFang.setText(jsonObject1
								.getString("ZhuFang1"));
						YinPinCuoxuerenshu.setText(jsonObject1
								.getString("YinPinCuoxuerenshu"));
						TuoPinNian.setText(jsonObject1.getString("TuoPinNian"));
						ZhuYaoPinKunyuanyin.setText(jsonObject1
								.getString("ZhuYaoPinKunyuanyin1"));
						Xxdz.setText(jsonObject1.getString("Adress_Zu"));
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Asks the server whether this record may be deleted; the raw reply decides what
	 * IsCyraFen_handler does next.
	 */
	private void IsCyraFen() {
		dialog = ProgressDialog.show(getActivity(), "", "加载中，请稍后……");
		dialog.setCancelable(true);
		new Thread(new Runnable() {
			public void run() {

				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action",
						"IsCyraFen"));
				params.add(new BasicNameValuePair("Id",getActivity().getIntent().getStringExtra("id")));
				result = NetUtils.postRequest(
						"http://server.example/ShouJi/dalletor.ashx", params);
				// sendMessage sets the message's target to IsCyraFen_handler, so this reply is
				// handled there; msg.obj carries the raw reply text.
				Message msg = Message.obtain(handler, 1, result);
				IsCyraFen_handler.sendMessage(msg);
			}
		}).start();
	}
	private Handler IsCyraFen_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// If the fragment has been detached while the request ran, the reply is dropped
			// instead of being used without an activity.
			if (getActivity() == null) {
				return;
			}
			dialog.dismiss();
			// Only the exact reply "0" leads to the confirmation dialog; any other reply shows the
			// long toast and deletes nothing.
			if(msg.obj.toString().equals("0")){
				confirmText = new TextView(getActivity());
				confirmText.setTextColor(getResources().getColor(R.color.black));
				confirmText.setTextSize(16);
				confirmText.setGravity(Gravity.CENTER);
				confirmText.setText("请确认是否删除");
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()); 
				builder.setPositiveButton("确定",  
				        new DialogInterface.OnClickListener() {  
				            @Override  
				            public void onClick(DialogInterface dialog, int which) {  
				                // 点击“确认”后的操作  
				            	DelDalleTor();
				            }  
				        });  
				builder.setView(confirmText).setNegativeButton("取消", null);  
				builder.show(); 
			}else{
				Toast.makeText(getActivity(), "此贫困户已经有走访记录，不能删除", Toast.LENGTH_LONG).show();
			}
		}
	};
	/**
	 * Runs only after the user confirms in the dialog built by IsCyraFen_handler. It sends the
	 * same intent id to the server with the delete action.
	 */
	private void DelDalleTor() {
		dialog = ProgressDialog.show(getActivity(), "", "删除中，请稍后……");
		dialog.setCancelable(true);
		new Thread(new Runnable() {
			public void run() {

				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action",
						"DelDalleTor"));
				params.add(new BasicNameValuePair("Id",getActivity().getIntent().getStringExtra("id")));
				result = NetUtils.postRequest(
						"http://server.example/ShouJi/dalletor.ashx", params);
				Message msg = Message.obtain(handler, 1, result);
				DelDalleTor_handler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * Holds the centred message view that IsCyraFen_handler builds for the confirmation dialog.
	 */
	TextView confirmText;
	private Handler DelDalleTor_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (getActivity() == null) {
				return;
			}
			dialog.dismiss();
			// Here "0" means the delete failed; any other reply counts as success.
			if (msg.obj.toString().equals("0")) {
				Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_LONG).show();
				// Result code 1 with an empty intent tells the calling activity that the record
				// was deleted, before this screen closes.
				getActivity().setResult(1, new Intent()); 
				getActivity().finish();
			}
		}
	};
}
