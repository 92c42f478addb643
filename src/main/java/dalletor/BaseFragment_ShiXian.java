/*
 * Shows one household member's detail record fetched from the server and lets the user delete that
 * record. onCreateView injects the views and starts getdata, whose worker thread posts the request
 * and hands the reply to handler, which fills the text views on the main thread. Deleting takes
 * two round trips: IsCyraFen asks whether visit records exist, IsCyraFen_handler asks the user to
 * confirm, then DelDalleTor posts the delete and DelDalleTor_handler reports the outcome. All
 * three requests write the shared result field and reuse the single dialog field, which each
 * handler dismisses, and all take the record id from the hosting activity's "id" intent extra.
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

public class BaseFragment_ShiXian extends Fragment {
	
//	实现
	@ViewInject(R.id.Xian)
	public TextView Xian;
	/**
	 * ViewUtils.inject in onCreateView binds each TextView here to the layout id in its
	 * annotation, and handler then sets its text from a key of the detail JSON.
	 */
	@ViewInject(R.id.Xiang)
	public TextView Xiang;
	@ViewInject(R.id.Cun)
	public TextView Cun;
	@ViewInject(R.id.HuBianHao)
	public TextView HuBianHao;
	@ViewInject(R.id.RenBianHao)
	public TextView RenBianHao;
	@ViewInject(R.id.XingMing)
	public TextView XingMing;
	@ViewInject(R.id.ZhengJianHao)
	public TextView ZhengJianHao;
	@ViewInject(R.id.RenShu)
	public TextView RenShu;
	@ViewInject(R.id.YuHuZhuGuanXi)
	public TextView YuHuZhuGuanXi;
	@ViewInject(R.id.MinZu)
	public TextView MinZu;
	@ViewInject(R.id.WenHuaChengDu)
	public TextView WenHuaChengDu;
	@ViewInject(R.id.ZaiXiaoShengZhuangKuang)
	public TextView ZaiXiaoShengZhuangKuang;
	@ViewInject(R.id.JianKangZhuangKuang)
	public TextView JianKangZhuangKuang;
	@ViewInject(R.id.LaoDongJiNeng)
	public TextView LaoDongJiNeng;
	@ViewInject(R.id.WuGongZhuangKuang)
	public TextView WuGongZhuangKuang;
	@ViewInject(R.id.WuGongShiJian)
	public TextView WuGongShiJian;
	@ViewInject(R.id.CanJiaDaBingYiLiao)
	public TextView CanJiaDaBingYiLiao;
	@ViewInject(R.id.TuoPinShuXing)
	public TextView TuoPinShuXing;
	@ViewInject(R.id.DalleTorShuXing)
	public TextView DalleTorShuXing;
	@ViewInject(R.id.ZhuYaoZhiPinYuanYin)
	public TextView ZhuYaoZhiPinYuanYin;
	@ViewInject(R.id.WeiFangHu)
	public TextView WeiFangHu;
	@ViewInject(R.id.YinShuiAnQuan)
	public TextView YinShuiAnQuan;
	@ViewInject(R.id.YinShuiKunNan)
	public TextView YinShuiKunNan;
	@ViewInject(R.id.RenJunChunShouRu)
	public TextView RenJunChunShouRu;
	@ViewInject(R.id.LianXiDianHua)
	public TextView LianXiDianHua;

	public SharedPreferences preferences;
	/**
	 * Written by each worker thread and read on the main thread once the matching handler gets its
	 * message.
	 */
	public String result;
	String url;// 网络地址
	private FragmentManager fragmentManager;
	private fragment4.MyMapAdapter adapter;// 适配器
	/**
	 * The list dialog has this single entry, so tapping it arrives in dialogListener as index 0.
	 */
	private String[] items = { "删除贫困户" };
	String Intentid = "";
	String Id = "";
	/**
	 * Created on the thread that builds the fragment, so handleMessage runs there and may touch
	 * the views; only what == 1 is handled.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed before parsing, so the spinner closes even when the reply cannot be
			// parsed.
			dialog.dismiss();
			int what = msg.what;
			try {
				switch (what) {
				case 1:
					// result is the wrapped reply: a server array such as [{"Xian":"A",...}]
					// becomes { "result": [{"Xian":"A",...}]}, and getString("result") returns the
					// array text for JSONArray to parse again.
					JSONObject jsonObject = new JSONObject(result);
					JSONArray aNews = new JSONArray(jsonObject.getString("result"));
					// Every element writes the same views, so with several elements the last one
					// stays on screen, and an empty array leaves the layout's own text.
					for (int i = 0; i < aNews.length(); i++) {
						JSONObject jsonObject1 = aNews.getJSONObject(i);
						Xian.setText(jsonObject1.getString("Xian"));
						Xiang.setText(jsonObject1.getString("Xiang"));
						Cun.setText(jsonObject1.getString("Cun"));
						HuBianHao.setText(jsonObject1.getString("HuBianHao"));
						RenBianHao.setText(jsonObject1.getString("RenBianHao"));
						XingMing.setText(jsonObject1.getString("XingMing"));
						ZhengJianHao.setText(jsonObject1.getString("ZhengJianHao"));
						RenShu.setText(jsonObject1.getString("RenShu"));
						YuHuZhuGuanXi.setText(jsonObject1.getString("YuHuZhuGuanXi"));
						MinZu.setText(jsonObject1.getString("MinZu"));
						WenHuaChengDu.setText(jsonObject1.getString("WenHuaChengDu"));
						ZaiXiaoShengZhuangKuang.setText(jsonObject1.getString("ZaiXiaoShengZhuangKuang"));
						JianKangZhuangKuang.setText(jsonObject1.getString("JianKangZhuangKuang"));
						LaoDongJiNeng.setText(jsonObject1.getString("LaoDongJiNeng"));
						WuGongZhuangKuang.setText(jsonObject1.getString("WuGongZhuangKuang"));
						WuGongShiJian.setText(jsonObject1.getString("WuGongShiJian"));
						CanJiaDaBingYiLiao.setText(jsonObject1.getString("CanJiaDaBingYiLiao"));
						TuoPinShuXing.setText(jsonObject1.getString("TuoPinShuXing"));
						DalleTorShuXing.setText(jsonObject1.getString("DalleTorShuXing"));
						ZhuYaoZhiPinYuanYin.setText(jsonObject1.getString("ZhuYaoZhiPinYuanYin"));
						WeiFangHu.setText(jsonObject1.getString("WeiFangHu"));
						YinShuiAnQuan.setText(jsonObject1.getString("YinShuiAnQuan"));
						YinShuiKunNan.setText(jsonObject1.getString("YinShuiKunNan"));
						RenJunChunShouRu.setText(jsonObject1.getString("RenJunCunShouRu"));
						LianXiDianHua.setText(jsonObject1.getString("LianXiDianHua"));
					}
					break;

				default:
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dalletor_shixian_deatail, null);
		ViewUtils.inject(this,view);
		preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
		// Must follow ViewUtils.inject, because handler writes to the injected views.
		getdata();
		
		
		return view;
	}
	@OnClick(R.id.btnreturn)
	public void btnreturn(View v){
		getActivity().finish();
	}
	@OnClick(R.id.more)
	public void more(View v){
		AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(getActivity(), items, "", dialogListener);

		dialog.show();
	}
	private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which is the tapped item's index: 0 starts the visit-record check, and 1 opens
			// BaseFragment_Modify for the same id and closes this activity.
			switch (which) {
			case 1:
				Intent intent = new Intent(getActivity(), BaseFragment_Modify.class);
				intent.putExtra("id", getActivity().getIntent().getStringExtra("id"));
				startActivity(intent);
				getActivity().finish();
				break;
			case 0:
				IsCyraFen();
				break;
			default:
				break;
			}
		}
	};
//	删除的话，先判断是否有走访记录，如果有走访记录就不能删除。
//	没有走访记录的话，确认后直接删除。
	/**
	 * Dialog弹窗
	 */
	TextView confirmText;
	/**
	 * Shows a cancelable spinner, then asks the server on a worker thread whether the record has
	 * visit records.
	 */
	private void IsCyraFen(){
		dialog = ProgressDialog.show(getActivity(), "", "加载中，请稍后……");
		dialog.setCancelable(true);
		new Thread(new Runnable() {

			public void run() {
				List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
				pairs.add(new BasicNameValuePair("action", "IsCyraFen"));
				pairs.add(new BasicNameValuePair("Id", getActivity().getIntent().getStringExtra("id")));

				// postRequest blocks until the server answers, which is why it runs off the main
				// thread.
				result = NetUtils.postRequest("http://app.example/ShouJi/dalletor.ashx", pairs);

				// The message is obtained for handler, but sendMessage makes IsCyraFen_handler its
				// target, so the reply is delivered there.
				Message msg = Message.obtain(handler, 1, result);
				IsCyraFen_handler.sendMessage(msg);
			}

		}).start();
	}
	
	private Handler IsCyraFen_handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The reply can arrive after the fragment has left its activity, and the steps below
			// need that activity as their context.
			if (getActivity() == null) {
				return;
			}
			dialog.dismiss();
			// "0" means no visit records, so the user is asked to confirm; any other reply only
			// shows a toast that deletion is refused.
			if(msg.obj.toString().equals("0")){
				
				// A new TextView is built for each prompt and used as the dialog's content.
				confirmText = new TextView(getActivity());
				confirmText.setTextColor(getResources().getColor(R.color.black));
				confirmText.setTextSize(16);
				confirmText.setGravity(Gravity.CENTER);
				confirmText.setText("请确认是否删除");
		        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
		        	@Override
		        	public void onClick(DialogInterface dialog, int which) {
		        		// The delete request starts only from the positive button; the negative
		        		// button just closes the dialog.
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
	private Handler DelDalleTor_handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (getActivity() == null) {
				return;
			}
			dialog.dismiss();
			// "0" means the delete failed and the screen stays open; any other reply counts as
			// success.
			if(msg.obj.toString().equals("0")){
				
				Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_LONG).show();
			}else{
				Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_LONG).show();
				
				// Result code 1 with an empty intent tells the activity that started this one that
				// the record is gone, before it closes.
				getActivity().setResult(1, new Intent());
				getActivity().finish();
			}
			
		}


	};
	/**
	 * Shared by getdata, IsCyraFen and DelDalleTor; each replaces it, and the matching handler
	 * dismisses it.
	 */
	private ProgressDialog dialog = null;
	/**
	 * 删除贫困户
	 */
	private void DelDalleTor() {
		dialog = ProgressDialog.show(getActivity(), "", "删除中，请稍后……");
		dialog.setCancelable(true);
		new Thread(new Runnable() {

			public void run() {
				List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
				pairs.add(new BasicNameValuePair("action", "DelDalleTor"));
				// The record id is sent under the key Id, as in IsCyraFen.
				pairs.add(new BasicNameValuePair("Id", getActivity().getIntent().getStringExtra("id")));

				result = NetUtils.postRequest("http://app.example/ShouJi/dalletor.ashx", pairs);

				Message msg = Message.obtain(handler, 1, result);
				DelDalleTor_handler.sendMessage(msg);
			}

		}).start();
	}

	/**
	 * 加载贫困户详情
	 */
	private void getdata() {
		// The spinner stays up until handler dismisses it in handleMessage.
		dialog = ProgressDialog.show(getActivity(), "", "加载中，请稍后……");
		dialog.setCancelable(true);
		new Thread(new Runnable() {

			public void run() {
				List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
				pairs.add(new BasicNameValuePair("action", "getpinkunhubyhuzhucode_ShiXian"));
				// This action sends the same intent extra under the key HuZhuCode rather than Id.
				pairs.add(new BasicNameValuePair("HuZhuCode", getActivity().getIntent().getStringExtra("id")));

				result = NetUtils.postRequest("http://app.example/ShouJi/dalletor.ashx", pairs);
				// Wrapped so that handler can read the server's bare array through the "result"
				// key.
				result = "{ \"result\": " + result + "}";

				Message msg = Message.obtain(handler, 1, result);
				handler.sendMessage(msg);
			}

		}).start();

	}
}
