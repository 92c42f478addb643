/*
 * Loads the leave requests that the current staff member has sent and shows them in a list, one
 * row per request. onCreateView reads the saved "user" preferences and starts getdata. getdata
 * posts the query on a worker thread, parses the JSON reply into listdatas and posts message 1 to
 * handler. handler then closes the progress dialog and attaches a new MyMapAdapter on the UI
 * thread. Tapping a row reads that row's id back from its view and opens qingjia_DetailSend for
 * that request.
 */
package qingjia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.priraria.R;

import common.NetUtils;

import entity.QingJia;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The views marked with ViewInject are bound by ViewUtils.inject in onCreateView, so they are null
 * before that call.
 */
public class SendFragment extends Fragment {

    Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
    Calendar endDateAndTime = Calendar.getInstance(Locale.CHINA);
    SimpleDateFormat fmtDate = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat endFmtDate = new SimpleDateFormat("yyyy-MM-dd");

    private static final int xzr = 4;
    @ViewInject(R.id.wd)
    private TextView wd;
    @ViewInject(R.id.linearLayout2)
    private LinearLayout linearLayout;
    @ViewInject(R.id.kssj)
    private TextView kssj;
    @ViewInject(R.id.jssj)
    private TextView jssj;
    @ViewInject(R.id.qd)
    private TextView qd;
    @ViewInject(R.id.ListView)
    private ListView lv;
    @ViewInject(R.id.fgsid)
    private TextView fgsid;
    @ViewInject(R.id.fgs)
    private TextView fgs;
    @ViewInject(R.id.cz)
    private TextView cz;
    /**
     * Replaced by a fresh adapter each time handler gets message 1, rather than being told its
     * data changed.
     */
    private MyMapAdapter adapter;
    int mYear;
    int mMonth;
    int mDay;
    Resources resources;
    public SharedPreferences preferences;
    public String result;
    /**
     * Assigned a new list on the getdata worker thread before message 1 is posted, and read by the
     * adapter on the UI thread only after that message arrives.
     */
    private List<QingJia> listdatas;
    /**
     * Created by getdata and dismissed by handler, so each load pairs one show with one dismiss.
     */
    private ProgressDialog dialog = null;
    private static final int detail = 3;
    /**
     * Both handlers are built in instance initializer blocks, so they bind to the looper of the
     * thread that constructs the fragment.
     */
    private Handler handler;
    private Handler handler_yidu;
    @ViewInject(R.id.gjsx)
    private TextView gjsx;
    int i = 0;
    String isyidu="0";

    /**
     * Reads listdatas directly on every call, so it must not be attached before getdata has
     * assigned that list.
     */
    public class MyMapAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return listdatas.size();
        }

        @Override
        public Object getItem(int arg0) {
            // Rows carry no item object; the click listener reads the request id from the row's id
            // view instead.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int arg0, View convertView, ViewGroup arg2) {
            MyHolder holder;
            // A recycled row already has its MyHolder in the tag, which skips a second inflate and
            // inject.
            if (convertView == null) {
                holder = new MyHolder();
                convertView = LayoutInflater.from(arg2.getContext()).inflate(R.layout.qingjia_send_item, null);
                // Fills the holder's annotated fields by looking up each ViewInject id inside the
                // inflated row.
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }
            QingJia model = listdatas.get(arg0);
            holder.RealName.setText(model.getRealname());
            holder.CreateTime.setText(model.getCreatTime());
            // The click listener reads this text back as the request id, so it must hold the plain
            // id value.
            holder.id.setText(model.getId().toString());
            // isyidu1 shows the IsShenPi value, not the YiDu value.
            holder.isyidu1.setText(model.getIsShenPi().toString());

            // Each detail line renders its caption in grey and its value in black through
            // Html.fromHtml.
            holder.kssj.setText(Html.fromHtml("<font color=\"#ABABAB\">" + "开始时间:" + "</font>" + "<font color=\"#000000\">" + model.getKssj() + "</font>"));
            holder.jssj.setText(Html.fromHtml("<font color=\"#ABABAB\">" + "结束时间:" + "</font>" + "<font color=\"#000000\">" + model.getJssx()+ "</font>"));
            holder.qjsy.setText(Html.fromHtml("<font color=\"#ABABAB\">" + "请假事由:" + "</font>" + "<font color=\"#000000\">" +  model.getQjsy()+ "</font>"));
            // Qjlx arrives as a string code; for example "2" gives the annual-leave label. A code
            // outside 0 to 8 sets no text, so the view keeps whatever it already showed.
            switch (model.getQjlx()){
                case "0":
                    holder.Qjlx.setText("事假");
                    break;
                case "1":
                    holder.Qjlx.setText("病假");
                    break;
                case "2":
                    holder.Qjlx.setText("年假");
                    break;
                case "3":
                    holder.Qjlx.setText("调休");
                    break;
                case "4":
                    holder.Qjlx.setText("婚假");
                    break;
                case "5":
                    holder.Qjlx.setText("产假");
                    break;
                case "6":
                    holder.Qjlx.setText("陪产假");
                    break;
                case "7":
                    holder.Qjlx.setText("路途假");
                    break;
                case "8":
                    holder.Qjlx.setText("其他");
                    break;
                default:
                    break;
            }
            return convertView;
        }
    }

    /**
     * Holds the row's views after injection so getView can refill them without a lookup by id each
     * time.
     */
    public class MyHolder {
        @ViewInject(R.id.RealName)
        public TextView RealName;
        @ViewInject(R.id.CreateTime)
        public TextView CreateTime;
        @ViewInject(R.id.id)
        public TextView id;
        @ViewInject(R.id.Qjlx)
        public TextView Qjlx;
        @ViewInject(R.id.kssj)
        public TextView kssj;
        @ViewInject(R.id.jssj)
        public TextView jssj;
        @ViewInject(R.id.qjsy)
        public TextView qjsy;
        @ViewInject(R.id.isyidu1)
        public  TextView isyidu1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.qingjia_send, null);
        ViewUtils.inject(this, view);
        resources = getResources();
        // getdata reads StaffName from this store, so it has to be set before the first load
        // starts.
        preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);


       // The first load sends empty start, end and xzfsr filters and an isyidu value of "0".
       getdata("", "", "", "0");

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // arg1 is the tapped row view; its id view was filled in getView from the model's
                // id.
                TextView c = (TextView) arg1.findViewById(R.id.id);

                String id = c.getText().toString();
                Intent intent = new Intent(getActivity(), qingjia_DetailSend.class);
                intent.putExtra("id", id);
                // The request code is detail (3); onActivityResult only passes the result on, so
                // the list is not reloaded after the detail screen closes.
                startActivityForResult(intent, detail);
            }
        });
        return view;
    }

    /**
     * Walks up the chain of parent fragments to the topmost one. This fragment must itself have a
     * parent fragment, because the loop calls getParentFragment on the first result without
     * checking it.
     */
    private Fragment getRootFragment() {
        Fragment fragment = getParentFragment();
        while (fragment.getParentFragment() != null){
            fragment = fragment.getParentFragment();
        }
        return fragment;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No request code is handled here, so returning from the detail screen leaves the current
        // list as it is.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * The four arguments go to the server as the kssj, jssj, xzfsr and isyidu form fields.
     */
    private void getdata(final String kssj, final String jssj, final String xzfsr, final String isyidu) {
        // The dialog can be cancelled, but handler still calls dismiss when the reply arrives.
        dialog = ProgressDialog.show(getActivity(), "", "加载中，请稍后……");
        dialog.setCancelable(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<BasicNameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("action", "GetSendData"));
                // When no StaffName has been saved, the literal "default" is sent.
                params.add(new BasicNameValuePair("StaffName", preferences.getString("StaffName", "default")));
                params.add(new BasicNameValuePair("kssj", kssj));
                params.add(new BasicNameValuePair("jssj", jssj));
                params.add(new BasicNameValuePair("xzfsr", xzfsr));
                params.add(new BasicNameValuePair("isyidu", isyidu));


                result = NetUtils.postRequest("http://www.app-server.example/ShouJi/qingjia.ashx", params);

                // wrap the returned array so it can be parsed as an object
                result = "{ \"result\": " + result + "}";
                // Each load starts a new list; if parsing throws midway, the list keeps the
                // records already added and the rest are dropped.
                listdatas = new ArrayList<QingJia>();

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The array is read back as text and parsed again into a JSONArray.
                    JSONArray aNews = new JSONArray(jsonObject.getString("result"));
                    for (int i = 0; i < aNews.length(); i++) {
                        JSONObject jsonObject1 = aNews.getJSONObject(i);
                        // Argument order follows the QingJia constructor: id, Realname, Qjlx,
                        // Kssj, Jssx, Qjsy, CreatTime, YiDu, two empty strings, then IsShenPi.
                        QingJia info = new QingJia(jsonObject1.getInt("id"),jsonObject1.getString("Realname"), jsonObject1.getString("Qjlx"), jsonObject1.getString("Kssj"),
                                jsonObject1.getString("Jssx"), jsonObject1.getString("Qjsy"), jsonObject1.getString("CreatTime"),jsonObject1.getString("YiDu"),"","",jsonObject1.getString("IsShenPi"));
                        listdatas.add(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The handler ignores msg.obj and reads listdatas itself; what 1 is the only code
                // it acts on.
                Message msg = Message.obtain(handler, 1, result);
                handler.sendMessage(msg);
            }
        }).start();
    }

    {
        // Same as handler, but it attaches the adapter without touching the progress dialog.
        handler_yidu = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        adapter = new SendFragment.MyMapAdapter();
                        lv.setAdapter(adapter);
                        break;
                }
            }
        };
    }

    final int DATE_DIALOG = 1;

    {
        // Closes the dialog before checking msg.what, so a message with any code ends the loading
        // state.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                dialog.dismiss();
                switch (msg.what) {
                    case 1:
                        adapter = new SendFragment.MyMapAdapter();
                        lv.setAdapter(adapter);
                        break;
                }
            }
        };
    }

}
