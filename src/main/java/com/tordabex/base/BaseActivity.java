/*
 * Runs one fixed startup order for every activity: intent extras go to initBundle, the layout from
 * getContentView is set, onBindViewBefore runs, ButterKnife binds views, then initWidget and
 * initData run. initBundle may receive null when the intent has no extras.
 */
package com.tordabex.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

public abstract class BaseActivity<T> extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        initBundle(bundle);
        setContentView(getContentView());
        onBindViewBefore();
        // Binding must follow setContentView so ButterKnife finds the layout's views; initWidget
        // and initData run after it, so bound fields are usable there.
        ButterKnife.bind(this);
        initWidget();
        initData();
    }
    protected boolean initBundle(Bundle bundle){
        return false;
    }

    protected abstract int getContentView();

    protected void onBindViewBefore() {
    }

    protected void initWidget() {

    };

    protected void initData() {
    }

}
