/*
 * Opens a live class room from a room id. initData reads the "roomId" extra, asks the server for
 * the room through YuanbaoApi.enterRoom, registers this activity with the RoomClient singleton and
 * requests permissions. The answer arrives in setData, which turns the room data into the option
 * map for RoomClient.joinRoom and then finishes the activity. getType gives the Result<Map> token
 * that matches setData's argument. Join results come back through callBack as toast messages,
 * while the room notifications only log.
 */
package com.tordabex.myapplication;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

import com.tordabex.api.YuanbaoApi;
import com.tordabex.base.BaseDetailActivity;
import com.tordabex.common.param.Params;
import com.tordabex.common.result.Result;
import com.tordabex.user.bean.ClassRoom;
import com.tordabex.widget.GsonUtils;
import com.tordabex.widget.SimplexToast;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.daldatia.interfaces.JoinRoomCallBack;
import com.daldatia.interfaces.RoomNotify;
import com.daldatia.manage.RoomClient;
import com.daldatia.utils.PermissionUtil;
import com.ralvovo.utils.KeyboardUtils;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 直播视频直接进入课程
 * */
public class EnterCourseActivity extends BaseDetailActivity<Map> implements JoinRoomCallBack, RoomNotify, TextWatcher, View.OnClickListener {

    /**
     * Dismissed in setData when set; nothing in this class assigns it.
     */
    private Dialog dialog;
    private static final int REQUEST_CODE_FORGETPWD = 1;
    private static final int REQUEST_CODE_REGISTER = 2;

    String title ;



    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_enter_course;
    }

    @Override
    protected int getTitleRes() {
        return 0;
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * The anonymous TypeToken subclass keeps the generic argument, so the type is Result<Map>
     * rather than a raw Result.
     */
    @Override
    protected Type getType() {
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

        initCourseDetail(getIntent().getStringExtra("roomId"));

        // The room client gets this activity as its join callback and room notifier, so callBack
        // and the onKick and onClass methods receive their events.
        RoomClient.getInstance().regiestInterface(this, this);
        PermissionUtil.requestPermission(this);
    }


    /**
     * Any exception thrown while sending is printed and swallowed, so setData is then not reached
     * from this call.
     */
    private void initCourseDetail(String id) {
        Params params = new Params();
        params.put("room_id",id);
        try {
            YuanbaoApi.enterRoom(params, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void show(Context context) {
        context.startActivity(new Intent(context, EnterCourseActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void setData(Result<Map> iniInfo) {
        if (dialog != null) dialog.dismiss();
        if ("100".equals(iniInfo.getCode())){
            Gson gson = new GsonBuilder().create();
            Type listType = new TypeToken<ClassRoom>() {
            }.getType();
            // The data map is written back to JSON and read again as a ClassRoom, which turns the
            // loosely typed map into the typed bean.
            ClassRoom dataBeanList = GsonUtils.fromJson(gson.toJson(iniInfo.getData()), listType);
            HashMap<String, Object> initRoomMap = new HashMap<String, Object>();
            initRoomMap.put("host", "api.roadofcloud.net");
            initRoomMap.put("port", 443);
            // Passing the serial through Double and BigDecimal writes it out in full digits, so a
            // value that parses as 1.23E9 becomes "1230000000" rather than exponent form.
            initRoomMap.put("serial",new BigDecimal(Double.valueOf(dataBeanList.getSerial())).toString());
            // The last two characters of the role string are cut off before parsing, so "1.0"
            // gives 1. A string shorter than three characters makes this line throw.
            initRoomMap.put("userrole", Integer.parseInt(dataBeanList.getUserrole().substring(0, dataBeanList.getUserrole().length() - 2)));
            initRoomMap.put("nickname", dataBeanList.getNickname());
            initRoomMap.put("password", dataBeanList.getPassword());
            initRoomMap.put("userid",dataBeanList.getUserid());
            initRoomMap.put("clientType",2);
            // joinRoom gets this activity as the context; the finish call right after does not
            // wait for the join result.
            RoomClient.getInstance().joinRoom(this, initRoomMap);
            finish();
        } else {
            SimplexToast.show(getApplicationContext(), iniInfo.getMsg());
            finish();
        }


    }


    @Override
    public void callBack(int code) {
        KeyboardUtils.hideInputMethod(this);
        switch (code) {
            case 0:
                break;
            case -1:
                SimplexToast.show(getApplicationContext(),getString(R.string.ys_error__1));
                break;
            case 4001:
                SimplexToast.show(getApplicationContext(),getString(R.string.ys_error_4001));
                break;
            case 4007:
                SimplexToast.show(getApplicationContext(), getString(R.string.ys_error_4007));
                break;
            case 4008:
                SimplexToast.show(getApplicationContext(), getString(R.string.ys_error_4008));
                break;
            case 4012:
                SimplexToast.show(getApplicationContext(), getString(R.string.ys_error_4012));
                break;

            case 4109:
                SimplexToast.show(getApplicationContext(),getString(R.string.ys_error_4109));
                break;
            case 4110:
                SimplexToast.show(getApplicationContext(),getString(R.string.ys_error_4110));
                break;
            case 4111:
                SimplexToast.show(getApplicationContext(),getString(R.string.ys_error_4111));
                break;
            case 4112:
                SimplexToast.show(getApplicationContext(),getString(R.string.ys_error_4112));
                break;
            case 3001:
                SimplexToast.show(getApplicationContext(),getString(R.string.ys_error_3001));
                break;
            case 3002:
                SimplexToast.show(getApplicationContext(),getString(R.string.ys_error_3002));
                break;
            case 3003:
                SimplexToast.show(getApplicationContext(),getString(R.string.ys_error_3003));
                break;
            case 101:
                SimplexToast.show(getApplicationContext(),getString(R.string.ys_roomtype_3));
                break;
            case 102:
                SimplexToast.show(getApplicationContext(),getString(R.string.ys_roomtype_4007));
                break;
            case 103:
                SimplexToast.show(getApplicationContext(),"");
                break;
            case 104:
                SimplexToast.show(getApplicationContext(),"");
                break;
            default:
                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onKickOut(int i) {
        // The room notifications are only logged here, with no change to the screen.
        Log.d("111","222");
    }

    @Override
    public void onClassBegin(int i) {
        Log.d("111","3333");

    }

    @Override
    public void onClassDismiss(int i) {
        Log.d("111","4444");
    }



}
