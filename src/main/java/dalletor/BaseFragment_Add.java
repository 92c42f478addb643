/*
 * Collects a new household's details on a form and submits them to a remote service. Picker fields
 * each pair a visible label with a hidden id view, and dialog listeners fill both. The upload
 * click first checks that the name and ID card are filled in. It then checks the ID card against
 * the service on a background thread, and only a reply of "0" leads to the full post. The bank
 * list is also fetched on a worker thread. Each worker thread hands its result back to a Handler,
 * which shows the dialogs, toasts or next screen.
 */
package dalletor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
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

/**
 * Activity whose public view fields are filled by ViewUtils.inject in onCreate, so no field below
 * may be touched before that call.
 */
public class BaseFragment_Add extends Activity {
	@ViewInject(R.id.TuoPinNian)
	public EditText TuoPinNian;
	@ViewInject(R.id.Xxdz)
	public EditText Xxdz;
	@ViewInject(R.id.HuzhuName)
	public EditText HuzhuName;
	@ViewInject(R.id.HuZhuIDCard)
	public EditText HuZhuIDCard;
	@ViewInject(R.id.HuZhuTel)
	public EditText HuZhuTel;
	@ViewInject(R.id.Bank_Hao)
	public EditText Bank_Hao;
	@ViewInject(R.id.YinPinCuoxuerenshu)
	public EditText YinPinCuoxuerenshu;

	/**
	 * Every picker pairs a label with an Id view: the label shows the chosen text and the Id view
	 * holds the code that DataPost sends.
	 */
	@ViewInject(R.id.Bank)
	public TextView Bank;
	@ViewInject(R.id.BankId)
	public TextView BankId;
	@ViewInject(R.id.upload)
	public TextView upload;
	@ViewInject(R.id.PinKunzhuangtai)
	public TextView PinKunzhuangtai;
	@ViewInject(R.id.PinKunzhuangtaiId)
	public TextView PinKunzhuangtaiId;
	@ViewInject(R.id.ZhuFang)
	public TextView ZhuFang;
	@ViewInject(R.id.ZhuFangId)
	public TextView ZhuFangId;

	@ViewInject(R.id.ShuangNvhu)
	public TextView ShuangNvhu;
	@ViewInject(R.id.ShuangNvhuId)
	public TextView ShuangNvhuId;

	@ViewInject(R.id.JunLieshu)
	public TextView JunLieshu;
	@ViewInject(R.id.JunLieshuId)
	public TextView JunLieshuId;

	@ViewInject(R.id.DuShengzinv)
	public TextView DuShengzinv;
	@ViewInject(R.id.DuShengzinvId)
	public TextView DuShengzinvId;

	@ViewInject(R.id.PinKunXingZhi)
	public TextView PinKunXingZhi;
	@ViewInject(R.id.PinKunXingZhiId)
	public TextView PinKunXingZhiId;

	@ViewInject(R.id.ZhuYaoPinKunyuanyin)
	public TextView ZhuYaoPinKunyuanyin;
	@ViewInject(R.id.ZhuYaoPinKunyuanyinId)
	public TextView ZhuYaoPinKunyuanyinId;

	@ViewInject(R.id.ShiBieBiaoZhun)
	public TextView ShiBieBiaoZhun;
	@ViewInject(R.id.ShiBieBiaoZhunId)
	public TextView ShiBieBiaoZhunId;

	public SharedPreferences preferences;

	/**
	 * Parallel arrays filled from the bank list response, so index i of one matches index i of the
	 * other.
	 */
	private String[] yinhangrray;
	private String[] yinhangidarray;
	private String[] pinkunzhuangtai1 = { "一般贫困", "特困难户", "低保特困户", };
	private String[] shibiebiaozhun1 = { "国家标准", "省保标准", "市保标准", };
	private String[] pinkunhushuxing1 = { "一般贫困户", "低保贫困户", "五保贫困户", };
	/**
	 * Shared by the four yes/no pickers, whose listeners map index 0 to code "1" and index 1 to
	 * code "2".
	 */
	private String[] shiorfou = { "是", "否", };

	/**
	 * Holds the raw reply of whichever request ran last, since all three worker threads write it.
	 */
	public String result;
	public String yinhang;
	public String yinhangid;
	String url;
	String Intentid = "";
	String Id = "";

	private fragment4.MyMapAdapter adapter;
	private FragmentManager fragmentManager;
	private ProgressDialog dialog = null;
	/**
	 * Check state of the reason picker, one slot per entry of its 13 reasons. It is kept as a
	 * field, so ticks stay set between openings of the dialog.
	 */
	final boolean[] selected = new boolean[13];

	/**
	 * Created with no looper argument during Activity construction, so it runs on the main thread,
	 * where dialogs may be shown. The worker in getdata sends what == 1 once yinhang and yinhangid
	 * are assigned.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {

				// split drops trailing empty strings, so "A;B;" gives ["A","B"]. An empty list of
				// banks gives "", which splits to [""], a single blank item.
				yinhangrray = yinhang.split(";");
				yinhangidarray = yinhangid.split(";");
				AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(
						BaseFragment_Add.this, yinhangrray, "", yihangdialog);
				dialog.show();

			}
		}
	};
	/**
	 * The reply of the ID card check lands here. "0" means the card is not yet on file, so the
	 * full post goes ahead; any other reply stops with a toast.
	 */
	private Handler IsSecondIdCard_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj.equals("0")) {
				DataPost();
			} else {

				Toast.makeText(BaseFragment_Add.this, "贫困户身份证已存在", Toast.LENGTH_LONG)
						.show();

			}
		}
	};
	/**
	 * Handles the reply of DataPost. It first dismisses the progress dialog that DataPost opened.
	 */
	private Handler Add_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			// A reply of "0" means failure. Any other reply is passed on as the new record's "id"
			// extra.
			if (!msg.obj.equals("0")) {
				// Roles "1" and "2" go to dalletor_main. Every other role, including a missing one
				// that reads as "default", goes to dalletor_mainbyOrg along with the stored Org.
				if (preferences.getString("Position", "default").equals("1")
						| preferences.getString("Position", "default").equals(
								"2")) {
					Toast.makeText(BaseFragment_Add.this, "添加成功",
							Toast.LENGTH_LONG).show();

					Intent intent = new Intent(BaseFragment_Add.this,
							dalletor_main.class);
					intent.putExtra("id", msg.obj.toString());
					startActivity(intent);
					finish();
				} else {
					Toast.makeText(BaseFragment_Add.this, "添加成功",
							Toast.LENGTH_LONG).show();

					Intent intent = new Intent(BaseFragment_Add.this,
							dalletor_mainbyOrg.class);
					intent.putExtra("id", msg.obj.toString());
					intent.putExtra("Org", preferences.getString("Org", "default"));
					startActivity(intent);
					finish();
				}
			} else {

				Toast.makeText(BaseFragment_Add.this, "添加失败", Toast.LENGTH_LONG)
						.show();

			}
		}
	};

	/**
	 * Only the row whose index equals which is copied, so a tap on row 1 of ["A","B"] sets Bank to
	 * "B" and BankId to the matching code.
	 */
	private DialogInterface.OnClickListener yihangdialog = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// 显示选中的项
			for (int i = 0; i < yinhangidarray.length; i++) {
				if (i == which) {
					Bank.setText(yinhangrray[i]);
					BankId.setText(yinhangidarray[i]);
				}

			}
		}
	};
	private DialogInterface.OnClickListener ZhuFangdialog = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// 显示选中的项
			switch (which) {
			case 0:
				ZhuFang.setText(shiorfou[0]);
				ZhuFangId.setText("1");
				break;
			case 1:
				ZhuFang.setText(shiorfou[1]);
				ZhuFangId.setText("2");
				break;

			}
		}
	};
	private DialogInterface.OnClickListener ShuangNvhudialog = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// 显示选中的项

			switch (which) {
			case 0:
				ShuangNvhu.setText(shiorfou[0]);
				ShuangNvhuId.setText("1");
				break;
			case 1:
				ShuangNvhu.setText(shiorfou[1]);
				ShuangNvhuId.setText("2");
				break;

			}

		}
	};
	private DialogInterface.OnClickListener DuShengzinvdialog = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// 显示选中的项
			switch (which) {
			case 0:
				DuShengzinv.setText(shiorfou[0]);
				DuShengzinvId.setText("1");
				break;
			case 1:
				DuShengzinv.setText(shiorfou[1]);
				DuShengzinvId.setText("2");
				break;

			}

		}
	};
	private DialogInterface.OnClickListener JunLieshudialog = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// 显示选中的项

			switch (which) {
			case 0:
				JunLieshu.setText(shiorfou[0]);
				JunLieshuId.setText("1");
				break;
			case 1:
				JunLieshu.setText(shiorfou[1]);
				JunLieshuId.setText("2");
				break;

			}

		}
	};
	/**
	 * Three-option pickers map rows 0, 1 and 2 to codes "1", "2" and "3", in the order of their
	 * label arrays.
	 */
	private DialogInterface.OnClickListener pinkunhushuxing1dialog = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// 显示选中的项

			switch (which) {
			case 0:
				PinKunXingZhi.setText(pinkunhushuxing1[0]);
				PinKunXingZhiId.setText("1");
				break;
			case 1:
				PinKunXingZhi.setText(pinkunhushuxing1[1]);
				PinKunXingZhiId.setText("2");
				break;
			case 2:
				PinKunXingZhi.setText(pinkunhushuxing1[2]);
				PinKunXingZhiId.setText("3");
				break;

			}

		}
	};
	private DialogInterface.OnClickListener pinkunhudialog = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// 显示选中的项

			switch (which) {
			case 0:
				PinKunzhuangtai.setText(pinkunzhuangtai1[0]);
				PinKunzhuangtaiId.setText("1");
				break;
			case 1:
				PinKunzhuangtai.setText(pinkunzhuangtai1[1]);
				PinKunzhuangtaiId.setText("2");
				break;
			case 2:
				PinKunzhuangtai.setText(pinkunzhuangtai1[2]);
				PinKunzhuangtaiId.setText("3");
				break;

			}

		}
	};
	private DialogInterface.OnClickListener shibiebiaozhundialog = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// 显示选中的项

			switch (which) {
			case 0:
				ShiBieBiaoZhun.setText(shibiebiaozhun1[0]);
				ShiBieBiaoZhunId.setText("1");
				break;
			case 1:
				ShiBieBiaoZhun.setText(shibiebiaozhun1[1]);
				ShiBieBiaoZhunId.setText("2");
				break;
			case 2:
				ShiBieBiaoZhun.setText(shibiebiaozhun1[2]);
				ShiBieBiaoZhunId.setText("3");
				break;

			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dalletor_add);

		ViewUtils.inject(this);
		// The "user" preferences supply Position and Org, both read later on submit.
		preferences = this.getSharedPreferences("user", MODE_PRIVATE);

		// Defaults give every picker a code, so the post never sends an empty Id view for these
		// fields. BankId "0" stands for no bank chosen.
		Bank.setText("未知");
		BankId.setText("0");

		PinKunXingZhi.setText("一般贫困户");
		PinKunXingZhiId.setText("1");

		PinKunzhuangtai.setText("一般贫困户");
		PinKunzhuangtaiId.setText("1");

		ShiBieBiaoZhun.setText("省保标准");
		ShiBieBiaoZhunId.setText("2");

		JunLieshu.setText("否");
		JunLieshuId.setText("2");

		DuShengzinv.setText("否");
		DuShengzinvId.setText("2");

		ShuangNvhu.setText("否");
		ShuangNvhuId.setText("2");

		ZhuFang.setText("是");
		ZhuFangId.setText("1");

	}

	@OnClick(R.id.ZhuYaoPinKunyuanyin)
	public void ZhuYaoPinKunyuanyin(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final String[] reasons = { "因病", "因残", "因学", "因灾", "缺土地", "缺水", "缺技术",
				"缺劳力", "缺资金", "交通条件落后", "自身发展动力不足", "其他", "因危房致贫" };
		final String[] reasonIds = { "1", "2", "3", "4", "5", "6", "7", "8", "9",
				"10", "11", "12", "13" };

		builder.setMultiChoiceItems(reasons, selected,
				new DialogInterface.OnMultiChoiceClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which,
							boolean isChecked) {
						// Ticks are written to selected straight away, so they remain even if the
						// dialog is then cancelled.
						selected[which] = isChecked;
					}
				});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Each chosen item is followed by a comma. Ticking 因病 and 缺水 gives "因病,缺水," and
				// codes "1,6,". With no ticks, both fields become empty.
				String chosen = "";
				String chosenIds = "";

				for (int i = 0; i < 13; i++) {
					if (selected[i]) {
						chosen += reasons[i] + ",";
						chosenIds += reasonIds[i] + ",";
					}
				}

				ZhuYaoPinKunyuanyinId.setText(chosenIds);
				ZhuYaoPinKunyuanyin.setText(chosen);
				dialog.dismiss();
			}

		});
		// Cancel leaves both text fields as they were, though any ticks made in this opening stay
		// in selected.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.show();
	}

	@OnClick(R.id.btnreturn)
	public void btnreturn(View view) {

		// Both this button and the system back key start dalletor_main with no "id" extra and
		// close this screen.
		Intent intent = new Intent(BaseFragment_Add.this, dalletor_main.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(BaseFragment_Add.this, dalletor_main.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Only the name and ID card are required. Other fields are posted as typed, even when empty.
	 */
	@OnClick(R.id.upload)
	public void upload(View view) {
		if (HuzhuName.getText().toString().equals("")) {
			Toast.makeText(BaseFragment_Add.this, "户主姓名必填", Toast.LENGTH_LONG)
					.show();
			HuzhuName.requestFocus();
		} else if (HuZhuIDCard.getText().toString().equals("")) {
			Toast.makeText(BaseFragment_Add.this, "户主身份证号必填",
					Toast.LENGTH_LONG).show();
			HuZhuIDCard.requestFocus();
		} else {
			// The duplicate check must come first, because DataPost is only started from the
			// check's handler.
			IsSecondIdCard();
		}

	}

	@OnClick(R.id.ZhuFang)
	public void ZhuFang(View view) {
		AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(
				BaseFragment_Add.this, shiorfou, "", ZhuFangdialog);
		dialog.show();
	}

	@OnClick(R.id.ShuangNvhu)
	public void ShuangNvhu(View view) {
		AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(
				BaseFragment_Add.this, shiorfou, "", ShuangNvhudialog);
		dialog.show();

	}

	@OnClick(R.id.DuShengzinv)
	public void DuShengzinv(View view) {
		AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(
				BaseFragment_Add.this, shiorfou, "", DuShengzinvdialog);
		dialog.show();

	}

	@OnClick(R.id.JunLieshu)
	public void JunLieshu(View view) {
		AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(
				BaseFragment_Add.this, shiorfou, "", JunLieshudialog);
		dialog.show();

	}

	@OnClick(R.id.PinKunXingZhi)
	public void PinKunXingZhi(View view) {
		AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(
				BaseFragment_Add.this, pinkunhushuxing1, "",
				pinkunhushuxing1dialog);
		dialog.show();

	}

	@OnClick(R.id.ShiBieBiaoZhun)
	public void ShiBieBiaoZhun(View view) {
		AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(
				BaseFragment_Add.this, shibiebiaozhun1, "", shibiebiaozhundialog);
		dialog.show();

	}

	@OnClick(R.id.PinKunzhuangtai)
	public void PinKunzhuangtai(View view) {
		AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(
				BaseFragment_Add.this, pinkunzhuangtai1, "", pinkunhudialog);
		dialog.show();

	}

	@OnClick(R.id.bindbank)
	public void bindbank(View view) {
		// Cleared before the fetch, so the dialog never shows banks from an earlier request.
		yinhang = "";
		yinhangid = "";
		getdata();

	}

	/**
	 * Runs the network call off the main thread. The parsed lists are written to the fields before
	 * the message is sent, so the handler reads finished strings.
	 */
	private void getdata() {
		new Thread(new Runnable() {
			@Override
			public void run() {

				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", "GetBaseDate"));
				// TypeId "8" picks the base data list the bank picker shows.
				params.add(new BasicNameValuePair("TypeId", "8"));
				result = NetUtils
						.postRequest(
								"http://service.example/ShouJi/dalletor.ashx",
								params);

				// wrap the returned array so it can be read as an object
				result = "{ \"result\": " + result + "}";
				// Local copies build the lists so the fields change only once, after the loop. If
				// parsing fails partway, the entries read so far are still used.
				String yinhang = "", yinhangid = "";
				try {

					JSONObject jsonObject = new JSONObject(result);
					JSONArray aNews = new JSONArray(
							jsonObject.getString("result"));
					for (int i = 0; i < aNews.length(); i++) {
						JSONObject jsonObject1 = aNews.getJSONObject(i);

						// Each entry adds its BaseName and its Code, each followed by ";". Two
						// entries give "A;B;" and "1;2;".
						yinhang += jsonObject1.getString("BaseName") + ";";

						yinhangid += jsonObject1.getString("Code") + ";";
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				BaseFragment_Add.this.yinhang = yinhang;
				BaseFragment_Add.this.yinhangid = yinhangid;
				Message msg = Message.obtain(handler, 1, result);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Sends only the typed ID card. The server's reply string becomes the message object.
	 */
	private void IsSecondIdCard() {
		new Thread(new Runnable() {
			@Override
			public void run() {

				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", "IsSecondIdCard"));
				params.add(new BasicNameValuePair("IdCard", HuZhuIDCard
						.getText().toString()));
				result = NetUtils
						.postRequest(
								"https://service.example/ShouJi/dalletor.ashx",
								params);

				// sendMessage makes the message's target the handler it is sent through. This
				// reply therefore reaches IsSecondIdCard_handler, not Add_handler.
				Message msg = Message.obtain(Add_handler, 1, result);
				IsSecondIdCard_handler.sendMessage(msg);
			}
		}).start();
	}

	private void DataPost() {
		// The dialog is opened on the main thread before the worker starts. Add_handler dismisses
		// it when the reply arrives.
		dialog = ProgressDialog.show(BaseFragment_Add.this, "", "正在登陆，请稍后……");
		new Thread(new Runnable() {
			@Override
			public void run() {

				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", "DalleTor_Add"));
				params.add(new BasicNameValuePair("HuzhuName", HuzhuName
						.getText().toString()));
				params.add(new BasicNameValuePair("Xxdz", Xxdz.getText()
						.toString()));
				// Pickers post their Id view codes, not the shown labels, so Bank sends BankId's
				// code.
				params.add(new BasicNameValuePair("Bank", BankId.getText()
						.toString()));
				params.add(new BasicNameValuePair("Bank_Hao", Bank_Hao
						.getText().toString()));

				params.add(new BasicNameValuePair("PinKunzhuangtai",
						PinKunzhuangtaiId.getText().toString()));
				params.add(new BasicNameValuePair("PinKunXingZhi",
						PinKunXingZhiId.getText().toString()));
				params.add(new BasicNameValuePair("JunLieshu", JunLieshuId
						.getText().toString()));
				params.add(new BasicNameValuePair("DuShengzinv", DuShengzinvId
						.getText().toString()));
				params.add(new BasicNameValuePair("ShuangNvhu", ShuangNvhuId
						.getText().toString()));
				params.add(new BasicNameValuePair("ZhuYaoPinKunyuanyin",
						ZhuYaoPinKunyuanyinId.getText().toString()));
				params.add(new BasicNameValuePair("YinPinCuoxuerenshu",
						YinPinCuoxuerenshu.getText().toString()));
				params.add(new BasicNameValuePair("TuoPinNian", TuoPinNian
						.getText().toString()));
				params.add(new BasicNameValuePair("HuZhuIDCard", HuZhuIDCard
						.getText().toString()));
				params.add(new BasicNameValuePair("HuZhuTel", HuZhuTel.getText()
						.toString()));
				params.add(new BasicNameValuePair("ShiBieBiaoZhun",
						ShiBieBiaoZhunId.getText().toString()));
				params.add(new BasicNameValuePair("ZhuFang", ZhuFangId.getText()
						.toString()));
				// Org comes from the stored preferences, not the form, and is "default" when none
				// was saved.
				params.add(new BasicNameValuePair("Org", preferences.getString(
						"Org", "default")));

				result = NetUtils
						.postRequest(
								"https://service.example/ShouJi/dalletor.ashx",
								params);

				// The reply is routed to Add_handler, where "0" is read as failure and anything
				// else as the new record id.
				Message msg = Message.obtain(Add_handler, 1, result);
				Add_handler.sendMessage(msg);
			}
		}).start();
	}
}
