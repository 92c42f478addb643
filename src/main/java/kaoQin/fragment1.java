/*
 * Lists organisation units fetched with action GetOrg and opens a fragment2 for the one tapped.
 * initdata posts the request on a worker thread, wraps and parses the reply into listdatas, and
 * messages handler, which closes the dialog and attaches the adapter. A row tap reads code and
 * zzmc from the row's own views and replaces main_content in the host fragment_activity with a
 * fragment2 given that code. It also appends a breadcrumb TextView to linearLayout1.
 */
package kaoQin;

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

    @ViewInject(R.id.ListView)
    private ListView lv;
    /**
     * Written by the worker thread in initdata; read by the adapter only after handler has
     * attached it.
     */
    private List<QQ_organizationtab> listdatas;
    private MyMapAdapter adapter;
    public SharedPreferences preferences;
    public String result;
    private ProgressDialog dialog = null;
    /**
     * Built on the main thread, so dismissing the dialog and setting the adapter happen on the UI
     * thread; initdata always sends what = 1.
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment1, null);
        ViewUtils.inject(this, view);
        // initdata does not read preferences, so calling it before they are loaded is harmless.
        initdata();
        preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        // Read once and captured by the click listener; the value "6" drops the "> " prefix from
        // the breadcrumb.
        final String Position=preferences.getString("Position", "default");
        // Hides the back view in the host activity's layout, which must contain R.id.back.
        TextView tb = (TextView) getActivity().findViewById(R.id.back);
        tb.setVisibility(View.GONE);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Code and name come from the clicked row's TextViews, not from listdatas, so they
                // depend on getView having filled them.
                TextView code = (TextView) view.findViewById(R.id.code);
                TextView zzmc = (TextView) view.findViewById(R.id.zzmc);
                Bundle bundle = new Bundle();
                bundle.putString("code", code.getText().toString());
                // The cast requires the host to be fragment_activity; the new fragment is also
                // kept in its fm2 field.
                fragment_activity fa = (fragment_activity) getActivity();
                FragmentManager manager = fa.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                fa.fm2 = new fragment2();
                fa.fm2.setArguments(bundle);
                // Replaces main_content under tag "fm2"; with no back-stack entry, pressing back
                // does not return to this list.
                fragmentTransaction.replace(R.id.main_content, fa.fm2, "fm2");
                fragmentTransaction.commit();
                LinearLayout ll = (LinearLayout) getActivity().findViewById(R.id.linearLayout1);
                TextView crumb = new TextView(getActivity());   //动态添加一个 TextView 控件
                if (Position.equals("6"))
                {
                    crumb.setText(zzmc.getText());   //设置选取的单位的名称
                }
                else {
                    crumb.setText("> " + zzmc.getText());   //设置选取的单位的名称
                }
                // Every breadcrumb added this way gets the same id, 1.
                crumb.setId(1);
                // Each tap appends one more breadcrumb to linearLayout1.
                ll.addView(crumb);   //将动态创建的TextView加入到LinearLayout中
            }
        });
        return view;
    }

    //初始化数据加载界面
    private void initdata() {
        // This three-argument show builds a dialog that cannot be cancelled, so it stays up until
        // handler dismisses it.
        dialog = ProgressDialog.show(getActivity(), "", "加载中，请稍后……");
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<BasicNameValuePair> list = new ArrayList<>();
                list.add(new BasicNameValuePair("action", "GetOrg"));
                result = NetUtils.postRequest("http://app.example/ShouJi/main.ashx", list);
                // Same wrapping as for a bare JSON array: {"result": [...]} lets getString return
                // the array text, which is then parsed again.
                result = "{ \"result\": " + result + "}";
                listdatas = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray aNews = new JSONArray(jsonObject.getString("result"));
                    for (int i = 0; i < aNews.length(); i++) {
                        JSONObject jsonObject1 = aNews.getJSONObject(i);
                        // Each element needs zzmc, code and bz; a missing key throws, which is
                        // only printed, and the rows read so far are kept.
                        QQ_organizationtab info = new QQ_organizationtab(jsonObject1.getString("zzmc"), jsonObject1.getString("code"), jsonObject1.getString("bz"));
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
            // Recycled rows reuse the MyHolder kept in their tag.
            if (convertView == null) {
                holder = new MyHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.org_item, null);
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }
            final QQ_organizationtab model = listdatas.get(postion);
            holder.zzmc.setText(model.getzzmc());
            holder.code.setText(model.getcode());
            // The count column shows the value returned by getcpersoncount.
            holder.personcount.setText(model.getcpersoncount());
            return convertView;
        }


    }

    /**
     * Filled by ViewUtils.inject from the org_item layout.
     */
    public class MyHolder {
        @ViewInject(R.id.zzmc)
        public TextView zzmc;
        @ViewInject(R.id.code)
        public TextView code;
        @ViewInject(R.id.personcount)
        public TextView personcount;
    }
}
