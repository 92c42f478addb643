/*
 * Lists the make-up sign-in requests (补签) waiting for approval in the user's org and lets the user
 * approve or reject each one. getdata fetches GetBuQian for the "Org" saved in the "user"
 * preferences on a worker thread and parses the JSON array into KaoQinEntity objects. It posts
 * them to handler, which installs a new MyMapAdapter. Each row's two buttons call ShenPi with the
 * row's Id and "1" or "0". shenPiHandler toasts the reply and, on "1", calls getdata to reload the
 * list.
 */
package kaoQin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.priraria.R;

import common.NetUtils;

import entity.KaoQinEntity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 补签审批：本部门人员的补签申请
 */
public class kaoqinbuqian extends Activity {

    @ViewInject(R.id.ListView)
    private ListView lv;
    /**
     * Set only by handler before the adapter is created, so getCount never sees null.
     */
    private List<KaoQinEntity> listdatas;
    private MyMapAdapter adapter;
    public SharedPreferences preferences;
    String result;
    private ProgressDialog dialog = null;
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed for every answer, an empty list included.
            dialog.dismiss();
            if (msg.what == 1) {
                listdatas = (List<KaoQinEntity>) msg.obj;
                adapter = new MyMapAdapter();
                lv.setAdapter(adapter);
            }
        }
    };

    private Handler shenPiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj.toString().equals("1")) {
                Toast.makeText(kaoqinbuqian.this, "审批成功", Toast.LENGTH_SHORT).show();
                // A reload after success shows a new loading dialog; a failure leaves the list as
                // it was.
                getdata();
            } else {
                Toast.makeText(kaoqinbuqian.this, "审批失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kaoqinbuqian);
        ViewUtils.inject(this);
        preferences = getSharedPreferences("user", MODE_PRIVATE);
        getdata();
    }

    @OnClick(R.id.btnreturn)
    public void btnreturn(View v) {
        finish();
    }

    //获取待审批的补签申请
    private void getdata() {
        dialog = ProgressDialog.show(kaoqinbuqian.this, "", "加载中，请稍后……");
        // Back dismisses the dialog, but the fetch still finishes and replaces the list.
        dialog.setCancelable(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<BasicNameValuePair> list = new ArrayList<>();
                list.add(new BasicNameValuePair("action", "GetBuQian"));
                list.add(new BasicNameValuePair("Org", preferences.getString("Org", "default")));
                result = NetUtils.postRequest("http://app.example/ShouJi/kaoqin.ashx", list);
                // Wraps the expected JSON array as the value of "result" so that getString returns
                // its text for new JSONArray to parse.
                result = "{ \"result\": " + result + "}";
                List<KaoQinEntity> datas = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray aNews = new JSONArray(jsonObject.getString("result"));
                    // An item missing any of the eight keys throws and ends the loop; the items
                    // before it are still posted, so a bad third item still gives two rows.
                    for (int i = 0; i < aNews.length(); i++) {
                        JSONObject jsonObject1 = aNews.getJSONObject(i);
                        // Values go to the constructor by position in the order RealName, Bqsj,
                        // BuQianShuoMing, Id, Position, Org, StaffName, Inputdate, and that order
                        // must match KaoQinEntity's parameters.
                        KaoQinEntity info = new KaoQinEntity(jsonObject1.getString("RealName"), jsonObject1.getString("Bqsj"), jsonObject1.getString("BuQianShuoMing"), jsonObject1.getString("Id"), jsonObject1.getString("Position"), jsonObject1.getString("Org"), jsonObject1.getString("StaffName"), jsonObject1.getString("Inputdate"));
                        datas.add(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Posted even when parsing failed, so the dialog is dismissed and the list shows
                // whatever was parsed.
                Message msg = Message.obtain(handler, 1, datas);
                handler.sendMessage(msg);
            }
        }).start();
    }

    //审批：1通过，0不通过
    private void ShenPi(final String Id, final String ShenPi) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<BasicNameValuePair> list = new ArrayList<>();
                list.add(new BasicNameValuePair("action", "SetBuQianShenPi"));
                list.add(new BasicNameValuePair("Id", Id));
                list.add(new BasicNameValuePair("ShenPi", ShenPi));
                // The approver's StaffName goes with the decision, or "default" if none is saved.
                list.add(new BasicNameValuePair("StaffName", preferences.getString("StaffName", "default")));
                String result = NetUtils.postRequest("http://app.example/ShouJi/kaoqin.ashx", list);
                Message msg = Message.obtain(shenPiHandler, 1, result);
                shenPiHandler.sendMessage(msg);
            }
        }).start();
    }

    public class MyMapAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listdatas.size();
        }

        @Override
        public Object getItem(int postion) {
            return null;
        }

        @Override
        public long getItemId(int postion) {
            return 0;
        }

        @Override
        public View getView(final int postion, View convertView, ViewGroup parent) {
            MyHolder holder;
            if (convertView == null) {
                holder = new MyHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.kaoqinbuqian_item, null);
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }
            // Declared final so the click listeners below capture this row's entity.
            final KaoQinEntity model = listdatas.get(postion);
            holder.RealName.setText(model.getRealName());
            holder.Bqsj.setText(model.getBqsj());
            holder.BuQianShuoMing.setText(model.getBuQianShuoMing());
            holder.Inputdate.setText(model.getInputdate());
            // Listeners are set on every bind, not only on inflate, because a reused row must act
            // on the entity now at its position. Setting a listener replaces the one from the
            // row's previous position.
            holder.tongguo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShenPi(model.getId(), "1");
                }
            });
            holder.butongguo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShenPi(model.getId(), "0");
                }
            });
            return convertView;
        }
    }

    public class MyHolder {
        @ViewInject(R.id.RealName)
        public TextView RealName;
        @ViewInject(R.id.Bqsj)
        public TextView Bqsj;
        @ViewInject(R.id.BuQianShuoMing)
        public TextView BuQianShuoMing;
        @ViewInject(R.id.Inputdate)
        public TextView Inputdate;
        @ViewInject(R.id.tongguo)
        public TextView tongguo;
        @ViewInject(R.id.butongguo)
        public TextView butongguo;
    }
}
