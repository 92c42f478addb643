/*
 * Edits one existing product record whose id arrives in the launching Intent's "id" extra.
 * onCreate fetches the parent category list on a worker thread, and its handler parses that list
 * before calling getdata. The getdata handler fills the form and fetches the child list for the
 * record's parent code. Worker threads do the network calls and hand the raw text to Handlers
 * created with the activity, so parsing and view updates run on the main thread. On submit, a
 * multipart upload is chosen when tempFile exists and a plain form post otherwise; ParentCode,
 * ChildCode, the name/code arrays and the progress dialog are shared across these steps.
 */
package zennefen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 农产品的修改
 */
public class zennefen_moidfiy extends Activity {
    /**
     * Form fields injected by ViewUtils.inject in onCreate; on submit each EditText's text is sent
     * under a parameter named like the field.
     */
    @ViewInject(R.id.cpmc)
    public EditText cpmc;
    @ViewInject(R.id.cd)
    public EditText cd;
    @ViewInject(R.id.cj)
    public EditText cj;
    @ViewInject(R.id.lxr)
    public EditText lxr;
    @ViewInject(R.id.lxdh)
    public EditText lxdh;
    @ViewInject(R.id.pp)
    public EditText pp;
    @ViewInject(R.id.bz)
    public EditText bz;
    @ViewInject(R.id.gg)
    public EditText gg;
    @ViewInject(R.id.jg)
    public EditText jg;
    @ViewInject(R.id.ccff)
    public EditText ccff;
    /**
     * Filled either from the loaded record or by the date picker as yyyy-MM-dd, and sent as "bzq".
     */
    @ViewInject(R.id.bzq)
    public TextView bzq;
    @ViewInject(R.id.spscbh)
    public EditText spscbh;
    @ViewInject(R.id.dz)
    public EditText dz;
    @ViewInject(R.id.yycf)
    public EditText yycf;
    @ViewInject(R.id.main_img)
    public ImageView img;
    /**
     * Codes of the selected parent and child category; these, not the visible names, are sent as
     * "dalei" and "xiaolei".
     */
    public String ParentCode="";
    public String ChildCode="";
    /**
     * Accumulator strings of ";"-joined values that the handlers split into the arrays below.
     */
    public String BaseDataParentName="";
    public  String BaseDataParentCode="";
    public  String BaseDataChildName="";
    public  String BaseDataChildCode="";
    /**
     * Parallel arrays: index i of a name array and index i of its code array describe the same
     * entry, which the dialog listeners rely on when mapping a clicked position to a code. They
     * stay null until the matching response is parsed.
     */
    public String[] BaseDataParentNameitem;
    public String[] BaseDataParentCodeitem;
    public String[] BaseDataChildNameitem;
    public String[] BaseDataChildCodeitem;
    public SharedPreferences preferences;
    public String result;
    /**
     * Shown category names; tapping either opens a list built from the loaded names.
     */
    @ViewInject(R.id.dalei)
    private TextView dalei;
    @ViewInject(R.id.xiaolei)
    private TextView xiaolei;
    private HttpUtils httpUtils;



    /**
     * Order matters: index 0 starts the camera and index 1 the gallery in dialogListener.
     */
    private String[] items = new String[] {"启动相机", "打开相册" };
    /* 图片文件 */
    private File tempFile = new File(Environment.getExternalStorageDirectory(), getPhotoFileName());
    /* 请求码 */
    private static final int PHOTO_CARMERA = 1; // 拍照
    /**
     * Request codes tell onActivityResult which of the three steps returned: capture, pick, then
     * crop.
     */
    private static final int PHOTO_PICK = 2; // 从相册中选择
    private static final int PHOTO_CUT = 3; // 结果
    /**
     * One progress dialog shared by loading and both submit paths; each response handler dismisses
     * whichever was shown last.
     */
    private ProgressDialog dialog = null;
    /**
     * Starts at the current time, so the date picker first opens on today and later on the last
     * picked date; a date loaded from the server does not change it.
     */
    Calendar dateAndTime=Calendar.getInstance(Locale.CHINA);
    DatePickerDialog.OnDateSetListener dateSetListener =new DatePickerDialog.OnDateSetListener(){

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // DatePicker's month is zero-based like Calendar.MONTH, so it is stored unchanged.
            dateAndTime.set(Calendar.YEAR, year);
            dateAndTime.set(Calendar.MONTH, monthOfYear);
            dateAndTime.set(Calendar.DATE, dayOfMonth);
            upDateDate();
        }};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zennefen_edit);
        ViewUtils.inject(this);
        // Starts the load chain; the record itself is fetched only after this list arrives.
        GetBaseDataParent();
        preferences = this.getSharedPreferences("user", MODE_PRIVATE);
        // 10 * 1000 = 10000 milliseconds of connection timeout for the client used by the image
        // upload.
        httpUtils = new HttpUtils(10 * 1000);
    }
    @OnClick(R.id.btnreturn)
    private void btnreturn(){
        // Both the return button and Back open the main list and close this screen.
        startActivity(new Intent(zennefen_moidfiy.this,zennefen_main.class));
        finish();

    }
    @Override
    public void onBackPressed() {
            startActivity(new Intent(zennefen_moidfiy.this,zennefen_main.class));
            finish();


    }
    @OnClick(R.id.main_img)
    public void main_img(View v){

        AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(this, items, "请选择", dialogListener);
        dialog.show();
    }
    @OnClick(R.id.dalei)
    public void dalei(View v){

        // Items are the parent names loaded at start; BaseDataParent_dialog maps the clicked index
        // back to a code.
        AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(this,BaseDataParentNameitem, "", BaseDataParent_dialog);
        dialog.show();
    }
    @OnClick(R.id.xiaolei)
    public void xiaolei(View v){

        // Lists the child names most recently loaded, either for the record's parent or for the
        // last picked parent.
        AlertDialog.Builder dialog = AndroidUtil.getListDialogBuilder(this,BaseDataChildNameitem, "", BaseDataChild_dialog);
        dialog.show();
    }
    @OnClick(R.id.post)
    public void post(View v){
        // Checks run in order and only the first failing one shows a message; nothing is sent
        // unless all pass.
        if(dalei.getText().equals("")){
            Toast.makeText(this,"产品大类不能为空",Toast.LENGTH_LONG).show();

        }else if(xiaolei.getText().equals("")){
            Toast.makeText(this,"产品小类不能为空",Toast.LENGTH_LONG).show();
        }else if(cpmc.getText().toString().equals("")){
            Toast.makeText(this,"产品名称不能为空",Toast.LENGTH_LONG).show();

        }else{
            // tempFile exists only after the camera wrote into it or a crop was saved over it, so
            // its presence means a new picture goes with the update; otherwise the request carries
            // no file.
            if(tempFile.exists()){
                post();
            }else{
                wutupost_modifty();
            }


        }

    }
    @OnClick(R.id.iv)
    public void  pickDate(View v){
        // Opens on the date held in dateAndTime; dateSetListener writes the choice back and
        // refreshes bzq.
        DatePickerDialog dateDlg=new DatePickerDialog(zennefen_moidfiy.this,
                dateSetListener,
                dateAndTime.get(Calendar.YEAR),
                dateAndTime.get(Calendar.MONTH),
                dateAndTime.get(Calendar.DAY_OF_MONTH));
        dateDlg.show();
    }
    private void upDateDate() {
        // Gives a zero-padded four-digit year, month and day joined by dashes.
        SimpleDateFormat  fmtDate = new SimpleDateFormat("yyyy-MM-dd");
        bzq.setText(fmtDate.format(dateAndTime.getTime()));
    }
    private DialogInterface.OnClickListener BaseDataParent_dialog = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // 大类改变时清空小类
            if(!BaseDataParentNameitem[which].equals(dalei.getText())){
                xiaolei.setText("");
                ChildCode="";
            }
            dalei.setText(BaseDataParentNameitem[which]);
            ParentCode=BaseDataParentCodeitem[which].toString();
            // Reloads child names and codes for the chosen code so the next xiaolei dialog lists
            // them.
            GetBaseDataChild(BaseDataParentCodeitem[which].toString());
            dialog.dismiss();
        }
    };
    private DialogInterface.OnClickListener BaseDataChild_dialog = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            xiaolei.setText(BaseDataChildNameitem[which]);
            // which indexes both arrays together, so the stored code matches the shown name.
            ChildCode=BaseDataChildCodeitem[which].toString();
            dialog.dismiss();
        }
    };
    private void GetBaseDataParent() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
                param.add(new BasicNameValuePair("action", "GetBaseDataParent"));
                String result = NetUtils.postRequest("http://www.app-server.example/shouji/zennefen.ashx", param);
                // Wraps the response text, expected to be a JSON array, in an object under
                // "result" so it can be read with JSONObject and the array text re-parsed in the
                // handler.
                result = "{ \"result\": "+result+"}";
                Message msg = Message.obtain(parent_handler, 1, result);
                parent_handler.sendMessage(msg);

            }
        }).start();
    }
    /**
     * Created on the main thread while the activity is built, so handleMessage runs there.
     */
    private Handler parent_handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                JSONObject jsonObject=new JSONObject(msg.obj.toString());
                JSONArray aNews =new JSONArray(jsonObject.getString("result"));
                for (int i=0 ;i<aNews.length();i++)
                {
                    JSONObject jsonObject1 = aNews.getJSONObject(i);
                    // Each entry is appended with a trailing ";"; a name or code that itself
                    // contains ";" would split into extra items and put the arrays out of step.
                    BaseDataParentName=BaseDataParentName+jsonObject1.getString("ParentName")+";";
                    BaseDataParentCode=BaseDataParentCode+jsonObject1.getString("ParentCode")+";";
                }
                // split drops trailing empty strings, so "A;B;" gives ["A","B"], one item per
                // entry; an empty response array leaves "" which splits to a single empty item.
                BaseDataParentNameitem=BaseDataParentName.split(";");
                BaseDataParentCodeitem=BaseDataParentCode.split(";");
                // Loading the record here rather than in onCreate makes it wait for the parent
                // list; a parse failure skips it and the form stays empty.
                getdata();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    private void GetBaseDataChild(final String code) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
                param.add(new BasicNameValuePair("action", "GetBaseDataChild"));
                // The parent code selects which children the server returns.
                param.add(new BasicNameValuePair("parentcode",code));
                String result = NetUtils.postRequest("http://www.app-server.example/shouji/zennefen.ashx", param);
                result = "{ \"result\": "+result+"}";
                Message msg = Message.obtain(child_handler, 1, result);
                child_handler.sendMessage(msg);

            }
        }).start();
    }
    private Handler child_handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                JSONObject jsonObject=new JSONObject(msg.obj.toString());
                JSONArray aNews =new JSONArray(jsonObject.getString("result"));
                for (int i=0 ;i<aNews.length();i++)
                {
                    JSONObject jsonObject1 = aNews.getJSONObject(i);
                    BaseDataChildName=BaseDataChildName+jsonObject1.getString("Name")+";";
                    BaseDataChildCode=BaseDataChildCode+jsonObject1.getString("Code")+";";
                }
                BaseDataChildNameitem=BaseDataChildName.split(";");
                BaseDataChildCodeitem=BaseDataChildCode.split(";");
                // Unlike the parent accumulators, these are reset after each split so a load for
                // another parent does not append to the previous list.
                BaseDataChildName="";
                BaseDataChildCode="";

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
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
    protected void startCamera(DialogInterface dialog) {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("camerasensortype", 2);

        intent.putExtra("autofocus", true); // 自动对焦
        intent.putExtra("fullScreen", false); // 全屏
        intent.putExtra("showActionIcons", false);

        // The camera writes the full picture into tempFile, from which onActivityResult starts the
        // crop.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        startActivityForResult(intent, PHOTO_CARMERA);

    }

    protected void startPick(DialogInterface dialog) {

        Intent intent = new Intent(Intent.ACTION_PICK, null);
        // The gallery returns the chosen image's Uri in the result data.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
        startActivityForResult(intent, PHOTO_PICK);

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Capture and pick both lead into cropping; the crop result ends the chain.
        switch (requestCode) {
            case PHOTO_CARMERA:
                // The crop reads the picture from tempFile, where the camera was told to write it,
                // instead of from data.
                startPhotoZoom(Uri.fromFile(tempFile), 300);
                break;
            case PHOTO_PICK:
                if (data != null) {
                    // The picked image's Uri is cropped directly; tempFile is written only once
                    // the crop result is saved.
                    startPhotoZoom(data.getData(), 300);
                }
                break;
            case PHOTO_CUT:
                if (data != null) {
                    setPicToView(data);
                }
                break;
        }
    }
    private static final String IMAGE_UNSPECIFIED = "image/*";
    private void startPhotoZoom(Uri uri, int size) {
        // With "return-data" set, the cropped 350 by 350 bitmap comes back in the result Intent's
        // extras under "data", which setPicToView reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", true);

        // aspectX,aspectY 是宽高的比例，这里设置正方形
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 350);
        intent.putExtra("outputY", 350);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, PHOTO_CUT);

    }
    private void setPicToView(Intent picdata) {
        Bundle bundle = picdata.getExtras();
        if (bundle != null) {
            /**
             * 获取裁剪后的数据
             * */
            Bitmap photo = bundle.getParcelable("data");
            // Shows the crop at once and also writes it to tempFile so that post() uploads the
            // cropped image.
            img.setImageBitmap(photo);
            saveCropPic(photo);
            Log.i("MainActivity", tempFile.getAbsolutePath());
        }
    }
    private void saveCropPic(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        FileOutputStream fos = null;
        // PNG is lossless, so the quality value 100 has no effect; the whole encoded image is
        // buffered in memory before being written.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        try {
            // Overwrites tempFile, so after a camera capture the full picture is replaced by its
            // crop.
            fos = new FileOutputStream(tempFile);
            fos.write(baos.toByteArray());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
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
    /**
     * 用当前时间给取得的图片命名
     * */
    private String getPhotoFileName() {
        // tempFile's name is computed once when the activity object is built: the quoted literal
        // gives a fixed PNG_ prefix, followed by date and time digits to the second, then ".png".
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'PNG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".png";
    }
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismisses the dialog shown by getdata before parsing, so it closes even if parsing
            // fails.
            dialog.dismiss();
            try {
                JSONObject jsonObject=new JSONObject(msg.obj.toString());
                // Only the first element of the returned array is used.
                JSONObject jsonObject1 = new JSONArray(jsonObject.getString("result")).getJSONObject(0);
                cpmc.setText(jsonObject1.getString("ChanPinName"));
                cd.setText(jsonObject1.getString("ChanDi"));
                cj.setText(jsonObject1.getString("ChangJia"));
                lxr.setText(jsonObject1.getString("LianXiRen"));
                lxdh.setText(jsonObject1.getString("LianXiTel"));
                pp.setText(jsonObject1.getString("PinPai"));
                bz.setText(jsonObject1.getString("BaoZhuang"));
                gg.setText(jsonObject1.getString("GuiGe"));
                jg.setText(jsonObject1.getString("JiaGe"));
                ccff.setText(jsonObject1.getString("ChuCunFangFa"));
                bzq.setText(jsonObject1.getString("BaoZhiQi"));
                spscbh.setText(jsonObject1.getString("ShiPinShengChanBianHao"));
                dz.setText(jsonObject1.getString("DiZhi"));
                yycf.setText(jsonObject1.getString("YingYangChengFen"));
                dalei.setText(jsonObject1.getString("ParentName"));
                xiaolei.setText(jsonObject1.getString("Name"));
                // These keys hold the codes; GetBaseDataChild then loads the children for that
                // parent, so the xiaolei dialog works without choosing the parent again.
                ParentCode=jsonObject1.getString("Da_LeiName");
                ChildCode=jsonObject1.getString("Xiao_LeiName");
                GetBaseDataChild(ParentCode);
                // Picasso loads the image URL asynchronously into img without touching tempFile,
                // so an unchanged image still submits without a file.
                Picasso.with(zennefen_moidfiy.this)
                        .load(jsonObject1.getString("img"))
                        .into(img);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    private void getdata() {
        final Intent intent=getIntent();
        dialog = ProgressDialog.show(zennefen_moidfiy.this, "", "加载中，请稍后……");
        // Back can close the spinner, but the request still finishes and its handler still fills
        // the form.
        dialog.setCancelable(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
                param.add(new BasicNameValuePair("action", "GetZenneFenById"));
                // The id comes from the launching Intent; the same extra is sent back on submit.
                param.add(new BasicNameValuePair("Id", intent.getStringExtra("id")));
                String result = NetUtils.postRequest("http://www.app-server.example/shouji/zennefen.ashx", param);
                result = "{ \"result\": "+result+"}";
                Message msg = Message.obtain(handler, 1, result);
                handler.sendMessage(msg);

            }
        }).start();
    }
    private void post(){
        Intent intent=getIntent();
        dialog = ProgressDialog.show(zennefen_moidfiy.this, "", "正在提交，请稍后……");
        RequestParams params = new RequestParams();
        params.addBodyParameter("action", "Zennefen_Modify");
        params.addBodyParameter("dalei", ParentCode);
        params.addBodyParameter("xiaolei", ChildCode);
        params.addBodyParameter("id", intent.getStringExtra("id"));
        params.addBodyParameter("cpmc", cpmc.getText().toString());
        params.addBodyParameter("cd", cd.getText().toString());
        params.addBodyParameter("cj", cj.getText().toString());
        params.addBodyParameter("lxr", lxr.getText().toString());
        params.addBodyParameter("lxdh", lxdh.getText().toString());
        params.addBodyParameter("pp", pp.getText().toString());
        params.addBodyParameter("bz", bz.getText().toString());
        params.addBodyParameter("gg", gg.getText().toString());
        params.addBodyParameter("jg", jg.getText().toString());
        params.addBodyParameter("ccff", ccff.getText().toString());
        params.addBodyParameter("bzq",bzq.getText().toString());
        params.addBodyParameter("spscbh", spscbh.getText().toString());
        params.addBodyParameter("dz", dz.getText().toString());
        params.addBodyParameter("yycf", yycf.getText().toString());
        params.addBodyParameter("Org", preferences.getString("Org", "default"));
        // The file part is named after tempFile's path with every "/" removed, and carries the
        // file contents.
        params.addBodyParameter(tempFile.getPath().replace("/",""), tempFile);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "http://www.app-server.example/shouji/zennefen.ashx",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        Toast.makeText(zennefen_moidfiy.this ,"保存失败",Toast.LENGTH_SHORT).show();
                        dialog.dismiss();

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // A body of "0" counts as a server-side failure and reuses onFailure with
                        // a null exception, which that method does not read.
                        if (responseInfo.result.equals("0")) {
                            onFailure(null, responseInfo.result);
                            return;
                        }
                        // On success it opens the main list, as the return button does.
                        Toast.makeText(zennefen_moidfiy.this ,"保存成功",Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        startActivity(new Intent(zennefen_moidfiy.this,zennefen_main.class));
                        finish();

                    }
                });
    }
    private void wutupost_modifty(){
        // Sends the same fields as post(), but as form pairs under another action and without a
        // file.
        final Intent intent=getIntent();
        dialog = ProgressDialog.show(zennefen_moidfiy.this, "", "正在提交，请稍后……");
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<BasicNameValuePair> param = new ArrayList<BasicNameValuePair>();
                param.add(new BasicNameValuePair("action", "Zennefen_Modify_WuTu"));
                param.add(new BasicNameValuePair("dalei", ParentCode));
                param.add(new BasicNameValuePair("xiaolei", ChildCode));
                param.add(new BasicNameValuePair("id",intent.getStringExtra("id")));
                param.add(new BasicNameValuePair("cpmc", cpmc.getText().toString()));
                param.add(new BasicNameValuePair("cd", cd.getText().toString()));
                param.add(new BasicNameValuePair("cj",cj.getText().toString()));
                param.add(new BasicNameValuePair("lxr", lxr.getText().toString()));
                param.add(new BasicNameValuePair("lxdh", lxdh.getText().toString()));
                param.add(new BasicNameValuePair("pp", pp.getText().toString()));
                param.add(new BasicNameValuePair("bz", bz.getText().toString()));
                param.add(new BasicNameValuePair("gg", gg.getText().toString()));
                param.add(new BasicNameValuePair("jg", jg.getText().toString()));
                param.add(new BasicNameValuePair("ccff", ccff.getText().toString()));
                param.add(new BasicNameValuePair("bzq", bzq.getText().toString()));
                param.add(new BasicNameValuePair("spscbh", spscbh.getText().toString()));
                param.add(new BasicNameValuePair("dz", dz.getText().toString()));
                param.add(new BasicNameValuePair("yycf", yycf.getText().toString()));
                param.add(new BasicNameValuePair("Org", preferences.getString("Org", "default")));
                // Unlike the loading requests, the reply is passed on unwrapped, since only its
                // raw text is compared.
                String result =NetUtils.postRequest("http://www.app-server.example/shouji/zennefen.ashx",param);
                Message msg = Message.obtain(wutuhandler, 1, result);
                wutuhandler.sendMessage(msg);
            }
        }).start();
    }
    private Handler wutuhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dialog.dismiss();
            // "0" means the save failed and the screen stays open with a network hint; any other
            // reply counts as success.
            if(!msg.obj.equals("0")){
                startActivity(new Intent(zennefen_moidfiy.this,zennefen_main.class));
                finish();
            }else{
                Toast.makeText(zennefen_moidfiy.this ,"请检查网络",Toast.LENGTH_SHORT).show();
            }
        }
    };
}
