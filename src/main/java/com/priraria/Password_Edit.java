/*
 * Changes the user's password: the confirm button checks the three fields in a fixed order, then a
 * background thread posts the staff name, old and new password, and a main-thread Handler reads
 * the reply. '1' stores the new password in the 'user' preferences and closes the screen, '-1'
 * reports a wrong old password, anything else a general failure. The progress dialog opened before
 * the request is the one the handler dismisses.
 */
package com.priraria;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import common.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

// 修改密码类
public class Password_Edit extends Activity{
    @ViewInject(R.id.OldPassWord)
    public EditText OldPassWord;
    @ViewInject(R.id.NewPassWord)
    public EditText NewPassWord;
    @ViewInject(R.id.SecondPassWord)
    public EditText SecondPassWord;
    public SharedPreferences preferences;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_edit);
        ViewUtils.inject(this); // 注入view和事件
        preferences = getSharedPreferences("user", MODE_PRIVATE);
    }
    @OnClick(R.id.command_bar_button_yes)
    public  void upload(View v){
        // Checks stop at the first failure with one toast: old empty, new empty, new length
        // outside 6 to 15, confirmation empty, then mismatch.
        if(OldPassWord.getText().toString().equals("")){
            Toast.makeText(Password_Edit.this,"原密码不能为空",Toast.LENGTH_LONG).show();
            return;
        }else {
            if(NewPassWord.getText().toString().equals("")) {
                Toast.makeText(Password_Edit.this, "新密码不能为空", Toast.LENGTH_LONG).show();
                return;
            }else{
                // length() counts the field's characters and both bounds are inclusive: 5
                // characters are rejected, 6 and 15 pass, 16 are rejected.
                if (NewPassWord.length()<6) {
                    Toast.makeText(Password_Edit.this, "新密码不能小于6位", Toast.LENGTH_LONG).show();
                    return;
                }else {
                    if (NewPassWord.length() > 15) {
                        Toast.makeText(Password_Edit.this, "新密码不能大于15位", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        if (SecondPassWord.getText().toString().equals("")) {
                            Toast.makeText(Password_Edit.this, "确认密码不能为空", Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            // Only here, with every check passed, is the request sent.
                            if (NewPassWord.getText().toString().equals(SecondPassWord.getText().toString())) {
                                btnPost();
                            } else {
                                Toast.makeText(Password_Edit.this, "两次密码不一致", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                    }
                }
            }
        }
    }
    // 返回上一页
    @OnClick(R.id.command_bar_button_home)
    public void btnreturn(View v) {
        finish();
        return;
    }
    /**
     * Set by btnPost before the thread starts, so the handler always has a dialog to dismiss.
     */
    private ProgressDialog dialog = null;
    // 发送保存请求
    private void btnPost() {
        dialog = ProgressDialog.show(this, "", "正在提交，请稍后……");
        // Cancelling only hides the spinner; the request thread keeps running and its reply is
        // still handled.
        dialog.setCancelable(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 用集合存放请求参数
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                // 请求方式
                params.add(new BasicNameValuePair("action", "IsPassWord"));
                // 请求参数
                params.add(new BasicNameValuePair("StaffName",preferences.getString("StaffName", "default")));
                params.add(new BasicNameValuePair("OldPassWord",OldPassWord.getText().toString()));
                params.add(new BasicNameValuePair("NewPassWord",NewPassWord.getText().toString()));
                // The reply body is compared as a plain status string, not parsed as JSON.
                String result = NetUtils
                        .postRequest(
                                "https://www.app-server.example/ShouJi/main.ashx", params);
                Message msg = new Message();
                msg.obj = result;
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }).start();
    }
    /**
     * Created during construction on the main thread, so toasts and finish() run on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            if (msg.obj.toString().equals("1")) {
                Toast.makeText(Password_Edit.this, "修改成功", Toast.LENGTH_LONG).show();
                // A new password has at least 6 characters, so it cannot equal '123' and the
                // MainActivity default-password prompt stops.
                preferences.edit().putString("Password", NewPassWord.getText().toString()).commit();
                finish();
            } else if (msg.obj.toString().equals("-1")) {
                Toast.makeText(Password_Edit.this, "旧密码有误", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(Password_Edit.this, "修改密码不成功", Toast.LENGTH_LONG).show();
            }
        }
    };
}
