/*
 * Keeps the settings screen in step with the server. The cached user is shown at once, and then
 * the info request runs. Each edit either sends one key/value through update or requests the info
 * again. Both calls post their replies to the shared mHandler. setData merges the present fields
 * into the cached User, saves it and redraws through showUser. The avatar upload blocks on a
 * background thread and returns to the UI thread before its update is sent.
 */
package com.tordabex.user.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.tordabex.api.YuanbaoApi;
import com.tordabex.base.BaseDetailActivity;
import com.tordabex.common.param.Params;
import com.tordabex.common.result.Result;
import com.tordabex.myapplication.R;
import com.tordabex.user.AccountHelper;
import com.tordabex.user.bean.User;
import com.tordabex.util.DialogHelper;
import com.tordabex.util.GlideEngine;
import com.tordabex.util.UploadUtil;
import com.tordabex.widget.SimplexToast;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Settings of the logged-in user (views bound by SettingActivity_ViewBinding): avatar, name,
 * phone, sex, birthday and the current account. It loads the user's info from the server and
 * sends each change through the user update call; the server's reply (the whole user) is shown
 * and cached. Logging out forgets the user and returns result 13, which sends the app to login.
 */
public class SettingActivity extends BaseDetailActivity<Map> {

    /** Result code of a logout, handled by MainActivity. */
    public static final int RESULT_LOGOUT = 13;
    /**
     * Request code of the name editor. onActivityResult refreshes only when the editor also
     * answers with result code 3.
     */
    private static final int REQUEST_NAME = 3;
    /**
     * Request code of the account switch. A refresh follows only when the switch answers with
     * result code 19.
     */
    private static final int REQUEST_SWITCH = 19;
    /**
     * Endpoint the picked avatar is posted to. The string uploadPicked returns becomes the new
     * avatar value.
     */
    private static final String UPLOAD_PICTURE_URL = "https://www.taskhub.example/index/upload/picture";

    /**
     * These views are assigned outside this class. initWidget and showUser use them without null
     * checks, so they must be bound before initWidget runs.
     */
    CircleImageView mTx;
    TextView mName;
    TextView mPhone;
    TextView mSex;
    TextView mBirth;
    /**
     * Inline picker used by birth(). Its visibility is the toggle state between the opening tap
     * and the saving tap.
     */
    DatePicker datePicker;
    /**
     * showUser leaves this text unchanged when a reply has no student_list and the text is not
     * empty.
     */
    TextView curAccount;
    SwipeRefreshLayout mMainRefresh;

    /**
     * Created by the first update and reused afterwards. onRequestFinish dismisses it after every
     * request, including info refreshes.
     */
    private Dialog dialog;

    @Override
    protected Type getType() {
        // Replies are parsed as Result with an untyped Map, so Gson gives numbers as Double (e.g.
        // 2.0). This is why toInt parses through Double.
        return new TypeToken<Result<Map>>() {
        }.getType();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.tordabex_activity_setting;
    }

    @Override
    protected int getTitleRes() {
        return R.string.tordabex_setting;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        // A pull only re-requests the info. The spinner is stopped in onRequestFinish.
        mMainRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestInfo();
            }
        });
        // Hidden at start so that the first tap in birth() takes the opening branch.
        datePicker.setVisibility(View.GONE);
        // Shows the cache before any reply arrives. With no student list, curAccount gets the
        // cached name only while it is still empty.
        showUser(AccountHelper.getUser(), null);
    }

    @Override
    protected void initData() {
        super.initData();
        // Runs after initWidget's cached display and replaces it with the server's data.
        requestInfo();
    }

    private void requestInfo() {
        try {
            // Empty Params request the current info. The reply goes to mHandler, just like an
            // update's reply.
            YuanbaoApi.info(new Params(), mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one field per call: update("sex", "2") posts only sex=2. setData then merges the full
     * user the server returns.
     */
    private void update(String key, String value) {
        Params params = new Params();
        params.put(key, value);
        if (dialog == null) {
            dialog = DialogHelper.getProgressDialog(this, "保存中");
        }
        dialog.show();
        try {
            YuanbaoApi.updateMessage(params, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRequestFinish() {
        // Stops the spinner whether the request came from a pull, from initData or from an
        // activity result.
        mMainRefresh.setRefreshing(false);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Both the info and the update reply carry the user's fields; they replace the cached ones.
     */
    @Override
    protected void setData(Result<Map> result) {
        // Code "100" merges the reply, code "350" logs out, and any other code shows the server's
        // message as a toast.
        if ("100".equals(result.getCode())) {
            Map data = result.getData();
            // A null payload leaves both the cache and the screen unchanged.
            if (data == null) {
                return;
            }
            // Mutates the cached User in place and only for keys that are present, so a partial
            // reply keeps the other fields.
            User user = AccountHelper.getUser();
            if (data.get("id") != null) user.setId(toInt(data.get("id")));
            // The token is replaced only when it is non-empty, so a reply without a real token
            // keeps the stored one.
            if (data.get("token") != null && !"".equals(data.get("token"))) user.setToken(data.get("token").toString());
            if (data.get("name") != null) user.setName(data.get("name").toString());
            if (data.get("avatar") != null) user.setAvatar(data.get("avatar").toString());
            if (data.get("sex") != null) user.setSex(toInt(data.get("sex")));
            if (data.get("birthday") != null) user.setBirthday(data.get("birthday").toString());
            // Both "mobile" and "phone" fill the mobile field. When both are present, "phone" wins
            // because it is applied second.
            if (data.get("mobile") != null) user.setMobile(data.get("mobile").toString());
            if (data.get("phone") != null) user.setMobile(data.get("phone").toString());
            if (data.get("schoolid") != null) user.setSchoolid(toInt(data.get("schoolid")));
            // Saved before redrawing, so later reads of AccountHelper.getUser() (as in birth) see
            // the merged values.
            AccountHelper.updateUserCache(user);
            showUser(user, data.get("student_list"));
        } else if ("350".equals(result.getCode())) {
            logout();
        } else {
            SimplexToast.show(getApplicationContext(), result.getMsg());
        }
    }

    /**
     * "2", "2.0" and a Gson Double 2.0 all give 2. Fractions are truncated, so "3.9" gives 3, and
     * text that cannot be parsed gives 0. Callers check for null first, because value.toString()
     * throws on null.
     */
    private static int toInt(Object value) {
        try {
            return (int) Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void showUser(User user, Object studentList) {
        mName.setText(user.getName());
        mPhone.setText(user.getMobile());
        // Only 1 and 2 get a label. Any other value, including the 0 that toInt returns on
        // failure, shows the unset text.
        mSex.setText(user.getSex() == 1 ? "男" : user.getSex() == 2 ? "女" : "未设置");
        mBirth.setText(TextUtils.isEmpty(user.getBirthday()) ? "未设置" : user.getBirthday());
        // A missing avatar uses the default image. For a URL, Glide shows the same image while
        // loading and on error.
        if (TextUtils.isEmpty(user.getAvatar())) {
            mTx.setImageResource(R.mipmap.davatar);
        } else {
            Glide.with(this).load(user.getAvatar()).placeholder(R.mipmap.davatar).error(R.mipmap.davatar).into(mTx);
        }
        // The user's name is the account text unless an is_self entry is found in the list.
        String account = user.getName();
        if (studentList instanceof List) {
            // Every entry is scanned, and each one with is_self equal to 1 overwrites account, so
            // the last such entry wins. For example, name "A" with main_phone "123" gives
            // "A(123)", and a missing phone leaves just "A".
            for (Object item : (List) studentList) {
                if (item instanceof Map && ((Map) item).get("is_self") != null
                        && toInt(((Map) item).get("is_self")) == 1) {
                    Object name = ((Map) item).get("name");
                    Object phone = ((Map) item).get("main_phone");
                    account = (name == null ? "" : name) + (phone == null ? "" : "(" + phone + ")");
                }
            }
        } else if (curAccount.length() > 0) {
            return; // an update's reply has no student_list: the account shown stays
        }
        // Reached when a list was given or when curAccount is still empty. A null name becomes
        // empty text.
        curAccount.setText(account == null ? "" : account);
    }

    /** Picks one picture, uploads it and makes it the avatar. */
    void ci_portrait() {
        // Single selection with direct return, camera allowed and compression on. Only the first
        // returned item is used.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .selectionMode(PictureConfig.SINGLE)
                .isSingleDirectReturn(true)
                .isCamera(true)
                .isCompress(true)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // A cancel or an empty result does nothing.
                        if (result != null && !result.isEmpty()) {
                            uploadAvatar(result.get(0));
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    private void uploadAvatar(final LocalMedia media) {
        // A separate dialog from the save dialog: it closes before update shows its own.
        final Dialog upload = DialogHelper.getProgressDialog(this, "上传中");
        upload.show();
        // uploadPicked blocks, so it runs off the UI thread. runOnUiThread is needed because
        // update touches dialogs and views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String uploaded = UploadUtil.getInstance().uploadPicked(UPLOAD_PICTURE_URL, media);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        upload.dismiss();
                        // A null result means the upload failed. A toast is shown and no update is
                        // sent.
                        if (uploaded == null) {
                            SimplexToast.show(getApplicationContext(), "上传失败");
                        } else {
                            update("avatar", uploaded);
                        }
                    }
                });
            }
        }).start();
    }

    /** Opens the name editor with the current name. */
    void name() {
        Intent intent = new Intent(this, UpdateNameActivity.class);
        // Passes the name currently shown, which may be newer than the cache.
        intent.putExtra("name", mName.getText().toString());
        startActivityForResult(intent, REQUEST_NAME);
    }

    /** Chooses the sex (1 男, 2 女). */
    void sex() {
        new AlertDialog.Builder(this)
                .setTitle("性别")
                .setItems(new String[]{"男", "女"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // which is the 0-based row, so the first row sends "1" and the second
                        // sends "2".
                        update("sex", String.valueOf(which + 1));
                    }
                })
                .create().show();
    }

    /**
     * The first tap opens the date picker on the current birthday; the picked date is shown at
     * once, and the next tap saves it and closes the picker.
     */
    void birth() {
        // Second tap: close the picker and save the date if it changed.
        if (datePicker.getVisibility() == View.VISIBLE) {
            datePicker.setVisibility(View.GONE);
            // getMonth is 0-based, and format adds 1 back.
            String picked = format(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            // An unchanged date sends no request, so no save dialog appears.
            if (!picked.equals(AccountHelper.getUser().getBirthday())) {
                update("birthday", picked);
            }
            return;
        }
        // Used when no birthday can be parsed: month 0 is January, so the picker opens on
        // 2010-01-01.
        int year = 2010, month = 0, day = 1;
        String birthday = AccountHelper.getUser().getBirthday();
        // Accepts "2001-3-07 00:00:00". The first 10 characters are "2001-3-07 ", which split into
        // "2001", "3" and "07 ". The day loses everything from its first non-digit, giving year
        // 2001, month index 2 and day 7.
        if (birthday != null && birthday.matches("\\d{4}-\\d{1,2}-\\d{1,2}.*")) {
            String[] parts = birthday.substring(0, Math.min(10, birthday.length())).split("-");
            year = Integer.parseInt(parts[0]);
            month = Integer.parseInt(parts[1]) - 1;
            day = Integer.parseInt(parts[2].replaceAll("\\D.*", ""));
        }
        // The listener only rewrites the label. Nothing is sent until the next tap.
        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int y, int m, int d) {
                mBirth.setText(format(y, m, d));
            }
        });
        datePicker.setVisibility(View.VISIBLE);
    }

    private static String format(int year, int month, int day) {
        // Pads to fixed widths, so (2001, 2, 7) gives "2001-03-07". The fixed locale keeps the
        // digit format from depending on the device.
        return String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, day);
    }

    /** Opens the account switch. */
    void qiehuan() {
        // A refresh follows only if the switch returns result code 19.
        startActivityForResult(new Intent(this, SwitchActivity.class), REQUEST_SWITCH);
    }

    /** Logs out. */
    void onClickLoginSubmit() {
        logout();
    }

    private void logout() {
        // The cache is cleared before finishing, so the next screen finds no user.
        AccountHelper.clearUserCache();
        // The launching intent is returned as the result data.
        setResult(RESULT_LOGOUT, getIntent());
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code must equal the request code. Any other result, such as a cancel, skips
        // the refresh.
        if (requestCode == REQUEST_NAME && resultCode == 3) {
            requestInfo();
        } else if (requestCode == REQUEST_SWITCH && resultCode == 19) {
            requestInfo();
        }
    }
}
