/*
 * Loads a list of organizations from the server and opens a fragment2 for the one the user taps.
 * initdata posts the GetOrg action on a worker thread, parses the JSON array into listdatas and
 * signals handler, which attaches a MyMapAdapter on the main thread. A tap reads the row's code
 * and name from its views, swaps a new fragment2 carrying that code into main_content of
 * fragment_activity, and appends a breadcrumb to the activity's header layout. The host activity
 * must be a fragment_activity whose layout holds R.id.back and R.id.linearLayout1.
 */
package dalletor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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

import entity.QQ_organizationtab;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class fragment1 extends Fragment {
    public SharedPreferences preferences;
    private MyMapAdapter adapter;
    public String result;

    @ViewInject(R.id.ListView)
    private ListView lv;
    /**
     * Filled by the worker thread in initdata and read by the adapter only after handler has
     * received its message.
     */
    private List<QQ_organizationtab> listdatas;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment1, null);
        ViewUtils.inject(this, view);

        initdata();
        //----获取当前登录人身份
        preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        // Falls back to "default" when no position is stored; the click listener reads this value
        // to format the breadcrumb.
        String Position = preferences.getString("Position", "default");
        TextView back_text = (TextView) getActivity().findViewById(R.id.back);// 返回键
        // The activity's back label is hidden while this top-level list is shown.
        back_text.setVisibility(View.GONE);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position,
                                    long id) {

                // Code and name are read from the tapped row's views because the adapter's getItem
                // always returns null.
                TextView code = (TextView) view.findViewById(R.id.code);
                TextView zzmc = (TextView) view.findViewById(R.id.zzmc);
                Bundle bundle = new Bundle();
                bundle.putString("code", code.getText().toString());
                fragment_activity activity = (fragment_activity) getActivity();
                FragmentManager fm = activity.getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // The new fragment is stored in the activity's fm2 field and also tagged "fm2" in
                // the transaction.
                activity.fm2 = new fragment2();
                activity.fm2.setArguments(bundle);
                ft.replace(R.id.main_content, activity.fm2, "fm2");
                ft.commit();
                //填充头部的返回按钮、路径
                LinearLayout ll = (LinearLayout) fragment1.this.getActivity().findViewById(R.id.linearLayout1);
                TextView crumb = new TextView(fragment1.this.getActivity());
                //判断身份，调整路径展示方式
                if (Position.equals("6")) {
                    crumb.setText(zzmc.getText());
                } else {
                    crumb.setText("> " + zzmc.getText());
                }
                // Every tap adds another crumb with id 1, so the header can hold several views
                // sharing that id.
                crumb.setId(1);
                ll.addView(crumb);
            }
        });

        return view;
    }

    private ProgressDialog dialog = null;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed for any message; only what == 1 builds the adapter.
            dialog.dismiss();
            if (msg.what == 1) {
                // A new adapter is set each time data arrives; it reads listdatas directly rather
                // than copying it.
                adapter = new MyMapAdapter();
                lv.setAdapter(adapter);
            }
        }
    };

    /**
     * 数据源
     */
    private void initdata() {
        dialog = ProgressDialog.show(getActivity(), "", "加载中，请稍后……");
        dialog.setCancelable(true);

        new Thread(new Runnable() {
            public void run() {
                List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
                pairs.add(new BasicNameValuePair("action", "GetOrg"));
                result = NetUtils.postRequest("http://app.example/ShouJi/main.ashx", pairs);
                // The server's bare array is wrapped so it can be read back through the "result"
                // key.
                result = "{ \"result\": " + result + "}";
                // A new list is made on each call; if parsing fails partway, entries added before
                // the failing element stay in it and are still shown.
                listdatas = new ArrayList<QQ_organizationtab>();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray aNews = new JSONArray(jsonObject.getString("result"));
                    for (int i = 0; i < aNews.length(); i++) {
                        JSONObject jsonObject1 = aNews.getJSONObject(i);
                        QQ_organizationtab info = new QQ_organizationtab(
                                jsonObject1.getString("zzmc"), jsonObject1.getString("code"),
                                jsonObject1.getString("bz"));
                        listdatas.add(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // what is always 1, so the list is shown even after a parse error.
                Message msg = Message.obtain(handler, 1, result);
                handler.sendMessage(msg);
            }

        }).start();
    }

    // 适配器
    public class MyMapAdapter extends BaseAdapter {
        public MyMapAdapter() {
        }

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
        public View getView(int position, View convertView, ViewGroup parent) {
            MyHolder holder;
            // A recycled row keeps its MyHolder in the view tag, so inflation and injection happen
            // only for new rows.
            if (convertView == null) {
                holder = new MyHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.org_item, null);
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }
            QQ_organizationtab model = listdatas.get(position);
            holder.zzmc.setText(model.getzzmc());
            holder.code.setText(model.getcode());
            // The third column shows whatever getcpersoncount returns for the model.
            holder.personcount.setText(model.getcpersoncount());
            return convertView;
        }

    }

    /**
     * Row holder whose fields ViewUtils injects from org_item by the ids in their annotations.
     */
    public class MyHolder {

        @ViewInject(R.id.code)
        public TextView code;

        @ViewInject(R.id.zzmc)
        public TextView zzmc;

        @ViewInject(R.id.personcount)
        public TextView personcount;
    }
}
