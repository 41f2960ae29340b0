/*
 * Changes the user's password from a form with the old password, the new one and a confirmation.
 * The submit button calls loginRequest, which checks the three trimmed fields and the network
 * before requestLogin shows a progress dialog and sends them through YuanbaoApi.updatePwd. The
 * reply comes to setData as a DataResult<Map>. Code "100" shows the server message and leaves the
 * screen open. Code "350" opens LoginActivity under REQUEST_CODE_FORGETPWD, and a RESULT_OK from
 * it closes this screen in onActivityResult.
 */
package com.tordabex.user.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.tordabex.api.YuanbaoApi;
import com.tordabex.base.BaseStringDataActivity;
import com.tordabex.common.param.Params;
import com.tordabex.common.result.DataResult;
import com.tordabex.myapplication.R;
import com.tordabex.util.DialogHelper;
import com.tordabex.widget.SimplexToast;
import com.tordabex.widget.TDevice;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class UpdatePwdActivity extends BaseStringDataActivity<Map> {

    @BindView(R.id.et_oldpwd)
    EditText mOldPwd;

    @BindView(R.id.et_pwd)
    EditText mPwd;
    @BindView(R.id.et_respwd)
    EditText mResPwd;

    private static final int REQUEST_CODE_FORGETPWD = 0X01;
    private static final int REQUEST_CODE_REGISTER = 0X02;
    private Dialog dialog;

    @Override
    protected Type getType() {
        return new TypeToken<DataResult<Map>>() {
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

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_me_pwd;
    }


    @Override
    protected int getTitleRes() {
        return R.string.update_pwd;
    }

    public static void show(Context context) {
        context.startActivity(new Intent(context,
                UpdatePwdActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This is the return path from the login screen started in setData for code "350".
        if (requestCode == REQUEST_CODE_FORGETPWD && resultCode == android.app.Activity.RESULT_OK) {
            finish();
        }
        if (requestCode == REQUEST_CODE_REGISTER
                && resultCode == android.app.Activity.RESULT_OK) {
            String account = data.getStringExtra("isAccount");
            if (TextUtils.isEmpty(account)) {
                finish();
            }
        }
    }


    @OnClick(R.id.bt_login_submit)
    void onClickLoginSubmit() {

        loginRequest();

    }

    private void loginRequest() {
        // All three fields are trimmed, so surrounding spaces are neither sent nor counted in the
        // checks.
        String oldpwd = mOldPwd.getText().toString().trim();
        String pwd = mPwd.getText().toString().trim();
        String respwd = mResPwd.getText().toString().trim();

        // The checks run in order, and the first one that fails shows its message and stops, so
        // only one message is shown per tap.
        if (TextUtils.isEmpty(oldpwd)) {
            SimplexToast.show(getApplicationContext(), "请输入旧密码");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            SimplexToast.show(getApplicationContext(), "请输入新密码");
            return;
        }
        if (TextUtils.isEmpty(respwd)) {
            SimplexToast.show(getApplicationContext(), "请输入确认密码");
            return;
        }
        // Compared after trimming, so "abc " and "abc" count as matching.
        if (!pwd.equals(respwd)) {
            SimplexToast.show(getApplicationContext(), "两次输入的新密码不一致");
            return;
        }
        // The network is checked only after the form passes, so a form error is reported even when
        // offline.
        if (TDevice.hasInternet()) {
            requestLogin(oldpwd, pwd, respwd);
        } else {
            SimplexToast.show(getApplicationContext(), "网络错误");
        }
    }

    private void requestLogin(String username, String userpass, String userrespass) {
        Params params = new Params();
        // The arguments go out by position: the first as oldpass, the second as newpass, the third
        // as repass.
        params.put("oldpass", username);
        params.put("newpass", userpass);
        params.put("repass", userrespass);
        // Shown only when the request is sent, before it, so its reply always dismisses it.
        dialog = DialogHelper.getProgressDialog(this, "密码修改中");
        dialog.show();

        try {
            YuanbaoApi.updatePwd(params, mHandler);
        } catch (Exception e) {
            // If sending throws, the progress dialog is left showing, since no reply reaches
            // setData.
            e.printStackTrace();
        }
    }

    @Override
    protected void setData(DataResult<Map> map) {
        // Any reply, success or not, first closes the progress dialog.
        if (dialog != null) dialog.dismiss();
        if ("100".equals(map.getCode())) {
            SimplexToast.show(getApplicationContext(), map.getMsg());
        } else if ("350".equals(map.getCode())) {
            // session no longer valid: ask the user to log in again
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivityForResult(intent, REQUEST_CODE_FORGETPWD);
        } else {
            SimplexToast.show(getApplicationContext(), map.getMsg());
        }

    }
}
