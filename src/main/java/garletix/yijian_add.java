/*
 * Collects a new feedback record from seven text fields and submits it. Pressing the post button
 * shows a progress dialog and starts a worker thread. The thread packs the field texts, the action
 * FanKui_Add and the StaffName kept in the "user" preferences into form pairs for
 * NetUtils.postRequest. The reply string returns to the main thread through wutuhandler, which
 * closes the dialog and, unless the reply is "0", opens yijian_detail with that reply as the
 * record id. The Return button and the back key both go to yijian_main and close this screen.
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

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.priraria.R;

import common.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class yijian_add extends Activity{

    /**
     * These views stay null until ViewUtils.inject in onCreate finds them in the inflated layout.
     */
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
    public SharedPreferences preferences;
    public String result;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.yijian_add);
        // Injection must follow setContentView, because it looks up the annotated ids in the
        // layout set just before.
        ViewUtils.inject(this);
        preferences = getSharedPreferences("user",
                MODE_PRIVATE);
    }
    @OnClick(R.id.Return)
    private void btnreturn(View view){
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
    /**
     * Shared by post and wutuhandler; post shows it before the thread starts, so the handler has a
     * dialog to dismiss.
     */
    private ProgressDialog dialog = null;
    private void post()
    {

        dialog = ProgressDialog.show(this, "", "正在提交，请稍后");
        // Android refuses network access on the main thread, so the request runs here and reports
        // back only through wutuhandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("action", "FanKui_Add"));
                params.add(new BasicNameValuePair("ToCun", ToCun.getText().toString()));
                params.add(new BasicNameValuePair("ToXiang", ToXiang.getText().toString()));
                params.add(new BasicNameValuePair("ToXian", ToXian.getText().toString()));
                params.add(new BasicNameValuePair("XiangMuZhiChi", XiangMuZhiChi.getText().toString()));
                params.add(new BasicNameValuePair("BanXiangMu", BanXiangMu.getText().toString()));
                params.add(new BasicNameValuePair("ToYuanDanWei", ToYuanDanWei.getText().toString()));
                params.add(new BasicNameValuePair("BeiZhu", BeiZhu.getText().toString()));
                // When no StaffName has been stored, the literal "default" is sent instead.
                params.add(new BasicNameValuePair("StaffName", preferences.getString("StaffName", "default")));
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
            // A reply of "0" means the add failed: the dialog closes and the form stays filled.
            // Any other reply, say "57", is taken as the new record's id and passed to
            // yijian_detail.
            if(!msg.obj.equals("0"))
            {
                Intent intent=new Intent(yijian_add.this,yijian_detail.class);
                intent.putExtra("id",msg.obj.toString());
                startActivity(intent);
                finish();
            }
        }
    };
}
