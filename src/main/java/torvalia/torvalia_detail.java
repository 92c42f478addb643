/*
 * Shows one staff member's details. onCreate reads the "StaffName" extra, then getdata shows a
 * cancelable progress dialog and posts an action/StaffName pair on a background thread. The reply
 * is stored in the result field and sent to the main-thread handler as message 1. The handler
 * dismisses the dialog and copies the JSON array's fields into the injected text views. The phone
 * row opens the dialer with the shown number, and both back paths finish with result code 3.
 */
package torvalia;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.priraria.R;

import common.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class torvalia_detail extends FragmentActivity {
    String StaffName = "";
    String Intentid = "";

    String result;
    String url;
    @ViewInject(R.id.telephone)
    public TextView telephone;
    @ViewInject(R.id.name)
    public TextView name;
    @ViewInject(R.id.zhiwei)
    public TextView zhiwei;
    @ViewInject(R.id.zhiwu)
    public TextView zhiwu;
    @ViewInject(R.id.bumen)
    public TextView bumen;
    @ViewInject(R.id.gzdw)
    public TextView gzdw;
    @ViewInject(R.id.bflx)
    public TextView bflx;
    @ViewInject(R.id.gzzt)
    public TextView gzzt;
    @ViewInject(R.id.telephone1)
    public TextView telephone1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.torvalia_detail);
        // Must run after setContentView so the @ViewInject fields and @OnClick methods bind to
        // this layout's views, and before getdata because the handler writes into those fields.
        ViewUtils.inject(this);
        // If the extra is absent, getStringExtra returns null, replacing the "" default, and that
        // null is what gets posted.
        StaffName = getIntent().getStringExtra("StaffName");
        getdata();

    }

    @OnClick(R.id.telephone1)
    public void telephone1(View v) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // The number is whatever the telephone view shows when tapped, so before the reply arrives
        // it is the layout's own text.
        Uri data = Uri.parse("tel:" + telephone.getText());  //设置拨出的号码
        intent.setData(data);
        startActivity(intent);
    }

    @OnClick(R.id.iv_back)
    public void back(View v) {
        Intent data = new Intent();
        // Result code 3 with an empty Intent; onBackPressed sets the same pair, so both exits
        // report alike to the caller.
        this.setResult(3, data);
        torvalia_detail.this.finish();
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        this.setResult(3, data);
        torvalia_detail.this.finish();
    }

    private ProgressDialog dialog = null;

    private void getdata() {

        dialog = ProgressDialog.show(torvalia_detail.this, "", "加载中，请稍后……");
        // The user may dismiss the dialog, but the request thread keeps running, and the handler
        // still dismisses it and fills the views when the reply arrives.
        dialog.setCancelable(true);
        new Thread(new Runnable() {

            @Override
            public void run() {
                String path = "http://www.service-app.example/ShouJi/main.ashx";
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("action", "GetStaffDetail"));
                params.add(new BasicNameValuePair("StaffName", StaffName));
                result = NetUtils.postRequest(path, params);
                // the server returns a bare array; wrap it so it can be read as an object
                result = "{ \"result\": " + result + "}";
                // The handler is created in a field initializer on the main thread, so
                // handleMessage runs on the UI thread, where the views may be touched.
                Message msg = Message.obtain(handler, 1, result);
                handler.sendMessage(msg);
            }
        }).start();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            switch (msg.what) {
                case 1:
                    try {
                        // Parses the result field rather than msg.obj; both hold the same wrapped
                        // string.
                        JSONObject jo = new JSONObject(result);
                        JSONArray newsArray = new JSONArray(jo.getString("result"));
                        // Every element overwrites the same views, so with two staff records the
                        // second one's values stay displayed, and an empty array leaves the layout
                        // text untouched. A missing key throws JSONException, which stops at that
                        // field with the earlier views already set.
                        for (int i = 0; i < newsArray.length(); i++) {
                            JSONObject newsObject = newsArray.getJSONObject(i);
                            name.setText(newsObject.getString("Realname"));
                            telephone.setText(newsObject.getString("StaffName"));
                            bumen.setText(newsObject.getString("zzmc"));
                            zhiwei.setText(newsObject.getString("PositionName"));
                            gzdw.setText(newsObject.getString("FarmName"));
                            zhiwu.setText(newsObject.getString("FPR_ZhiWu"));
                            bflx.setText(newsObject.getString("BaseName"));
                            gzzt.setText(newsObject.getString("gzzt"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };


    public SharedPreferences preferences;
}
