/*
 * Shows one received daily report, loaded by the id passed in the starting intent. onCreate
 * injects the views and calls getdata, which shows a progress dialog and runs the POST request on
 * a background thread. The reply is wrapped in a JSON object and posted to the handler, which
 * closes the dialog and fills the text views and image on the UI thread. The result and url fields
 * carry data between these steps. The more button opens a list dialog, and dialogListener acts on
 * the chosen row by its index.
 */
package beltenix;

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
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.priraria.R;
import com.squareup.picasso.Picasso;

import common.AndroidUtil;
import common.NetUtils;
import common.ShowImg;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import renmeza.renmeza_2;

public class ribao_DetailReceive extends FragmentActivity {
	
	private FragmentManager fragmentManager;

	@ViewInject(R.id.main_img)
	public ImageView image;

	@ViewInject(R.id.textName)
	public TextView textName;

	@ViewInject(R.id.date)
	public TextView date;

	@ViewInject(R.id.bz)
	public TextView bz;

	@ViewInject(R.id.more)
	public TextView more;

	@ViewInject(R.id.xxtgz)
	public TextView xxtgz;

	@ViewInject(R.id.jrwcgz)
	public TextView jrwcgz;

	@ViewInject(R.id.wwcgz)
	public TextView wwcgz;

	private static final int PHOTO_CARMERA = 1;
	private static final int PHOTO_PICK = 2;
	private static final int PHOTO_CUT = 3;
	private static final int xzr = 4;
	private HttpUtils httpUtils;
	String Intentid = "";
	String Id = "";
	public Button upload;
	/**
	 * Image address of the loaded report, null until the handler has run; the image click passes
	 * it to ShowImg.
	 */
	String url;

	public SharedPreferences preferences;

	private ProgressDialog dialog = null;// 显示提醒框
	/**
	 * Wrapped reply, written on the worker thread and read by the handler after the message is
	 * posted.
	 */
	String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ribao_detail);
		// ViewUtils.inject must come after setContentView because it looks up the annotated views
		// in that layout; without it more would still be null on the next line but one.
		ViewUtils.inject(this);
		fragmentManager = getSupportFragmentManager();
		more.setOnClickListener(clickListener);
		preferences = this.getSharedPreferences("user", Context.MODE_PRIVATE);

		// The worker thread in getdata reads Id, so it has to be set before that call.
		Id = getIntent().getStringExtra("id");
		getdata();

		// A tap before the reply arrives opens ShowImg with a null url.
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ribao_DetailReceive.this,
						ShowImg.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		});

	}


	@OnClick(R.id.back)
	public void btnreturn(View v) {
		Intent intent=new Intent();
		// Hands result code 3 and an empty intent back to the launching activity before closing.
		ribao_DetailReceive.this.setResult(3,intent);
		finish();
	};

	private String[] items = new String[] { "\u93b5?\u93c8\u590b\u68e9\u8e47?", "\u9359\u621e\u68e9\u8e47?" };
	private String title = "\u7487\u70fd?\u590b\u5ae8";

	// “更多”按钮点击事件处理方法
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.more: {
				// The list is built from items with an empty title, and the tapped row's index
				// reaches dialogListener as which.
				AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(
						ribao_DetailReceive.this, items, "", dialogListener);
				dialog.show();
			}
				break;
			default:
				break;
			}

		}
	};

	// 跳转到具体的Fragment
	public void changeFragment(Fragment targetFragment, boolean init) {

		// Replaces any fragment in main_content; commit only schedules the change, so it takes
		// effect on a later pass of the main loop.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.main_content, targetFragment);
		transaction.commit();
	}

	// 监听对话框里面的button点击事件
	private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			// The cases must follow the order of items: index 0 closes this screen and index 1
			// opens beltenix_2.
			switch (which) {
			case 0:
				finish();
				break;
			case 1:
				startActivity(new Intent(ribao_DetailReceive.this, renmeza_2.class));
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		switch (requestCode) {
		case xzr: {
			// Only request code xzr is handled; a cancelled pick can deliver a null intent, which
			// returns before the extras are read.
			if (result == null) {
				return;
			}
			String xzrname = result.getStringExtra("xzrname");
			String xzrid = result.getStringExtra("xzrid");

		}
		}
	}

	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread,
	 * where the views may be changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is closed before parsing, so it goes away even when parsing throws.
			dialog.dismiss();
			try {
				
				switch (msg.what) {
				case 1:
					// result looks like { "result": [ ... ] }; the inner value is read back as a
					// string and parsed again as an array.
					JSONObject jsonObject = new JSONObject(result);
					JSONArray aNews = new JSONArray(jsonObject
							.getString("result"));
					// Every element writes the same views, so with several rows the last one is
					// shown; an empty array leaves the views as laid out.
					for (int i = 0; i < aNews.length(); i++) {

						JSONObject jsonObject1 = aNews.getJSONObject(i);

						// A missing key makes getString throw, which skips this row's remaining
						// fields and shows the toast.
						jrwcgz.setText(jsonObject1.getString("Jrwcgz"));
						wwcgz.setText(jsonObject1.getString("Wwcgz"));
						xxtgz.setText(jsonObject1.getString("Xxtgz"));
						bz.setText(jsonObject1.getString("Bz"));
						textName.setText(jsonObject1.getString("Realname"));
						date.setText(jsonObject1.getString("CreatTime"));
						// Picasso shows the touxiang placeholder until the image at Img has
						// loaded.
						Picasso.with(ribao_DetailReceive.this)
								.load(jsonObject1.getString("Img"))
								.placeholder(R.drawable.touxiang).into(image);
						url= jsonObject1.getString("Img");
					}

					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(ribao_DetailReceive.this, "访问网络失败", Toast.LENGTH_SHORT).show();
			}

		}

	};

	@Override
	protected void onDestroy() {
		// A report still loading leaves its dialog showing; it must not outlive this window.
		dialog.dismiss();
		super.onDestroy();
	}

	private void getdata() {
		// The dialog is created before the thread starts, so it exists when the handler dismisses
		// it.
		dialog = ProgressDialog.show(this, "", "\u9354\u72ba\u6d47\u6d93\ue168\u7d1d\u7487\u98ce\u25e2\u935a\u5e98?\ufe39??");
		new Thread(new Runnable() {
			@Override
			public void run() {

				// This local url shadows the field, which holds the image address instead.
				String url = "http://www.reports.example/ShouJi/ribao.ashx";
				List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
				// 参数一
				nameValuePairs
						.add(new BasicNameValuePair("action", "GetReceiveDatabyId"));
				nameValuePairs.add(new BasicNameValuePair("id", Id));

				// Blocking POST on this worker thread, with action GetReceiveDatabyId and the
				// report id as form fields.
				result = NetUtils.postRequest(url, nameValuePairs);
				// Puts the reply under a result key so the handler can parse it as one object; a
				// reply [{...}] becomes { "result": [{...}]}.
				result = "{ \"result\": " + result + "}";
				// what is 1, the only case the handler parses; obj carries the same string, but
				// the handler reads the field instead.
				Message msg = Message.obtain(handler, 1, result);
				handler.sendMessage(msg);
			}
		}).start();

	}

	
}
