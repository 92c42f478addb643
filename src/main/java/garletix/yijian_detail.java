/*
 * Shows one feedback record read-only. onCreate calls getdata, which opens a cancelable progress
 * dialog. On a worker thread it then posts action GetFanKuiYiJianById with the "id" extra this
 * screen was started with. The reply is wrapped as a JSON object and left in the result field.
 * handler then fills ten TextViews on the main thread from the first element of that array. The
 * modify button hands the same id on to yijian_moidfiy, and Return and back go to yijian_main.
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
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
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

public class yijian_detail extends Activity{


    @ViewInject(R.id.ToCun)
    public TextView ToCun;
    @ViewInject(R.id.ToXiang)
    public TextView ToXiang;
    @ViewInject(R.id.ToXian)
    public TextView ToXian;
    @ViewInject(R.id.BanXiangMu)
    public TextView BanXiangMu;
    @ViewInject(R.id.XiangMuZhiChi)
    public TextView XiangMuZhiChi;
    @ViewInject(R.id.ToYuanDanWei)
    public TextView ToYuanDanWei;
    @ViewInject(R.id.BeiZhu)
    public TextView BeiZhu;
    @ViewInject(R.id.fanhuishuoming)
    public TextView fanhuishuoming;
    @ViewInject(R.id.fankuiren)
    public TextView fankuiren;
    @ViewInject(R.id.fankuitime)
    public TextView fankuitime;

    private HttpUtils httpUtils;

    private String[] items = {"修改上传领导"};

    public SharedPreferences preferences;
    String Id="";

    /**
     * Written by the worker thread in getdata and read by handler after the message arrives;
     * handler parses this field rather than msg.obj, though both hold the same string.
     */
    public String result;

    private ProgressDialog dialog = null;

    private Handler handler = new Handler(){

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Closing the dialog first means it goes away even when parsing below fails.
            dialog.dismiss();
            try {
                // Only element 0 of the array is used. An empty array, a missing key or a reply
                // that is not JSON throws JSONException, which is caught below, leaving the views
                // as the layout set them.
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
                fanhuishuoming.setText(news
                        .getString("fanhuishuoming"));
                fankuiren.setText(news
                        .getString("fankuiren"));
                fankuitime.setText(news
                        .getString("fankuitime"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        };
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.yijian_detail);
        ViewUtils.inject(this);
        // getdata does not read preferences, so loading before they are set here does no harm.
        getdata();
        preferences = getSharedPreferences("user",
                MODE_PRIVATE);
        httpUtils = new HttpUtils(10000);
    }
    @OnClick(R.id.Return)
    public void btnreturn(View view){
        startActivity(new Intent(this,yijian_main.class));
        finish();
    }
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this,yijian_main.class));
        finish();
    }
    @OnClick(R.id.modf)
    public void modify(View view){
        // Forwards the "id" extra this screen received, whether it came from a yijian_main row or
        // from yijian_add's reply.
        Intent intent=getIntent();
        Intent modifyIntent=new Intent(this,yijian_moidfiy.class);
        modifyIntent.putExtra("id",intent.getStringExtra("id"));
        startActivity(modifyIntent);
        finish();
    }

    private void getdata() {
        final Intent intent=getIntent();
        dialog = ProgressDialog.show(this, "", "加载中，请稍后……");
        // Cancelling only hides the dialog; the thread still finishes and handler still fills the
        // views.
        dialog.setCancelable(true);

        new Thread(new Runnable() {
            @Override
            public void run() {
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("action","GetFanKuiYiJianById"));
                params.add(new BasicNameValuePair("Id", intent.getStringExtra("id")));
                result = NetUtils.postRequest("http://www.fankui-server.example/shouji/fankuiyijian.ashx", params);
                // A server array such as [{"ToCun":"a"}] becomes {"result": [{"ToCun":"a"}]}, so
                // handler can fetch it by key and reparse it as a JSONArray.
                result="{ \"result\": "+result+"}";
                Message msg = Message.obtain(handler, 1, result);
                handler.sendMessage(msg);
            }
        }).start();
    }
}
