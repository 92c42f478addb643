/*
 * Edits an existing daily report identified by the "Id" intent extra. onCreate loads the record on
 * a worker thread, and handler fills the four text fields and the image on the main thread. A new
 * image can come from the camera or the gallery; it is cropped, shown and written as PNG to
 * tempFile. Saving then picks a multipart upload with that file, or a plain form post without it,
 * depending on whether tempFile has any bytes. In both paths a reply of "0" means failure, and any
 * accepted reply is treated as the report id to open in ribao_DetailSend before this screen
 * finishes.
 */
package renmeza;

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

public class ribao_modify extends Activity {
    /**
     * Request codes that onActivityResult switches on to tell the camera, gallery, crop and xzfgs
     * results apart.
     */
    private static final int PHOTO_CARMERA = 1;
    private static final int PHOTO_PICK = 2;
    private static final int PHOTO_CUT = 3;
    private static final int xzr=4;
    private HttpUtils httpUtils;
    /**
     * Raw reply from getdata. It is written and wrapped on the worker thread and parsed by handler
     * on the main thread.
     */
    String result;
    String Id;
    @ViewInject(R.id.main_img)public  ImageView img;
    @ViewInject(R.id.tp)public  TextView tp;
    @ViewInject(R.id.fgs)public  TextView fgs;
    /**
     * Holds the selected id sent as the fgs parameter, while fgs shows the matching name.
     */
    @ViewInject(R.id.fgsid)public  TextView fgsid;
    @ViewInject(R.id.fgsLinearLayout)public  LinearLayout fgsLinearLayout;
    @ViewInject(R.id.jrwcgz)public  EditText jrwcgz;
    @ViewInject(R.id.wwcgz)public  EditText wwcgz;
    @ViewInject(R.id.xxtgz)public  EditText xxtgz;
    @ViewInject(R.id.bz)public  EditText bz;
    @ViewInject(R.id.upload)public  Button upload;
    public SharedPreferences preferences;
    /**
     * Labels for the list dialog; dialogListener maps position 0 to startCamera and position 1 to
     * startPick.
     */
    private String[] items = new String[] { "\u935a\ue21a\u59e9\u9429\u544a\u6e80", "\u95ab\u590b\u5ae8\u9429\u7a3f\u553d" };

    private String title = "\u7487\u70fd?\u590b\u5ae8";

    /**
     * One file shared by camera capture, crop saving and the upload. Its name is fixed once, from
     * getPhotoFileName, when the activity object is constructed.
     */
    private File tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
    /**
     * Shared by getdata, wutupost and youtupost. Each reassigns it before its request, and the
     * matching handler or callback dismisses it.
     */
    private ProgressDialog dialog = null;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            try {
                switch (msg.what) {

                    case 1:
                        // getdata wraps the reply, so a reply such as
                        // [{"Jrwcgz":"a","Wwcgz":"b","Xxtgz":"c","Bz":"d","Img":"u"}] arrives as
                        // {"result": [...]}, and the array is read back from the "result" key.
                        // Every element writes the same fields, so the last element is what stays
                        // on screen. A reply that is not a JSON array ends in a JSONException that
                        // is only printed.
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray aNews = new JSONArray(jsonObject.getString("result"));
                        for (int i = 0; i < aNews.length(); i++) {
                            JSONObject jsonObject1 = aNews.getJSONObject(i);
                            jrwcgz.setText(jsonObject1.getString("Jrwcgz"));
                            wwcgz.setText(jsonObject1.getString("Wwcgz"));
                            xxtgz.setText(jsonObject1.getString("Xxtgz"));
                            bz.setText(jsonObject1.getString("Bz"));
                            // Picasso shows the icon drawable until the image at the Img address
                            // has loaded.
                            Picasso.with(ribao_modify.this).load(jsonObject1.getString("Img")).placeholder(R.drawable.icon).into(img);

                        }
                        break;



                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    private Handler wutuhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            // The reply is either the saved report id, "0" or NetUtils.FAIL. The last two keep the
            // user on this screen and show a toast.
            if (!msg.obj.equals("0") && !msg.obj.equals(NetUtils.FAIL)) {
                Intent intent=new Intent(ribao_modify.this,ribao_DetailSend.class);
                intent.putExtra("id",msg.obj.toString());
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(ribao_modify.this,"\u7481\u5757\u68f6\u7f03\u6220\u7cb6\u6fb6\u8fab\u89e6",Toast.LENGTH_SHORT).show();
            }

        }
    };
    @OnClick(R.id.btnreturn)public void btnreturn(View v)
    {
        finish();
    }
    /**
     * main_img and tp open the same camera-or-gallery list dialog. fgs opens xzfgs with the
     * current id and name, and the choice comes back under request code xzr.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.main_img:
                    AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(
                            ribao_modify.this, items, title, dialogListener);
                    dialog.show();
                    break;
                case R.id.tp:
                    AlertDialog.Builder tpDialog = AndroidUtil.getListDialogBuilder(
                            ribao_modify.this, items, title, dialogListener);
                    tpDialog.show();
                    break;
                case R.id.fgs:
                    Intent intent=new Intent(ribao_modify.this,xzfgs.class);
                    intent.putExtra("id",fgsid.getText());
                    intent.putExtra("fgs",fgs.getText());
                    startActivityForResult(intent,xzr);
                    break;

            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ribao);
        // Injection must precede the listener and visibility calls below. Edit mode shows the
        // image view and hides the tp prompt and the fgsLinearLayout row.
        ViewUtils.inject(this);
        tp.setOnClickListener(clickListener);
        img.setOnClickListener(clickListener);
        fgs.setOnClickListener(clickListener);
        preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        httpUtils = new HttpUtils(10000);
        // Id must be read before getdata, since the worker thread sends it as the id parameter.
        Id=getIntent().getStringExtra("Id");
        img.setVisibility(View.VISIBLE);
        tp.setVisibility(View.GONE);
        fgsLinearLayout.setVisibility(View.GONE);
        getdata();
    }
    @OnClick(R.id.upload)public void save(View view)
    {
        // length() is 0 when tempFile doesn't exist, so without a new picture the text-only
        // wutupost runs. The camera intent also targets tempFile, so a capture can make it
        // non-empty before any crop result arrives.
        if (tempFile.length()>0)
        {
            youtupost();
        }else
        {
            wutupost();
        }
    }
    private void getdata() {
        dialog = ProgressDialog.show(this, "", "\u9354\u72ba\u6d47\u6d93\ue168\u7d1d\u7487\u98ce\u25e2\u935a\u5e98?\ufe39??");
        // NetUtils.postRequest returns its reply directly, so the request runs here off the main
        // thread. The result goes back through handler because the views are only touched there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Load the report to be edited
                List<BasicNameValuePair> list = new ArrayList<>();
                list.add(new BasicNameValuePair("action", "GetSendDatabyID"));
                list.add(new BasicNameValuePair("id", Id));
                result = NetUtils.postRequest("http://www.app-server.example/ShouJi/ribao.ashx", list);
                result="{ \"result\": "+result+"}";
                Message msg = Message.obtain(handler, 1, result);
                handler.sendMessage(msg);
            }
        }).start();
    }
    private void wutupost() {
        dialog = ProgressDialog.show(this, "", "\u59dd\uff45\u6e6a\u93bb\u612a\u6c26\u951b\u5c83\ue1ec\u7ecb\u5d85\u6097\u9225\ufe39??");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Submit the modified report without an image
                List<BasicNameValuePair> list = new ArrayList<>();
                list.add(new BasicNameValuePair("action", "rbwutu_Modify"));
                list.add(new BasicNameValuePair("id", Id));
                list.add(new BasicNameValuePair("jrwcgz", jrwcgz.getText().toString()));
                list.add(new BasicNameValuePair("wwcgz", wwcgz.getText().toString()));
                list.add(new BasicNameValuePair("xxtgz", xxtgz.getText().toString()));
                list.add(new BasicNameValuePair("bz", bz.getText().toString()));
                list.add(new BasicNameValuePair("fgs", fgsid.getText().toString()));
                // StaffName comes from the "user" preferences, and "default" is sent when none was
                // stored.
                list.add(new BasicNameValuePair("StaffName", preferences.getString("StaffName", "default")));
                String s = NetUtils.postRequest("http://www.app-server.example/ShouJi/ribao.ashx", list);
                Message msg = Message.obtain(wutuhandler, 1, s);
                wutuhandler.sendMessage(msg);
            }
        }).start();
    }

    private void youtupost() {
        dialog = ProgressDialog.show(this, "", "\u59dd\uff45\u6e6a\u93bb\u612a\u6c26\u951b\u5c83\ue1ec\u7ecb\u5d85\u6097\u9225\ufe39??");
        RequestParams params = new RequestParams();
        params.addBodyParameter("action", "rbyoutu_Modify");
        params.addBodyParameter("id", Id);
        params.addBodyParameter("jrwcgz", jrwcgz.getText().toString());
        params.addBodyParameter("wwcgz", wwcgz.getText().toString());
        params.addBodyParameter("xxtgz", xxtgz.getText().toString());
        params.addBodyParameter("bz", bz.getText().toString());
        params.addBodyParameter("fgs", fgsid.getText().toString());
        params.addBodyParameter("StaffName", preferences.getString("StaffName", "default"));
        // The file part is named after the file's path with every slash removed; for example,
        // /sdcard/PNG_a.png gives sdcardPNG_a.png.
        params.addBodyParameter(tempFile.getPath().replace("/", ""), tempFile);
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.app-server.example/ShouJi/ribao.ashx", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                Toast.makeText(ribao_modify.this, "\u7481\u5757\u68f6\u7f03\u6220\u7cb6\u6fb6\u8fab\u89e6", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                dialog.dismiss();
                // Any reply other than "0" is passed on to ribao_DetailSend as the id of the saved
                // report.
                if (responseInfo.result.equals("0")) {
                    Toast.makeText(ribao_modify.this, "\u7481\u5757\u68f6\u7f03\u6220\u7cb6\u6fb6\u8fab\u89e6", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent=new Intent(ribao_modify.this,ribao_DetailSend.class);
                intent.putExtra("id",responseInfo.result);
                startActivity(intent);
                finish();
            }
        });
    }

    private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {

        // startCamera and startPick each dismiss the list dialog themselves before launching their
        // intent.
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0: // camera
                    startCamera(dialog);
                    break;

                case 1: // gallery
                    startPick(dialog);
                    break;
            }
        }

    };

    /**
     * Takes a photo with the camera into tempFile.
     */
    protected void startCamera(DialogInterface dialog) {
        dialog.dismiss();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("camerasensortype", 2);
        intent.putExtra("autofocus", true);
        intent.putExtra("fullScreen", false);
        intent.putExtra("showActionIcons", false);
        // The camera app is asked to write the photo into tempFile. That is why the PHOTO_CARMERA
        // result is cropped from tempFile rather than from the returned intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        startActivityForResult(intent, PHOTO_CARMERA);
    }

    /**
     * Picks an image from the gallery.
     */
    protected void startPick(DialogInterface dialog) {
        dialog.dismiss();
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        // The picked image's URI comes back as the result intent's data and is cropped next in
        // onActivityResult.
        startActivityForResult(intent, PHOTO_PICK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The photo flow runs as a chain: camera or pick result, then startPhotoZoom, then the
        // PHOTO_CUT result, then setPicToView, which saves to tempFile. Pick, crop and xzfgs
        // results with null data are skipped.
        switch (requestCode) {
            case PHOTO_CARMERA:
                startPhotoZoom(Uri.fromFile(tempFile), 300);
                break;
            case PHOTO_PICK:
                if (data != null) {
                    startPhotoZoom(data.getData(), 300);
                }
                break;

            case PHOTO_CUT:
                if (data != null) {
                    setPicToView(data);
                }
                break;
            case xzr:
                if (data!=null)
                {
                    String xzrname = data.getStringExtra("xzrname");
                    String xzrid= data.getStringExtra("xzrid");
                    // String.valueOf turns a missing xzrid or xzrname extra into the text "null".
                    fgsid.setText(String.valueOf(xzrid));
                    fgs.setText(String.valueOf(xzrname));
                }
        }
    }

    /**
     * Starts the crop activity for the given image.
     *
     * @param uri
     * @param size
     */
    private void startPhotoZoom(Uri uri, int size) {
        // With return-data set to true, the cropped bitmap comes back in the result extras under
        // "data", which setPicToView reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", true);
        // square crop
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // output size in pixels
        intent.putExtra("outputX", 350);
        intent.putExtra("outputY", 350);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_CUT);
    }

    /**
     * Shows the cropped image and saves it to tempFile.
     *
     * @param data
     */
    private void setPicToView(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            img.setImageBitmap(photo);
            img.setVisibility(View.VISIBLE);
            tp.setVisibility(View.GONE);
            // Saving after display is what makes tempFile non-empty, so the next save goes through
            // youtupost.
            saveCropPic(photo);
            Log.i("MainActivity", tempFile.getAbsolutePath());
        }
    }

    /**
     * Writes the cropped image to tempFile as PNG.
     *
     * @param bmp
     */
    private void saveCropPic(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output. The whole image is
        // buffered in memory and then written over any previous contents of tempFile.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        FileOutputStream fileOut = null;
        try {
            fileOut = new FileOutputStream(tempFile);
            fileOut.write(baos.toByteArray());
            fileOut.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed in finally, so a failed write still releases the file; close
            // errors are only printed.
            try {
                if (baos != null) {
                    baos.close();
                }
                if (fileOut != null) {
                    fileOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted 'PNG' is literal text, so the name is PNG_, the date as yyyyMMdd, an
        // underscore, the time as HHmmss, then .png. Two activities created within the same second
        // get the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'PNG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".png";
    }
}
