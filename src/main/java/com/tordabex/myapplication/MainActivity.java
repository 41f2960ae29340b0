/*
 * Runs the app's main screen: first-run consent, permissions, login routing, a two-tab home and
 * self-update. On first launch initWidget shows an agreement dialog, records consent in
 * preferences and requests permissions; after that, and on later launches, a user with no token is
 * sent to LoginActivity and one with a token gets updateApp. initData requests the current month's
 * course data through YuanbaoApi with the base class's mHandler. setData then caches the returned
 * list and builds the tabs, or sends the user to login. updateApp's response writes the download
 * link into newurl, which the DownloadApk thread later reads to fetch, signature-check and install
 * the new APK.
 */
package com.tordabex.myapplication;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.tordabex.api.YuanbaoApi;
import com.tordabex.base.BaseListDetailActivity;
import com.tordabex.common.param.Params;
import com.tordabex.common.result.ListResult;
import com.tordabex.user.AccountHelper;
import com.tordabex.user.UserInfoFragment;
import com.tordabex.user.activity.LoginActivity;
import com.tordabex.user.bean.User;
import com.tordabex.util.AgreementCancelDialog;
import com.tordabex.util.AgreementDialog;
import com.tordabex.util.CacheList;
import com.tordabex.util.QMUITouchableSpan;
import com.tordabex.widget.SimplexToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both callbacks that deliver a date string (sendValue and sendMessage); each one
 * re-requests the month data for that date.
 */
public class MainActivity extends BaseListDetailActivity<Map> implements
        SendMessageCommunitor,IndexFragment.MyListener {

    private IndexFragment fragment1;
    private UserInfoFragment fragment3;
    private RadioGroup radioGroup;
    private RadioButton radioButton;
    /**
     * Download link shared between threads: the version-check callback sets it and the DownloadApk
     * thread reads it, so it stays null until updateApp has had a response.
     */
    private String newurl;
    public SharedPreferences preferences;

    @BindView(R.id.btn_0)
    RadioButton btn0;
    @BindView(R.id.btn_2)
    RadioButton btn2;
    @BindView(R.id.rl_all)
    RelativeLayout relativeLayout;


    @Override
    protected int getContentLayoutId() {
        return R.layout.test_main;
    }

    @Override
    protected int getLeftIconRes() {
        return 0;
    }

    @Override
    protected int getTitleRes() {
        return R.string.cource;
    }

    @Override
    protected boolean initBundle(Bundle bundle) {
        return true;
    }

    /**
     * Created in initData, so setData relies on initData having run before a "100" result arrives.
     */
    CacheList dataSave;
    @Override
    protected void initData() {
        super.initData();
        //实例化CacheList
        dataSave = new CacheList(getApplicationContext(), "brainbg");

        User user = AccountHelper.getUser();
        // Only a user with a non-empty token triggers the month request; the date is sent as a
        // four-digit year, a dash and a two-digit month.
        if (!TextUtils.isEmpty(user.getToken())) {
            Date date = new Date(System.currentTimeMillis());
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
            String time = dateFormat.format(date);
            initCourseMonth(time);
        }

    }

    @Override
    protected Type getType() {
        return new TypeToken<ListResult<Map>>() {
        }.getType();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning activity with result code 13 makes this screen open login and close
        // itself, whatever the requestCode was.
        if(resultCode==13){
            Intent intent = new Intent(getApplicationContext(), com.tordabex.user.activity.LoginActivity.class);
            startActivityForResult(intent, 1);
            // Finishing right after starting login lets the login screen replace this one instead
            // of stacking on it.
            finish();
        }
    }

    @Override
    protected void setData(ListResult<Map> syncResult) {
        Log.d("aaaaaaa","qqqqqqqqqq");
        // A null code leaves the screen as it is, and codes other than "100" and "350" are ignored
        // as well.
        if (syncResult.getCode() == null) {
        } else if ("100".equals(syncResult.getCode())) {
            Gson gson = new Gson();
            // Only the first element of data is used: its toString form is handed to Gson to parse
            // as a list of DayFinish, and an empty data list throws here.
            List<DayFinish> list = gson.fromJson(syncResult.getData().get(0).toString(),new TypeToken<List<DayFinish>>() {
            }.getType());

            dataSave.setDataList("list",list);

            // The tab setup runs again on each "100" result; it hides the title bar, attaches the
            // tab listener, checks btn_0 and shows the message container over the "my" container.
            mTitleBar.setVisibility(View.GONE);
            radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
            radioGroup.setOnCheckedChangeListener(new RadioGroupList());
            radioButton = (RadioButton) findViewById(R.id.btn_0);
            // The listener is attached before this check so that a change of selection goes
            // through RadioGroupList; the two visibility lines below then set the same state
            // directly.
            radioButton.setChecked(true);
            fragment1 = new IndexFragment();
            fragment3 = new UserInfoFragment();
            findViewById(R.id.fragment_msg).setVisibility(View.VISIBLE);
            findViewById(R.id.fragment_my).setVisibility(View.INVISIBLE);

        } else if ("350".equals(syncResult.getCode())) {
            //提示登录
            Intent intent = new Intent(getApplicationContext(), com.tordabex.user.activity.LoginActivity.class);
            startActivityForResult(intent, 1);
            finish();
        }
    }

    /**
     * Switches between the two fragment containers: btn_0 shows fragment_msg and btn_2 shows
     * fragment_my, and the hidden one is set INVISIBLE, so it keeps its layout space; other ids
     * and other groups change nothing.
     */
    public class RadioGroupList implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (group.getId() == R.id.radiogroup) {
                switch (checkedId) {
                    case R.id.btn_0:
                        findViewById(R.id.fragment_msg).setVisibility(View.VISIBLE);
                        findViewById(R.id.fragment_my).setVisibility(View.INVISIBLE);
                        Log.d("消息", "提示");
                        break;
                    case R.id.btn_2:
                        findViewById(R.id.fragment_my).setVisibility(View.VISIBLE);
                        findViewById(R.id.fragment_msg).setVisibility(View.INVISIBLE);
                        Log.d("看点", "提示");
                        break;
                }
            }
        }
    }

    /**
     * Time of the last back press that only showed the toast; it starts at 0, so the first press
     * is always treated as too slow to exit.
     */
    private long firstTime = 0;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondTime = System.currentTimeMillis();
            // Example: presses at t and t+500 ms exit, while at t and t+900 ms the second press
            // shows the toast again and moves firstTime to t+900.
            if (secondTime - firstTime > 800) {//如果两次按键时间间隔大于800毫秒，则不退出
                Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
                firstTime = secondTime;//更新firstTime
                return true;
            } else {//两次按键小于800毫秒则退出
                finish();
                // Ends the whole process after finishing the activity.
                System.exit(0);
            }
        }
        // Keys other than back get the default handling.
        return super.onKeyUp(keyCode, event);
    }


    /**
     * Sends the month string as parameter "date"; called from initData and both date callbacks,
     * and any exception thrown while issuing the request is only printed.
     */
    private void initCourseMonth(String time) {
        Params params = new Params();
        params.put("date", time);
        try {
            YuanbaoApi.courseMonth(params, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*检查版本接口*/
    public void updateApp() {
        // Failures are only printed to stdout, so the user gets no sign of a failed version check.
        OkHttpUtils.post().url("http://www.app-server.example/index/android/version")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int i) {
                System.out.println("错误信息："+e.getMessage());

            }

            @Override
            public void onResponse(String str, int i) {
                // The dialog appears only when the server's new_version is strictly greater than
                // the installed versionCode. Example: installed 5 and server "6" shows it, while
                // "5" or "4" does nothing.
                int old_version = getVersionCode(getApplicationContext()); //当前应用的版本号
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    // data is a nested JSON object read as a string and parsed again; a missing
                    // data key gives "", which JSONObject rejects with JSONException.
                    String data = jsonObject.optString("data");
                    JSONObject jsonObject1= new JSONObject(data);
                    // A missing or non-numeric new_version throws NumberFormatException, which is
                    // caught below together with JSONException.
                    int new_version = Integer.valueOf(jsonObject1.optString("new_version").trim()); //更新版本号
                    String target_size = jsonObject1.optString("target_size");
                    String update_log = jsonObject1.optString("update_log");
                    // Kept in the field rather than passed along, because the download thread
                    // reads newurl when it runs; a missing apk_links key becomes "".
                    newurl = jsonObject1.optString("apk_links");
                    if(old_version < new_version){
                        showDiyDialog(target_size,update_log,newurl);//弹出更新提示框
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }

            }

        });
    }

    /* 该方法可以获取APK版本号*/
    public static int getVersionCode(Context context)//获取版本号
    {
        // Stays 0 if the package lookup fails, so any positive server version then counts as
        // newer.
        int versionCode = 0;
        try {
            // 获取软件版本号
            versionCode = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }



    /**
     * 弹出升级版本提示框
     *
     * @param size 大小
     * @param log 更新日志
     * @param url apk下载链接
     */
    private void showDiyDialog(String size, String log, String url) {
        // Message built from optional parts: the size line first, then the log. Example: size
        // "12MB" with an empty log gives only the size line.
        String Latestversion = "";
        if (!TextUtils.isEmpty(size)) {
            Latestversion += "新版本大小：" + size + "\n\n";
        }
        if (!TextUtils.isEmpty(log)) {
            Latestversion += log;
        }

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(String.format("是否升级到最新版本？"))
                .setMessage(Latestversion)
                .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        // downloadApk opens its own non-cancelable progress dialog, so this one
                        // can close right away.
                        downloadApk(); //开启子线程下载
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("暂不升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();

    }

    /**
     * 下载apk
     */
    private void downloadApk() {
        //创建进度条对话框
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(false);
        dialog.show();
        // The progress dialog is made on the UI thread and handed to the worker, which updates and
        // dismisses it.
        new Thread(new DownloadApk(dialog)).start();
    }

    @Override
    public void sendValue(String time) {
        Log.e("传值",time);
        initCourseMonth(time);
    }


    private class DownloadApk implements Runnable {

        private ProgressDialog dialog;

        public DownloadApk(ProgressDialog dialog) {
            this.dialog = dialog;
        }

        /**
         * Kept as fields so the finally block can close whichever stream was opened.
         */
        InputStream is = null;
        FileOutputStream fos = null;

        @Override
        public void run() {
            // Nothing is downloaded unless external storage reports MEDIA_MOUNTED.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                new AlertDialog.Builder(getApplicationContext()).setMessage("无法读取内存卡！").show();
                return;
            }
            // From Android O the install-unknown-apps permission is requested if missing, but the
            // download goes on without waiting for the answer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean b1 = getPackageManager().canRequestPackageInstalls();//安装应用的权限
                if (!b1) {
                    //请求安装未知来源应用的权限
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{android.Manifest.permission.REQUEST_INSTALL_PACKAGES}, 1);
                }
            }


            OkHttpClient okHttpClient = new OkHttpClient();
            String url = newurl;

            // optString yields "null" for a JSON null and "" for a missing key, so both count as
            // no link. Looper.prepare and loop give this worker thread a message loop for the
            // toast, and loop blocks the thread while that loop runs.
            if ("null".equals(url) || TextUtils.isEmpty(url)) {
                Looper.prepare();
                SimplexToast.show(getApplicationContext(), "下载链接暂时还没有");
                dialog.dismiss();
                Looper.loop();
                return;
            }

            Request request = new Request.Builder().get().url(url).build();
            try {
                Response response = okHttpClient.newCall(request).execute();
                if (response.isSuccessful()) {

                    // contentLength is -1 when the server sends no length, and that value then
                    // becomes the progress maximum.
                    long total = response.body().contentLength();
                    String totalsize = bytes2kb(total);
                    //动态设置总大小
                    dialog.setMax((int) total);
                    // Written with MODE_PRIVATE into the app's files directory, the same path
                    // getFilesDir gives below; each download replaces the previous copy.
                    fos = openFileOutput("56.apk", Context.MODE_PRIVATE);
                    is = response.body().byteStream();
                    byte[] b = new byte[1024];
                    int len = 0;
                    long sum = 0;
                    // Reads up to 1024 bytes per pass, then writes and flushes them, adds them to
                    // sum and shows progress as cumulative MB over total MB; after three full
                    // chunks sum is 3072.
                    while ((len = is.read(b)) != -1) {
                        //下载加一点点延时，优化体验
                        try {
                            // The 1 ms sleep per chunk adds at least about one second per MB,
                            // since a MB is 1024 chunks.
                            Thread.sleep(1);
                            fos.write(b, 0, len);
                            fos.flush();
                            sum += len;
                            String currentsize = bytes2kb(sum);
                            //动态设置当前进度
                            dialog.setProgress((int) sum);
                            //当前进度
                            BigDecimal totalsizeb = new BigDecimal(totalsize);
                            BigDecimal currentsizeb = new BigDecimal(currentsize);
                            dialog.setProgressNumberFormat(currentsize + "MB/" + totalsize + "MB");
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Installs only when the archive has this app's package name and the same
                    // signature set; otherwise the file is deleted.
                    File apkFile = new File(getFilesDir() + "/56.apk");
                    if (hasSameSigner(apkFile)) {
                        installApk(apkFile);//更新成功
                    } else {
                        Log.e("updateApp", "apk package or signature does not match");
                        apkFile.delete();
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                //流的关闭
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    is = null;
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    fos = null;
                }
            }
            // Reached after success, a non-successful HTTP status or an IOException, so the
            // progress dialog closes on every path that gets this far.
            dialog.dismiss();
        }

    }

    /**
     * 字节数换算成MB
     *
     * @param bytes
     * @return
     */
    public static String bytes2kb(long bytes) {
        // Returns megabytes, not kilobytes: bytes divided by 1048576 to two decimals, rounded away
        // from zero, as a float string. Example: 1,500,000 bytes gives 1.4305… and returns "1.44";
        // a length of -1 returns "-0.01".
        BigDecimal filesize = new BigDecimal(bytes);
        BigDecimal gigabyte = new BigDecimal(1024 * 1024 * 1024);
        filesize.divide(gigabyte, 2, BigDecimal.ROUND_UP)
                .floatValue();
        BigDecimal megabyte = new BigDecimal(1024 * 1024);
        float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP)
                .floatValue();
        return (returnValue + "");
    }

    private boolean hasSameSigner(File file) {
        // Returns false if the archive can't be parsed, has no signatures or has another package
        // name, or if the installed package can't be looked up; otherwise it compares the two
        // signature sets, so their order doesn't matter.
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 下载成功安装apk
     *
     * @param file
     */
    private void installApk(File file) {
        Intent install = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //provider authorities
            Uri apkUri = FileProvider.getUriForFile(getApplicationContext(), "com.tordabex.myapplication.fileprovider", file);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(install);
    }


    @Override
    public void sendMessage(String time) {
        initCourseMonth(time);
    }


    /**
     * Checked after the user agrees; the whole array is requested when any entry is missing, not
     * only the missing ones.
     */
    String[] permissions = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.REQUEST_INSTALL_PACKAGES,
            Manifest.permission.KILL_BACKGROUND_PROCESSES,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.SYSTEM_ALERT_WINDOW,
            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,};
    private final int mRequestCode = 100;
    private boolean isFirstUse = false; //是否第一次使用

    @Override
    public void initWidget() {
        super.initWidget();
        // The preferences file and the key are both named "isFirstUse"; a missing value counts as
        // true, so a fresh install hides rl_all and shows the agreement dialog.
        SharedPreferences windowTest = getSharedPreferences("isFirstUse", 0);
        isFirstUse = windowTest.getBoolean("isFirstUse", true);
        if (isFirstUse) {
            relativeLayout.setVisibility(View.GONE);
            openWin(windowTest);
        } else {

            // Later launches show the content, then either open login when there is no token or
            // start the version check.
            relativeLayout.setVisibility(View.VISIBLE);
            User user = AccountHelper.getUser();
            if (TextUtils.isEmpty(user.getToken())) {
                Intent intent = new Intent(getApplicationContext(), com.tordabex.user.activity.LoginActivity.class);
                startActivityForResult(intent, 1);
                finish();
            }else{
                updateApp();
            }

        }
    }


    private void openWin(final SharedPreferences windowTest) {
        // generateSp turns the two bracketed titles in this text into clickable links.
        SpannableString spannableString = generateSp("感谢您信任并使用示例应用,请完整阅读《用户协议》和《隐私条款》。示例应用将使用的权限如下：");
        AgreementDialog agreementDialog = new AgreementDialog(this, spannableString, null, null, "温馨提示");

        agreementDialog.setBtName("同意", "不同意");

        agreementDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_dialog_ok:

                        // Written with commit, which is synchronous, before any permission or
                        // login step, so the dialog is skipped on the next launch even if
                        // permissions are then refused.
                        SharedPreferences.Editor editor = windowTest.edit();
                        editor.putBoolean("isFirstUse", false);
                        editor.commit();

                        // Cleared first because this handler can run again after the user goes
                        // through openwin1 and back to openWin.
                        mPermissionList.clear();
                        for (int i = 0; i < permissions.length; i++) {
                            if (ContextCompat.checkSelfPermission(MainActivity.this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                                mPermissionList.add(permissions[i]);
                                Log.d("mPermissionList", "" + mPermissionList);
                            }
                        }
                        if (mPermissionList.size() > 0) {

                            ActivityCompat.requestPermissions(MainActivity.this, permissions, mRequestCode);

                        } else {

                            User user = AccountHelper.getUser();
                            if (TextUtils.isEmpty(user.getToken())) {
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                startActivityForResult(intent, 1);
                                finish();
                            }else{
                                updateApp();
                            }

                        }


                        break;
                    case R.id.tv_dialog_no:
                        //不同意时
                        openwin1(windowTest);
                        break;
                }
            }
        }).show();
    }

    private void openwin1(final SharedPreferences windowTest) {
        SpannableString spannableString = generateSp("若您不同意本隐私协议，很遗憾我们将无法为您服务");
        AgreementCancelDialog agreementDialog1 = new AgreementCancelDialog(this, spannableString, null, null, "请您先同意相关协议和隐私协议在继续使用");

        agreementDialog1.setBtName("下一步", "退出应用");
        agreementDialog1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_dialog_ok:
                        //在第二同意时
                        openWin(windowTest);
                        break;
                    case R.id.tv_dialog_no:
                        //关闭应用
                        finish();
                        // The exit choice finishes the activity and ends the process.
                        System.exit(0);
                        break;
                }
            }
        }).show();
    }

    private SpannableString generateSp(String desc) {
        // Searches desc for every occurrence of each title and attaches a touchable span to each;
        // the search start moves past each match so the loop ends. Example: 《用户协议》 found at index
        // i gets the span [i, i+6).
        int leftIndex = 0;
        SpannableString spannableString = new SpannableString(desc);

        int ueseServeStart = 0;
        while ((leftIndex = desc.indexOf("《用户协议》", ueseServeStart)) > -1) {
            ueseServeStart = leftIndex + "《用户协议》".length();
            spannableString.setSpan(new QMUITouchableSpan(getResources().getColor(R.color.colorPrimary),
                            getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.white), getResources().getColor(R.color.white)) {
                        @Override
                        public void onSpanClick(View widget) {
                            // Each click fetches the config endpoint and opens PrivacyActivity
                            // with request code 101, passing data.agreement here or data.privacy
                            // in the second loop under the extra "privacyUrl".
                            OkHttpUtils.get().url("http://www.app-server.example/index/app/config")
                                    .build().execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Response response, Exception e, int i) {
                                    System.out.println("错误信息："+e.getMessage());

                                }

                                @Override
                                public void onResponse(String str, int i) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(str);
                                        String data = jsonObject.optString("data");
                                        JSONObject jsonObject1 = new JSONObject(data);
                                        String privacyUrl = jsonObject1.optString("agreement").trim();

                                        Intent intent_explain = new Intent(MainActivity.this, PrivacyActivity.class);//打开用户协议界面
                                        intent_explain.putExtra("privacyUrl", privacyUrl);
                                        startActivityForResult(intent_explain, 101);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                            });
                        }
                    }
                    , leftIndex, ueseServeStart, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // Separate start index so the privacy search scans the whole text again from the
        // beginning.
        int privacyStart = 0;
        while ((leftIndex = desc.indexOf("《隐私条款》", privacyStart)) > -1) {
            privacyStart = leftIndex + "《隐私条款》".length();
            spannableString.setSpan(new QMUITouchableSpan(getResources().getColor(R.color.colorPrimary),
                            getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.white), getResources().getColor(R.color.white)) {
                        @Override
                        public void onSpanClick(View widget) {
                            OkHttpUtils.get().url("http://www.app-server.example/index/app/config")
                                    .build().execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Response response, Exception e, int i) {
                                    System.out.println("错误信息："+e.getMessage());

                                }

                                @Override
                                public void onResponse(String str, int i) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(str);
                                        String data = jsonObject.optString("data");
                                        JSONObject jsonObject1 = new JSONObject(data);
                                        String privacyUrl2 = jsonObject1.optString("privacy").trim();
                                        Intent intent_register = new Intent(MainActivity.this, PrivacyActivity.class);//打开隐私条款界面
                                        intent_register.putExtra("privacyUrl", privacyUrl2);
                                        startActivityForResult(intent_register, 101);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                            });
                        }
                    }
                    , leftIndex, privacyStart, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }


        return spannableString;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Both branches do the same thing: whether or not a permission was refused (a result of
        // -1, PERMISSION_DENIED), the flow goes on to login or the version check.
        if (mRequestCode == requestCode) {
            boolean hasPermissionDismiss = false;//有权限没有通过
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == -1) {
                    hasPermissionDismiss = true;
                }
            }
            if (hasPermissionDismiss) {//如果有没有被允许的权限

                User user = AccountHelper.getUser();
                if (TextUtils.isEmpty(user.getToken())) {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivityForResult(intent, 1);
                    finish();
                }else{
                    updateApp();
                }
            } else {

                User user = AccountHelper.getUser();
                if (TextUtils.isEmpty(user.getToken())) {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivityForResult(intent, 1);
                    finish();
                }else{
                    updateApp();
                }

            }
        }
    }

    /**
     * Filled in openWin with the permissions not yet granted; only its size decides whether to
     * request.
     */
    List<String> mPermissionList = new ArrayList<>();


}
