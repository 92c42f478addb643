/*
 * Shows one received leave request and lets the user open the approve or reject screen for it.
 * onCreate reads the request id from the intent and calls getdata, which posts the query on a
 * worker thread and wraps the reply for parsing. handler fills the detail views from the parsed
 * data and shows the ty and jj buttons only while the request is under review. When a decision
 * screen finishes with data, onActivityResult calls getdata again so the page shows the new state.
 */
package qingjia;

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

public class qingjia_DetailReceive extends FragmentActivity {
    @ViewInject(R.id.isyidu)
    public TextView isyidu;
    @ViewInject(R.id.sc)
    public TextView sc;
    @ViewInject(R.id.sjfw)
    public TextView sjfw;
    @ViewInject(R.id.qjlx)
    public TextView qjlx;
    @ViewInject(R.id.qjsy)
    public TextView qjsy;
    @ViewInject(R.id.jssj)
    public TextView jssj;
    @ViewInject(R.id.kssj)
    public TextView kssj;
    @ViewInject(R.id.date)
    public TextView date;
    @ViewInject(R.id.Spyj)
    public TextView Spyj;
    @ViewInject(R.id.SpPerson)
    public TextView SpPerson;
    @ViewInject(R.id.ty)
    public TextView ty;
    @ViewInject(R.id.jj)
    public TextView jj;
    @ViewInject(R.id.Spzt)
    public TextView Spzt;
    @ViewInject(R.id.textName)
    public TextView textName;
    String url;
    public String QjlxId = "0";
    public SharedPreferences preferences;

    String result;
    private FragmentManager fragmentManager;
    String Intentid = "";
    String Id="";
    private ProgressDialog dialog = null;
    /**
     * Request code used for both decision screens and checked in onActivityResult.
     */
    private static final int detail = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qingjia_detail_receive);
        ViewUtils.inject(this);
        fragmentManager = getSupportFragmentManager();
        preferences = getSharedPreferences("user", MODE_PRIVATE);
        // Reads the key "id" in lower case, while the decision screens are given the same value
        // under "Id".
        Id=getIntent().getStringExtra("id");
getdata();
    }
    @OnClick(R.id.ty)
    public void approve(View view) {
        // Opens the approval screen, which receives the request id under the key "Id".
        Intent intent = new Intent(this, ty_activity.class);
        intent.putExtra("Id", Id);
        startActivityForResult(intent, detail);
    }
    @OnClick(R.id.jj)
    public void reject(View view) {
        Intent intent = new Intent(this, jj_activity.class);
        intent.putExtra("Id", Id);
        startActivityForResult(intent, detail);
    }
    @OnClick(R.id.btnreturn)
    public void btnreturn(View view) {
        Intent intent = new Intent();
        // The return button and the back key both finish with result code 3 and an empty intent.
        setResult(3, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        setResult(3, intent);
        finish();
    }

    public void changeFragment(Fragment target, boolean firstIn) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case detail:
                // A decision screen that calls setResult(3, intent) supplies data and triggers a
                // reload. Leaving it with plain finish gives null data, so nothing is reloaded.
                if (data != null)
                    getdata();
                break;
        }
    }

    private void getdata() {
        dialog = ProgressDialog.show(this, "", "加载中，请稍后……");
        dialog.setCancelable(true);
        // Reads the id from the intent again, so every reload queries the request this screen was
        // opened for.
        Id=getIntent().getStringExtra("id");
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("action", "GetReceiveDatabyId"));
                params.add(new BasicNameValuePair("id", Id));

                result = NetUtils.postRequest("http://www.app-server.example/ShouJi/qingjia.ashx", params);
                // wrap the returned array so it can be parsed as an object
                result = "{ \"result\": " + result + "}";
                // handler parses the result field rather than msg.obj; both hold the same wrapped
                // string.
                Message msg = Message.obtain(handler, 1, result);
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * which 0 just closes this screen; which 1 opens qingjia_main1 and then closes this screen.
     */
    private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    finish();
                    break;
                case 1:
                    startActivity(new Intent(qingjia_DetailReceive.this, qingjia_main1.class));
                    finish();
                    break;
                default:
                    break;
            }
        }
    };


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Closes the dialog before the reply is parsed, so a parse failure still ends the
            // loading state.
            dialog.dismiss();
            switch (msg.what) {
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray aNews = new JSONArray(jsonObject.getString("result"));
                        // Every element writes to the same views, so when the array has several
                        // entries the last one is what stays shown.
                        for (int i = 0; i < aNews.length(); i++) {
                            JSONObject jsonObject1 = aNews.getJSONObject(i);

                            kssj.setText(jsonObject1.getString("Kssj"));
                            jssj.setText(jsonObject1.getString("Jssx"));
                            qjsy.setText(jsonObject1.getString("Qjsy"));
                            textName.setText(jsonObject1.getString("Realname"));
                            date.setText(jsonObject1.getString("CreatTime"));
                            isyidu.setText(jsonObject1.getString("YiDu"));
                            Spzt.setText(jsonObject1.getString("IsShenPi"));
                            sc.setText(jsonObject1.getString("Sc"));

                            // Sjfw "0" and "1" get their own labels; any other value, including a
                            // missing or unexpected one, shows the third label.
                            if (jsonObject1.getString("Sjfw").equals("0")) {
                                sjfw.setText("整天假");
                            } else if (jsonObject1.getString("Sjfw").equals("1")) {
                                sjfw.setText("下午假");
                            } else {
                                sjfw.setText("晚上假");
                            }
                            // approve/reject buttons only while the request is still under review
                            if (!jsonObject1.getString("IsShenPi").equals("审批中")) {
                                ty.setVisibility(View.GONE);

                                jj.setVisibility(View.GONE);
                            } else {
                                ty.setVisibility(View.VISIBLE);
                                jj.setVisibility(View.VISIBLE);
                            }

                            Spyj.setText(jsonObject1.getString("Spyj"));
                            SpPerson.setText(jsonObject1.getString("SpPerson"));
                            // Codes outside 0 to 8 set no text, so the view keeps whatever it
                            // showed before.
                            switch (jsonObject1.getString("Qjlx").toString()){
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
                                default:
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        // Views set before the failing key keep their new values and the later
                        // ones keep their old values; for example, a reply without "Sc" leaves
                        // sjfw, the buttons and everything after it unchanged.
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}
