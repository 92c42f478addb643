/*
 * Shows a list of records fetched from the server with action GetThreeMonth for the StaffName
 * stored in the "user" preferences, and lets the user file a make-up request (SetBuQian) for
 * eligible rows. onCreate calls getdata, which opens a progress dialog and then fetches and parses
 * the reply on a worker thread into listdatas. It then messages handler on the UI thread, which
 * closes the dialog and attaches a new MyMapAdapter. Confirming the reason dialog in a row starts
 * SetBuJia on another thread, and its reply reaches the SetBuJia handler, which reloads the whole
 * list through getdata.
 */
package kaoQin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.priraria.R;

import common.NetUtils;

import entity.KQJL;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KaoQin_Record extends Activity {

    @ViewInject(R.id.ListView)
    private ListView lv;
    /**
     * Replaced by a new list on each getdata run on the worker thread; the adapter that reads it
     * is only created after handler receives the message, so getCount never sees the field before
     * the first load.
     */
    private List<KQJL> listdatas;
    private MyMapAdapter adapter;
    @ViewInject(R.id.btnreturn)
    private TextView btnreturn;
    /**
     * simpleDateFormat and date are reassigned on every getView call and are only used there.
     */
    public SimpleDateFormat simpleDateFormat;
    public Date date;
    public SharedPreferences preferences;
    Resources resources;
    /**
     * Written by the worker thread in getdata: first the raw reply, then the reply wrapped in a
     * JSON object.
     */
    String result;
    /**
     * Assigned in getdata before the thread starts, so the handlers always have a dialog to
     * dismiss.
     */
    private ProgressDialog dialog = null;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * UI thread. getdata always sends what = 1, so every load ends with a fresh adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            if (msg.what == 1) {
                adapter = new MyMapAdapter();
                lv.setAdapter(adapter);
            }
        }
    };

    private Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            if (msg.obj.toString() == "1") {
                adapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Shares its name with the method SetBuJia(String, String), which Java allows because fields
     * and methods are separate namespaces. It ignores the reply and reloads the whole list, so
     * rows show the server state after a make-up request.
     */
    private Handler SetBuJia = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            getdata();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kaoqinlistview);
        ViewUtils.inject(this);
        resources = getResources();
        // Supplies StaffName for both requests; "default" is sent when no name is stored.
        preferences = getSharedPreferences("user", MODE_PRIVATE);
        getdata();

        btnreturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    //获取listview数据
    private void getdata() {
        dialog = ProgressDialog.show(KaoQin_Record.this, "", "加载中，请稍后……");
        // The user may cancel the dialog early; handler still calls dismiss once the load
        // finishes.
        dialog.setCancelable(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<BasicNameValuePair> list = new ArrayList<>();
                list.add(new BasicNameValuePair("action", "GetThreeMonth"));
                list.add(new BasicNameValuePair("StaffName", preferences.getString("StaffName", "default")));
                result = NetUtils.postRequest("http://app.example/ShouJi/kaoqin.ashx", list);
                // The reply is expected to be a bare JSON array such as [{...},{...}]. Wrapping it
                // gives {"result": [...]}, and getString("result") returns the array text, which
                // is parsed again on the next lines.
                result = "{ \"result\": " + result + "}";
                // A new list is assigned before parsing, so a reload drops old rows. On a
                // JSONException the list keeps the rows parsed so far, and the message is still
                // sent so the dialog closes.
                listdatas = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray aNews = new JSONArray(jsonObject.getString("result"));
                    for (int i = 0; i < aNews.length(); i++) {
                        JSONObject jsonObject1 = aNews.getJSONObject(i);
                        // Each element needs all five keys; a missing key throws and ends the loop
                        // at that element.
                        KQJL info = new KQJL(jsonObject1.getString("datetime"), jsonObject1.getString("qdzt"), jsonObject1.getString("qdsj"), jsonObject1.getString("IsShenPi"), jsonObject1.getString("datetime1"));
                        listdatas.add(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Message msg = Message.obtain(handler, 1, result);
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Parses both yyyy-MM-dd strings, divides the millisecond gap by 86400000 and adds one, so the
     * count includes both ends. Example: the same day gives 0 + 1 = 1, and a begin seven days
     * before the end gives 7 + 1 = 8.
     */
    public Integer getTimeDifference(String beginTime, String endTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date1 = null;
        try {
            date1 = simpleDateFormat.parse(beginTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date date2 = null;
        try {
            date2 = simpleDateFormat.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        GregorianCalendar cal1 = new GregorianCalendar();
        GregorianCalendar cal2 = new GregorianCalendar();
        cal1.setTime(date1);
        cal2.setTime(date2);
        // 相差的日数：
        String dayCount = String.valueOf((cal2.getTimeInMillis() - cal1
                .getTimeInMillis()) / (1000 * 60 * 60 * 24));// 从间隔毫秒变成间隔天数
        // The quotient is turned into a String and parsed back into an int; integer division has
        // already dropped any fraction of a day.
        int result = Integer.parseInt(dayCount);
        result++;
        return result;
    }

    //补签
    private void SetBuJia(final String BuQianShuoMing, final String DateTime) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<BasicNameValuePair> list = new ArrayList<>();
                list.add(new BasicNameValuePair("action", "SetBuQian"));
                list.add(new BasicNameValuePair("SelectTime", DateTime));
                list.add(new BasicNameValuePair("BuQianShuoMing", BuQianShuoMing));
                list.add(new BasicNameValuePair("StaffName", preferences.getString("StaffName", "default")));
                String result = NetUtils.postRequest("http://app.example/ShouJi/kaoqin.ashx", list);
                Message msg = Message.obtain(SetBuJia, 1, result);
                SetBuJia.sendMessage(msg);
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
            // Recycled rows keep their MyHolder in the view tag, so inflation and injection happen
            // only once per row view.
            if (convertView == null) {
                holder = new MyHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.kaoqin_record_item, null);
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }
            final KQJL model = listdatas.get(postion);

            // The colour of qdsj follows its text: red for 未打卡, qianlan for the four leave and
            // outing states, black otherwise. Each branch sets a colour because a recycled row may
            // still carry the previous one.
            if (model.getqdsj().equals("未打卡")) {
                holder.qdsj.setTextColor(resources.getColor(R.color.red));
                holder.qdzt.setText("");
            } else if (model.getqdsj().equals("请假中")) {
                holder.qdsj.setTextColor(resources.getColor(R.color.qianlan));
                holder.qdzt.setText("");
            } else if (model.getqdsj().equals("请假申请中")) {
                holder.qdsj.setTextColor(resources.getColor(R.color.qianlan));
                holder.qdzt.setText("");
            } else if (model.getqdsj().equals("外出中")) {
                holder.qdsj.setTextColor(resources.getColor(R.color.qianlan));
                holder.qdzt.setText("");
            } else if (model.getqdsj().equals("外出申请中")) {
                holder.qdsj.setTextColor(resources.getColor(R.color.qianlan));
                holder.qdzt.setText("");
            } else {

                holder.qdsj.setTextColor(resources.getColor(R.color.black));
            }
            holder.date.setText(model.getdatetime());
            holder.qdsj.setText(model.getqdsj());
            holder.qdzt.setText(model.getqdzt());
            holder.IsShenPi.setText(model.getIsShenPi());

            //时间格式化
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            //得到当前日期
            date = new Date();
            // Today is formatted with the same pattern as datetime1, so the equals check and
            // getTimeDifference compare like with like.
            String getdate = simpleDateFormat.format(date.getTime());
            //时间间隔与当前时间间隔时间大于7天，则无法补签
            boolean statusFlag = model.getqdzt().toString().equals("签到正常") | model.getIsShenPi().toString().equals("补签审批中") | model.getIsShenPi().toString().equals("补签通过") | model.getIsShenPi().toString().equals("补签未通过") | model.getqdsj().toString().equals("请假中") | model.getqdsj().toString().equals("请假申请中") | model.getqdsj().toString().equals("外出中") | model.getqdsj().toString().equals("外出申请中");
            boolean dateFlag = model.getdatetime1().equals(getdate) | statusFlag;
            // The button is hidden when the inclusive day count exceeds 7, when the row is today,
            // or when statusFlag is set. Example: a record six days back gives 7 and stays
            // visible, while seven days back gives 8 and is hidden.
            if (getTimeDifference(model.getdatetime1().toString(), getdate) > 7 | dateFlag) {
                holder.qtsj.setVisibility(View.GONE);
            } else {
                holder.qtsj.setVisibility(View.VISIBLE);
            }
            // The approval label appears only for the three make-up states, so other rows hide it
            // even if the text is non-empty.
            if (model.getIsShenPi().toString().equals("补签审批中") | model.getIsShenPi().toString().equals("补签通过") | model.getIsShenPi().toString().equals("补签未通过")) {
                holder.IsShenPi.setVisibility(View.VISIBLE);
            } else {
                holder.IsShenPi.setVisibility(View.GONE);
            }

            // A new listener is set on every bind and captures this position's model, so a
            // recycled row posts its current date, not an earlier one.
            holder.qtsj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final EditText edittext = new EditText(KaoQin_Record.this);
                    new AlertDialog.Builder(KaoQin_Record.this)
                            .setTitle("请填写补签理由")
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setView(edittext)
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Sends the typed reason, even an empty one, together with the
                                    // row's datetime1.
                                    SetBuJia(edittext.getText().toString(), model.getdatetime1());
                                }
                            })
                            .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                }
            });

            return convertView;
        }


    }

    /**
     * Fields are filled by ViewUtils.inject from the kaoqin_record_item layout; the adapter never
     * writes to id.
     */
    public class MyHolder {
        @ViewInject(R.id.qtsj)
        public TextView qtsj;
        @ViewInject(R.id.id)
        public TextView id;
        @ViewInject(R.id.date)
        public TextView date;
        @ViewInject(R.id.qdzt)
        public TextView qdzt;
        @ViewInject(R.id.qdsj)
        public TextView qdsj;
        @ViewInject(R.id.IsShenPi)
        public TextView IsShenPi;

    }
}
