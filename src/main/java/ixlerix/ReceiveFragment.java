/*
 * Shows a list of received IxleRix records loaded from a remote handler, with a collapsible filter
 * panel for start date, end date, a chosen sender, approval status and an unread toggle. On
 * creation, and on every search, unread toggle or return from the detail screen, the stored
 * Position preference picks the loader: getdata (own records, Position "4") or getdatabyAdmin
 * (records filtered by Org). Both loaders post on a background thread, parse the JSON array into
 * IxleRix objects and pass the list to handler, which stores it in listdatas and rebuilds
 * MyMapAdapter on the UI thread. Tapping a row sends a mark-read request through setyidu and opens
 * the detail activity. Filter state lives in the kssj, jssj and fgsid text views and in IsshenheId
 * and isyidu, and every reload reads it from there.
 */
package ixlerix;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.priraria.R;

import common.AndroidUtil;
import common.NetUtils;

import entity.IxleRix;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveFragment extends Fragment{

    @ViewInject(R.id.ListView)
    private ListView lv;
    @ViewInject(R.id.gjsx)
    private TextView gjsx;
    @ViewInject(R.id.linearLayout2)
    private LinearLayout linearLayout;
    @ViewInject(R.id.kssj)
    private TextView kssj;
    @ViewInject(R.id.jssj)
    private TextView jssj;
    @ViewInject(R.id.fgsid)
    private TextView fgsid;
    @ViewInject(R.id.fgs)
    private TextView fgs;
    @ViewInject(R.id.cz)
    private TextView cz;
    @ViewInject(R.id.qd)
    private TextView qd;
    @ViewInject(R.id.wd)
    private TextView wd;
    @ViewInject(R.id.isshenhe)
    private TextView isshenhe;
    public SharedPreferences preferences;
    public String result;
    private List<IxleRix> listdatas;
    private MyMapAdapter adapter;
    private String[] items = new String[]{"审批中", "审批通过", "审批拒绝"};
    Calendar dateAndTime = Calendar.getInstance(Locale.CHINA);
    Calendar endDateAndTime = Calendar.getInstance(Locale.CHINA);
    SimpleDateFormat fmtDate = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat endFmtDate = new SimpleDateFormat("yyyy-MM-dd");
    Resources resources;
    private ProgressDialog dialog = null;
    int mYear;
    int mMonth;
    int mDay;
    int i=0; //高级筛选的展开与折叠
    String isyidu="0";
    public String IsshenheId;
    private static final int detail=3;
    private static final int xzr=4;
    final int DATE_DIALOG = 1;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.receiveactivity, null);
        // Binds every @ViewInject field and @OnClick method to this view; it must run before the
        // loaders or the list listener touch any of those fields.
        ViewUtils.inject(this, view);
        resources = getResources();
        // The "user" preferences supply Position, StaffName and Org, which are read on every
        // request and, for StaffName, on every row bind.
        preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);

        //判断权限，职位为4的只获取自己的数据，否则按单位获取
        if(preferences.getString("Position","default").equals("4")){
            // The first load uses empty date and sender filters and unread flag "0", matching the
            // initial value of isyidu.
            getdata("","","","0");
        }else {
            getdatabyAdmin("","","","0");
        }

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The record id is taken from the row's id view, which getView fills from
                // model.getId().
                TextView c = (TextView) view
                        .findViewById(R.id.id);
                String id = c.getText().toString();
                // The mark-read request runs asynchronously, and the detail screen opens without
                // waiting for it.
                setyidu(id);
                Intent intent = new Intent(getActivity(), IxleRix_DetailReceive.class);
                intent.putExtra("id", id);
                // Uses request code detail so that onActivityResult reloads the list when the
                // detail screen returns data.
                startActivityForResult(intent,detail);
            }
        });
        return view;
    }

    //当数据改变的时候就要使用Handler
    private Handler handler_yidu=new Handler() {
        // The server response carried in msg.obj is not read; the adapter is simply rebuilt over
        // the unchanged listdatas, so all rows are bound again.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                adapter = new ReceiveFragment.MyMapAdapter();
                lv.setAdapter(adapter);
            }

        }

    };
    private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is the index into items, so 0, 1 and 2 map to IsshenheId "0", "1" and "2" and
            // to the matching label.
            switch (which) {
                case 0:
                    IsshenheId = "0";
                    isshenhe.setText("审批中");
                    break;
                case 1:
                    IsshenheId = "1";
                    isshenhe.setText("审批通过");
                    break;
                case 2:
                    IsshenheId = "2";
                    isshenhe.setText("审批拒绝");
                    break;
            }
        }
    };
    //开始时间设置
    DatePickerDialog.OnDateSetListener startDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            // 重新设置日期
            dateAndTime.set(Calendar.YEAR, year);
            // monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged.
            dateAndTime.set(Calendar.MONTH, monthOfYear);
            dateAndTime.set(Calendar.DATE, dayOfMonth);
            // Writes the formatted date into kssj, whose text search and onActivityResult send as
            // the start-date filter.
            upDateDate();
        }
    };
    //结束时间设置
    DatePickerDialog.OnDateSetListener endDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            // 重新设置日期
            endDateAndTime.set(Calendar.YEAR, year);
            endDateAndTime.set(Calendar.MONTH, monthOfYear);
            endDateAndTime.set(Calendar.DATE, dayOfMonth);
            upDateEndDate();
        }
    };

    private void upDateDate() {
        // fmtDate yields yyyy-MM-dd, the exact string that ends up in the kssj request parameter.
        kssj.setText(fmtDate.format(dateAndTime.getTime()));
    }
    private void upDateEndDate() {
        jssj.setText(endFmtDate.format(endDateAndTime.getTime()));
    }


    //当数据改变的时候就要使用Handler
    private Handler handler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // When the fragment is detached, getActivity is null and the message is dropped
            // without touching the dialog or the list.
            if (getActivity() == null) return;
            // dismiss closes the progress dialog most recently opened by getdata or
            // getdatabyAdmin, since both overwrite the same dialog field.
            dialog.dismiss();
            if (msg.what == 1) {
                // obj is the List<IxleRix> built by a loader; after a parse failure it holds only
                // the records parsed before the error, or none.
                listdatas = (List<IxleRix>) msg.obj;
                adapter = new ReceiveFragment.MyMapAdapter();
                lv.setAdapter(adapter);
            }

        }

    };

    //相对应的Holder
    public class MyHolder {
        /**
         * Row views are bound by ViewUtils.inject in getView against the qingjia_receive_item
         * layout.
         */
        @ViewInject(R.id.Org)
        public TextView Org;
        @ViewInject(R.id.RealName)
        public TextView RealName;
        @ViewInject(R.id.Position)
        public TextView Position;
        @ViewInject(R.id.CreateTime)
        public TextView CreateTime;
        @ViewInject(R.id.kssj)
        public TextView kssj;
        @ViewInject(R.id.jssj)
        public TextView jssj;
        @ViewInject(R.id.qjsy)
        public TextView qjsy;
        @ViewInject(R.id.Qjlx)
        public TextView Qjlx;
        @ViewInject(R.id.id)
        public TextView id;
        @ViewInject(R.id.isyidu)
        public TextView isyidu;
        @ViewInject(R.id.isyidu1)
        public TextView isyidu1;

    }

    @OnClick(R.id.isshenhe)
    public void chooseIsshenhe(View v){
        // Offers the three approval states in items; the choice is handled by dialogListener and
        // only takes effect on the next load.
        android.app.AlertDialog.Builder listDialog = AndroidUtil.getListDialogBuilder(getActivity(), items, "", dialogListener);
        listDialog.show();
    }

    //列表的adapter
    public class MyMapAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // listdatas is assigned in handler before the adapter is first created there;
            // handler_yidu only rebuilds the adapter after a row tap, when rows already exist.
            return listdatas.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            MyHolder holder;
            // A recycled row keeps its MyHolder in the view tag, so inflation and injection happen
            // only for new rows.
            if (view == null) {
                holder = new MyHolder();
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.qingjia_receive_item, null);
                ViewUtils.inject(holder, view);
                view.setTag(holder);
            } else {
                holder = (MyHolder) view.getTag();
            }
            final IxleRix model = listdatas.get(i);
            holder.Org.setText(model.getOrg());
            holder.Position.setText(model.getPosition());
            holder.RealName.setText(model.getRealname());

            holder.CreateTime.setText(model.getCreatTime());
            // The value is inserted as-is between font tags, giving a grey label followed by a
            // black value.
            holder.kssj.setText(Html.fromHtml("<font color=\"#ABABAB\">开始时间:</font><font color=\"#000000\">" + model.getKssj() + "</font>"));
            holder.jssj.setText(Html.fromHtml("<font color=\"#ABABAB\">结束时间:</font><font color=\"#000000\">" + model.getJssx() + "</font>"));
            holder.qjsy.setText(Html.fromHtml("<font color=\"#ABABAB\">外出事由:</font><font color=\"#000000\">" + model.getQjsy() + "</font>"));
            // Kept in a view so the item click listener can read the record id back from the
            // tapped row.
            holder.id.setText(model.getId().toString());
            // YiDu holds the readers' names separated by semicolons; for example, "Li;Wang" splits
            // into two names, and j counts how many equal the stored StaffName.
            String[] staffname=model.getYiDu().toString().split(";");
            int j=0;
            //这里开始判断当前登录的用户是否在已读列表中,如果list大于0
            if(staffname.length>0){
                for (int k=0;k<staffname.length;k++){
                    if(staffname[k].equals(preferences.getString("StaffName", "default"))){
                        j=j+1;
                    }
                }
                // A match shows isyidu1 and hides isyidu; with no match the two swap, so exactly
                // one of them is visible for each row.
                if(j>0){
                    holder.isyidu1.setVisibility(View.VISIBLE);
                    holder.isyidu.setVisibility(View.GONE);
                }
                else {
                    holder.isyidu1.setVisibility(View.GONE);
                    holder.isyidu.setVisibility(View.VISIBLE);
                }

            }else {
                holder.isyidu1.setVisibility(View.GONE);
                holder.isyidu.setVisibility(View.VISIBLE);
            }


            return view;
        }
    }

    @OnClick(R.id.kssj)
    public void chooseStartDate(View view){
        // The picker opens on the date held in dateAndTime, so it reopens at the last chosen start
        // date, or at today before any choice.
        DatePickerDialog dateDlg = new DatePickerDialog(getActivity(),startDateListener,
                dateAndTime.get(Calendar.YEAR),dateAndTime.get(Calendar.MONTH),
                dateAndTime.get(Calendar.DAY_OF_MONTH));
        dateDlg.show();
    }

    @OnClick(R.id.jssj)
    public void chooseEndDate(View view){
        DatePickerDialog dateDlg = new DatePickerDialog(getActivity(),endDateListener,
                endDateAndTime.get(Calendar.YEAR),endDateAndTime.get(Calendar.MONTH),
                endDateAndTime.get(Calendar.DAY_OF_MONTH));
        dateDlg.show();
    }

    //选择人员的事件方法
    @OnClick(R.id.fgs)
    public void chooseSender(View v){
        Intent intent = new Intent(getActivity(),xzfsr.class);
        // Passes the current sender id and name to the picker screen; the new choice comes back
        // through onActivityResult with request code xzr.
        intent.putExtra("id", fgsid.getText());
        intent.putExtra("fgs", fgs.getText());
        startActivityForResult(intent, xzr);
    }

    //未读/全部切换
    @OnClick(R.id.wd)
    public void toggleUnread(View v){
       // Flips isyidu between "0" and "1" and swaps the button colours to match.
       if(isyidu=="0"){
           wd.setBackgroundResource(R.color.qianqianlan);
           wd.setTextColor(resources.getColor(R.color.qianlan));
           isyidu="1";
       }else {
           wd.setBackgroundResource(R.color.qiangray);
           wd.setTextColor(resources.getColor(R.color.shengray));
           isyidu="0";
       }

           // The reload sends empty date and sender filters even if the panel holds values, while
           // IsshenheId is still sent as it stands.
           if(preferences.getString("Position","default").equals("4")){
               getdata("","","",isyidu);
           }else {
               getdatabyAdmin("","","",isyidu);
           }
    }

    @OnClick(R.id.gjsx)
    public void toggleFilter(View v){
        // i is 0 while the panel is collapsed and 1 while it is expanded; search also sets it back
        // to 0.
        if(i==0){ //展开高级筛选（箭头改为向上）
            Drawable img_sx = getResources().getDrawable(R.drawable.shangjiantou);
            // setCompoundDrawables draws nothing unless bounds are set, so the arrow is sized to
            // its intrinsic minimum.
            img_sx.setBounds(0, 0, img_sx.getMinimumWidth(), img_sx.getMinimumHeight());
            gjsx.setCompoundDrawables(null, null, img_sx, null);
            linearLayout.setVisibility(View.VISIBLE);
            i=1;
        }else {//折叠高级筛选（箭头改为向下）
            Drawable img_sx = getResources().getDrawable(R.drawable.xiajiantou);
            img_sx.setBounds(0, 0, img_sx.getMinimumWidth(), img_sx.getMinimumHeight());
            gjsx.setCompoundDrawables(null, null, img_sx, null);
            linearLayout.setVisibility(View.GONE);
            i=0;
        }
    }

    //搜索方法
    @OnClick(R.id.qd)
    public void search(View v){
        if(preferences.getString("Position","default").equals("4")){
            // Unset filters are sent as empty strings, taken straight from the text views.
            getdata(kssj.getText().toString(),jssj.getText().toString(),fgsid.getText().toString(),isyidu);
        }else {
            getdatabyAdmin(kssj.getText().toString(),jssj.getText().toString(),fgsid.getText().toString(),isyidu);
        }
        // Collapses the panel after searching and resets i, so the next tap on gjsx expands it
        // again.
        Drawable img_sx = getResources().getDrawable(R.drawable.xiajiantou);
        img_sx.setBounds(0, 0, img_sx.getMinimumWidth(), img_sx.getMinimumHeight());
        gjsx.setCompoundDrawables(null, null, img_sx, null);
        linearLayout.setVisibility(View.GONE);
        i=0;
    }

    //重置方法
    @OnClick(R.id.cz)
    public void reset(View v){
        // Only clears the filter fields and the status choice; it neither reloads the list nor
        // changes isyidu.
        kssj.setText("");
        jssj.setText("");
        fgsid.setText("");
        fgs.setText("");
        isshenhe.setText("");
        IsshenheId="";
    }

    //详情返回后刷新列表，选择人员后填入筛选条件
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are told apart by request code alone; resultCode is not checked.
        switch (requestCode) {
            case detail:
                // The list is reloaded with the current filters only when the detail screen
                // returns a data intent.
                if (data != null) {
                    if (preferences.getString("Position", "default").equals("4")) {
                        getdata(kssj.getText().toString(), jssj.getText().toString(), fgsid.getText().toString(), isyidu);
                    } else {
                        getdatabyAdmin(kssj.getText().toString(), jssj.getText().toString(), fgsid.getText().toString(), isyidu);
                    }
                }
                break;
            case xzr:
                if (data != null) {
                    String xzrname = data.getStringExtra("xzrname");
                    String xzrid = data.getStringExtra("xzrid");
                    // String.valueOf turns a missing extra into the text "null", which would then
                    // be sent as the sender filter.
                    fgsid.setText(String.valueOf(xzrid));
                    fgs.setText(String.valueOf(xzrname));
                }break;
        }
    }

    /**
     * Sends action Setyidu with the record id and the user's StaffName, then signals handler_yidu
     * to rebuild the list.
     */
    private void setyidu(final String id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
                list.add(new BasicNameValuePair("action", "Setyidu"));
                list.add(new BasicNameValuePair("id", id));
                list.add(new BasicNameValuePair("StaffName", preferences.getString("StaffName", "default")));
                String result = NetUtils.postRequest("http://www.server.example/ShouJi/ixlerix.ashx", list);
                Message msg = Message.obtain(handler_yidu, 1, result);
                handler_yidu.sendMessage(msg);
            }
        }).start();
    }

    private void getdata(final String kssj,final String jssj,final String xzfsr,final String isyidu) {
        // The progress dialog is shown on the UI thread before the worker starts; handler
        // dismisses it when the result message arrives.
        dialog = ProgressDialog.show(getActivity(), "", "加载中，请稍后……");
        dialog.setCancelable(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
                list.add(new BasicNameValuePair("action", "GetReceiveData"));
                list.add(new BasicNameValuePair("StaffName", preferences.getString("StaffName", "default")));
                list.add(new BasicNameValuePair("kssj", kssj));
                list.add(new BasicNameValuePair("jssj", jssj));
                list.add(new BasicNameValuePair("xzfsr", xzfsr));
                list.add(new BasicNameValuePair("isyidu", isyidu));
                list.add(new BasicNameValuePair("isshenhe", IsshenheId));
                // postRequest blocks, which is why it runs on this worker thread; the response is
                // stored in the shared result field.
                result = NetUtils.postRequest("http://www.server.example/ShouJi/ixlerix.ashx", list);
                // Wrapping the raw response as the value of "result" lets a bare JSON array parse
                // as an object; its text is then parsed again as a JSONArray.
                result= "{ \"result\": "+result+"}";
                List<IxleRix> datas= new ArrayList<IxleRix>();// 准备数据集合
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    JSONArray aNews = new JSONArray(jsonObject.getString("result"));
                    for(int i = 0; i < aNews.length(); i++) {
                        JSONObject jsonObject1 = aNews.getJSONObject(i);
                        // Each record maps the server fields in constructor order, and the last
                        // argument is always an empty string.
                        IxleRix info=new IxleRix (jsonObject1.getInt("id"),
                                jsonObject1.getString("Realname"),
                                jsonObject1.getString("Kssj"),
                                jsonObject1.getString("Jssx"),
                                jsonObject1.getString("Qjsy"),
                                jsonObject1.getString("CreatTime"),
                                jsonObject1.getString("YiDu"),
                                jsonObject1.getString("Position"),
                                jsonObject1.getString("Org"),
                                "");
                        datas.add(info);
                    }

                }  catch (JSONException e) {
                    e.printStackTrace();
                }
                // The message is sent whether parsing succeeded or not, so handler always
                // dismisses the dialog.
                Message msg = Message.obtain(handler, 1, datas);
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Same flow as getdata, but with action GetReceiveDatabyAdmin and the user's Org added, so the
     * server selects records by organisation.
     */
    private void getdatabyAdmin(final String kssj,final String jssj,final String xzfsr,final String isyidu ) {
        dialog = ProgressDialog.show(getActivity(), "", "加载中，请稍后……");
        dialog.setCancelable(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
                list.add(new BasicNameValuePair("action", "GetReceiveDatabyAdmin"));
                list.add(new BasicNameValuePair("StaffName", preferences.getString("StaffName", "default")));
                list.add(new BasicNameValuePair("Org", preferences.getString("Org", "default")));
                list.add(new BasicNameValuePair("kssj", kssj));
                list.add(new BasicNameValuePair("jssj", jssj));
                list.add(new BasicNameValuePair("xzfsr", xzfsr));
                list.add(new BasicNameValuePair("isyidu", isyidu));
                list.add(new BasicNameValuePair("isshenhe", IsshenheId));
                result = NetUtils.postRequest("http://www.server.example/ShouJi/ixlerix.ashx", list);
                result= "{ \"result\": "+result+"}";
                List<IxleRix> datas= new ArrayList<IxleRix>();// 准备数据集合
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    // An empty array yields an empty list, and the adapter then shows no rows.
                    JSONArray aNews = new JSONArray(jsonObject.getString("result"));
                    for(int i = 0; i < aNews.length(); i++) {
                        JSONObject jsonObject1 = aNews.getJSONObject(i);
                        IxleRix info=new IxleRix (jsonObject1.getInt("id"),
                                jsonObject1.getString("Realname"),
                                jsonObject1.getString("Kssj"),
                                jsonObject1.getString("Jssx"),
                                jsonObject1.getString("Qjsy"),
                                jsonObject1.getString("CreatTime"),
                                jsonObject1.getString("YiDu"),
                                jsonObject1.getString("Position"),
                                jsonObject1.getString("Org"),
                                "");
                        datas.add(info);
                    }

                }  catch (JSONException e) {
                    e.printStackTrace();
                }
                Message msg = Message.obtain(handler, 1, datas);
                handler.sendMessage(msg);
            }
        }).start();
    }


    /**
     * Walks getParentFragment upward and returns the outermost ancestor; the fragment must be
     * nested, because the first parent is dereferenced without a null check.
     */
    private Fragment getRootFragment()
    {
        Fragment fragment = getParentFragment();
        while (fragment.getParentFragment() != null)
            fragment = fragment.getParentFragment();
        return fragment;
    }

}
