/*
 * Submits an approval decision for one leave request. onCreate takes the request Id from the
 * launching intent, and the ty button runs data_post. data_post posts the entered reason with
 * istongyi "2" on a worker thread, and handler ends the screen when the reply is "1".
 */
package qingjia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.priraria.R;

import common.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class jj_activity extends Activity {
    @ViewInject(R.id.btnreturn)
    public TextView btnreturn;
    @ViewInject(R.id.tyly)
    public TextView tyly;
    public SharedPreferences preferences;
    public String result;
    String Id = "";
    private ProgressDialog dialog = null;

    /**
     * Only a reply of exactly "1" shows the toast and finishes. Any other reply closes the dialog
     * and leaves the screen open for another try.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            dialog.dismiss();
            if (msg.obj.toString().equals("1")) {
                Toast.makeText(jj_activity.this, "审批完成", Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                // Result code 3 with a non-null intent is what qingjia_DetailReceive needs before
                // it reloads its data.
                setResult(3, intent);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tongyi_activity);
        ViewUtils.inject(this);
        // The extra key is "Id" with a capital I, which is the key qingjia_DetailReceive uses when
        // it starts this screen.
        Id=getIntent().getStringExtra("Id");
        preferences = getSharedPreferences("user", MODE_PRIVATE);
    }

    @OnClick(R.id.btnreturn)
    public void btnreturn(View view) {
        finish();
    }

    @OnClick(R.id.ty)
    public void submit(View view) {
        data_post();

    }

    private void data_post() {
        dialog = ProgressDialog.show(this, "", "提交中，请稍后……");
        dialog.setCancelable(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("action", "qingjia_istongyi"));
                params.add(new BasicNameValuePair("id", Id));
                params.add(new BasicNameValuePair("istongyi", "2"));
                // The approver name sent as StaffName comes from the RealName preference, with
                // "default" when it is missing.
                params.add(new BasicNameValuePair("StaffName", preferences.getString("RealName", "default")));
                // The reason text is read from the view on the worker thread when the request is
                // built.
                params.add(new BasicNameValuePair("tyly", tyly.getText().toString()));
                result = NetUtils.postRequest("http://www.app-server.example/ShouJi/qingjia.ashx", params);
                Message msg = Message.obtain(handler, 1, result);
                handler.sendMessage(msg);
            }
        }).start();
    }
}
