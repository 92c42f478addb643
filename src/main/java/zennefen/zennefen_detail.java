/*
 * Shows one product record looked up by id. onCreate inflates the layout, injects the annotated
 * views and calls getdata, which shows a cancelable progress dialog and sends the
 * "GetZenneFenById" request on a worker thread using the id from the launching intent. The worker
 * stores the wrapped reply in the shared result field and messages handler. handler runs on the
 * main thread, dismisses the dialog and fills every text view and the image from the first record.
 * The menu and back navigation replace this screen with another one and finish it.
 */
package zennefen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.priraria.R;
import com.squareup.picasso.Picasso;

import common.AndroidUtil;
import common.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class zennefen_detail extends Activity {
	/**
	 * Labels for the Add list dialog; their positions 0 and 1 are the which values adddialog
	 * switches on, so reordering them changes which screen each label opens.
	 */
	private String[] items = new String[] { "上传产品明细图片", "修改农产品" };
	public String BaseDataParentName = "";
	public String BaseDataParentCode = "";
	public String BaseDataChildName = "";
	public String BaseDataChildCode = "";

	@ViewInject(R.id.cpmc)
	public TextView cpmc;
	@ViewInject(R.id.bz)
	public TextView bz;
	@ViewInject(R.id.bzq)
	public TextView bzq;
	@ViewInject(R.id.cd)
	public TextView cd;
	@ViewInject(R.id.cj)
	public TextView cj;
	@ViewInject(R.id.ccff)
	public TextView ccff;
	@ViewInject(R.id.gg)
	public TextView gg;
	@ViewInject(R.id.jg)
	public TextView jg;
	@ViewInject(R.id.lxdh)
	public TextView lxdh;
	@ViewInject(R.id.lxr)
	public TextView lxr;
	@ViewInject(R.id.pp)
	public TextView pp;
	@ViewInject(R.id.spscbh)
	public TextView spscbh;
	@ViewInject(R.id.yycf)
	public TextView yycf;
	@ViewInject(R.id.dz)
	public TextView dz;
	@ViewInject(R.id.dalei)
	private TextView dalei;
	@ViewInject(R.id.xiaolei)
	private TextView xiaolei;
	@ViewInject(R.id.main_img)
	public ImageView img;

	private ProgressDialog dialog = null;
	/**
	 * Written by the worker thread in getdata and read by handler after the message arrives; holds
	 * the reply wrapped as a "result" field.
	 */
	public String result;
	String Id = "";
	public String ParentCode;
	public String ChildCode;
	public String[] BaseDataParentNameitem;
	public String[] BaseDataParentCodeitem;
	public String[] BaseDataChildNameitem;
	public String[] BaseDataChildCodeitem;
	public SharedPreferences preferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zennefen_detail);
		// Fills the @ViewInject fields; it runs before getdata so the views exist when handler
		// writes into them.
		ViewUtils.inject(this);
		getdata();
		preferences = getSharedPreferences("user", MODE_PRIVATE);
	}

	@OnClick(R.id.btnreturn)
	public void btnreturn(View view) {
		// Starts a new list activity, whose onCreate fetches the list again, then finishes this
		// one.
		Intent intent = new Intent(zennefen_detail.this,
				zennefen_main.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(zennefen_detail.this,
				zennefen_main.class);
		startActivity(intent);
		finish();
	}

	@OnClick(R.id.main_img)
	public void main_img(View view) {
		
	}

	@OnClick(R.id.Add)
	public void add(View view) {
		// The helper is given items, an empty title and adddialog, which receives the tapped
		// position.
		AlertDialog.Builder ab = AndroidUtil.getListDialogBuilder(
				zennefen_detail.this, items, "", adddialog);
		ab.show();
	}

	private DialogInterface.OnClickListener adddialog = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which is the tapped row's index in items: 0 opens zennefen_2 and 1 opens
			// zennefen_moidfiy; both forward the same "id" extra this screen was started with and
			// then finish this screen.
			switch (which) {
			case 0: {
				Intent intent = getIntent();
				Intent imgIntent = new Intent(zennefen_detail.this,
						zennefen_2.class);
				imgIntent.putExtra("id", intent.getStringExtra("id"));
				startActivity(imgIntent);
				finish();
				break;
			}
			case 1: {
				Intent intent = getIntent();
				Intent modifyIntent = new Intent(zennefen_detail.this,
						zennefen_moidfiy.class);
				modifyIntent.putExtra("id", intent.getStringExtra("id"));
				startActivity(modifyIntent);
				finish();
				break;
			}
			}
		}
	};

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Dismissed before parsing so the spinner closes even when the JSON below fails.
			dialog.dismiss();
			JSONObject jsonObject;
			try {
				// Example: a reply of [{...}] becomes {"result": [{...}]}; getString("result")
				// returns the array text, which is parsed again, and only element 0 is shown. An
				// empty array or a missing key throws JSONException; views set before the throw
				// keep their new text and the rest keep the layout's text.
				jsonObject = new JSONObject(result);
				JSONArray aNews = new JSONArray(jsonObject.getString("result"));
				JSONObject item = aNews.getJSONObject(0);
				
				cpmc.setText(item.getString("ChanPinName"));
				cd.setText(item.getString("ChanDi"));
				cj.setText(item.getString("ChangJia"));
				lxr.setText(item.getString("LianXiRen"));
				lxdh.setText(item.getString("LianXiTel"));
				pp.setText(item.getString("PinPai"));
				bz.setText(item.getString("BaoZhuang"));
				gg.setText(item.getString("GuiGe"));
				jg.setText(item.getString("JiaGe"));
				ccff.setText(item.getString("ChuCunFangFa"));
				bzq.setText(item.getString("BaoZhiQi"));
				spscbh.setText(item.getString("ShiPinShengChanBianHao"));
				dz.setText(item.getString("DiZhi"));
				yycf.setText(item.getString("YingYangChengFen"));
				dalei.setText(item.getString("ParentName"));
				xiaolei.setText(item.getString("Name"));
				// Picasso fetches the address stored under "img" asynchronously and puts the image
				// into the main image view.
				Picasso.with(zennefen_detail.this)
				.load(item.getString("img"))
				.into(img);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};

	private void getdata() {
		final Intent intent = getIntent();
		dialog = ProgressDialog.show(zennefen_detail.this, "", "加载中，请稍后……");
		// Lets the user close the spinner while the request runs; the worker still finishes and
		// handler still fills the views.
		dialog.setCancelable(true);
		new Thread(new Runnable() {
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action",
						"GetZenneFenById"));
				params.add(new BasicNameValuePair("Id", intent
						.getStringExtra("id")));
				result = NetUtils.postRequest(
						"http://www.app-server.example/shouji/zennefen.ashx",
						params);
				// Wrapping turns a bare JSON array reply into a named field that handler can pull
				// out and parse again.
				result = "{ \"result\": " + result + "}";
				// The message's what and obj are not used by handler, which reads the result field
				// directly; the message only moves the work onto the main thread.
				Message m = Message.obtain(handler, 1, result);
				handler.sendMessage(m);
			}
		}).start();
	}
}
