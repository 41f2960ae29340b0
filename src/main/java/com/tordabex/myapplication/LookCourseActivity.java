/*
 * Lists the playback videos of one room. initData sends the roomId extra as room_id through
 * YuanbaoApi.lookRoom with the base class's mHandler. setData then takes a Result of a Map, whose
 * type getType supplies, turns it into a PlayBack, labels and appends each video, and hands the
 * list to a PlayHolder adapter. Tapping a row opens PlayBackActivity with that video's https play
 * path. The activity also registers with RoomClient: join results map status codes to toasts, and
 * room notifications are only logged.
 */
package com.tordabex.myapplication;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.tordabex.api.YuanbaoApi;
import com.tordabex.base.BaseDetailActivity;
import com.tordabex.common.param.Params;
import com.tordabex.common.result.Result;
import com.tordabex.user.bean.PlayBack;
import com.tordabex.user.holder.PlayHolder;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LookCourseActivity extends BaseDetailActivity<Map> implements JoinRoomCallBack, RoomNotify {
    private static final int REQUEST_CODE_FORGETPWD = 1;
    private static final int REQUEST_CODE_REGISTER = 2;
    String title;
    /**
     * Never cleared, so every successful response appends its videos to what earlier responses
     * added.
     */
    private List<Play> data = new ArrayList<Play>();
    private Dialog dialog;
    @BindView(R.id.shipinList)
    ListView shipinList;
    /**
     * Null until a response with at least one video arrives; rows, and so clicks, exist only after
     * it is set.
     */
    private PlayHolder listViewAdapterWithViewHolder;


    @Override
    protected Type getType() {
        // The anonymous TypeToken subclass keeps the generic argument, so the body is parsed as
        // Result<Map> rather than a raw Result.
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
        mTitleBar.setVisibility(View.GONE);//设置不显示标题
    }

    @Override
    protected void initData() {
        super.initData();
        // Null when the extra is absent, and then passed on unchanged as room_id.
        String roomId = getIntent().getStringExtra("roomId");
        initCourseDetail(roomId);
        // Registers this activity as both the join callback and the room notifier with the room
        // client.
        RoomClient.getInstance().regiestInterface(this, this);
        //配置权限
        PermissionUtil.requestPermission(this);
        // The click position indexes the adapter, so row n maps to the Play at index n of data.
        shipinList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Play item = (Play) listViewAdapterWithViewHolder.getItem(position);
                Intent intent = new Intent(LookCourseActivity.this, PlayBackActivity.class);
                intent.putExtra("address", item.getHttps_playpath());
                startActivityForResult(intent, 20);
            }
        });
    }

    private void initCourseDetail(String roomId) {
        Params params = new Params();
        params.put("room_id", roomId);
        // An exception while sending the request is printed and swallowed, so initData still goes
        // on to register with RoomClient and set the click listener.
        try {
            YuanbaoApi.lookRoom(params, mHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void show(Context context) {
        context.startActivity(new Intent(context, LookCourseActivity.class));
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_look_course;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getTitleRes() {
        return 0;
    }

    @Override
    protected void setData(Result<Map> result) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Only a code equal to the string 100 counts as success, and comparing from the literal
        // side sends a null code to the failure branch instead of throwing.
        if ("100".equals(result.getCode())) {
            Gson gson = new GsonBuilder().create();
            Type type = new TypeToken<PlayBack>() {
            }.getType();
            // The body was first parsed as a generic Map, so it is written back to JSON and
            // reparsed into PlayBack to get typed fields.
            PlayBack playBack = (PlayBack) GsonUtils.fromJson(gson.toJson(result.getData()), type);
            // With no videos nothing is added and no adapter is set, so the list stays as it was.
            if (playBack.getVideo().size() > 0) {
                // Labels count from 1: the third video (i = 2) gets the suffix 3.
                for (int i = 0; i < playBack.getVideo().size(); i++) {
                    Play link = (Play) playBack.getVideo().get(i);
                    link.setPart("点击播放课堂回放" + (i + 1));
                    link.setHttps_playpath(((Play) playBack.getVideo().get(i)).getHttps_playpath());
                    data.add(link);
                }

                listViewAdapterWithViewHolder = new PlayHolder(getApplicationContext(), data);
                shipinList.setAdapter(listViewAdapterWithViewHolder);
            }
        } else {
            SimplexToast.show(getApplicationContext(), result.getMsg());
            finish();
        }
    }


    @Override
    public void callBack(int code) {
        // The keyboard is hidden for every code, before any message is shown.
        KeyboardUtils.hideInputMethod(this);
        // Code 0 and any code not listed here show nothing.
        switch (code) {
            case 0:
                break;
            case -1:
                SimplexToast.show(this, getString(R.string.ys_error__1));
                break;
            case 101:
                SimplexToast.show(this, getString(R.string.ys_roomtype_3));
                break;
            case 102:
                SimplexToast.show(this, getString(R.string.ys_roomtype_4007));
                break;
            case 103:
                SimplexToast.show(this, "");
                break;
            case 104:
                SimplexToast.show(this, "");
                break;
            case 3001:
                SimplexToast.show(this, getString(R.string.ys_error_3001));
                break;
            case 3002:
                SimplexToast.show(this, getString(R.string.ys_error_3002));
                break;
            case 3003:
                SimplexToast.show(this, getString(R.string.ys_error_3003));
                break;
            case 4001:
                SimplexToast.show(this, getString(R.string.ys_error_4001));
                break;
            case 4007:
                SimplexToast.show(this, getString(R.string.ys_error_4007));
                break;
            case 4008:
                SimplexToast.show(this, getString(R.string.ys_error_4008));
                break;
            case 4012:
                SimplexToast.show(this, getString(R.string.ys_error_4012));
                break;
            case 4109:
                SimplexToast.show(this, getString(R.string.ys_error_4109));
                break;
            case 4110:
                SimplexToast.show(this, getString(R.string.ys_error_4110));
                break;
            case 4111:
                SimplexToast.show(this, getString(R.string.ys_error_4111));
                break;
            case 4112:
                SimplexToast.show(this, getString(R.string.ys_error_4112));
                break;
        }
    }

    /**
     * The room notifications ignore their int argument and only write a debug log under tag 111.
     */
    @Override
    public void onKickOut(int i) {
        Log.d("111", "222");
    }

    @Override
    public void onClassBegin(int i) {
        Log.d("111", "3333");
    }

    @Override
    public void onClassDismiss(int i) {
        Log.d("111", "4444");
    }
}
