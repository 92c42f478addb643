/*
 * Edits an existing daily report. onCreate reads the id, hides the unit row and the picture
 * prompt, and loads the report the same way as the detail screen: a worker thread posts the
 * request and handler fills the edit boxes and image. Tapping the image lets the user take a photo
 * or pick one. Either result goes through the system crop step, and the cropped bitmap is shown
 * and written to tempFile. Save checks tempFile: if it holds data, youtupost sends a multipart
 * form with the picture, otherwise wutupost sends the plain fields. On success, both open
 * ribao_DetailSend with the id the server returned.
 */
package brilevex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.priraria.R;
import com.squareup.picasso.Picasso;

import common.AndroidUtil;
import common.NetUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改日报
 *
 */

public class ribao_modify extends Activity {
    /**
     * Request codes that let onActivityResult tell apart the camera, gallery, crop and unit-picker
     * results.
     */
    private static final int PHOTO_CARMERA = 1;
    private static final int PHOTO_PICK = 2;
    private static final int PHOTO_CUT = 3;
    private static final int xzr = 4;

    public SharedPreferences preferences;
    @ViewInject(R.id.upload)
    public Button upload;
    @ViewInject(R.id.main_img)
    public ImageView img;
    @ViewInject(R.id.fgs)
    public TextView fgs;//所在单位内容
    @ViewInject(R.id.fgsid)
    public TextView fgsid;//所在单位分公司ID
    @ViewInject(R.id.jrwcgz)
    public EditText jrwcgz;
    @ViewInject(R.id.wwcgz)
    public EditText wwcgz;
    @ViewInject(R.id.xxtgz)
    public EditText xxtgz;
    @ViewInject(R.id.bz)
    public EditText bz;
    @ViewInject(R.id.tp)
    public TextView tp;
    @ViewInject(R.id.fgsLinearLayout)
    public LinearLayout fgsLinearLayout;

    /**
     * Item 0 is matched to startCamera and item 1 to startPick in dialogListener.
     */
    private String[] items = new String[] { "启动相机","选择相册",};
    private String title = "请选择";


    private HttpUtils httpUtils;
    String Id;
    String result;

    /**
     * Built when the instance is created, before onCreate, from a timestamped name in external
     * storage. It stays empty (length 0) until saveCropPic writes a cropped picture to it, and
     * that decides which upload path save takes.
     */
    private File tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
    private ProgressDialog dialog = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ribao);
        ViewUtils.inject(this);

        tp.setOnClickListener(clickListener);
        img.setOnClickListener(clickListener);
        fgs.setOnClickListener(clickListener);

        preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        // Passes 10*1000, a ten-second timeout in milliseconds, to the xUtils client that only
        // youtupost uses.
        httpUtils = new HttpUtils(10*1000);
        // Capital "Id" matches the key ribao_DetailSend puts in its intent.
        Id = this.getIntent().getStringExtra("Id");

        // In edit mode the existing picture is shown in place of the picture prompt, and the unit
        // row is hidden, although fgsid is still sent with each save.
        img.setVisibility(View.VISIBLE);
        tp.setVisibility(View.GONE);
        fgsLinearLayout.setVisibility(View.GONE);

        getdata();

    }

    @OnClick(R.id.back)
    public void btnreturn(View view) {
        finish();
    }

    @OnClick(R.id.save)
    public void save(View view) {
        // File.length() is 0 when the file does not exist, so a picture is uploaded only after a
        // crop has been saved; otherwise only the text fields are posted.
        if(tempFile.length()>0){
            youtupost();
        }else{
            wutupost();
        }
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.fgs: //所在单位编辑
                    Intent intent=new Intent(ribao_modify.this,xzfgs.class);
                    // Passes the current unit id and name so xzfgs can show the current choice;
                    // the pick comes back under request code xzr.
                    intent.putExtra("id", fgsid.getText());
                    intent.putExtra("fgs", fgs.getText());
                    startActivityForResult(intent, xzr);
                    break;

                case R.id.tp:
                case R.id.main_img:
                    // Both the prompt text and the image open the same camera-or-gallery menu.
                    AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(ribao_modify.this, items, title, dialogListener);

                    dialog.show();

                    break;


            }
        };
    };

    private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    startCamera(dialog);
                    break;

                case 1:
                    startPick(dialog);
                    break;
            }
        }
    };


    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismisses the loading dialog opened by getdata, which must be called first.
            dialog.dismiss();
            switch (msg.what) {
                case 1:
                    try{
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray aNews = new JSONArray(jsonObject.getString("result"));
                        // Each record overwrites the edit boxes, so with several records the last
                        // one wins. Loading also replaces any text already typed.
                        for (int i = 0; i < aNews.length(); i++) {
                            JSONObject jsonObject1 = aNews.getJSONObject(i);

                            jrwcgz.setText(jsonObject1.getString("Jrwcgz"));
                            wwcgz.setText(jsonObject1.getString("Wwcgz"));
                            xxtgz.setText(jsonObject1.getString("Xxtgz"));
                            bz.setText(jsonObject1.getString("Bz"));
                            Picasso.with(ribao_modify.this)
                                    .load(jsonObject1.getString("Img"))
                                    .placeholder(R.drawable.icon)
                                    .into(img);
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }


                    break;


            }
        }
    };

    private void getdata() {
        dialog = ProgressDialog.show(this, "", "加载中，请稍后……");

        new Thread(new Runnable() {
            @Override
            public void run() {
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("action", "GetSendDatabyID"));
                params.add(new BasicNameValuePair("id", Id));
                result = NetUtils.postRequest("http://app.example/ShouJi/ribao.ashx", params);
                // Same wrapping as on the detail screen: a bare array reply becomes the value of a
                // "result" key so it can be read through JSONObject.
                result="{ \"result\": "+result+"}";
                Message msg = Message.obtain(handler, 1, result);
                handler.sendMessage(msg);


            }
        }).start();
    }

    /**
     * Sends the text-only edit on a worker thread and hands the raw reply to wutuhandler.
     */
    private void wutupost() {
        dialog = ProgressDialog.show(this, "", "正在提交，请稍后……");

        new Thread(new Runnable() {
            @Override
            public void run() {
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("action", "rbwutu_Modify"));
                params.add(new BasicNameValuePair("id", Id));
                params.add(new BasicNameValuePair("jrwcgz", jrwcgz.getText().toString()));
                params.add(new BasicNameValuePair("wwcgz", wwcgz.getText().toString()));
                params.add(new BasicNameValuePair("xxtgz", xxtgz.getText().toString()));
                params.add(new BasicNameValuePair("bz", bz.getText().toString()));
                params.add(new BasicNameValuePair("fgs", fgsid.getText().toString()));
                // If no StaffName is stored in the "user" preferences, the literal "default" is
                // sent.
                params.add(new BasicNameValuePair("StaffName", preferences.getString("StaffName", "default")));
                String result = NetUtils.postRequest("http://app.example/ShouJi/ribao.ashx", params);
                // Uses a local result string, so the shared result field from the load is not
                // touched.
                Message msg = Message.obtain(wutuhandler, 1, result);
                wutuhandler.sendMessage(msg);


            }
        }).start();
    }

    private Handler wutuhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();

            // A reply of "0" means failure. Any other reply is taken as the report id and opens
            // the detail screen.
            if (msg.obj.equals("0")) {
                Toast.makeText(ribao_modify.this, "访问网络失败", Toast.LENGTH_SHORT).show();
            }else {
                Intent intent=new Intent(ribao_modify.this,ribao_DetailSend.class);
                // This screen is finished after the detail screen starts, so back does not return
                // to the edit form.
                intent.putExtra("id", msg.obj.toString() );
                startActivity(intent);
                finish();
            }

        }
    };

    /**
     * Sends the same fields plus the cropped picture as a multipart POST through xUtils. The
     * callback handles failure and success and dismisses the dialog in both.
     */
    private void youtupost(){
        dialog = ProgressDialog.show(this, "", "正在提交，请稍后……");

        RequestParams params = new RequestParams();


        params.addBodyParameter("action", "rbyoutu_Modify");
        params.addBodyParameter("id", Id);
        params.addBodyParameter("jrwcgz", jrwcgz.getText().toString());
        params.addBodyParameter("wwcgz", wwcgz.getText().toString());
        params.addBodyParameter("xxtgz", xxtgz.getText().toString());
        params.addBodyParameter("bz", bz.getText().toString());
        params.addBodyParameter("fgs", fgsid.getText().toString());
        params.addBodyParameter("StaffName", preferences.getString("StaffName", "default"));
        // The form field name for the picture is tempFile's path with every "/" removed.
        params.addBodyParameter(tempFile.getPath().replace("/",""), tempFile);

        httpUtils.send(HttpRequest.HttpMethod.POST, "http://app.example/ShouJi/ribao.ashx", params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                Toast.makeText(ribao_modify.this, "访问网络失败",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialog.dismiss();
                // As in wutuhandler, a "0" body is treated as failure even when the HTTP call
                // itself succeeded.
                if (responseInfo.result.equals("0")) {
                    Toast.makeText(ribao_modify.this, "访问网络失败",Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent=new Intent(ribao_modify.this,ribao_DetailSend.class);
                intent.putExtra("id", responseInfo.result );
                startActivity(intent);
                finish();
            }

        });
    }


    /**
     * 启动相机
     */
    protected void startCamera(DialogInterface dialog) {
        dialog.dismiss();
        // EXTRA_OUTPUT tells the camera app to write the full photo into tempFile, which the
        // PHOTO_CARMERA result then crops.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("camerasensortype", 2);
        intent.putExtra("autofocus", true);// 自动对焦
        intent.putExtra("fullScreen", false);// 非全屏
        intent.putExtra("showActionIcons", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        startActivityForResult(intent, PHOTO_CARMERA);
    }

    /**
     * 选择相册
     */
    protected void startPick(DialogInterface dialog) {
        dialog.dismiss();
        // The picked image's content Uri comes back in data.getData() under PHOTO_PICK.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PHOTO_PICK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PHOTO_CARMERA: // 启动相机
                // No data check is needed here, because the photo was written to tempFile, not
                // returned in the intent.
                startPhotoZoom(Uri.fromFile(tempFile), 300);
                break;


            case PHOTO_PICK: // 选择相册
                // A null intent, for example when nothing was picked, skips cropping.
                if (data != null)
                    startPhotoZoom(data.getData(), 300);
                break;

            case PHOTO_CUT:
                // The crop returns the bitmap inside the intent because return-data is true.
                if (data != null)
                    setPicToView(data);
                break;

            case xzr: //选择所在单位
                if (data != null) {
                    String xzrname=data.getStringExtra("xzrname");
                    String xzrid=data.getStringExtra("xzrid");
                    // String.valueOf turns a missing extra into the text "null" instead of
                    // throwing.
                    fgsid.setText(String.valueOf(xzrid));
                    fgs.setText(String.valueOf(xzrname));
                }
                break;

        }
    }

    private void startPhotoZoom(Uri uri, int size) {
        // Requests a square crop, 1:1 aspect at 350 by 350 pixels, from whichever app handles this
        // crop action; the size argument does not change these values.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        intent.putExtra("crop", true);

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 350);
        intent.putExtra("outputY", 350);
        // Makes the crop app return the bitmap in the result extras under "data", which
        // setPicToView reads.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_CUT);
    }

    private void setPicToView(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            // Reads the bitmap put in the "data" extra by the crop step.
            Bitmap photo = extras.getParcelable("data");

            // 图片显示于ImageView
            img.setImageBitmap(photo);
            // Shows the image and hides the prompt, the same as the layout onCreate set up.
            img.setVisibility(View.VISIBLE);
            tp.setVisibility(View.GONE);

            // 保存图片
            saveCropPic(photo);
            Log.i("MainActivity", tempFile.getAbsolutePath());
        }
    }

    private void saveCropPic(Bitmap bitmap) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Compresses to PNG in memory first; PNG is lossless, so the quality value 100 does not
        // change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        FileOutputStream fos = null;
        try {
            // Overwrites tempFile. After this its length is above 0, so the next save uses
            // youtupost.
            fos = new FileOutputStream(tempFile);
            fos.write(baos.toByteArray());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed here even if the write failed; an error while closing is
            // only logged.
            try {
                if (baos != null)
                    baos.close();
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted PNG is a literal, so a name reads "PNG_" plus eight date digits, "_", six
        // time digits, then ".png".
        SimpleDateFormat dateFormat = new SimpleDateFormat("'PNG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".png";
    }

}
