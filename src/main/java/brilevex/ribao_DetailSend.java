/*
 * Shows one sent daily report and offers actions on it. onCreate reads the report id from the
 * intent and calls getdata. getdata shows a progress dialog and posts "GetSendDatabyID" on a
 * worker thread. The reply goes to the shared result field, and a message is sent to handler. On
 * the UI thread, handler dismisses the dialog, fills the text views and avatar image from the
 * JSON, and records the image address that the image click passes to ShowImg. The "more" view
 * opens a three-item menu whose choice picks the next screen.
 */
package brilevex;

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

/**
 * 日报详情
 *
 */

public class ribao_DetailSend extends FragmentActivity {
    /**
     * Assigned in onCreate; changeFragment depends on it.
     */
    private FragmentManager fragmentManager;
    /**
     * Request codes for startActivityForResult; of these, onActivityResult matches only xzr.
     */
    private static final int PHOTO_CARMERA = 1;
    private static final int PHOTO_PICK = 2;
    private static final int PHOTO_CUT = 3;
    private static final int xzr = 4;

    public SharedPreferences preferences;
    public Button upload;
    @ViewInject(R.id.main_img)
    public ImageView image;
    @ViewInject(R.id.more)
    public TextView more;
    @ViewInject(R.id.jrwcgz)
    public TextView jrwcgz;
    @ViewInject(R.id.wwcgz)
    public TextView wwcgz;
    @ViewInject(R.id.xxtgz)
    public TextView xxtgz;
    @ViewInject(R.id.bz)
    public TextView bz;
    @ViewInject(R.id.date)
    public TextView date;
    @ViewInject(R.id.isyidu)
    public TextView isyidu;
    @ViewInject(R.id.textName)
    public TextView textName;

    /**
     * The index order here must match the cases in dialogListener: 0 modify, 1 all reports, 2 new
     * report.
     */
    private String[] items = new String[] { "修改日志", "所有日志", "发日志"};
    private String title = "请选择";


    private HttpUtils httpUtils;
    String Intentid="";
    String Id="";
    String result;

    private ProgressDialog dialog = null;
    /**
     * Set only when the load handler parses a record, so it is null until the data arrives or if
     * no record comes back.
     */
    String url;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ribao_detail_send);
        ViewUtils.inject(this);

        fragmentManager=getSupportFragmentManager();

        more.setOnClickListener(clickListener);
        preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        // Lowercase "id" is the key that ribao_modify uses when it returns here after a successful
        // save.
        Id = this.getIntent().getStringExtra("id");


        // Starts the load at once; handler later dismisses the dialog that getdata opens here.
        getdata();

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ribao_DetailSend.this,ShowImg.class);
                // If tapped before the load finishes, ShowImg receives a null url.
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });

    }

    @OnClick(R.id.back)
    public void btnreturn(View view) {
        // Goes back by starting the main screen and closing this one, not by returning to whatever
        // screen opened it.
        startActivity(new Intent(ribao_DetailSend.this,
                brilevex_main.class));
        finish();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.more:

                    // The menu has an empty title string, and dialogListener gets the index of the
                    // chosen item.
                    AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(ribao_DetailSend.this, items, "", dialogListener);

                    dialog.show();

                    break;
            }
        };
    };

    private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    // The extra key is capital "Id", which is what ribao_modify reads; this screen
                    // is finished because the edit screen opens a new detail screen after saving.
                    Intent intent=new Intent(ribao_DetailSend.this,ribao_modify.class);
                    intent.putExtra("Id", Id);
                    startActivity(intent);
                    finish();
                    break;

                case 1:
                    startActivity(new Intent(ribao_DetailSend.this, brilevex_main.class));
                    finish();
                    break;

                case 2:
                    // This case does not call finish, so this screen stays on the back stack under
                    // the new-report screen.
                    startActivity(new Intent(ribao_DetailSend.this, brilevex_main1.class));
                    break;
            }
        }
    };

    /*
     * 改变Fragment
     */
    public void changeFragment(Fragment targetFragment, boolean init) {
        // Replaces whatever fragment sits in main_content; the init argument does not change the
        // transaction.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.main_content, targetFragment);
        transaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case xzr: //选择日报接受人
                if (data != null) {
                    String xzrname=data.getStringExtra("xzrname");
                    String xzrid=data.getStringExtra("xzrid");
                }
                break;

        }
    }



    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This dismisses the dialog that getdata created, so a message must never arrive
            // before getdata has run.
            dialog.dismiss();
            switch (msg.what) {
                case 1:
                    try{
                        // Reads the shared result field, which the worker thread assigned before
                        // it sent the message; msg.obj holds the same string.
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray aNews = new JSONArray(jsonObject.getString("result"));
                        // Each element overwrites the same views, so when the array has several
                        // records the last one is what stays on screen, and an empty array leaves
                        // the views unchanged.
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
                                    .placeholder(R.drawable.touxiang)
                                    .into(image);
                            // Stored for the image click handler, which passes it to ShowImg.
                            url=jsonObject1.getString("Img");
                            isyidu.setText(jsonObject1.getString("YiDu"));
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }


                    break;


            }
        }
    };

    private void getdata() {
        // The dialog is created on the UI thread before the worker starts, so handler always has a
        // dialog to dismiss.
        dialog = ProgressDialog.show(this, "", "加载中，请稍后……");

        new Thread(new Runnable() {
            @Override
            public void run() {
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("action", "GetSendDatabyID"));
                params.add(new BasicNameValuePair("id", Id));
                // The blocking request runs on the worker thread, not the UI thread.
                result = NetUtils.postRequest("http://app.example/ShouJi/ribao.ashx", params);
                // Wraps the reply so a bare array can be read through a JSONObject: a reply such
                // as [{...}] becomes { "result": [{...}]}, and handler takes the "result" key back
                // out as a JSONArray.
                result="{ \"result\": "+result+"}";
                Message msg = Message.obtain(handler, 1, result);
                handler.sendMessage(msg);


            }
        }).start();
    }

}
