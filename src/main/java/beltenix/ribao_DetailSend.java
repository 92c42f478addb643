/*
 * Shows one sent daily report, fetched by the id extra, along with its YiDu value. onCreate
 * injects the views and starts getdata, which opens a progress dialog and sends the POST request
 * from a new thread. The handler then closes the dialog, parses the wrapped reply and fills the
 * views on the UI thread. The result and url fields carry data between the thread and the handler.
 * The more menu lists three actions: edit in ribao_modify, close, or open renmeza_2.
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

public class ribao_DetailSend extends FragmentActivity {
	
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
	
	@ViewInject(R.id.isyidu)
	public TextView isyidu;
	
	private static final int PHOTO_CARMERA = 1;
	private static final int PHOTO_PICK = 2;
	private static final int PHOTO_CUT = 3;
	private static final int xzr = 4;
	private HttpUtils httpUtils;
	String Intentid = "";
	String Id = "";
	public Button upload;
	/**
	 * Filled by the handler with the report's image address; null before then, which is what
	 * ShowImg receives on an early tap.
	 */
	String url;

	public SharedPreferences preferences;

	private ProgressDialog dialog = null;// 显示提醒框
	/**
	 * Set by the worker thread and read by the handler once the message arrives.
	 */
	String result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ribao_detail_send);
		// Injection needs the layout set on the line above; the listener call two lines down
		// relies on more being filled by it.
		ViewUtils.inject(this);
		fragmentManager = getSupportFragmentManager();
		more.setOnClickListener(clickListener);
		preferences = this.getSharedPreferences("user", Context.MODE_PRIVATE);

		// Set before getdata, because the request thread sends this value as the id field.
		Id = getIntent().getStringExtra("id");
		getdata();

		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ribao_DetailSend.this,
						ShowImg.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		});

	}


	@OnClick(R.id.back)
	public void btnreturn(View v) {
		// Finishes without setting a result, so a caller waiting for one gets the default
		// cancelled code.
		finish();
		
	};

	private String[] items = new String[] { "\u6dc7\ue1bd\u657c\u93c3\u30e5\u7e54", "\u93b5?\u93c8\u590b\u68e9\u8e47?", "\u9359\u621e\u68e9\u8e47?" };
	private String title = "\u7487\u70fd?\u590b\u5ae8";

	// “更多”按钮点击事件处理方法
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.more: {
				// The title argument is empty; the index of the row the user taps is passed to
				// dialogListener.
				AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(
						ribao_DetailSend.this, items, "", dialogListener);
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

		// Puts targetFragment in place of whatever occupies main_content, applied once the
		// scheduled commit runs.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.main_content, targetFragment);
		transaction.commit();
	}

	// 监听对话框里面的button点击事件
	private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
			// The cases follow the order of the three items: 0 opens ribao_modify, 1 closes this
			// screen and 2 opens beltenix_2.
			switch (which) {
			case 0:
				// The id goes out under the key Id, and this screen finishes, so going back from
				// ribao_modify skips it.
				Intent intent = new Intent(ribao_DetailSend.this, ribao_modify.class);
				intent.putExtra("Id", Id);
				startActivity(intent);
				finish();
				
				break;
			case 1:
				finish();
				break;
			case 2:
				startActivity(new Intent(ribao_DetailSend.this, renmeza_2.class));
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
			// A null intent, as from a cancelled pick, ends the method before the extras are read.
			if (result == null) {
				return;
			}
			String xzrname = result.getStringExtra("xzrname");
			String xzrid = result.getStringExtra("xzrid");

		}
		}
	}

	/**
	 * Bound to the main thread's looper when the activity is constructed, so the view updates
	 * below run on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed before parsing, so a parse failure cannot leave the dialog on screen.
			dialog.dismiss();
			try {
				
				switch (msg.what) {
				case 1:
					// The outer object exists only because getdata wrapped the reply; its result
					// value is re-parsed as the array of rows.
					JSONObject jsonObject = new JSONObject(result);
					JSONArray aNews = new JSONArray(jsonObject
							.getString("result"));
					// Rows overwrite one another, so the last row wins; with zero rows the views
					// keep their layout text.
					for (int i = 0; i < aNews.length(); i++) {

						JSONObject jsonObject1 = aNews.getJSONObject(i);

						jrwcgz.setText(jsonObject1.getString("Jrwcgz"));
						wwcgz.setText(jsonObject1.getString("Wwcgz"));
						xxtgz.setText(jsonObject1.getString("Xxtgz"));
						bz.setText(jsonObject1.getString("Bz"));
						textName.setText(jsonObject1.getString("Realname"));
						date.setText(jsonObject1.getString("CreatTime"));
						Picasso.with(ribao_DetailSend.this)
								.load(jsonObject1.getString("Img"))
								.placeholder(R.drawable.touxiang).into(image);
						// Kept for the image click, which opens ShowImg with it.
						url= jsonObject1.getString("Img");
						// Only this screen reads YiDu; a row without it throws after every other
						// field has been set.
						isyidu.setText(jsonObject1.getString("YiDu"));
					}

					break;
				}
			} catch (JSONException e) {
				// A parse error is only logged, and the views keep whatever was set before the
				// failing key.
				e.printStackTrace();
			}

		}

	};

	private void getdata() {
		// Opened before the thread starts, so the handler always has a dialog to dismiss.
		dialog = ProgressDialog.show(this, "", "\u9354\u72ba\u6d47\u6d93\ue168\u7d1d\u7487\u98ce\u25e2\u935a\u5e98?\ufe39??");
		new Thread(new Runnable() {
			@Override
			public void run() {

				// Local url shadows the image-address field of the same name.
				String url = "http://www.reports.example/ShouJi/ribao.ashx";
				List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
				// 参数一
				nameValuePairs
						.add(new BasicNameValuePair("action", "GetSendDatabyID"));
				nameValuePairs.add(new BasicNameValuePair("id", Id));

				// Blocking call made off the UI thread, with action GetSendDatabyID and the report
				// id.
				result = NetUtils.postRequest(url, nameValuePairs);
				// A reply such as [{...}] becomes { "result": [{...}]}, the single object the
				// handler expects.
				result = "{ \"result\": " + result + "}";
				// Sends what 1, the value the handler's switch parses.
				Message msg = Message.obtain(handler, 1, result);
				handler.sendMessage(msg);
			}
		}).start();

	}

	
}
