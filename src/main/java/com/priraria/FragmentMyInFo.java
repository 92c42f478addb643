/*
 * Profile fragment that shows the stored user name and real name from the "user" preferences and
 * offers password change, attendance records and logout. onCreateView reads StaffName and either
 * fills the two text views or starts Login with a "page" extra naming this fragment. The logout
 * handler writes null for StaffName, shows a toast and starts Login with the same extra and
 * CLEAR_TOP.
 */
package com.priraria;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import entity.UserImg;

import java.util.List;

import kaoQin.KaoQin_Record;

@SuppressLint("HandlerLeak")
public class FragmentMyInFo extends Fragment {
    String dengluming;

    @ViewInject(R.id.touxiang)
    public ImageView imgurl;

    @ViewInject(R.id.StaffName)
    public TextView StaffName;

    @ViewInject(R.id.Realname)
    public TextView Realname;


    @ViewInject(R.id.password)
    public TextView password;


    public FragmentManager fragmentManager;


    private List<UserImg> listdatas;

    String result;

    @ViewInject(R.id.tuichu)
    private TextView back;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.my, null);
        // Must run before the text views below are used; it also binds the @OnClick handlers.
        ViewUtils.inject(this, v);

        SharedPreferences preferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);// 私有数据
        dengluming = preferences.getString("StaffName", "default");

        if (dengluming != "default") {
            StaffName.setText("用户名：" + preferences.getString("StaffName", "default"));
            Realname.setText("真实姓名：" + preferences.getString("RealName", "default"));
        } else {
            Intent i = new Intent(getActivity(), Login.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Passes this fragment's name to Login under the "page" key.
            i.putExtra("page", "FragmentMyInFo");
            startActivity(i);
        }
        return v;
    }


    @OnClick(R.id.password)
    public void password(View view) {
        Intent i = new Intent(getActivity(), Password_Edit.class);
        startActivity(i);
    }

    /**
     * Opens the attendance history screen with no extras.
     */
    @OnClick(R.id.kaoqindata)
    public void kaoqindata(View view) {
        Intent i = new Intent(getActivity(), KaoQin_Record.class);
        startActivity(i);
    }


    @OnClick(R.id.tuichu)
    public void click(View view) {
        SharedPreferences mySharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        // Writes null for StaffName so the stored login name is cleared before Login is shown.
        editor.putString("StaffName", null);
        editor.commit();

        Toast.makeText(getActivity(), "退出成功", Toast.LENGTH_SHORT).show();
        Intent i = new Intent(getActivity(), Login.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("page", "FragmentMyInFo");
        startActivity(i);


    }

}
