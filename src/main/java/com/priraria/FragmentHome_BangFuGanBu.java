/*
 * Home screen fragment that shows the signed-in user's role label and real name, the app version,
 * and a grid of tiles that each open a feature screen. onCreateView inflates the layout, lets
 * xUtils inject the annotated views and bind the @OnClick handlers, and opens the "user"
 * preferences. The role-dependent handlers later read the Position code from those preferences.
 * Every tile is wired through two view ids with identical handlers, so tapping either one has the
 * same effect. Attendance, leave and outing pick their target activity from Position, other tiles
 * open a fixed activity or web page or just show a toast, and the back caption logs the user out.
 */
package com.priraria;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cyrafen.CyraFen;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import kaoQin.KaoQin;
import kaoQin.kaoqinbuqian;

import dalletor.fragment_activity;

import qingjia.qingjia_main;
import qingjia.qingjia_main1;

import torvalia.torvalia_2;

import ixlerix.IxleRix_main;
import ixlerix.IxleRix_main1;

/**
 * 帮 扶 干 部
 */
public class FragmentHome_BangFuGanBu extends Fragment {

    private LocationManager locationManager;
    /**
     * Opened in onCreateView from the private "user" file; each Position-based click handler reads
     * it, so it must be set before any tap can arrive.
     */
    public SharedPreferences preferences;

    private String CityName;
    private String dengluming;
    @ViewInject(R.id.RealName)
    private TextView RealName;
    @ViewInject(R.id.a2)
    private ImageView a2;
    @ViewInject(R.id.a22)
    private TextView a22;
    @ViewInject(R.id.a3)
    private ImageView a3;
    @ViewInject(R.id.a33)
    private TextView a33;
    @ViewInject(R.id.a4)
    private ImageView a4;
    @ViewInject(R.id.a44)
    private TextView a44;

    @ViewInject(R.id.b3)
    private ImageView b3;
    @ViewInject(R.id.b33)
    private TextView b33;
    @ViewInject(R.id.b4)
    private ImageView b4;
    @ViewInject(R.id.b44)
    private TextView b44;

    @ViewInject(R.id.c1)
    private ImageView c1;
    @ViewInject(R.id.c11)
    private TextView c11;


    @ViewInject(R.id.back)
    private TextView back;

    @ViewInject(R.id.version)
    private TextView version;

    /**
     * Holder for one nav item's image and caption, meant to be filled by ViewUtils.inject against
     * an item view.
     */
    public class MyHolder1 {
        @ViewInject(R.id.home_nav_item_image)
        public ImageView imageView;
        @ViewInject(R.id.home_nav_item_desc)
        public TextView textview;
    }

    /**
     * Builds the screen and sets the header text from the stored Position and RealName, falling
     * back to "default" for any missing key.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.home_bangfuganbu, null);
        // Injection must run before any annotated field is touched below; it also binds the
        // @OnClick methods to views inside v.
        ViewUtils.inject(this, v);

        preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);

        // Position codes map to fixed role labels, with 4 and 8 sharing one label and 3 and 9
        // sharing another. For example, "8" fails the 6 and 5 tests and then matches the 4-or-8
        // branch. A missing or unknown code matches no branch, so RealName keeps its inflated
        // text.
        if (preferences.getString("Position", "default").equals("6")) {
            RealName.setText("省级管理员  >> " + preferences.getString("RealName", "default"));
        } else if (preferences.getString("Position", "default").equals("5")) {
            RealName.setText("市级管理员  >> " + preferences.getString("RealName", "default"));
        } else if (preferences.getString("Position", "default").equals("4") | preferences.getString("Position", "default").equals("8")) {
            RealName.setText("县级管理员  >> " + preferences.getString("RealName", "default"));
        } else if (preferences.getString("Position", "default").equals("3") | preferences.getString("Position", "default").equals("9")) {
            RealName.setText("镇级管理员  >> " + preferences.getString("RealName", "default"));
        } else if (preferences.getString("Position", "default").equals("2")) {
            RealName.setText("队长  >> " + preferences.getString("RealName", "default"));
        } else if (preferences.getString("Position", "default").equals("1")) {
            RealName.setText("队员  >> " + preferences.getString("RealName", "default"));
        } else if (preferences.getString("Position", "default").equals("7")) {
            RealName.setText("帮扶责任人  >> " + preferences.getString("RealName", "default"));
        }

        // The version string comes from UpdateManager and is prefixed with the version label.
        version.setText("版本号:V" + new UpdateManager(getActivity()).getAndroidversion());
        return v;
    }

    /**
     * Logout: writes null for StaffName in the same "user" file, shows a toast, then returns to
     * Login.
     */
    @OnClick(R.id.back)
    public void click(View view) {


        SharedPreferences userInfo = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfo.edit();
        editor.putString("StaffName", null);
        editor.commit();
        Toast.makeText(getActivity(), "退出成功", Toast.LENGTH_SHORT).show();
        Intent i = new Intent(getActivity(), Login.class);
        // With CLEAR_TOP, if a Login instance is already in the task, the activities above it are
        // finished instead of stacking a new one on top.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);


    }


    /**
     * Attendance routing: Position 1, 2 or 7 opens KaoQin, and 3 or 4 opens kaoqinbuqian. Any
     * other value, including 5, 6, 8, 9 or a missing "default", only shows a toast.
     */
    @OnClick(R.id.a1)
    public void a1(View view) {
        //考勤
        if (preferences.getString("Position", "default").equals("1") | preferences.getString("Position", "default").equals("2") | preferences.getString("Position", "default").equals("7")) {
            Intent intent = new Intent(getActivity(), KaoQin.class);
            startActivity(intent);
        } else if (preferences.getString("Position", "default").equals("4")|preferences.getString("Position", "default").equals("3")) {
            Intent intent = new Intent(getActivity(), kaoqinbuqian.class);
            startActivity(intent);
        } else {
            Toast.makeText(getActivity(), "建设中", Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.a11)
    public void a11(View view) {
        //考勤
        if (preferences.getString("Position", "default").equals("1") | preferences.getString("Position", "default").equals("2") | preferences.getString("Position", "default").equals("7")) {
            Intent intent = new Intent(getActivity(), KaoQin.class);
            startActivity(intent);
        } else if (preferences.getString("Position", "default").equals("4")|preferences.getString("Position", "default").equals("3")) {
            Intent intent = new Intent(getActivity(), kaoqinbuqian.class);
            startActivity(intent);
        } else {
            Toast.makeText(getActivity(), "建设中", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Leave routing: Position 1, 2 or 7 opens qingjia_main1, and every other value opens
     * qingjia_main. Unlike attendance, no role gets only a toast.
     */
    @OnClick(R.id.a2)
    public void a2(View view) {
        //请假
        if (preferences.getString("Position", "default").equals("1") | preferences.getString("Position", "default").equals("2") | preferences.getString("Position", "default").equals("7")) {
            Intent intent = new Intent(getActivity(), qingjia_main1.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), qingjia_main.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.a22)
    public void a22(View view) {
        //请假
        if (preferences.getString("Position", "default").equals("1") | preferences.getString("Position", "default").equals("2") | preferences.getString("Position", "default").equals("7")) {
            Intent intent = new Intent(getActivity(), qingjia_main1.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), qingjia_main.class);
            startActivity(intent);
        }
    }


    /**
     * Outing routing follows the same split as leave: 1, 2 or 7 go to IxleRix_main1, and
     * everything else goes to IxleRix_main.
     */
    @OnClick(R.id.a3)
    public void a3(View view) {
        //外出
        if (preferences.getString("Position", "default").equals("1") | preferences.getString("Position", "default").equals("2") | preferences.getString("Position", "default").equals("7")) {
            Intent i = new Intent(getActivity(), IxleRix_main1.class);
            startActivity(i);
        } else {
            Intent i = new Intent(getActivity(), IxleRix_main.class);
            startActivity(i);
        }
    }

    @OnClick(R.id.a33)
    public void a33(View view) {
        //外出
        if (preferences.getString("Position", "default").equals("1") | preferences.getString("Position", "default").equals("2") | preferences.getString("Position", "default").equals("7")) {
            Intent i = new Intent(getActivity(), IxleRix_main1.class);
            startActivity(i);
        } else {
            Intent i = new Intent(getActivity(), IxleRix_main.class);
            startActivity(i);
        }
    }

    /**
     * Announcements open GongGao for every role, without a Position check.
     */
    @OnClick(R.id.a4)
    public void a4(View view) {
        //通知公告
        Intent i = new Intent(getActivity(), GongGao.class);
        startActivity(i);
    }

    @OnClick(R.id.a44)
    public void a44(View view) {
        //通知公告
        Intent i = new Intent(getActivity(), GongGao.class);
        startActivity(i);
    }


    /**
     * The b1 and b11 tiles always open fragment_activity.
     */
    @OnClick(R.id.b1)
    public void b1(View view) {
        Intent i = new Intent(getActivity(), fragment_activity.class);
        startActivity(i);
    }

    @OnClick(R.id.b11)
    public void b11(View view) {
        Intent i = new Intent(getActivity(), fragment_activity.class);
        startActivity(i);
    }

    @OnClick(R.id.b2)
    public void b2(View view) {
        Intent i = new Intent(getActivity(), CyraFen.class);
        startActivity(i);
    }

    @OnClick(R.id.b22)
    public void b22(View view) {
        Intent i = new Intent(getActivity(), CyraFen.class);
        startActivity(i);
    }

    /**
     * Opens a fixed web page through an implicit ACTION_VIEW intent, so the system picks the app
     * that handles the URI.
     */
    @OnClick(R.id.b3)
    public void b3(View view) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse("http://www.ljxfw.gov.cn/site15");
        intent.setData(content_url);
        startActivity(intent);
    }

    @OnClick(R.id.b33)
    public void b33(View view) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse("http://www.ljxfw.gov.cn/site15");
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * The b4, b44, c2 and c22 tiles only show a short toast.
     */
    @OnClick(R.id.b4)
    public void b4(View view) {
        Toast.makeText(getActivity(), "建设中", Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.b44)
    public void b44(View view) {
        Toast.makeText(getActivity(), "建设中", Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.c1)
    public void c1(View view) {
        //通讯录
        Intent it = new Intent(getActivity(), torvalia_2.class);
        startActivity(it);
    }

    @OnClick(R.id.c11)
    public void c11(View view) {
        //通讯录
        Intent it = new Intent(getActivity(), torvalia_2.class);
        startActivity(it);
    }

    @OnClick(R.id.c2)
    public void c2(View view) {
        Toast.makeText(getActivity(), "建设中", Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.c22)
    public void c22(View view) {
        Toast.makeText(getActivity(), "建设中", Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.c3)
    public void c3(View view) {
    }

    @OnClick(R.id.c33)
    public void c33(View view) {
    }

    @OnClick(R.id.c4)
    public void c4(View view) {
    }

    @OnClick(R.id.c44)
    public void c44(View view) {
    }


    /**
     * Hides fromFragment and shows toFragment in R.id.main_content. A fragment that is not yet
     * added is added once, and one already added is only shown again, so repeated switches reuse
     * the same instance instead of stacking copies. It needs an attached activity, and both
     * fragments must belong to its support FragmentManager.
     */
    public void switchFragment(Fragment fromFragment, Fragment toFragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        if (!toFragment.isAdded()) {    // 先判断是否被add过
            transaction.hide(fromFragment).add(R.id.main_content, toFragment);
            transaction.commit(); // 提交
        } else {
            transaction.hide(fromFragment).show(toFragment);
            transaction.commit(); // 隐藏当前的fragment，显示下一个
        }
    }


}
