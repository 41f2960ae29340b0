/*
 * Switches the cached account to one of the students listed in an info response. initData sends
 * the request with type 0, and setData fills the ListView from student_list. Picking a row asks
 * for confirmation, caches a User holding only that student's token, sets type to 1 and sends the
 * same request again. With type 1, setData rebuilds the cached user from the response, sends a
 * local broadcast, sets result code 19 and finishes. Only the type field tells the two responses
 * apart, so it must be set before each request.
 */
package com.tordabex.user.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import com.tordabex.api.YuanbaoApi;
import com.tordabex.base.BaseDetailActivity;
import com.tordabex.common.param.Params;
import com.tordabex.common.result.Result;
import com.tordabex.myapplication.R;
import com.tordabex.user.AccountHelper;
import com.tordabex.user.bean.User;
import com.tordabex.user.holder.SwitchHolder;
import com.tordabex.util.ListViewForScrollView;
import com.tordabex.widget.GsonUtils;
import com.tordabex.widget.SimplexToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class SwitchActivity extends BaseDetailActivity<Map> {

    @BindView(R.id.curlist)
    ListViewForScrollView curlist;
    private Dialog dialog;
    private List<User> list;

    @Override
    protected int getTitleRes() {
        return R.string.user_switch;
    }
    @Override
    protected Type getType() {
        // The anonymous TypeToken subclass keeps the generic Result<Map> type at runtime, matching
        // the parameter that setData receives.
        Type type = new TypeToken<Result<Map>> () {
        }.getType();
        return type;
    }
    @Override
    protected boolean initBundle(Bundle bundle) {
        // Returns true whatever the bundle holds.
        super.initBundle(bundle);

        return true;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_me_switch;
    }
    protected void initWidget() {
        super.initWidget();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    // 0: loading the student list, 1: loading the info of the switched account
    private int type = 0;
    /**
     * 同步初始化数据
     */
    @Override
    protected void initData() {
        super.initData();
        // Reset to 0 so the first response is read as the student list.
        type = 0;
        requestMessage();
        curlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // list is the one parsed in setData, so row i is the same User that the adapter
                // shows at position i.
                final  User user = list.get(i);
                {
                    new AlertDialog.Builder(SwitchActivity.this)
                            .setTitle("切换账号")
                            .setMessage("是否要切换到"+user.getName())
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Set before the request so the coming response takes the
                                    // account-info branch in setData.
                                    type = 1;
                                    // At this point the cached user holds only the chosen token;
                                    // the other fields are filled in when the info response
                                    // arrives.
                                    User user1 = new User();
                                    user1.setToken(user.getToken());
                                    AccountHelper.updateUserCache(user1);
                                    requestMessage();

                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).create().show();

                }
            }

        });

    }


    private void requestMessage() {
        Params params = new Params();
        //接口请求
        try {
            // Both modes call the same endpoint with a fresh Params; an exception thrown while
            // sending is only printed.
            YuanbaoApi.info(params, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void show(Context context) {
        context.startActivity(new Intent(context, SwitchActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }



    /**
     * 解析数据
     */
    @Override
    protected void setData(Result<Map> result) {
        if (null != dialog) {
            dialog.dismiss();
        }
        // Any code other than "100" shows the server message and leaves type unchanged.
        if ("100".equals(result.getCode())) {
            if (type == 0) {
                // The map holds student_list as generic parsed JSON, so it is written back to JSON
                // and parsed again as List<User>.
                list = GsonUtils.fromJson(new Gson().toJson(result.getData().get("student_list")), new TypeToken<List<User>>() {
                }.getType());
                SwitchHolder holder = new SwitchHolder(getApplicationContext(), list);
                curlist.setAdapter(holder);
            }else {

                Map data = result.getData();
                User user = new User();
                // The token comes from the cache, which now holds the one saved when the switch
                // was confirmed; the response's own fields carry no token here.
                user.setToken(AccountHelper.getUser().getToken());
// Each field is copied only when its key is present and not an empty string, so a missing field
// stays unset on the new User.
if (data.get("id")!=null&&!"".equals(data.get("id"))){
   // Whole numbers may arrive as doubles, possibly in exponent form, so they are read as decimals:
   // "42.0" becomes 42. A value such as "42.50" would fail to parse.
   if(data.get("id").toString().contains(".")){
       user.setId(new BigDecimal(data.get("id").toString()).intValueExact());

   }else {
       // Integer text such as "42" is parsed directly.
       user.setId(Integer.parseInt(data.get("id").toString()));

   }
 }
                if (data.get("name")!=null&&!"".equals(data.get("name")))user.setName(data.get("name").toString());
                if (data.get("avatar")!=null&&!"".equals(data.get("avatar")))user.setAvatar(data.get("avatar").toString());
                if (data.get("sex")!=null&&!"".equals(data.get("sex"))){
                    if(data.get("sex").toString().contains(".")){
                        // Drops the last two characters, so a double such as "1.0" becomes "1".
                        user.setSex(Integer.parseInt(data.get("sex").toString().substring(0,data.get("sex").toString().length()-2)));

                    }else {
                        user.setSex(Integer.parseInt(data.get("sex").toString()));

                    }
                }
                if (data.get("birthday")!=null&&!"".equals(data.get("birthday")))user.setBirthday(data.get("birthday").toString());

                // The response key phone is stored as the user's mobile.
                if (data.get("phone")!=null&&!"".equals(data.get("phone"))) user.setMobile(data.get("phone").toString());
                if (data.get("schoolid")!=null&&!"".equals(data.get("schoolid"))){
                    if(data.get("schoolid").toString().contains(".")){
                        // Same trimming as for sex: "12.0" becomes "12".
                        user.setSchoolid(Integer.parseInt(data.get("schoolid").toString().substring(0,data.get("schoolid").toString().length()-2)));

                    }else {
                        user.setSchoolid(Integer.parseInt(data.get("schoolid").toString()));

                    }


                }

                AccountHelper.updateUserCache(user);
                Intent intent = new Intent("android.intent.action.CART_BROADCAST");
                // This is a local broadcast, so only receivers registered with
                // LocalBroadcastManager in this app process get it.
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                
                // Code 19 goes back with the launching intent to a caller that started this
                // activity for a result.
                this.setResult(19, getIntent());
                    this.finish();

            }

        }else {
            SimplexToast.show(getApplicationContext(), result.getMsg());

        }
    }

}
