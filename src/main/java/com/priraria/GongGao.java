/*
 * Activity that loads a list of announcements from the server on a background thread and shows
 * them in a ListView. onCreate injects the views and starts the load. The load shows a cancelable
 * progress dialog, posts the user's StaffName with fixed action and flag fields, parses the JSON
 * reply into listdatas and signals the handler. The handler, created with the activity on the main
 * thread, dismisses the dialog and either attaches a fresh adapter over listdatas or shows a
 * network-failure toast. The adapter reads listdatas directly, so it is created only after the
 * worker has finished filling it.
 */
package com.priraria;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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

import common.NetUtils;

import entity.TongZhiGongGao;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GongGao extends Activity {

    @ViewInject(R.id.ListView)
    private ListView lv;

    public SharedPreferences preferences;
    /**
     * Assigned in gettongzhigonggao before the worker starts, so it is never null when the handler
     * dismisses it.
     */
    private ProgressDialog dialog = null;//进度条

    /**
     * Replaced by a new list on the worker thread for each load, and read by the adapter only
     * after the success message is handled.
     */
    private List<TongZhiGongGao> listdatas;
    private MyMapAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gonggao_index1);
        ViewUtils.inject(this);

        preferences = getSharedPreferences("user", Context.MODE_PRIVATE);

        gettongzhigonggao();

    }


    @OnClick(R.id.btnreturn)
    public void btnreturn(View v) {
        finish();
    }

    /**
     * Runs on the main thread. what == 1 means parsing succeeded, and any other value means
     * failure.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            if (msg.what == 1) {

                adapter = new MyMapAdapter();
                lv.setAdapter(adapter);
            } else {
                Toast.makeText(GongGao.this, "访问网络失败", Toast.LENGTH_SHORT).show();
            }
        }
    };


    public void gettongzhigonggao() {
        // Cancelable, so the user can close the dialog early; the handler still calls dismiss when
        // the result arrives.
        dialog = ProgressDialog.show(this, "", "加载中，请稍后……");
        // 设置进度条可被取消
        dialog.setCancelable(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("action", "GetTongZhiGongGao"));
                // Sends the literal "default" when no StaffName is stored.
                params.add(new BasicNameValuePair("StaffName", preferences.getString("StaffName", "default")));
                params.add(new BasicNameValuePair("IsYiDu", "1"));
                String result = NetUtils.postRequest("http://www.server.example/ShouJi/main.ashx", params);
                // Wraps the reply so it parses as an object. For example, a reply of [{...},{...}]
                // becomes {"result": [{...},{...}]}, which yields a two-element array and two list
                // rows.
                result = "{ \"result\": " + result + "}";//固定格式声明为数组

                listdatas = new ArrayList<TongZhiGongGao>();

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The "result" field is read back as text and re-parsed into the array of
                    // announcement objects.
                    JSONArray a_news = new JSONArray(
                            jsonObject.getString("result"));


                    for (int i = 0; i < a_news.length(); i++) {
                        JSONObject temp = a_news.getJSONObject(i);

                        // getString throws when any of the four keys is missing, which fails the
                        // whole load with what 0. Rows already added then stay in listdatas, but
                        // no adapter is attached.
                        TongZhiGongGao newsInfo = new TongZhiGongGao(
                                temp.getString("id"),
                                temp.getString("NeiRong"),
                                temp.getString("PositionName"),
                                temp.getString("Time"));

                        listdatas.add(newsInfo);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                    return;
                }


                // The reply string travels as msg.obj, but the handler reads only msg.what.
                Message message = Message.obtain(handler, 1, result);
                handler.sendMessage(message);
            }
        }).start();
    }


    /**
     * Row views for one announcement, found by ViewUtils.inject on each newly inflated row.
     */
    public class MyHolder {

        @ViewInject(R.id.id)
        public TextView id;

        @ViewInject(R.id.laiyuan)
        public TextView laiyuan;

        @ViewInject(R.id.NeiRong)
        public TextView NeiRong;

        @ViewInject(R.id.Time)
        public TextView Time;


    }


    /**
     * The row count is the size of listdatas at call time; getItem and getItemId return fixed
     * values, and rows are read straight from the list by position.
     */
    public class MyMapAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listdatas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses the holder stored in the recycled row's tag, and inflates and injects a new
            // one only when convertView is null.
            MyHolder h = null;
            if (convertView == null) {
                h = new MyHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gonggao_item, null);
                ViewUtils.inject(h, convertView);
                convertView.setTag(h);
            } else {
                h = (MyHolder) convertView.getTag();
            }
            // Only time, source and content are shown; each is prefixed with its own label.
            final TongZhiGongGao model = listdatas.get(position);
            h.Time.setText("公告时间:" + model.getTime());
            h.laiyuan.setText("公告来源:" + model.getPositionName());
            h.NeiRong.setText("公告内容:" + model.getNeiRong());

            return convertView;
        }
    }

}
