/*
 * Edits the signed-in user's name and refreshes the cached account from the server reply. On
 * start, the text field is filled from the "name" intent extra. A tap on the title bar's right
 * icon trims the entry, rejects an empty one and sends it through YuanbaoApi.updateMessage with
 * mHandler. The reply reaches setData as a Result<Map>, which is the type getType reports. On code
 * "100" it builds a fresh User from the reply, stores it through AccountHelper, returns result
 * code 3 and closes; any other code only shows the server's message.
 */
package com.tordabex.user.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.tordabex.api.YuanbaoApi;
import com.tordabex.base.BaseDetailActivity;
import com.tordabex.common.param.Params;
import com.tordabex.common.result.Result;
import com.tordabex.myapplication.R;
import com.tordabex.user.AccountHelper;
import com.tordabex.user.bean.User;
import com.tordabex.widget.SimplexToast;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.Map;

public class UpdateNameActivity extends BaseDetailActivity<Map> {

    @BindView(R.id.et_name)
    EditText mName;

    /**
     * Request codes are checked in onActivityResult; this class starts no activity with either of
     * them.
     */
    private static final int REQUEST_CODE_FORGETPWD = 0X01;
    private static final int REQUEST_CODE_REGISTER = 0X02;
    private Dialog dialog;

    @Override
    protected Type getType() {
        // The anonymous TypeToken subclass keeps the generic Result<Map> type at runtime.
        return new TypeToken<Result<Map>>() {
        }.getType();
    }

    @Override
    protected boolean initBundle(Bundle bundle) {
        super.initBundle(bundle);
        return true;
    }

    @Override
    protected void initWidget() {
        super.initWidget();

    }

    @Override
    protected void initData() {
        super.initData();
        // If the launching intent has no "name" extra, as with show(), the field starts empty.
        String name = getIntent().getStringExtra("name");
        mName.setText(name);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_me_name;
    }


    @Override
    protected int getTitleRes() {
        return R.string.update_name;
    }

    @Override
    protected int getLeftIconRes() {
        return R.drawable.selector_nav_back_light;
    }

    @Override
    protected int getRightIconRes() {

        return R.drawable.selector_nav_right_light;
    }

    @Override
    protected View.OnClickListener getLeftIconClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        };
    }

    /**
     * The right icon acts as the save button; nothing is sent when the trimmed name is empty.
     */
    @Override
    protected View.OnClickListener getRightIconClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String name = mName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    SimplexToast.show(getApplicationContext(), "请输入姓名");
                    return;
                }
                Params params = new Params();
                params.put("name", name);

                try {
                    YuanbaoApi.updateMessage(params, mHandler);
                } catch (Exception e) {
                    // A failure while sending is only printed, so no reply arrives and the screen
                    // stays open.
                    e.printStackTrace();
                }
            }
        };
    }


    public static void show(Context context) {
        context.startActivity(new Intent(context,
                UpdateNameActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for the first code closes this screen.
        if (requestCode == REQUEST_CODE_FORGETPWD && resultCode == android.app.Activity.RESULT_OK) {
            finish();
        }
        if (requestCode == REQUEST_CODE_REGISTER
                && resultCode == android.app.Activity.RESULT_OK) {
            // For the second code the screen closes only when "isAccount" is missing or empty.
            String account = data.getStringExtra("isAccount");
            if (TextUtils.isEmpty(account)) {
                finish();
            }
        }
    }

    @Override
    protected void setData(Result<Map> map) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // "100" is the only success code; every other code keeps the screen open and shows
        // map.getMsg().
        if ("100".equals(map.getCode())) {
            Map mapData = (Map) map.getData();
            // A new User is built instead of editing the cached one, so any field missing or empty
            // in the reply stays unset on it.
            User user =new User();
            // The current token is copied first, so a reply without a token keeps the existing
            // session token.
            user.setToken(AccountHelper.getUser().getToken());
            // numeric values may arrive as doubles such as "12.0"; the ".0" is cut off before parsing
            if (mapData.get("id")!=null) {
                // An empty id is skipped by text comparison, so it never reaches parseInt.
                if (!"".equals(mapData.get("id"))) {
                    if (mapData.get("id").toString().contains(".")) {
                        // Read as a decimal, so "12.0" and "1.0E7" become whole numbers; a value
                        // such as "12.50" throws ArithmeticException.
                        user.setId(new BigDecimal(mapData.get("id").toString()).intValueExact());
                    }else{
                        user.setId(Integer.parseInt(mapData.get("id").toString()));
                    }
                }

            }
            if (mapData.get("token")!=null) {
                if (mapData.get("token")!="") {
                    user.setToken(mapData.get("token").toString());
                }
            }
            if (mapData.get("name")!=null) {
                if (mapData.get("name")!="") {
                    user.setName(mapData.get("name").toString());
                }
            }
            if (mapData.get("avatar")!=null) {
                if (mapData.get("avatar")!="") {
                    user.setAvatar(mapData.get("avatar").toString());
                }
            }
            if (mapData.get("sex")!=null) {
                if (!"".equals(mapData.get("sex"))) {
                    if (mapData.get("sex").toString().contains(".")) {
                        // Two characters are dropped, so "1.0" becomes "1" before parsing.
                        user.setSex(Integer.parseInt(mapData.get("sex").toString().substring(0,mapData.get("sex").toString().length()-2)));
                    }else {
                        user.setSex(Integer.parseInt(mapData.get("sex").toString()));
                    }
                }
            }
            if (mapData.get("birthday")!=null) {
                if (mapData.get("birthday")!="") {
                    user.setBirthday(mapData.get("birthday").toString());
                }
            }
            if (mapData.get("mobile")!=null) {
                if (mapData.get("mobile")!="") {
                    user.setMobile(mapData.get("mobile").toString());
                }
            }
            if (mapData.get("schoolid")!=null) {
                if (!"".equals(mapData.get("schoolid"))) {
                    if (mapData.get("schoolid").toString().contains(".")) {
                        // Handled the same way as sex: "25.0" is cut to "25".
                        user.setSchoolid(Integer.parseInt(mapData.get("schoolid").toString().substring(0,mapData.get("schoolid").toString().length()-2)));
                    }else {
                        user.setSchoolid(Integer.parseInt(mapData.get("schoolid").toString()));
                    }
                }
            }

            // The cache is written before closing, so whoever reads the account after this screen
            // sees the new name.
            AccountHelper.updateUserCache(user);
            // Result code 3 carries the launching intent as it was; the new name comes from the
            // account cache, not from this intent.
            setResult(3, getIntent());
            finish();
        } else {
            SimplexToast.show(getApplicationContext(), map.getMsg());
        }
    }
}
