/*
 * Shows one sent leave request, fetched by the id passed in the launching Intent, and offers a
 * menu to open the leave list, write a new request, cancel this leave or edit it. Each network
 * call runs on a new worker thread, stores the reply in the shared result field and posts it to a
 * Handler built with the activity, so the reply is handled on the UI thread. Cancelling takes two
 * steps: GetXiaoJia fetches a flag and message for a confirmation dialog, and only the confirm
 * button calls PostXiaoJia, whose success returns to qingjia_main.
 */
package qingjia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.priraria.R;

import common.AndroidUtil;
import common.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class qingjia_DetailSend extends FragmentActivity {
    String url;
    /**
     * Latest server reply, overwritten by whichever worker thread finishes last; getdata and
     * PostXiaoJia store it wrapped in a JSON object, while GetXiaoJia stores it raw.
     */
    String result;
    private FragmentManager fragmentManager;
    @ViewInject(R.id.SpPerson)
    public TextView SpPerson;
    @ViewInject(R.id.more)
    public TextView more;
    @ViewInject(R.id.kssj)
    public TextView kssj;
    @ViewInject(R.id.jssj)
    public TextView jssj;
    @ViewInject(R.id.qjlx)
    public TextView qjlx;
    @ViewInject(R.id.qjsy)
    public TextView qjsy;
    @ViewInject(R.id.sc)
    public TextView sc;
    @ViewInject(R.id.sprid)
    public TextView sprid;
    @ViewInject(R.id.textName)
    public TextView textName;
    @ViewInject(R.id.date)
    public TextView date;
    @ViewInject(R.id.sjfw)
    public TextView sjfw;
    @ViewInject(R.id.isyidu)
    public TextView isyidu;
    @ViewInject(R.id.isShenPi)
    public TextView isShenPi;
    @ViewInject(R.id.Spyj)
    public TextView Spyj;

    public SharedPreferences preferences;
    /**
     * Menu labels in the order that dialogListener's which index expects: 0 all leaves, 1 write
     * leave, 2 cancel leave, 3 modify leave.
     */
    private String[] items = new String[]{"所有请假", "写请假", "销假", "修改请假"};

    public String QjlxId = "0";
    String Intentid = "";
    /**
     * Request id from the "id" extra; every request here sends it, and the modify screen receives
     * it under the "Id" key.
     */
    String Id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qingjia_detail_send);
        ViewUtils.inject(this);
        fragmentManager = getSupportFragmentManager();

        more.setOnClickListener(clickListener);
        preferences = getSharedPreferences("user", MODE_PRIVATE);
        // Must be read before getdata, whose worker thread sends this value.
        Id = getIntent().getStringExtra("id");

        getdata();
    }

    @OnClick(R.id.btnreturn)
    public void btnreturn(View view) {
        // Both this button and the system back key start qingjia_main and finish this activity, so
        // leaving this screen always lands there.
        startActivity(new Intent(this, qingjia_main.class));
        this.finish();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, qingjia_main.class));
        this.finish();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.more:
                    AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(qingjia_DetailSend.this,
                            items, "", dialogListener);
                    dialog.show();
                    break;

            }
        }
    };

    private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Index follows the item order in items; case 2 stays on this screen because
            // cancelling first needs the server's confirmation, while the other cases start
            // another screen and finish this one.
            switch (which) {
                case 0:
                    startActivity(new Intent(qingjia_DetailSend.this, qingjia_main.class));
                    qingjia_DetailSend.this.finish();
                    break;
                case 1:
                    startActivity(new Intent(qingjia_DetailSend.this, qingjia_main1.class));
                    qingjia_DetailSend.this.finish();
                    break;
                case 2:
                    GetXiaoJia();
                    break;
                case 3:
                    startActivity(new Intent(qingjia_DetailSend.this, qingjia_modify.class).putExtra("Id", Id));
                    qingjia_DetailSend.this.finish();
                    break;
                default:
                    break;
            }
        }
    };

    public void changeFragment(Fragment frameA, boolean isInit) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replaces whatever is in main_content with the given fragment in a single committed
        // transaction.
        fragmentTransaction.replace(R.id.main_content, frameA);
        fragmentTransaction.commit();
    }

    private ProgressDialog dialog = null;

    private void getdata() {
        dialog = ProgressDialog.show(this, "", "加载中，请稍后……");
        // Cancelable, so the user can dismiss the spinner while the request keeps running; handler
        // dismisses it again when the reply arrives.
        dialog.setCancelable(true);
        new Thread(new Runnable() {

            @Override
            public void run() {
                List<BasicNameValuePair> postdata = new ArrayList<BasicNameValuePair>();
                postdata.add(new BasicNameValuePair("action", "GetSendDatabyID"));
                postdata.add(new BasicNameValuePair("id", Id));
                // postRequest is called synchronously and its return value used at once, which is
                // why this runs on a worker thread rather than the UI thread.
                result = NetUtils.postRequest("http://www.leave-app.example/ShouJi/qingjia.ashx", postdata);
                // Wraps the reply so a raw JSON array parses as an object: a reply [{...}] becomes
                // { "result": [{...}]}, which handler unwraps with getString("result").
                result = "{ \"result\": "+result+"}";
                Message msg = Message.obtain(handler, 1, result);
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Built on the UI thread along with the activity, so handleMessage runs there and may update
     * views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            try {
                switch (msg.what) {
                    case 1:
                        // Parses the result field, which holds the same text that was sent as
                        // msg.obj; a malformed reply or a missing key raises JSONException, which
                        // is only logged, so the remaining views are not filled.
                        JSONObject object = new JSONObject(result);
                        JSONArray aNews1 = new JSONArray(object.getString("result"));
                        // Every array element writes to the same views, so with several rows the
                        // last one is shown; an empty array leaves the views as they were.
                        for (int i = 0; i < aNews1.length(); i++) {
                            object = aNews1.getJSONObject(i);
                            kssj.setText(object.getString("Kssj"));
                            jssj.setText(object.getString("Jssx"));
                            qjsy.setText(object.getString("Qjsy"));
                            sc.setText(object.getString("Sc"));
                            textName.setText(object.getString("Realname"));
                            date.setText(object.getString("CreatTime"));
                            sjfw.setText(object.getString("Sjfw"));
                            isyidu.setText(object.getString("YiDu"));
                            isShenPi.setText(object.getString("IsShenPi"));
                            Spyj.setText(object.getString("Spyj"));
                            SpPerson.setText(object.getString("SpPerson"));

                            // Maps the numeric type code to its label, e.g. "1" shows 病假 and "6"
                            // shows 陪产假; a code outside 0 to 8 leaves qjlx unchanged.
                            switch (object.getString("Qjlx").toString()) {
                                case "0":
                                    qjlx.setText("事假");
                                    break;
                                case "1":
                                    qjlx.setText("病假");
                                    break;
                                case "2":
                                    qjlx.setText("年假");
                                    break;
                                case "3":
                                    qjlx.setText("调休");
                                    break;
                                case "4":
                                    qjlx.setText("婚假");
                                    break;
                                case "5":
                                    qjlx.setText("产假");
                                    break;
                                case "6":
                                    qjlx.setText("陪产假");
                                    break;
                                case "7":
                                    qjlx.setText("路途假");
                                    break;
                                case "8":
                                    qjlx.setText("休息");
                                    break;
                            }
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles GetXiaoJia's unwrapped reply, which is read as a flag and a message separated by a
     * semicolon.
     */
    private Handler XiaoJia_handler = new Handler() {
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // Checked before any splitting, so a reply equal to NetUtils.FAIL shows the network
            // toast and no dialog.
            if (msg.obj.equals(NetUtils.FAIL)) {
                Toast.makeText(qingjia_DetailSend.this, "请检查网络", Toast.LENGTH_LONG).show();
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(qingjia_DetailSend.this);
            builder.setTitle("请确认");
            // Text after the first semicolon is the dialog body; e.g. the reply "1;msg" shows msg.
            builder.setMessage(msg.obj.toString().split(";")[1]);
            // Any flag other than "0" allows cancelling: confirm calls PostXiaoJia and cancel just
            // closes; flag "0" offers only a close button, so no cancel request is sent.
            if (!msg.obj.toString().split(";")[0].equals("0")) {
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PostXiaoJia();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            } else {
                builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
            builder.show();
        }
    };

    /**
     * First step of cancelling; no progress dialog is shown, and the reply is left unwrapped
     * because XiaoJia_handler splits it as plain text.
     */
    private void GetXiaoJia() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                List<BasicNameValuePair> postdata = new ArrayList<BasicNameValuePair>();
                postdata.add(new BasicNameValuePair("action", "GetXiaoJia"));
                postdata.add(new BasicNameValuePair("id", Id));
                result = NetUtils.postRequest("http://www.leave-app.example/ShouJi/qingjia.ashx", postdata);
                Message msg = Message.obtain(XiaoJia_handler, 1, result);
                XiaoJia_handler.sendMessage(msg);
            }
        }).start();
    }

    private Handler PostXiaoJia_handler = new Handler() {
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // Succeeds only when the raw reply was exactly 1, because PostXiaoJia wraps it: "1"
            // becomes { "result": 1} and matches, while "0" becomes { "result": 0} and shows the
            // network toast.
            if (!msg.obj.equals("{ \"result\": 1}")) {
                Toast.makeText(qingjia_DetailSend.this, "请检查网络", Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(qingjia_DetailSend.this, "销假成功", Toast.LENGTH_LONG).show();
            startActivity(new Intent(qingjia_DetailSend.this, qingjia_main.class));
            qingjia_DetailSend.this.finish();
        }
    };

    /**
     * Called only from the confirm button of XiaoJia_handler's dialog.
     */
    private void PostXiaoJia() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                List<BasicNameValuePair> postdata = new ArrayList<BasicNameValuePair>();
                postdata.add(new BasicNameValuePair("action", "PostXiaoJia"));
                postdata.add(new BasicNameValuePair("id", Id));
                result = NetUtils.postRequest("http://www.leave-app.example/ShouJi/qingjia.ashx", postdata);
                result = "{ \"result\": "+result+"}";
                Message msg = Message.obtain(PostXiaoJia_handler, 1, result);
                PostXiaoJia_handler.sendMessage(msg);
            }
        }).start();
    }

}
