/*
 * Shows a searchable list of households fetched from a remote handler, and returns the tapped
 * household's id and name to the calling activity. On create, values in the stored user
 * preferences pick one of three loaders. Each edit of the search box picks the matching search
 * variant by the same rule. Every loader shows a progress dialog, then posts form parameters on a
 * new thread, parses the returned JSON array into DalleTor objects and sends the list to the
 * handler. The handler runs on the main thread: it dismisses the dialog, stores the list in
 * listdatas and binds a fresh MyMapAdapter, which reads that list whenever rows are drawn.
 */
package cyrafen;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.priraria.R;

import common.NetUtils;

import entity.DalleTor;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers get result code 4 with extras Id and RealName when a household not yet visited today is
 * picked. Leaving by back key or back button finishes without setting a result.
 */
public class dalletor_main extends FragmentActivity {
    /**
     * Filled by ViewUtils.inject in onCreate. It has no adapter until a load returns a non-empty
     * list.
     */
    @ViewInject(R.id.ListView)
    private ListView lv;
    /**
     * Search box. The search loaders also read its text directly on their worker threads, as the
     * Name parameter.
     */
    @ViewInject(R.id.rymc)
    private EditText rymc;
    /**
     * Finishes without calling setResult, so the caller sees RESULT_CANCELED and no extras.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
    /**
     * Bound to the back button by ViewUtils.inject and behaves like the system back key.
     */
    @OnClick(R.id.btn_back)
    public void btnreturn(View view) {
        finish();
    }
    /**
     * Holds the most recent progress dialog. Each loader replaces it, and the handler dismisses
     * whichever one is current when a result arrives.
     */
    private ProgressDialog dialog = null;
    int i=0;
    String isyidu="0";
    private static final int detail=3;
    /**
     * Result code passed to setResult when a household is picked.
     */
    private static final int xzr=4;
    private static final int add=5;
    Resources resources;
    private MyMapAdapter adapter;
    /**
     * Written by the worker threads: first the raw response, then the same text wrapped in a JSON
     * object.
     */
    public String result;
    /**
     * Null until the first message reaches the handler. MyMapAdapter is only created after this is
     * set to a non-empty list.
     */
    private List<DalleTor> listdatas;
    /**
     * The "user" preferences. Position, Org, JiBie and StaffName decide which request is sent and
     * with which parameter.
     */
    public SharedPreferences preferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dalletor_cyrafen);
        // Must run before lv and rymc are used below, because it fills those fields.
        ViewUtils.inject(this);// 注入view和事件
        resources = this.getResources();
        preferences=getSharedPreferences("user",MODE_PRIVATE);
        // Position 7 or 9 takes the BangFuGanBu request whatever Org is. Otherwise Org needs at
        // least six characters: if it starts with 230623 and JiBie is 2 or 3, the ShiXian request
        // runs; in every other case the plain one runs. An Org shorter than six characters loads
        // nothing, so the list stays without an adapter. The same tests are repeated in
        // MyEditTextChangeListener and must stay in step with these.
        if(preferences.getString("Position", "default").equals("7")|preferences.getString("Position", "default").equals("9")){
            getdata_BangFuGanBu();
        }
        else if (preferences.getString("Org", "default").length()>=6){
            // The length check above keeps substring(0, 6) from throwing.
            if(preferences.getString("Org", "default").substring(0, 6).equals("230623"))
            {
                if(preferences.getString("JiBie", "default").equals("2")|preferences.getString("JiBie", "default").equals("3"))
                    getdata_ShiXian();
                else
                    getdata();
            }
            else
                getdata();
        }
        // Clicks read values back from the row's TextViews filled by getView, not from listdatas.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long rowId) {
                TextView id = (TextView)view.findViewById(R.id.id);
                TextView realName = (TextView)view.findViewById(R.id.RealName);
                TextView day=(TextView)view.findViewById(R.id.day);
                // The day view holds the bare count of today's visits, so only a household with a
                // count of 0 can be picked. For example, a row whose daycount is 2 shows a toast
                // and the activity stays open.
                if(day.getText().toString().equals("0"))
                {
                    Intent intent=new Intent();
                    intent.putExtra("Id",id.getText());
                    intent.putExtra("RealName",realName.getText());
                    // The Id and RealName extras are the CharSequence texts of the row's views.
                    setResult(xzr,intent);
                    finish();
                }
                else
                    Toast.makeText(dalletor_main.this,"今日已走访",Toast.LENGTH_LONG).show();
            }
        });
        // Each text change, including deleting characters, starts a new search request with its
        // own progress dialog.
        rymc.addTextChangedListener(new MyEditTextChangeListener());
    }
    public class MyEditTextChangeListener implements TextWatcher {// 查询框的监听
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Same role test as in onCreate, so a search uses the variant that matches the initial
            // load. With an Org shorter than six characters, typing sends nothing.
            if(preferences.getString("Position", "default").equals("7")|preferences.getString("Position", "default").equals("9")){
                GetPersonDatabyText_BangFuGanBu(s.toString());
            }
            else if (preferences.getString("Org", "default").length()>=6){
                if(preferences.getString("Org", "default").substring(0, 6).equals("230623"))
                {
                    if(preferences.getString("JiBie", "default").equals("2")|preferences.getString("JiBie", "default").equals("3"))
                        GetPersonDatabyText_ShiXian(s.toString());
                    else
                        GetPersonDatabyText(s.toString());
                }
                else
                    GetPersonDatabyText(s.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }
    /**
     * Draws one row per entry in listdatas. The click handler reads the row views and does not
     * call getItem or getItemId.
     */
    public class MyMapAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads listdatas at call time. The handler sets it to a non-null list before it
            // creates the adapter.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            MyHolder holder;

            // 方案1:ViewHolder
            if (convertView == null) {// 没有可以复用的view(view为空)->新建view
                holder = new MyHolder();
                // 切记要赋值给convertView
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.dalletor_cyrafen_item, null);
                // Fills the holder's annotated TextViews from the newly inflated row.
                ViewUtils.inject(holder, convertView);

                // Recycled rows reach the else branch and reuse this holder, which skips the view
                // lookups.
                convertView.setTag(holder);// 把holder当成是记事本塞给了converView
            } else {// 有可以复用的view,开始复用
                holder = (MyHolder) convertView.getTag();
            }

            // position indexes listdatas directly, which matches getCount.
            DalleTor model = listdatas.get(position);
            holder.RealName.setText(model.getHuzhuName());
            holder.pinkunhuzhuangtai.setText(model.getPinKunzhuangtai());
            holder.xzjg.setText(model.getAdress_Cunshenqu());
            holder.id.setText(model.getId().toString());
            // daycount shows a sentence for the user, while day keeps the bare number that the
            // click handler compares with 0. For a count of 1 the two read 今日已走访1次 and 1.
            holder.daycount.setText("今日已走访"+model.getdaycount().toString()+"次");
            holder.day.setText(model.getdaycount().toString());
            holder.yearcount.setText("今年已走访"+model.getyearcount().toString()+"次");
            holder.HuZhuCode.setText(model.getHuZhuCode().toString());
            holder.Phone.setText(model.getPhone().toString());
            return convertView;
        }

    }
    /**
     * One holder per inflated row, stored as the row's tag.
     */
    public class MyHolder {
        @ViewInject(R.id.RealName)
        public TextView RealName;
        @ViewInject(R.id.pinkunhuzhuangtai)
        public TextView pinkunhuzhuangtai;
        @ViewInject(R.id.xzjg)
        public TextView xzjg;
        @ViewInject(R.id.id)
        public TextView id;
        @ViewInject(R.id.daycount)
        public TextView daycount;
        @ViewInject(R.id.day)
        public TextView day;
        @ViewInject(R.id.yearcount)
        public TextView yearcount;
        @ViewInject(R.id.HuZhuCode)
        public TextView HuZhuCode;
        @ViewInject(R.id.Phone)
        public TextView Phone;

    }
    String Org;
    /**
     * Requests the year-count list for the user's Org. It must be called on the main thread,
     * because it shows a ProgressDialog there; the network call and the parsing run on a new
     * thread.
     */
    private void getdata() {
        dialog = ProgressDialog.show(this, "", "加载中，请稍后……");
        // Cancelable, so the user can close the dialog while the request continues. The handler
        // still updates the list when the request finishes.
        dialog.setCancelable(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("action", "GetDalleTorForYearCount"));
                params.add(new BasicNameValuePair("Org", preferences.getString("Org", "default")));
                result = NetUtils.postRequest(
                        "https://www.server.example/ShouJi/dalletor.ashx", params);
                // Wraps the reply so that a bare JSON array can be read through JSONObject. For
                // example, [{"id":"5",...}] becomes { "result": [{"id":"5",...}] };
                // getString("result") returns the array text and JSONArray parses it.
                result = "{ \"result\": " + result + "}";
                List<DalleTor> list = new ArrayList<DalleTor>();
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray aNews = new JSONArray(jsonObject.getString("result"));

                    // Every field is read with getString, which throws if a key is missing. The
                    // exception ends the loop, but entries already added stay in the list.
                    for (int i = 0; i < aNews.length(); i++) {
                        JSONObject jsonObject1 = aNews.getJSONObject(i);

                        DalleTor info = new DalleTor(jsonObject1.getString("id"),
                                jsonObject1.getString("HuZhuCode"),
                                jsonObject1.getString("HuzhuName"),
                                jsonObject1.getString("PinKunzhuangtai"),
                                jsonObject1.getString("Adress_Zu"),
                                jsonObject1.getString("daycount"),
                                jsonObject1.getString("yearcount"),
                                jsonObject1.getString("HuZhuTel"));


                        list.add(info);

                    }
                } catch (JSONException e) {
                    // After a parse failure the partial or empty list is still sent, so the dialog
                    // is dismissed and an empty result hides the list.
                    e.printStackTrace();
                }
                // what = 1 is the only code the handler acts on. Obtaining the message from the
                // handler sets the handler as its target.
                Message msg = Message.obtain(handler, 1, list);
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Same flow as getdata with another action. The Org parameter here carries the StaffName
     * preference.
     */
    private void getdata_ShiXian() {
        dialog = ProgressDialog.show(this, "", "加载中，请稍后……");
        dialog.setCancelable(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("action", "GetDalleTorForYearCount_ShiXian"));
                params.add(new BasicNameValuePair("Org", preferences.getString("StaffName", "default")));
                result = NetUtils.postRequest(
                        "https://www.server.example/ShouJi/dalletor.ashx", params);
                result = "{ \"result\": " + result + "}";
                List<DalleTor> list = new ArrayList<DalleTor>();
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray aNews = new JSONArray(jsonObject.getString("result"));

                    for (int i = 0; i < aNews.length(); i++) {
                        JSONObject jsonObject1 = aNews.getJSONObject(i);

                        DalleTor info = new DalleTor(jsonObject1.getString("id"),
                                jsonObject1.getString("HuZhuCode"),
                                jsonObject1.getString("HuzhuName"),
                                jsonObject1.getString("PinKunzhuangtai"),
                                jsonObject1.getString("Adress_Zu"),
                                jsonObject1.getString("daycount"),
                                jsonObject1.getString("yearcount"),
                                jsonObject1.getString("HuZhuTel"));


                        list.add(info);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Message msg = Message.obtain(handler, 1, list);
                handler.sendMessage(msg);
            }
        }).start();
    }
    /**
     * Same flow as getdata, but it sends StaffName under its own key and sends no Org.
     */
    private void getdata_BangFuGanBu() {
        dialog = ProgressDialog.show(this, "", "加载中，请稍后……");
        dialog.setCancelable(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("action", "GetDalleTorForYearCount_BangFuGanBu"));
                params.add(new BasicNameValuePair("StaffName", preferences.getString("StaffName", "default")));
                result = NetUtils.postRequest(
                        "https://www.server.example/ShouJi/dalletor.ashx", params);
                result = "{ \"result\": " + result + "}";
                List<DalleTor> list = new ArrayList<DalleTor>();
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray aNews = new JSONArray(jsonObject.getString("result"));

                    for (int i = 0; i < aNews.length(); i++) {
                        JSONObject jsonObject1 = aNews.getJSONObject(i);

                        DalleTor info = new DalleTor(jsonObject1.getString("id"),
                                jsonObject1.getString("HuZhuCode"),
                                jsonObject1.getString("HuzhuName"),
                                jsonObject1.getString("PinKunzhuangtai"),
                                jsonObject1.getString("Adress_Zu"),
                                jsonObject1.getString("daycount"),
                                jsonObject1.getString("yearcount"),
                                jsonObject1.getString("HuZhuTel"));


                        list.add(info);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Message msg = Message.obtain(handler, 1, list);
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Search variant of getdata. It adds Name, taken from the search box's text at the moment the
     * worker thread reads it.
     */
    private void GetPersonDatabyText(String value) {
        dialog = ProgressDialog.show(this, "", "加载中，请稍后……");
        dialog.setCancelable(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("action", "GetDalleTorForYearCountByLike"));
                params.add(new BasicNameValuePair("Name", rymc.getText().toString()));
                params.add(new BasicNameValuePair("Org", preferences.getString("Org", "default")));
                result = NetUtils.postRequest(
                        "https://www.server.example/ShouJi/dalletor.ashx", params);
                result = "{ \"result\": " + result + "}";
                List<DalleTor> list = new ArrayList<DalleTor>();
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray aNews = new JSONArray(jsonObject.getString("result"));

                    for (int i = 0; i < aNews.length(); i++) {
                        JSONObject jsonObject1 = aNews.getJSONObject(i);

                        DalleTor info = new DalleTor(jsonObject1.getString("id"),
                                jsonObject1.getString("HuZhuCode"),
                                jsonObject1.getString("HuzhuName"),
                                jsonObject1.getString("PinKunzhuangtai"),
                                jsonObject1.getString("Adress_Zu"),
                                jsonObject1.getString("daycount"),
                                jsonObject1.getString("yearcount"),
                                jsonObject1.getString("HuZhuTel"));


                        list.add(info);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Message msg = Message.obtain(handler, 1, list);
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Search variant of getdata_ShiXian. Like that loader, it sends StaffName as Org and adds Name
     * from the search box.
     */
    private void GetPersonDatabyText_ShiXian(String value) {
        dialog = ProgressDialog.show(this, "", "加载中，请稍后……");
        dialog.setCancelable(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("action", "GetDalleTorForYearCountByLike_ShiXian"));
                params.add(new BasicNameValuePair("Name", rymc.getText().toString()));
                params.add(new BasicNameValuePair("Org", preferences.getString("StaffName", "default")));
                result = NetUtils.postRequest(
                        "https://www.server.example/ShouJi/dalletor.ashx", params);
                result = "{ \"result\": " + result + "}";
                List<DalleTor> list = new ArrayList<DalleTor>();
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray aNews = new JSONArray(jsonObject.getString("result"));

                    for (int i = 0; i < aNews.length(); i++) {
                        JSONObject jsonObject1 = aNews.getJSONObject(i);

                        DalleTor info = new DalleTor(jsonObject1.getString("id"),
                                jsonObject1.getString("HuZhuCode"),
                                jsonObject1.getString("HuzhuName"),
                                jsonObject1.getString("PinKunzhuangtai"),
                                jsonObject1.getString("Adress_Zu"),
                                jsonObject1.getString("daycount"),
                                jsonObject1.getString("yearcount"),
                                jsonObject1.getString("HuZhuTel"));


                        list.add(info);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Message msg = Message.obtain(handler, 1, list);
                handler.sendMessage(msg);
            }
        }).start();
    }
    /**
     * Search variant of getdata_BangFuGanBu. It sends Name from the search box and StaffName under
     * its own key.
     */
    private void GetPersonDatabyText_BangFuGanBu(String value) {
        dialog = ProgressDialog.show(this, "", "加载中，请稍后……");
        dialog.setCancelable(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("action", "GetDalleTorForYearCountByLike_BangFuGanBu"));
                params.add(new BasicNameValuePair("Name", rymc.getText().toString()));
                params.add(new BasicNameValuePair("StaffName", preferences.getString("StaffName", "default")));
                result = NetUtils.postRequest(
                        "https://www.server.example/ShouJi/dalletor.ashx", params);
                result = "{ \"result\": " + result + "}";
                List<DalleTor> list = new ArrayList<DalleTor>();
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray aNews = new JSONArray(jsonObject.getString("result"));

                    for (int i = 0; i < aNews.length(); i++) {
                        JSONObject jsonObject1 = aNews.getJSONObject(i);

                        DalleTor info = new DalleTor(jsonObject1.getString("id"),
                                jsonObject1.getString("HuZhuCode"),
                                jsonObject1.getString("HuzhuName"),
                                jsonObject1.getString("PinKunzhuangtai"),
                                jsonObject1.getString("Adress_Zu"),
                                jsonObject1.getString("daycount"),
                                jsonObject1.getString("yearcount"),
                                jsonObject1.getString("HuZhuTel"));


                        list.add(info);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Message msg = Message.obtain(handler, 1, list);
                handler.sendMessage(msg);
            }
        }).start();
    }
    final int DATE_DIALOG = 1;
    int mYear;
    int mMonth;
    int mDay;

    /**
     * Created as a field while the activity is built on the main thread, so handleMessage runs
     * there and can touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed before the what check, so any message closes the current dialog.
            dialog.dismiss();
            if (msg.what == 1) {
                // Replaces listdatas with the worker's list. The cast relies on each sender
                // passing a List<DalleTor>.
                listdatas = (List<DalleTor>) msg.obj;
                // An empty result only hides the list. The old adapter stays set, but it now reads
                // the empty listdatas.
                if (listdatas.size() > 0) {
                    // A new adapter is created for each non-empty result instead of notifying the
                    // old one.
                    adapter = new MyMapAdapter();
                    lv.setAdapter(adapter);
                    lv.setVisibility(View.VISIBLE);
                } else {
                    lv.setVisibility(View.GONE);
                }
            }

        }
    };
}
