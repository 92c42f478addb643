/*
 * Shows an upload web page for one record, with a native list of that record's pictures below it.
 * The page is loaded with the id from the starting intent, this activity is exposed to its
 * JavaScript as "wx", and the page's file inputs are served by chooser callbacks whose answers
 * arrive through onActivityResult. getdata fetches and parses the picture list on a worker thread
 * and hands it to a main-thread Handler that rebuilds the adapter. Deleting a picture posts its ID
 * and reloads the list when the server answers "1"; the page can also request a reload through
 * Initdata.
 */
package prinonex;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.priraria.R;
import com.squareup.picasso.Picasso;

import common.NetUtils;
import common.ShowImg;

import entity.nongchanpinimg_item;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("JavascriptInterface")
public class prinonex_img extends Activity {

	@ViewInject(R.id.webview)
	private WebView webview;
	@ViewInject(R.id.ListView)
	private ListView lv;
	/**
	 * Replaced wholesale by the handler on each load; the adapter reads this field directly, so it
	 * must be set before setAdapter.
	 */
	private List<nongchanpinimg_item> listdatas;
	private MyMapAdapter adapter;
	private ProgressDialog dialog = null;
	public SharedPreferences preferences;
	public String result;
	// What differs for the pictures of a product (zennefen_2): the layout, the upload page, the
	// handler and the name in its actions, and the list that return opens.
	protected int layout() {
		return R.layout.prinonex_img_upload;
	}

	protected String page() {
		return "http://www.server.example/shouji/prinonex_img.aspx?PrinonexId=";
	}

	protected String handler() {
		return "http://www.server.example/shouji/prinonex.ashx";
	}

	/**
	 * Prefix for the server actions and id parameter: getdata sends "GetPrinoNexImg" with
	 * "PrinoNexID", and delpost sends "PrinoNexImg_Del".
	 */
	protected String name() {
		return "PrinoNex";
	}

	protected Class<?> list() {
		return prinonex_main.class;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout());
		ViewUtils.inject(this);
		// Starts the list load while the web view is still being set up; the list fetch and the
		// page load run independently.
		getdata();
		WebSettings webSettings = webview.getSettings();
		preferences = getSharedPreferences("user", MODE_PRIVATE);
		// The page needs JavaScript to call wx.Initdata.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webview.setWebViewClient(new myWebClient());
		webview.setWebChromeClient(new WebChromeClient() {
			// 扩展支持5.0以上
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public boolean onShowFileChooser(WebView mWebView,
					ValueCallback<Uri[]> filePathCallback,
					FileChooserParams fileChooserParams) {
				// A request still waiting is answered with null first, so the page is not left
				// with an open callback when a new one replaces it.
				if (mUploadMessage5 != null) {
					mUploadMessage5.onReceiveValue(null);
					mUploadMessage5 = null;
				}
				mUploadMessage5 = filePathCallback;
				Intent intent = fileChooserParams.createIntent();
				try {
					prinonex_img.this.startActivityForResult(intent,
							FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
				} catch (ActivityNotFoundException e) {
					mUploadMessage5 = null;
					// Returning false tells the WebView that no chooser was shown, so it does not
					// wait on the callback just cleared.
					return false;
				}
				// Returning true commits to answering the callback, which onActivityResult does
				// under FILECHOOSER_RESULTCODE_FOR_ANDROID_5.
				return true;
			}

			// 旧版 WebView 选择文件
			public void openFileChooser(ValueCallback uploadMsg,
					String acceptType, String capture) {
				// These overloads carry no @Override and are the forms older WebViews call; each
				// stores its callback in mUploadMessage and is answered under
				// FILECHOOSER_RESULTCODE.
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "File Chooser"),
						FILECHOOSER_RESULTCODE);
			}

			public void openFileChooser(ValueCallback uploadMsg,
					String acceptType) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				// Only this overload accepts any file type; the other two limit the chooser to
				// images.
				i.setType("*/*");
				startActivityForResult(
						Intent.createChooser(i, "File Browser"),
						FILECHOOSER_RESULTCODE);
			}

			public void openFileChooser(ValueCallback uploadMsg) {

				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				startActivityForResult(Intent.createChooser(i, "File Chooser"),
						FILECHOOSER_RESULTCODE);
			}

		});
		Intent intent =getIntent();
		// The id extra is appended unchanged after the "=" that ends the page address.
		webview.loadUrl(page()+intent.getStringExtra("id"));
		webview.addJavascriptInterface(this, "wx"); // 这里的wx是跟调用它(JS)的地方的wx对应的
	}
	@OnClick(R.id.btnreturn)
	public void btnreturn(View view) {
		startActivity(new Intent(this,list()));
		finish();
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(this,list()));
		finish();
	}
	/**
	 * Waiting callback for the older chooser path; openFileChooser sets it and it is cleared once
	 * answered.
	 */
	private ValueCallback<Uri> mUploadMessage;
	// For Android 5.0+
	private ValueCallback<Uri[]> mUploadMessage5;
	// For Android 5.0+
	public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 5174;
	/**
	 * The two request codes tell onActivityResult which stored callback to answer.
	 */
	public static final int FILECHOOSER_RESULTCODE = 5173;

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == FILECHOOSER_RESULTCODE) {
			// A result with no waiting callback is ignored, for example one arriving after the
			// callback was cleared.
			if (null == mUploadMessage)
				return;
			// A cancel or a missing intent gives null, which tells the page that no file was
			// chosen.
			Uri result = intent == null || resultCode != RESULT_OK ? null
					: intent.getData();
			mUploadMessage.onReceiveValue(result);
			// Cleared after answering so the same callback is not answered again.
			mUploadMessage = null;
		} else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
			if (null == mUploadMessage5)
				return;
			// parseResult turns the result code and intent into the URI array, or null on cancel.
			mUploadMessage5.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
			mUploadMessage5 = null;
		}
	}

	public class myWebClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		/**
		 * Compares the URL against the page address up to its '?', so the upload page still
		 * matches with any query string.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Only the app's own upload page stays here with the bridge; other pages open in the browser.
			if (url.startsWith(page().substring(0, page().indexOf('?')))) {
				view.loadUrl(url);
			} else {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
			// Both branches return true, so the WebView does not load either URL itself; the
			// in-app branch loads its URL explicitly.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

		}

	}
	@JavascriptInterface
	public void Initdata() {
		// Bridge calls arrive off the main thread, and getdata shows a ProgressDialog, so the
		// reload is posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getdata();
			}
		});
	}
	
	private void delpost(final String id) {
		dialog = ProgressDialog.show(this, "", "提交中，请稍后……");
		dialog.setCancelable(true);

		new Thread(new Runnable() {

			@Override
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", name() + "Img_Del"));
				params.add(new BasicNameValuePair("ID", id));
				String url = handler();
				result = NetUtils.postRequest(url, params);
				Message msg = Message.obtain(del_handler,1, result);
				del_handler.sendMessage(msg);

			}
		}).start();
	}
	private Handler del_handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			// Any reply other than "1" only closes the dialog, with no reload and no message.
			if (msg.obj.toString().equals("1")) {
				// The toast appears right away, while the refreshed list shows only once the new
				// fetch returns.
				getdata();
				Toast.makeText(prinonex_img.this, "删除成功", Toast.LENGTH_LONG).show();
			}
		}
	};
	private void getdata() {
		final Intent intent =getIntent();
		dialog = ProgressDialog.show(this, "", "加载中，请稍后……");
		dialog.setCancelable(true);
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("action", "Get" + name() + "Img"));
				params.add(new BasicNameValuePair(name() + "ID", intent.getStringExtra("id")));
				String url = handler();
				result = NetUtils.postRequest(url, params);
				// The same wrapping as on the detail screen: the bare array becomes the "result"
				// field, which is then re-read as a JSONArray.
				result = "{ \"result\": " + result + "}";
				// This local list shadows the field and reaches the UI only through the message,
				// so the worker does not touch the list the adapter is reading.
				List<nongchanpinimg_item> listdatas = new ArrayList<nongchanpinimg_item>();
				try {
					JSONObject obj = new JSONObject(result);
					JSONArray aNews = new JSONArray(obj.getString("result"));

					for (int d = 0; d < aNews.length(); d++) {

						JSONObject jsonObj = aNews.getJSONObject(d);
						nongchanpinimg_item info = new nongchanpinimg_item(
								jsonObj.getString("ID"),
								jsonObj.getString("FileName"));
						listdatas.add(info);

					}

				} catch (JSONException e) {
					// Rows read before a parse error are kept and still sent, so a bad row at
					// index 2 leaves rows 0 and 1 shown; a reply that is not an array leaves the
					// list empty.
					e.printStackTrace();
				}

				Message msg = Message.obtain(handler,1, listdatas);
				handler.sendMessage(msg);

			}
		}).start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			// getdata sends only what 1; other codes leave the list unchanged.
			if (msg.what == 1) {
				listdatas = (List<nongchanpinimg_item>) msg.obj;
				// A new adapter is built on each load instead of notifying the old one.
				adapter = new MyMapAdapter();
				lv.setAdapter(adapter);
			}
		}
	};

	public class MyMapAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listdatas.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyHolder holder;
			// Views are looked up once per inflated row and taken from the tag when the ListView
			// recycles a row.
			if (convertView == null) {
				holder = new MyHolder();
				convertView = LayoutInflater.from(parent.getContext())
						.inflate(R.layout.nongchanpinimg_item, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (MyHolder) convertView.getTag();
			}

			final nongchanpinimg_item model = listdatas.get(position);

			// The picture's ID is shown as the row's text.
			holder.id.setText(model.getID());
			// FileName is used directly as the image address, both for loading here and as the
			// "url" extra passed to ShowImg on tap.
			Picasso.with(parent.getContext()).load(model.getFileName())
					.into(holder.img);
			// Listeners are set again on every bind, so a recycled row acts on the model at its
			// current position.
			holder.img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(prinonex_img.this,ShowImg.class);
					intent.putExtra("url",model.getFileName());
					startActivity(intent);
				}
			});
			holder.del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					AlertDialog.Builder builder = new AlertDialog.Builder(
							prinonex_img.this);
					builder.setTitle("请确认");
					builder.setMessage("是否删除");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Sends the picture's own ID, not the record id from the
									// intent.
									delpost(model.getID().toString());
									dialog.dismiss();
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.show();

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
		@ViewInject(R.id.del)
		public TextView del;
	}



}
