/*
 * Shows a task list by placing a MyTaskFragment in the fg_task container and passing it a "type"
 * argument of "3" or "4". The bt_nofinish and bt_finish buttons work as a two-way toggle: each
 * click restyles both buttons and swaps in a new fragment carrying that button's type. The type
 * field remembers the last choice, so result code 102 in onActivityResult rebuilds the fragment
 * for the same tab. setData dismisses the dialog if one is set, and shows the server message only
 * when the result code is not "100".
 */
package com.tordabex.user.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.tordabex.base.BaseDetailActivity;
import com.tordabex.common.result.Result;
import com.tordabex.myapplication.R;
import com.tordabex.user.fragment.MyTaskFragment;
import com.tordabex.widget.SimplexToast;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class MyTaskActivity extends BaseDetailActivity<Map> {
    @Override
    protected int getTitleRes() {
        return R.string.task_list;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_me_task;
    }

    private Dialog dialog;
    @BindView(R.id.bt_finish)
    Button bt_finish;
    @BindView(R.id.bt_nofinish)
    Button bt_nofinish;
    /**
     * Tab type last handed to the fragment; it starts at "3" to match initData's default and is
     * read by onActivityResult so a reload keeps the active tab.
     */
    private String type="3";

    @Override
    protected Type getType() {
        // An anonymous TypeToken subclass captures the full generic type Result<Map>, which
        // erasure would otherwise lose, and hands it to the base class.
        return new TypeToken<Result<Map>>() {
        }.getType();
    }

    @Override
    protected boolean initBundle(Bundle bundle) {
        super.initBundle(bundle);
        // Returns true whatever super returns, since this screen reads nothing more from the
        // bundle.
        return true;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
    }

    @Override
    protected void initData() {
        super.initData();
        MyTaskFragment qu=new MyTaskFragment();
        Bundle args = new Bundle();
        // Reset to "3" so the first fragment and the remembered tab agree, even if the activity
        // re-runs initData.
        type="3";
        args.putString("type",type);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        qu.setArguments(args);
        // replace rather than add keeps exactly one task fragment in fg_task; each switch throws
        // away the previous one.
        transaction.replace(R.id.fg_task, qu);
        transaction.commit();

    }

    @OnClick(R.id.bt_nofinish)
    void bt_nofinish(){
        // The two buttons always get opposite styles: the clicked one gets its highlighted
        // drawable and white text, the other gets the plain drawable and gray text.
        bt_nofinish.setBackground(getResources().getDrawable(R.drawable.bg_task_finish_left));
        bt_nofinish.setTextColor(getResources().getColor(gardavex.rtc.R.color.white));
        bt_finish.setBackground(getResources().getDrawable(R.drawable.bg_task_finish));
        bt_finish.setTextColor(getResources().getColor(R.color.main_gray));
        MyTaskFragment qu=new MyTaskFragment();
        Bundle args = new Bundle();
        type="3";
        args.putString("type",type);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        qu.setArguments(args);
        transaction.replace(R.id.fg_task, qu);
        transaction.commit();

    }

    @OnClick(R.id.bt_finish)
    void bt_finish(){
        bt_nofinish.setBackground(getResources().getDrawable(R.drawable.bg_task_nofinish));
        bt_nofinish.setTextColor(getResources().getColor(R.color.main_gray));
        bt_finish.setBackground(getResources().getDrawable(R.drawable.bg_task_finish_right));
        bt_finish.setTextColor(getResources().getColor(gardavex.rtc.R.color.white));
        MyTaskFragment qu=new MyTaskFragment();
        Bundle args = new Bundle();
        // Setting the field before building the args means a later result code 102 reloads this
        // "4" tab, not the default "3".
        type="4";
        args.putString("type",type);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        qu.setArguments(args);
        transaction.replace(R.id.fg_task, qu);
        transaction.commit();

    }



    public static void show(Context context) {
        context.startActivity(new Intent(context, MyTaskActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, so any child activity that returns 102 triggers the reload,
        // whatever its request code. A new fragment built from the stored type rebuilds the list
        // for the current tab.
        if(resultCode==102){
            MyTaskFragment qu=new MyTaskFragment();
            Bundle args = new Bundle();
            args.putString("type",type);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            qu.setArguments(args);
            transaction.replace(R.id.fg_task, qu);
            transaction.commit();
        }

    }

    @Override
    protected void setData(Result<Map> result) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // "100" counts as success; any other code, including a null code, shows the result message
        // as a toast.
        if (!"100".equals(result.getCode())) {
            SimplexToast.show(getApplicationContext(), result.getMsg());
        }
    }
}
