/*
 * Edits an existing feedback record. onCreate calls getdata, which loads the record named by the
 * "id" extra with action GetFanKuiYiJianById and stores the wrapped reply in the result field.
 * handler then fills seven EditTexts from the first array element. Pressing post runs a second
 * worker thread that sends the edited texts with action FanKui_Modify, the stored StaffName and
 * the same id. wutuhandler then shows a toast on a "0" reply and goes to yijian_main on any other.
 * Both threads share the dialog field, and Return and back both go to yijian_main.
 */
package garletix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.priraria.R;

import common.NetUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class yijian_moidfiy extends Activity{
    @ViewInject(R.id.ToCun)
    public EditText ToCun;
    @ViewInject(R.id.ToXiang)
    public EditText ToXiang;
    @ViewInject(R.id.ToXian)
    public EditText ToXian;
    @ViewInject(R.id.BanXiangMu)
    public EditText BanXiangMu;
    @ViewInject(R.id.XiangMuZhiChi)
    public EditText XiangMuZhiChi;
    @ViewInject(R.id.ToYuanDanWei)
    public EditText ToYuanDanWei;
    @ViewInject(R.id.BeiZhu)
    public EditText BeiZhu;

    private HttpUtils httpUtils;
    public SharedPreferences preferences;
    public String result;
    /**
     * Load and submit each replace this reference when they show a dialog; each handler dismisses
     * whichever dialog the field holds at that moment.
     */
    private ProgressDialog dialog = null;

    Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);


    private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Dismissed before parsing, so a failed parse still closes the dialog.
            dialog.dismiss();
            try {
                // The wrapped reply, e.g. {"result": [{"ToCun":"a", ...}]}, is reparsed and only
                // element 0 is used; an empty array or a missing key throws, and the exception is
                // caught, leaving the fields as the layout set them.
                JSONObject jsonObject = new JSONObject(result);
                JSONArray aNews = new JSONArray(jsonObject
                        .getString("result"));
                JSONObject news = aNews.getJSONObject(0);
                ToCun.setText(news
                        .getString("ToCun"));
                ToXiang.setText(news
                        .getString("ToXiang"));
                ToXian.setText(news
                        .getString("ToXian"));
                XiangMuZhiChi.setText(news
                        .getString("XiangMuZhiChi"));
                BanXiangMu.setText(news
                        .getString("BanXiangMu"));
                ToYuanDanWei.setText(news
                        .getString("ToYuanDanWei"));
                BeiZhu.setText(news
                        .getString("BeiZhu"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        ;
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.yijian_edit);
        ViewUtils.inject(this);
        // getdata does not read preferences; post reads them only on a later click, after this
        // method has set them.
        getdata();
        preferences = getSharedPreferences("user",
                MODE_PRIVATE);

        httpUtils = new HttpUtils(10000);
    }

    @OnClick(R.id.Return)
    private void btnreturn(){

        startActivity(new Intent(this,yijian_main.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this,yijian_main.class));
        finish();
    }

    @OnClick(R.id.post)
    public void post(View view)
    {
        post();
    }

    private void getdata() {
        // Declared final so the anonymous Runnable can capture it.
        final Intent intent=getIntent();
        dialog = ProgressDialog.show(this, "", "加载中，请稍后……");
        dialog.setCancelable(true);

        new Thread(new Runnable() {

            @Override
            public void run() {
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("action","GetFanKuiYiJianById"));
                // The load sends the record id under the key "Id", while post sends it under "id".
                params.add(new BasicNameValuePair("Id", intent.getStringExtra("id")));
                result = NetUtils.postRequest("http://www.fankui-server.example/shouji/fankuiyijian.ashx", params);
                result="{ \"result\": "+result+"}";
                Message msg = Message.obtain(handler, 1, result);
                handler.sendMessage(msg);
            }
        }).start();
    }
    private void post()
    {
        final Intent intent=getIntent();
        // Unlike getdata's dialog, this one is not made cancelable, so the back key cannot close
        // it while the submit runs.
        dialog = ProgressDialog.show(this, "", "正在提交，请稍后……");

        new Thread(new Runnable() {
            @Override
            public void run() {
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("action", "FanKui_Modify"));
                params.add(new BasicNameValuePair("ToCun", ToCun.getText().toString()));
                params.add(new BasicNameValuePair("ToXiang", ToXiang.getText().toString()));
                params.add(new BasicNameValuePair("ToXian", ToXian.getText().toString()));
                params.add(new BasicNameValuePair("XiangMuZhiChi", XiangMuZhiChi.getText().toString()));
                params.add(new BasicNameValuePair("BanXiangMu", BanXiangMu.getText().toString()));
                params.add(new BasicNameValuePair("ToYuanDanWei", ToYuanDanWei.getText().toString()));
                params.add(new BasicNameValuePair("BeiZhu", BeiZhu.getText().toString()));
                params.add(new BasicNameValuePair("StaffName", preferences.getString("StaffName", "default")));
                params.add(new BasicNameValuePair("id", intent.getStringExtra("id")));
                // This local variable shadows the result field, so the loaded record text stays
                // untouched and the reply travels only in msg.obj.
                String result = NetUtils.postRequest("http://www.fankui-server.example/shouji/fankuiyijian.ashx", params);
                Message msg = Message.obtain(wutuhandler, 1, result);
                wutuhandler.sendMessage(msg);

            }
        }).start();

    }
    private Handler wutuhandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            // A "0" reply keeps the edited form open with a toast, so the user can retry; any
            // other reply counts as success and returns to yijian_main.
            if(!msg.obj.equals("0"))
            {

                startActivity(new Intent(yijian_moidfiy.this,yijian_main.class));
                finish();
            }
            else
            {
                Toast.makeText(yijian_moidfiy.this, "修改失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

}
