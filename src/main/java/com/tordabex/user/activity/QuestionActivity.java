/*
 * Shows a question list by placing a QuestionFragment in the fag_conment container. The title
 * bar's left icon closes the screen. The right icon opens SaveQuestionActivity for a result with
 * request code 10. When any child returns result code 100, onActivityResult swaps in a new
 * QuestionFragment so the list is built again. setData only dismisses the dialog if one has been
 * set.
 */
package com.tordabex.user.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.tordabex.base.BaseDetailActivity;
import com.tordabex.common.result.Result;
import com.tordabex.myapplication.R;
import com.tordabex.user.fragment.QuestionFragment;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class QuestionActivity extends BaseDetailActivity<Map> {
    @Override
    protected int getTitleRes() {
        return R.string.me_question;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_me_questionlist;
    }

    private Dialog dialog;

    @Override
    protected Type getType() {
        return new TypeToken<Result<Map>>() {
        }.getType();
    }

    @Override
    protected int getLeftIconRes() {
        // The base title activity uses these drawables for the left and right title icons; the
        // matching click listeners come from the two methods below.
        return R.drawable.selector_nav_back_light;
    }

    @Override
    protected int getRightIconRes() {
        return R.drawable.selector_question_btn;
    }

    @Override
    protected View.OnClickListener getLeftIconClickListener() {
        // A new listener object is returned on each call; it only finishes this activity, with no
        // result set.
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QuestionActivity.this.finish();
            }
        };
    }

    @Override
    protected View.OnClickListener getRightIconClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getApplicationContext(), SaveQuestionActivity.class);
                // Request code 10 is sent, but onActivityResult checks only the result code, so
                // the request code does not affect the reload.
                startActivityForResult(intent,10);
            }
        };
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

        QuestionFragment sp=new QuestionFragment();
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        // replace keeps a single QuestionFragment in the container; the reload in onActivityResult
        // relies on this to drop the old list.
        transaction.replace(R.id.fag_conment,sp);
        transaction.commit();
    }



    public static void show(Context context) {
        context.startActivity(new Intent(context, QuestionActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 100 from any started activity, for example after a question is saved,
        // rebuilds the fragment; other codes leave the current list as it is.
        if(resultCode==100){
            QuestionFragment sp=new QuestionFragment();
            FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fag_conment,sp);
            transaction.commit();
        }

    }

    @Override
    protected void setData(Result<Map> result) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
