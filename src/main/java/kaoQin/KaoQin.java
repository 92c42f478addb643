/*
 * Signs the user in for attendance at the current position. A receiver registered in onCreate
 * takes each location broadcast from LocationServices, replaces locationEntity and shows its
 * latitude, longitude and time. qiandao refuses until one fix has arrived. It then posts
 * SetQianDao with the saved StaffName and the coordinates on a worker thread, and handler turns
 * the server's reply into a toast.
 */
package kaoQin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.demo.LocationServices;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.priraria.R;

import common.NetUtils;

import entity.ZuoBiao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 考勤：定位后签到
 */
public class KaoQin extends Activity {

    @ViewInject(R.id.weizhi)
    private TextView weizhi;
    public SharedPreferences preferences;
    /**
     * Null until the first broadcast; after that it always holds the latest fix, which qiandao
     * reads.
     */
    private LocationEntity locationEntity;
    private ProgressDialog dialog = null;

    //定位结果
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            locationEntity = new LocationEntity();
            locationEntity.time = System.currentTimeMillis();
            locationEntity.location = LocationServices.getLocation(intent);
            // The time shown is when the broadcast was received, taken from currentTimeMillis and
            // formatted as year-month-day hour:minute:second.
            weizhi.setText("纬度：" + locationEntity.location.getLatitude() + "\n经度：" + locationEntity.location.getLongitude()
                    + "\n定位时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(locationEntity.time));
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            // The reply is compared as text: "1" means signed in, "-1" means already signed in
            // today, and any other text is shown as a failure.
            if (msg.obj.toString().equals("1")) {
                Toast.makeText(KaoQin.this, "签到成功", Toast.LENGTH_SHORT).show();
            } else if (msg.obj.toString().equals("-1")) {
                Toast.makeText(KaoQin.this, "今日已签到", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(KaoQin.this, "签到失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kaoqin);
        ViewUtils.inject(this);
        preferences = getSharedPreferences("user", MODE_PRIVATE);
        // The receiver is registered before the service starts so that the service's first
        // broadcast is not missed; onDestroy removes it.
        registerReceiver(receiver, new IntentFilter(LocationServices.ACTION));
        startService(new Intent(this, LocationServices.class));
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate; a receiver left registered would outlive the
        // finished activity.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @OnClick(R.id.btnreturn)
    public void btnreturn(View v) {
        finish();
    }

    //考勤记录
    @OnClick(R.id.kaoqinjilu)
    public void kaoqinjilu(View v) {
        startActivity(new Intent(this, KaoQin_Record.class));
    }

    //签到
    @OnClick(R.id.qiandao)
    public void qiandao(View v) {
        if (locationEntity == null) {
            Toast.makeText(this, "正在定位，请稍后", Toast.LENGTH_SHORT).show();
            return;
        }
        // Coordinates are copied on the main thread, so a broadcast arriving during the request
        // cannot change what is sent.
        final ZuoBiao zuobiao = new ZuoBiao(locationEntity.location.getLatitude(), locationEntity.location.getLongitude());
        dialog = ProgressDialog.show(KaoQin.this, "", "签到中，请稍后……");
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<BasicNameValuePair> list = new ArrayList<>();
                list.add(new BasicNameValuePair("action", "SetQianDao"));
                // "default" is sent when no StaffName has been saved in the "user" preferences.
                list.add(new BasicNameValuePair("StaffName", preferences.getString("StaffName", "default")));
                list.add(new BasicNameValuePair("lat", String.valueOf(zuobiao.getlat())));
                list.add(new BasicNameValuePair("lon", String.valueOf(zuobiao.getlon())));
                String result = NetUtils.postRequest("http://app.example/ShouJi/kaoqin.ashx", list);
                Message msg = Message.obtain(handler, 1, result);
                handler.sendMessage(msg);
            }
        }).start();
    }
}
