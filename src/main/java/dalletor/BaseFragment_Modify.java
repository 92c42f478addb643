/*
 * Activity that edits one household record. It loads the record for the code passed in the "id"
 * intent extra, fills the form, lets the user change fields through pick lists, and posts the
 * changes back to the same endpoint. Each network call runs on a plain thread and sends its raw
 * response string to a Handler, which updates views on the main thread. Every pick-list field is a
 * pair of TextViews: one shows the label, and a hidden "…Id" twin holds the code. DataPost sends
 * the codes, not the labels. The reason picker shares the checkedReasons array with the loader, so
 * a loaded record pre-checks its saved reasons.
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

public class BaseFragment_Modify extends Activity {
	String url;
	private ProgressDialog dialog = null;
	private fragment4.MyMapAdapter adapter;
	private FragmentManager fragmentManager;
	/**
	 * Parallel arrays built from the bank list. The label at index i belongs to the code at the
	 * same index.
	 */
	private String[] yinhangrray;
	private String[] yinhangidarray;
	// 贫困户状态
	private String[] pinkunzhuangtai1 = { "一般贫困", "特困难户", "低保特困户" };
	// 识别标准
	private String[] shibiebiaozhun1 = { "国家标准", "省保标准", "市保标准" };
	// 贫困户属性
	private String[] pinkunhushuxing1 = { "一般贫困户", "低保贫困户", "五保贫困户" };
	// 是否
	private String[] shiorfou = { "是", "否" };
	// 多选按钮初始化
	final boolean[] checkedReasons = new boolean[13];
	@ViewInject(R.id.upload)
	public TextView upload;
	@ViewInject(R.id.HuzhuName)
	public EditText HuzhuName;
	@ViewInject(R.id.HuZhuIDCard)
	public EditText HuZhuIDCard;
	@ViewInject(R.id.HuZhuTel)
	public EditText HuZhuTel;

	@ViewInject(R.id.Bank_Hao)
	public EditText Bank_Hao;
	@ViewInject(R.id.TuoPinNian)
	public EditText TuoPinNian;
	@ViewInject(R.id.Xxdz)
	public EditText Xxdz;
	@ViewInject(R.id.HuzhuCode)
	public TextView HuzhuCode;

	@ViewInject(R.id.PinKunXingZhi)
	public TextView PinKunXingZhi;
	@ViewInject(R.id.PinKunXingZhiId)
	public TextView PinKunXingZhiId;

	@ViewInject(R.id.JunLieshu)
	public TextView JunLieshu;
	@ViewInject(R.id.JunLieshuId)
	public TextView JunLieshuId;

	@ViewInject(R.id.DuShengzinv)
	public TextView DuShengzinv;
	@ViewInject(R.id.DuShengzinvId)
	public TextView DuShengzinvId;

	@ViewInject(R.id.ShuangNvhu)
	public TextView ShuangNvhu;
	@ViewInject(R.id.ShuangNvhuId)
	public TextView ShuangNvhuId;

	@ViewInject(R.id.YinPinCuoxuerenshu)
	public EditText YinPinCuoxuerenshu;

	@ViewInject(R.id.ShiBieBiaoZhun)
	public TextView ShiBieBiaoZhun;
	@ViewInject(R.id.ShiBieBiaoZhunId)
	public TextView ShiBieBiaoZhunId;

	@ViewInject(R.id.ZhuFang)
	public TextView ZhuFang;
	@ViewInject(R.id.ZhuFangId)
	public TextView ZhuFangId;

	@ViewInject(R.id.Bank)
	public TextView Bank;
	@ViewInject(R.id.BankId)
	public TextView BankId;

	@ViewInject(R.id.PinKunzhuangtai)
	public TextView PinKunzhuangtai;
	@ViewInject(R.id.PinKunzhuangtaiId)
	public TextView PinKunzhuangtaiId;

	@ViewInject(R.id.ZhuYaoPinKunyuanyin)
	public TextView ZhuYaoPinKunyuanyin;
	@ViewInject(R.id.ZhuYaoPinKunyuanyinId)
	public TextView ZhuYaoPinKunyuanyinId;
	/**
	 * Read later for "Position" (which screen to return to after saving) and "Org" (sent with the
	 * save and passed to the org screen).
	 */
	public SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// 加载布局
		setContentView(R.layout.dalletor_modify);
		// Injection must follow setContentView so the ids resolve inside the loaded layout. It
		// must also precede getdata, whose handler writes into these views.
		ViewUtils.inject(this);
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		// The fetch completes asynchronously. Until handlerbyid runs, the form is empty and
		// checkedReasons is all false.
		getdata();
	}

	/**
	 * 返回事件
	 * 
	 * @param v
	 */
	@OnClick(R.id.btnreturn)
	public void btnreturn(View v) {
		// Closes the screen without posting anything.
		finish();
	}

	/**
	 * 致贫原因选择
	 * 
	 * @param v
	 */
	@OnClick(R.id.ZhuYaoPinKunyuanyin)
	public void ZhuYaoPinKunyuanyin(View v) {
		// The dialog is built with the shared checkedReasons array as its initial state. Reasons
		// restored by handlerbyid, or ticked in an earlier opening, appear already checked.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final String[] reasons = { "因病", "因残", "因学", "因灾", "缺土地", "缺水", "缺技术", "缺劳力", "缺资金", "交通条件落后",
				"自身发展动力不足", "其他", "因危房致贫" };
		// Codes parallel to reasons. Index i maps to code i+1, and all 13 entries line up with the
		// 13 slots of checkedReasons.
		final String[] reasonIds = { "1", "2", "3", "4", "5", "6", "7", "8", "9",
				"10", "11", "12", "13" };

		// 设置一个多项选择列表
		builder.setMultiChoiceItems(reasons, checkedReasons,
				new DialogInterface.OnMultiChoiceClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which,
							boolean isChecked) {
						// Toggles write straight into the shared array. Pressing the cancel button
						// does not undo them: they show as checked next time, while the two text
						// fields keep their previous values.
						checkedReasons[which] = isChecked;

					}
				});

		// 添加一个确定按钮
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 获取改选了那几项
						String chosen = "";
						String chosenIds = "";
						// Builds both strings in index order. Example: if only slots 0 and 2 are
						// checked, chosenIds becomes "1 ,3 ,". handlerbyid later parses that same
						// format back with split and trim.
						for (int i = 0; i < checkedReasons.length; i++) {
							if (checkedReasons[i]) { // 如果是true
								chosen += reasons[i] + " ,";
								chosenIds += reasonIds[i] + " ,";
							}
						}
						// The Id field is what DataPost sends. The label text is only for display.
						ZhuYaoPinKunyuanyinId.setText(chosenIds);
						ZhuYaoPinKunyuanyin.setText(chosen);
						dialog.dismiss();
					}
				});
		// 添加一个取消按钮
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * 上传
	 * 
	 * @param v
	 */
	@OnClick(R.id.upload)
	public void upload(View v) {
		// The checks run in order, and only the first empty field is reported and focused. A value
		// made only of spaces is not equal to "" and passes.
		if (HuzhuName.getText().toString().equals("")) {
			Toast.makeText(this, "户主姓名必填", Toast.LENGTH_LONG).show();
			HuzhuName.requestFocus();
		} else if (HuZhuIDCard.getText().toString().equals("")) {
			Toast.makeText(this, "户主身份证号必填", Toast.LENGTH_LONG).show();
			HuZhuIDCard.requestFocus();
		} else {
			DataPost();
		}
	}

	/**
	 * 主房选择
	 * 
	 * @param v
	 */
	@OnClick(R.id.ZhuFang)
	public void ZhuFang(View v) {
		// Offers the two yes/no options. The chosen index arrives in ZhuFangdialog, which sets
		// both the label and the code.
		AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(this,
				shiorfou, "", ZhuFangdialog);
		dialog.show();
	}

	/**
	 * 双女户选择
	 * 
	 * @param v
	 */
	@OnClick(R.id.ShuangNvhu)
	public void ShuangNvhu(View v) {
		AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(this,
				shiorfou, "", ShuangNvhudialog);
		dialog.show();
	}

	/**
	 * 独生子女选择
	 * 
	 * @param v
	 */
	@OnClick(R.id.DuShengzinv)
	public void DuShengzinv(View v) {
		AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(this,
				shiorfou, "", DuShengzinvdialog);
		dialog.show();
	}

	/**
	 * 军烈属选择
	 * 
	 * @param v
	 */
	@OnClick(R.id.JunLieshu)
	public void JunLieshu(View v) {
		AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(this,
				shiorfou, "", JunLieshudialog);
		dialog.show();
	}

	/**
	 * 贫困户类别选择
	 * 
	 * @param v
	 */
	@OnClick(R.id.PinKunXingZhi)
	public void PinKunXingZhi(View v) {
		AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(this,
				pinkunhushuxing1, "", pinkunhushuxing1dialog);
		dialog.show();
	}

	/**
	 * 识别标准选择
	 * 
	 * @param v
	 */
	@OnClick(R.id.ShiBieBiaoZhun)
	public void ShiBieBiaoZhun(View v) {
		AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(this,
				shibiebiaozhun1, "", shibiebiaozhundialog);
		dialog.show();
	}

	/**
	 * 贫困户状态选择
	 * 
	 * @param v
	 */
	@OnClick(R.id.PinKunzhuangtai)
	public void PinKunzhuangtai(View v) {
		AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(this,
				pinkunzhuangtai1, "", pinkunhudialog);
		dialog.show();
	}

	/**
	 * 银行绑定
	 * 
	 * @param v
	 */
	@OnClick(R.id.Bank)
	public void bindbank(View v) {
		// Both strings must be cleared because getBankdata appends with +=. Without the reset, a
		// second tap would duplicate every bank. On the first tap the fields would still be null,
		// and Java concatenation would start them with the text "null".
		yinhang = "";
		yinhangid = "";
		getBankdata();
	}

	/**
	 * Created as a field while the Activity is constructed on the main thread, so handleMessage
	 * runs there and may touch views. A response of "0" means the save failed. Any other response
	 * is forwarded as the "id" extra to the next screen.
	 */
	private Handler Modify_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!msg.obj.equals("0")) {
				// Positions "1" and "2" return to dalletor_main. Every other position, including a
				// missing one that reads "default", goes to dalletor_mainbyOrg with the stored
				// Org.
				if (preferences.getString("Position", "default").equals("1")
						| preferences.getString("Position", "default").equals(
								"2")) {
					Toast.makeText(BaseFragment_Modify.this, "修改成功",
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent(BaseFragment_Modify.this,
							dalletor_main.class);
					intent.putExtra("id", msg.obj.toString());
					startActivity(intent);
					finish();
					// Also closes the existing dalletor_main reached through its static instance
					// field, so the newly started copy replaces it.
					dalletor_main.instance.finish();
				} else {
					Toast.makeText(BaseFragment_Modify.this, "修改成功",
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent(BaseFragment_Modify.this,
							dalletor_mainbyOrg.class);
					intent.putExtra("id", msg.obj.toString());
					intent.putExtra("Org", preferences.getString("Org", "default"));
					startActivity(intent);
					finish();
				}
			} else {
				Toast.makeText(BaseFragment_Modify.this, "修改失败",
						Toast.LENGTH_LONG).show();
			}
		}
	};
	String Intentid = "";
	String Id = "";
	public String yinhang;
	public String yinhangid;
	public String result;
	/**
	 * Handles what == 1 from getBankdata. It splits the ';'-terminated strings into the parallel
	 * arrays. String.split drops the trailing empty piece, so "A;B;" gives two entries, not three.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {// 如果消息来自于子线程
				yinhangrray = yinhang.split(";");
				yinhangidarray = yinhangid.split(";");
				AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(
						BaseFragment_Modify.this, yinhangrray, "", yihangdialog);
				dialog.show();
			}
		};
	};

	private DialogInterface.OnClickListener yihangdialog = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Copies only the entry whose index equals the tapped row, setting both the bank name
			// and its code.
			for (int i = 0; i < yinhangidarray.length; i++) {
				if (i == which) {
					Bank.setText(yinhangrray[i]);
					BankId.setText(yinhangidarray[i]);
				}
			}
		}
	};
	private DialogInterface.OnClickListener ZhuFangdialog = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Row 0 stores code "1" and row 1 stores code "2". The three yes/no listeners below
			// use the same mapping for their own field pairs.
			switch (which) {
			case 0:
				ZhuFang.setText(shiorfou[0]);
				ZhuFangId.setText("1");
				break;
			case 1:
				ZhuFang.setText(shiorfou[1]);
				ZhuFangId.setText("2");
				break;
			default:
				break;
			}
		}
	};
	private DialogInterface.OnClickListener ShuangNvhudialog = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				ShuangNvhu.setText(shiorfou[0]);
				ShuangNvhuId.setText("1");
				break;
			case 1:
				ShuangNvhu.setText(shiorfou[1]);
				ShuangNvhuId.setText("2");
				break;
			default:
				break;
			}
		}
	};
	private DialogInterface.OnClickListener DuShengzinvdialog = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				DuShengzinv.setText(shiorfou[0]);
				DuShengzinvId.setText("1");
				break;
			case 1:
				DuShengzinv.setText(shiorfou[1]);
				DuShengzinvId.setText("2");
				break;
			default:
				break;
			}
		}
	};
	private DialogInterface.OnClickListener JunLieshudialog = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case 0:
				JunLieshu.setText(shiorfou[0]);
				JunLieshuId.setText("1");
				break;
			case 1:
				JunLieshu.setText(shiorfou[1]);
				JunLieshuId.setText("2");
				break;
			default:
				break;
			}
		}
	};
	private DialogInterface.OnClickListener pinkunhushuxing1dialog = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Three options, so rows 0 to 2 map to codes "1" to "3". The two listeners below
			// follow the same scheme for their arrays.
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
			default:
				break;
			}
		}
	};
	private DialogInterface.OnClickListener pinkunhudialog = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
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
			default:
				break;
			}
		}
	};
	private DialogInterface.OnClickListener shibiebiaozhundialog = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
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
			default:
				break;
			}
		}
	};

	/**
	 * 获取银行base数据
	 */
	private void getBankdata() {
		// Network calls cannot run on the Android main thread, so the request runs on a new
		// thread. The result is handed back through handler.
		new Thread(new Runnable() {
			public void run() {
				List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
				data.add(new BasicNameValuePair("action", "GetBaseDate"));
				// Asks for the base-data list with the fixed TypeId "8". The response is read as
				// an array of objects carrying BaseName and Code.
				data.add(new BasicNameValuePair("TypeId", "8"));
				result = NetUtils.postRequest(
						"http://www.server.example/ShouJi/dalletor.ashx", data);
				// The response is expected to be a bare JSON array. Wrapping it in an object lets
				// it be fetched with getString("result") and then reparsed as a JSONArray.
				result = "{ \"result\": " + result + "}";
				try {
					JSONObject jsonObject = new JSONObject(result);
					// 获取result的json串
					JSONArray aNews = new JSONArray(jsonObject
							.getString("result"));
					for (int i = 0; i < aNews.length(); i++) {
						JSONObject jsonObject1 = aNews.getJSONObject(i);
						// Appends each name and code with a ';' terminator in the same order, so
						// the two strings split into matching arrays.
						yinhang += jsonObject1.getString("BaseName") + ";";
						yinhangid += jsonObject1.getString("Code") + ";";
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs handler.handleMessage on the main thread, which shows the bank picker.
				Message msg = Message.obtain(handler, 1, result);
				handler.sendMessage(msg);
			}
		}).start();
	}

	// 根据户主代码获取信息的handler
	private Handler handlerbyid = new Handler() {
		// Reads only the first object of the returned array. Keys ending in "1" hold display
		// labels, and the plain keys hold codes. A missing key throws, and the empty catch leaves
		// every later field unset and checkedReasons unrestored.
		public void handleMessage(android.os.Message msg) {
			try {
				String result = "{ \"result\": " + msg.obj + "}";
				JSONObject jsonObject = new JSONObject(result);
				JSONObject jsonObject1 = new JSONArray(
						jsonObject.getString("result")).getJSONObject(0);
				HuzhuName.setText(jsonObject1.getString("HuzhuName"));
				HuzhuCode.setText(jsonObject1.getString("HuZhuCode"));
				Bank.setText(jsonObject1.getString("Bank1"));
				BankId.setText(jsonObject1.getString("Bank"));
				Bank_Hao.setText(jsonObject1.getString("Bank_Hao"));
				PinKunzhuangtai.setText(jsonObject1.getString("PinKunzhuangtai1"));
				PinKunzhuangtaiId.setText(jsonObject1.getString("PinKunzhuangtai"));
				PinKunXingZhi.setText(jsonObject1.getString("PinKunXingZhi1"));
				PinKunXingZhiId.setText(jsonObject1.getString("PinKunXingZhi"));
				JunLieshu.setText(jsonObject1.getString("JunLieshu1"));
				JunLieshuId.setText(jsonObject1.getString("JunLieshu"));
				DuShengzinv.setText(jsonObject1.getString("DuShengzinv1"));
				DuShengzinvId.setText(jsonObject1.getString("DuShengzinv"));
				ShuangNvhu.setText(jsonObject1.getString("ShuangNvhu1"));
				ShuangNvhuId.setText(jsonObject1.getString("ShuangNvhu"));
				ShiBieBiaoZhun.setText(jsonObject1.getString("ShiBieBiaoZhun1"));
				ShiBieBiaoZhunId.setText(jsonObject1.getString("ShiBieBiaoZhun"));
				ZhuYaoPinKunyuanyin.setText(jsonObject1.getString("ZhuYaoPinKunyuanyin1"));
				ZhuYaoPinKunyuanyinId.setText(jsonObject1.getString("ZhuYaoPinKunyuanyin"));
				YinPinCuoxuerenshu.setText(jsonObject1.getString("YinPinCuoxuerenshu"));
				TuoPinNian.setText(jsonObject1.getString("TuoPinNian"));
				HuZhuIDCard.setText(jsonObject1.getString("HuZhuIDCard"));
				HuZhuTel.setText(jsonObject1.getString("HuZhuTel"));
				ZhuFang.setText(jsonObject1.getString("ZhuFang1"));
				ZhuFangId.setText(jsonObject1.getString("ZhuFang"));
				Xxdz.setText(jsonObject1.getString("Adress_Zu"));
				// 根据已保存的致贫原因编号恢复多选状态
				String arr[] =ZhuYaoPinKunyuanyinId.getText().toString().split(",");
				for (int j=0;j<arr.length;j++){
					int i = Integer.parseInt(ZhuYaoPinKunyuanyinId.getText().toString().split(",")[j].trim());
					checkedReasons[i-1] = true;
				}
			} catch (Exception e) {
			}
		}
	};

	private void getdata() {
		new Thread(new Runnable() {
			public void run() {
				List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
				data.add(new BasicNameValuePair("action", "getpinkunhubyhuzhucode"));
				// The household code comes from the "id" extra of the launching intent.
				data.add(new BasicNameValuePair("HuZhuCode", getIntent().getStringExtra("id")));
				result = NetUtils.postRequest(
						"https://www.server.example/ShouJi/dalletor.ashx", data);
				// handlerbyid ignores what and parses whatever string obj holds.
				Message msg = Message.obtain(handlerbyid, 1, result);
				handlerbyid.sendMessage(msg);
			}
		}).start();
	}

	// 提交贫困户修改========================
	private void DataPost() {
		// For pick-list fields, only the hidden Id fields are sent, so the server receives the
		// codes. If no Org is stored, the text "default" is sent.
		new Thread(new Runnable() {
			public void run() {
				List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
				data.add(new BasicNameValuePair("action", "DalleTor_Modify"));
				data.add(new BasicNameValuePair("id", getIntent().getStringExtra("id")));
				data.add(new BasicNameValuePair("HuzhuName", HuzhuName.getText().toString()));
				data.add(new BasicNameValuePair("Xxdz", Xxdz.getText().toString()));
				data.add(new BasicNameValuePair("HuzhuCode", HuzhuCode.getText().toString()));
				data.add(new BasicNameValuePair("Bank", BankId.getText().toString()));
				data.add(new BasicNameValuePair("Bank_Hao", Bank_Hao.getText().toString()));
				data.add(new BasicNameValuePair("PinKunzhuangtai", PinKunzhuangtaiId.getText().toString()));
				data.add(new BasicNameValuePair("PinKunXingZhi", PinKunXingZhiId.getText().toString()));
				data.add(new BasicNameValuePair("JunLieshu", JunLieshuId.getText().toString()));
				data.add(new BasicNameValuePair("DuShengzinv", DuShengzinvId.getText().toString()));
				data.add(new BasicNameValuePair("ShuangNvhu", ShuangNvhuId.getText().toString()));
				data.add(new BasicNameValuePair("ZhuYaoPinKunyuanyin", ZhuYaoPinKunyuanyinId.getText().toString()));
				data.add(new BasicNameValuePair("YinPinCuoxuerenshu", YinPinCuoxuerenshu.getText().toString()));
				data.add(new BasicNameValuePair("TuoPinNian", TuoPinNian.getText().toString()));
				data.add(new BasicNameValuePair("HuZhuIDCard", HuZhuIDCard.getText().toString()));
				data.add(new BasicNameValuePair("HuZhuTel", HuZhuTel.getText().toString()));
				data.add(new BasicNameValuePair("ShiBieBiaoZhun", ShiBieBiaoZhunId.getText().toString()));
				data.add(new BasicNameValuePair("ZhuFang", ZhuFangId.getText().toString()));
				data.add(new BasicNameValuePair("Org", preferences.getString("Org", "default")));
				// The raw response goes to Modify_handler, where "0" means failure and anything
				// else means success.
				result = NetUtils.postRequest("https://www.server.example/ShouJi/dalletor.ashx", data);
				Message msg = Message.obtain(Modify_handler, 1, result);
				Modify_handler.sendMessage(msg);
			}
		}).start();
	}

	// 判断贫困户是否已存在
	private void IsSecondIdCard() {
		// Posts the ID-card number to ask whether a household with it already exists. The reply is
		// handled by IsSecondIdCard_handler.
		new Thread(new Runnable() {
			public void run() {
				List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
				data.add(new BasicNameValuePair("action", "IsSecondIdCard"));
				data.add(new BasicNameValuePair("IdCard", HuZhuIDCard.getText().toString()));
				result = NetUtils.postRequest(
						"https://www.server.example/ShouJi/dalletor.ashx", data);
				Message msg = Message.obtain(Modify_handler, 1, result);
				IsSecondIdCard_handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * A reply of "0" means the ID card is not yet on record, and the save proceeds through
	 * DataPost. Any other reply shows the duplicate-ID message and posts nothing.
	 */
	private Handler IsSecondIdCard_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj.equals("0")) {
				DataPost();
			} else {
				Toast.makeText(BaseFragment_Modify.this, "贫困户身份证已存在",
						Toast.LENGTH_LONG).show();
			}
		}
	};
}
