/*
 * Runs a two-step password reset against the server. sendCode and reset each check the form and
 * stop with a toast on the first missing or wrong field, or when there is no connection. Otherwise
 * they send their Params through YuanbaoApi with the shared handler. Both replies arrive in
 * setData, so the mode field records which request was sent last, and only a successful reset
 * closes the screen. A progress dialog is shown for the reset only and is dismissed in
 * onRequestFinish.
 */
package com.tordabex.user.activity;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;
import com.tordabex.api.YuanbaoApi;
import com.tordabex.base.BaseDetailActivity;
import com.tordabex.common.param.Params;
import com.tordabex.common.result.Result;
import com.tordabex.myapplication.R;
import com.tordabex.util.DialogHelper;
import com.tordabex.widget.SimplexToast;
import com.tordabex.widget.TDevice;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Forgotten password (opened from the login screen): institution code and phone, a verification
 * code sent to that phone, and the new password twice. After a successful reset the screen
 * closes and the user logs in with the new password on the login screen.
 */
public class ForgetActivity extends BaseDetailActivity<Map> implements View.OnClickListener {

    private static final int MODE_SEND_CODE = 0;
    private static final int MODE_RESET = 1;

    private EditText mCode;
    private EditText mPhone;
    private EditText mVerify;
    private EditText mPwd;
    private EditText mResPwd;
    private Dialog dialog;
    /**
     * Holds MODE_SEND_CODE or MODE_RESET. It is written just before each request so setData can
     * tell a code reply from a reset reply.
     */
    private int mode;

    @Override
    protected Type getType() {
        // An anonymous TypeToken subclass keeps the generic Result<Map> type, which a class
        // literal cannot express.
        return new TypeToken<Result<Map>>() {
        }.getType();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.tordabex_activity_forget;
    }

    @Override
    protected int getTitleRes() {
        return R.string.tordabex_forget_pwd;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        mCode = findViewById(R.id.et_code);
        mPhone = findViewById(R.id.et_phone);
        mVerify = findViewById(R.id.tordabex_et_verify);
        mPwd = findViewById(R.id.et_pwd);
        mResPwd = findViewById(R.id.et_respwd);
        findViewById(R.id.tordabex_send_code).setOnClickListener(this);
        findViewById(R.id.bt_login_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tordabex_send_code) {
            sendCode();
        } else if (v.getId() == R.id.bt_login_submit) {
            reset();
        }
    }

    private void sendCode() {
        String code = mCode.getText().toString().trim();
        String phone = mPhone.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            SimplexToast.show(getApplicationContext(), "请输入机构代码");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            SimplexToast.show(getApplicationContext(), "请输入手机号");
            return;
        }
        // Checked after the fields, so an empty form reports the missing field first, even when
        // offline.
        if (!TDevice.hasInternet()) {
            SimplexToast.show(getApplicationContext(), "网络错误");
            return;
        }
        Params params = new Params();
        params.put("domain", code);
        params.put("mobile", phone);
        // Must be set before the request is sent, because this field is the only way the reply is
        // told apart.
        mode = MODE_SEND_CODE;
        try {
            // No progress dialog is shown for sending a code.
            YuanbaoApi.sendCode(params, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reset() {
        String code = mCode.getText().toString().trim();
        String phone = mPhone.getText().toString().trim();
        String verify = mVerify.getText().toString().trim();
        String pwd = mPwd.getText().toString().trim();
        String respwd = mResPwd.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            SimplexToast.show(getApplicationContext(), "请输入机构代码");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            SimplexToast.show(getApplicationContext(), "请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(verify)) {
            SimplexToast.show(getApplicationContext(), "请输入验证码");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            SimplexToast.show(getApplicationContext(), "请输入新密码");
            return;
        }
        // Only the first password must be non-empty; an empty or different confirmation fails this
        // equality check. Both values were trimmed, so surrounding spaces do not count.
        if (!pwd.equals(respwd)) {
            SimplexToast.show(getApplicationContext(), "两次输入的新密码不一致");
            return;
        }
        if (!TDevice.hasInternet()) {
            SimplexToast.show(getApplicationContext(), "网络错误");
            return;
        }
        Params params = new Params();
        params.put("domain", code);
        params.put("mobile", phone);
        params.put("code", verify);
        params.put("password", pwd);
        // Both entries are sent, even though they were just checked to be equal.
        params.put("repass", respwd);
        mode = MODE_RESET;
        dialog = DialogHelper.getProgressDialog(this, "提交中");
        dialog.show();
        try {
            YuanbaoApi.forgetPwd(params, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRequestFinish() {
        // dialog stays null until the first reset; sending codes never creates one.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void setData(Result<Map> result) {
        // The server's message is shown for every reply, success or not, for both kinds of
        // request.
        SimplexToast.show(getApplicationContext(), result.getMsg());
        // A successful code request keeps the screen open so the code can be entered; only a "100"
        // reply to a reset finishes it.
        if ("100".equals(result.getCode()) && mode == MODE_RESET) {
            finish();
        }
    }
}
