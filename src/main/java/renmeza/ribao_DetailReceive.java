/*
 * Shows the details of one received record fetched by id. onCreate reads the "id" extra and calls
 * getdata, which shows a progress dialog and posts action GetReceiveDatabyId from a background
 * thread. The worker stores the response in the shared result field and sends message 1 to
 * handler, which runs on the main thread, dismisses the dialog, parses result and fills the
 * injected views and the image. The loaded image address is kept in url and passed to ShowImg when
 * the image is tapped. The more view opens a two-item list dialog, and the left button returns
 * result code 3.
 */
package renmeza;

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

public class ribao_DetailReceive extends FragmentActivity {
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
    @ViewInject(R.id.main_img)
    public ImageView image;

    @ViewInject(R.id.textName)
    public TextView textName;


    public Button upload;// 上传


    private FragmentManager fragmentManager;
    private HttpUtils httpUtils;

    private final static int PHOTO_CARMERA = 1;
    private final static int PHOTO_PICK = 2;
    private final static int PHOTO_CUT = 3;

    private final static int xzr = 4;

    ///listDialog//
    private String[] items = new String[]{"\u93b5?\u93c8\u590b\u68e9\u8e47?", "\u9359\u621e\u68e9\u8e47?"};
    private String title = "\u7487\u70fd?\u590b\u5ae8";

    String Intentid = "";
    String Id = "";

    /**
     * Written by the worker thread in getdata and read by handler; handleMessage parses this
     * field, not msg.obj, so it sees the wrapped response string.
     */
    String result;
    /**
     * Assigned in getdata before the worker starts, so it is set by the time handleMessage
     * dismisses it.
     */
    private ProgressDialog dialog = null;
    /**
     * Built with no Looper argument in a field initializer, so it is bound to the thread that
     * constructs the activity, the main thread, and handleMessage may update views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed before parsing, so the dialog closes even when the JSON is malformed or
            // msg.what is not 1.
            dialog.dismiss();
            try {
                if (msg.what == 1) {
                    JSONObject jsonObject = new JSONObject(result);
                    // The worker wrapped the raw response as { "result": ... }, so getString
                    // returns the array text, which is parsed again here; a response
                    // [{"Jrwcgz":"a",...}] yields an array of length 1.
                    JSONArray aNews = new JSONArray(jsonObject.getString("result"));
                    // Each element writes the same views, so with several elements the last one is
                    // shown; with an empty array the views keep their layout text and url stays
                    // null.
                    for (int i = 0; i < aNews.length(); i++) {
                        JSONObject jsonObject1 = aNews.getJSONObject(i);
                        jrwcgz.setText(jsonObject1.getString("Jrwcgz"));
                        wwcgz.setText(jsonObject1.getString("Wwcgz"));
                        xxtgz.setText(jsonObject1.getString("Xxtgz"));
                        bz.setText(jsonObject1.getString("Bz"));
                        textName.setText(jsonObject1.getString("Realname"));
                        date.setText(jsonObject1.getString("CreatTime"));

                        Picasso.with(ribao_DetailReceive.this)
                                .load(jsonObject1.getString("Img"))
                                .placeholder(R.drawable.touxiang)
                                .into(image);
                        // Kept for the image click handler, so ShowImg opens the same address
                        // Picasso loaded.
                        url = jsonObject1.getString("Img");
                    }
                }
            } catch (JSONException e) {
                // A missing key throws here, so filling stops at that key; views already set keep
                // their values and the user sees no error.
                e.printStackTrace();
            }

        }
    };

    public SharedPreferences preferences;
    @ViewInject(R.id.more)
    public TextView more;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ribao_detail);
        // Must follow setContentView, because the annotated ids are looked up in the inflated
        // layout, and must precede any use of more or image, which are null before it.
        ViewUtils.inject(this);

        fragmentManager = getSupportFragmentManager();

        more.setOnClickListener(clickListener);

        preferences = getSharedPreferences("user", Context.MODE_PRIVATE);

        // Set before getdata, because the worker thread reads Id when building the request; a
        // missing extra gives null.
        Id = getIntent().getStringExtra("id");


        getdata();


        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ribao_DetailReceive.this, ShowImg.class);
                // url is null until handleMessage has run, so a tap before loading ends passes a
                // null extra.
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });

    }


    ///dialog_view_onclick///
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.more:
                    // Positions in items map to the cases of dialogListener; the title argument is
                    // empty.
                    AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(ribao_DetailReceive.this, items, "", dialogListener);
                    dialog.show();
                    break;


            }
        }
    };

    private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {

                // Closes this screen without setting a result.
                case 0:
                    finish();

                    break;
                case 1:

                    // Opens renmeza_2 on top; this screen stays in the back stack.
                    startActivity(new Intent(ribao_DetailReceive.this, renmeza_2.class));
                    break;
            }
        }
    };


    @OnClick(R.id.left)
    public void btnreturn(View view) {
        Intent intent = new Intent();
        // Result code 3 with an empty intent is set before finish so the starting activity
        // receives it.
        setResult(3, intent);
        finish();
    }

    /**
     * 切换fragment
     */
    public void changeFragment(Fragment targetFragment, boolean isInit) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replaces whatever fragment is in main_content; that container id must exist in the
        // inflated layout when the transaction runs.
        transaction.replace(R.id.main_content, targetFragment);
        transaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {


            // Only request code xzr is handled; data is null when the returning activity sets no
            // intent, hence the check.
            case xzr:
                if (data != null) {
                    data.getStringExtra("xzrname");
                    data.getStringExtra("xzrid");

                }
                break;
        }
    }


    private void getdata() {

        dialog = ProgressDialog.show(this, "", "\u9354\u72ba\u6d47\u6d93\ue168\u7d1d\u7487\u98ce\u25e2\u935a\u5e98?\ufe39??");


        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        // Runs off the main thread because Android does not allow blocking network
                        // calls on it.
                        List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
                        list.add(new BasicNameValuePair("action", "GetReceiveDatabyId"));
                        list.add(new BasicNameValuePair("id", Id));

                        result = NetUtils.postRequest("https://www.app-server.example/ShouJi/ribao.ashx", list);
                        // Turns a response like [{...}] into { "result": [{...}]} so it parses as
                        // a JSONObject first.
                        result = "{ \"result\": " + result + "}";
                        Message msg = Message.obtain(handler, 1, result);
                        // what = 1 is the only case handleMessage processes.
                        handler.sendMessage(msg);
                    }
                })

                .start();
    }

    /**
     * Set by handleMessage and read by the image click listener.
     */
    String url;

}
