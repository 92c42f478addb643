/*
 * Lists the feedback records of the staff member named in the "user" preferences and routes to the
 * other feedback screens. onCreate calls getdata. Its worker thread posts action GetFanKuiYiJian
 * with that StaffName, wraps the reply, turns each array element into a YiJian in listdatas, and
 * then messages handler. On the main thread, handler closes the progress dialog and attaches a
 * fresh MyMapAdapter, which reads listdatas directly. Tapping a row reads the id shown in that row
 * and opens yijian_detail. Add opens yijian_add, while Return and back go to MainActivity.
 */
package garletix;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.priraria.MainActivity;
import com.priraria.R;

import common.NetUtils;

import entity.YiJian;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class yijian_main extends FragmentActivity{

    public static yijian_main yijian_main_2=null;
    @ViewInject(R.id.Add)
    private TextView Add;
    int mYear;
    Resources resources;
    int mMonth;
    int mDay;
    String Org;

    @ViewInject(R.id.ListView)
    private ListView lv;
    /**
     * Replaced by a new list on each load; the adapter reads this field, not a copy.
     */
    private List<YiJian> listdatas;
    public String result;
    private MyMapAdapter adapter;
    public SharedPreferences preferences;
    private ProgressDialog dialog = null;
    int i = 0;
    String isyidu = "0";
    final int DATE_DIALOG = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.yijian_main);
        ViewUtils.inject(this);
        resources=this.getResources();
        preferences = getSharedPreferences("user",
                MODE_PRIVATE);

        getdata();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                // The row's id TextView holds the value getView copied from YiJian.getid, so the
                // id is taken from the view rather than from the adapter.
                TextView c = (TextView) arg1.findViewById(R.id.id);
                Intent intent = new Intent(yijian_main.this, yijian_detail.class);
                intent.putExtra("id", c.getText());
                startActivity(intent);
            }
        });
    }
    @Override
    public void onBackPressed() {
        Intent i=new Intent(this,MainActivity.class);
        // CLEAR_TOP removes any activities above an existing MainActivity in the task, so leaving
        // this screen does not pile more screens on the stack.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }
    @OnClick(R.id.Add)
    public void Add(View view){
        startActivity(new Intent(this,yijian_add.class));
    }
    @OnClick(R.id.Return)
    public void btnreturn(View view){
        Intent i=new Intent(this,MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Reloads only for request code 1, and only when a result Intent came back.
            case 1:
            {
                if (data != null) {


                    getdata();
                }
            }
        }
    }


    private void getdata() {

        dialog = ProgressDialog.show(this, "", "加载中，请稍后……");
        dialog.setCancelable(true);

        new Thread(new Runnable() {
            @Override
            public void run() {
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("action","GetFanKuiYiJian"));
                params.add(new BasicNameValuePair("StaffName", preferences.getString("StaffName", "default")));
                result = NetUtils.postRequest("http://www.fankui-server.example/shouji/fankuiyijian.ashx", params);
                result="{ \"result\": "+result+"}";
                // A new list is made before parsing, so a bad element ends the loop but keeps the
                // earlier ones: if element 3 lacks "ToXian", elements 0 to 2 are still listed.
                listdatas = new ArrayList<YiJian>();
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray aNews = new JSONArray(jsonObject
                            .getString("result"));
                    for (int i = 0; i < aNews.length(); i++) {

                        JSONObject news = aNews.getJSONObject(i);
                        // Each YiJian takes ID, ToCun, ToXiang and ToXian; getString throws if any
                        // of these keys is missing.
                        YiJian info=new YiJian(news.getString("ID"),news.getString("ToCun"),news.getString("ToXiang"),news.getString("ToXian"));
                        listdatas.add(info);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sent even after a parse failure, so the dialog closes and the list shows
                // whatever was parsed.
                Message msg = Message.obtain(handler, 1, result);
                handler.sendMessage(msg);
            }
        }).start();
    }

    public class MyMapAdapter extends BaseAdapter{

        public MyMapAdapter(){
        }

        @Override
        public int getCount() {
            return listdatas.size();

        }

        @Override
        public Object getItem(int position) {
            // The click listener takes the id from the row view rather than from getItem or
            // getItemId.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int arg0, View convertView, ViewGroup arg2) {
            MyHolder holder = null;
            // New rows are inflated and injected once, with the holder stored as the tag; recycled
            // rows reuse that holder and skip the view lookup.
            if (convertView == null) {
                holder = new MyHolder();
                convertView = LayoutInflater.from(arg2.getContext()).inflate(R.layout.yijian_item, null);
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            }
            else {
                holder = (MyHolder) convertView.getTag();
            }

            final YiJian model=listdatas.get(arg0);
            holder.id.setText(model.getid());
            // htmlEncode escapes the text, so a feedback like "a<b" shows literally instead of
            // being read as markup by Html.fromHtml; the label is grey and the text black.
            holder.ToCun.setText(Html.fromHtml("<font color=\"#ABABAB\">反馈的意见:</font><font color=\"#000000\">" + TextUtils.htmlEncode(String.valueOf(model.getToCun())) + "</font>"));

            return convertView;
        }
    }


    private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            // getdata always sends what 1; each load sets a new adapter rather than updating the
            // old one.
            if(msg.what==1)
            {
                adapter = new MyMapAdapter();
                lv.setAdapter(adapter);
            }
        }
    };
    /**
     * Filled by ViewUtils.inject(holder, convertView) from the views of one inflated row.
     */
    public class MyHolder {
        @ViewInject(R.id.id)
        public TextView id;
        @ViewInject(R.id.ToCun)
        public TextView ToCun;

    }


}
