/*
 * Drives the login screen: it checks the organization code, phone and password fields and the
 * agreement checkbox, then sends them as domain, username and password while a progress dialog
 * shows. The reply comes back to setData, which on code "100" opens MainActivity, builds a User
 * from the returned map, stores it through AccountHelper and closes the screen; any other code
 * shows the server message. Two agreement links fetch a configuration document and open
 * PrivacyActivity with the address it holds. A quick double press of Back ends the process.
 */
package com.tordabex.user.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.tordabex.api.YuanbaoApi;
import com.tordabex.base.BaseDetailActivity;
import com.tordabex.common.param.Params;
import com.tordabex.common.result.Result;
import com.tordabex.myapplication.MainActivity;
import com.tordabex.myapplication.PrivacyActivity;
import com.tordabex.myapplication.R;
import com.tordabex.user.AccountHelper;
import com.tordabex.user.bean.User;
import com.tordabex.util.DialogHelper;
import com.tordabex.widget.SimplexToast;
import com.tordabex.widget.TDevice;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends BaseDetailActivity<Map> {
    /**
     * Must be checked before loginRequest will send a request.
     */
    @BindView(R.id.ck_xieyi)
    CheckBox checkBox;
    /**
     * Request code for ForgetActivity; onActivityResult closes this screen when it returns
     * RESULT_OK.
     */
    private static final int REQUEST_CODE_FORGETPWD = 1;//忘记密码
    /**
     * Also used as the request code for MainActivity after a successful login, so onActivityResult
     * handles that result under this value.
     */
    private static final int REQUEST_CODE_REGISTER = 2;//注册
    @BindView(R.id.et_code)
    EditText mCode;
    @BindView(R.id.et_phone)
    EditText mPhone;
    @BindView(R.id.et_pwd)
    EditText mPwd;

    /**
     * Progress dialog for the login request; it is null until the first submit, and setData
     * dismisses it.
     */
    private Dialog dialog;

    /**
     * 返回结果的解析类型
     */
    @Override
    protected Type getType() {
        // The anonymous TypeToken subclass keeps the generic argument, so the reply is parsed as
        // Result of Map rather than as a raw type.
        return new TypeToken<Result<Map>>() {
        }.getType();
    }

    /**
     * 获取bundle数据
     */
    @Override
    protected boolean initBundle(Bundle bundle) {
        super.initBundle(bundle);
        // Returns true whatever the bundle holds.
        return true;
    }

    /**
     * 初始化widget操作
     */
    @Override
    protected void initWidget() {
        super.initWidget();
        // The base class's title bar is hidden on this screen.
        mTitleBar.setVisibility(View.GONE);
    }

    /**
     * 数据初始化
     */
    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * activity启动方法
     *
     * @param context
     */
    public static void show(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }


    /**
     * 忘记密码
     */
    @OnClick(R.id.tv_login_forget_pwd)
    void onClickLoginForgetPwd() {
        // Started for a result so that a successful reset (RESULT_OK) lets onActivityResult close
        // this screen too.
        Intent intent = new Intent(getApplicationContext(), ForgetActivity.class);
        startActivityForResult(intent, REQUEST_CODE_FORGETPWD);
    }

    /**
     * Time in milliseconds of the last Back press that showed the exit hint; because it starts at
     * 0, the first press always shows the hint.
     */
    private long firstTime = 0;// 触碰按钮的时间

    // 连续按两次返回键就退出
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only Back is intercepted and every other key goes to the base handler. Example: presses
        // at 10000 ms and 10500 ms are 500 apart, which is not above 800, so the second press
        // finishes and exits. A second press at 11000 ms, 1000 apart, only shows the hint again
        // and restarts the timer.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 800) {
                Toast.makeText(LoginActivity.this, "再按一次返回键退出",
                        Toast.LENGTH_SHORT).show();
                firstTime = secondTime;
                return true;
            } else {
                finish();
                // System.exit ends the whole process, not just this activity.
                System.exit(0);
            }
        }
        return super.onKeyUp(keyCode, event);
    }


    /**
     * 用户协议
     */
    @OnClick(R.id.yonghuxieyi)
    void yonghuxieyi() {
        // The agreement address is read from the configuration reply each time the link is tapped.
        // A network error is only printed, so the tap then shows nothing.
        OkHttpUtils.get().url("http://config.example/index/app/config").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                System.out.println("错误信息：" + e.getMessage());

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject objectResponse = new JSONObject(response);
                    // "data" is read as a string and parsed again, so it works whether it arrives
                    // as a nested object or as JSON text. If it is missing or not an object, the
                    // JSONException is only printed and no screen opens.
                    String data = objectResponse.optString("data");
                    JSONObject jsonObject = new JSONObject(data);
                    String privacyUrl = jsonObject.optString("agreement").trim();
                    Intent intent = new Intent(LoginActivity.this, PrivacyActivity.class);
                    intent.putExtra("privacyUrl", privacyUrl);
                    // onActivityResult has no branch for request code 101, so returning from
                    // PrivacyActivity changes nothing here.
                    LoginActivity.this.startActivityForResult(intent, 101);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 隐私协议
     */
    @OnClick(R.id.yinsixieyi)
    void yinsixieyi() {
        // Same flow as yonghuxieyi, but takes the "privacy" member instead of "agreement".
        OkHttpUtils.get().url("http://config.example/index/app/config").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Response response, Exception e, int id) {
                System.out.println("错误信息：" + e.getMessage());

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject objectResponse = new JSONObject(response);
                    String data = objectResponse.optString("data");
                    JSONObject jsonObject = new JSONObject(data);
                    String privacyUrl = jsonObject.optString("privacy").trim();
                    Intent intent = new Intent(LoginActivity.this, PrivacyActivity.class);
                    intent.putExtra("privacyUrl", privacyUrl);
                    LoginActivity.this.startActivityForResult(intent, 101);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FORGETPWD) {
            // 从忘记密码界面返回并且成功, 关闭当前界面
            if (resultCode == RESULT_OK)
                finish();
        }
        if (requestCode == REQUEST_CODE_REGISTER) {
            if (resultCode == RESULT_OK) {
                // 没有带回 isAccount 时关闭当前界面
                if (TextUtils.isEmpty(data.getStringExtra("isAccount")))
                    finish();
            }
        }
    }

    @OnClick(R.id.bt_login_submit)
    void onClickLoginSubmit() {
        loginRequest();
    }

    /**
     * 登录请求
     */
    private void loginRequest() {
        // All three fields are trimmed, so input of only spaces counts as empty. Checks run in the
        // order code, phone, password, agreement, and only the first failure is shown.
        String code = mCode.getText().toString().trim();
        String phone = mPhone.getText().toString().trim();
        String pwd = mPwd.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            SimplexToast.show(getApplicationContext(), "请输入机构代码");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            SimplexToast.show(getApplicationContext(), "请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            SimplexToast.show(getApplicationContext(), "请输入密码");
            return;
        }
        if (!checkBox.isChecked()) {
            SimplexToast.show(getApplicationContext(), "请选择同意协议");
            return;
        }
        // Connectivity is checked last, so a missing network is reported only once every field is
        // valid.
        if (TDevice.hasInternet())
            requestLogin(code, phone, pwd);
        else
            SimplexToast.show(getApplicationContext(), "网络错误");
    }

    /**
     * 登录请求
     *
     * @param code
     * @param phone
     * @param password
     */
    private void requestLogin(String code, String phone, String password) {
        // The organization code is sent as "domain" and the phone number as "username".
        Params params = new Params();
        params.put("domain", code);
        params.put("username", phone);
        params.put("password", password);
        // Shown before the call goes out; setData dismisses it when the reply arrives.
        dialog = DialogHelper.getProgressDialog(this, "登录中");
        dialog.show();
        try {
            YuanbaoApi.getUserLogin(params, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setData(Result<Map> result) {
        if (dialog != null)
            dialog.dismiss();
        // Only code "100" counts as success; any other code shows result.getMsg() and leaves this
        // screen open.
        if ("100".equals(result.getCode())) {
            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
            intent.putExtra("loginActivity", "loginActivity");
            // Started for a result with REQUEST_CODE_REGISTER, so on RESULT_OK onActivityResult
            // checks for the isAccount extra.
            startActivityForResult(intent, REQUEST_CODE_REGISTER);
            Map map = result.getData();
            // Fields absent from the map stay at the User defaults. The token is the exception: it
            // falls back to the cached user's token when the reply has none.
            User user = new User();
            // 先把token 传进去
            user.setToken(AccountHelper.getUser().getToken());
            // intValueExact throws ArithmeticException for a fractional id such as "12.5", so only
            // whole values are accepted.
            if (map.get("id") != null && !"".equals(map.get("id"))) {
                // Numeric values may arrive as text such as "12.0" or "1.0E7", so the id is read
                // as a decimal. sex and schoolid drop the last two characters instead: "12.0"
                // gives "12" before parsing.
                if (map.get("id").toString().contains("."))
                    user.setId(new BigDecimal(map.get("id").toString()).intValueExact());
                else
                    user.setId(Integer.parseInt(map.get("id").toString()));
            }

            if (map.get("token") != null && map.get("token") != "")
                user.setToken(map.get("token").toString());

            if (map.get("name") != null && map.get("name") != "")
                user.setName(map.get("name").toString());

            if (map.get("avatar") != null && map.get("avatar") != "")
                user.setAvatar(map.get("avatar").toString());

            // A value such as "2.0" becomes "2" and then 2.
            if (map.get("sex") != null && !"".equals(map.get("sex"))) {
                if (map.get("sex").toString().contains("."))
                    user.setSex(Integer.parseInt(map.get("sex").toString().substring(0, map.get("sex").toString().length() - 2)));
                else
                    user.setSex(Integer.parseInt(map.get("sex").toString()));
            }

            if (map.get("birthday") != null && map.get("birthday") != "")
                user.setBirthday(map.get("birthday").toString());

            if (map.get("mobile") != null && map.get("mobile") != "")
                user.setMobile(map.get("mobile").toString());

            // Same conversion as sex, applied to schoolid.
            if (map.get("schoolid") != null && !"".equals(map.get("schoolid"))) {
                if (map.get("schoolid").toString().contains("."))
                    user.setSchoolid(Integer.parseInt(map.get("schoolid").toString().substring(0, map.get("schoolid").toString().length() - 2)));
                else
                    user.setSchoolid(Integer.parseInt(map.get("schoolid").toString()));
            }

            // The new User goes into the account cache before this screen finishes.
            AccountHelper.updateUserCache(user);
            // The starting intent is handed back with RESULT_CANCELED just before finish.
            setResult(RESULT_CANCELED, getIntent());
            finish();
        } else
            SimplexToast.show(getApplicationContext(), result.getMsg());
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_main_login;
    }

    @Override
    protected int getTitleRes() {
        return R.string.main_login_user;
    }
}
