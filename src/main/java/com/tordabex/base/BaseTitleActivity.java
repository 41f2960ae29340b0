/*
 * Base activity that puts a shared title bar above subclass content. onBindViewBefore inflates the
 * subclass layout into the lay_content stub of activity_base_title, and initWidget then sets the
 * bar's title, icons and click listeners from overridable hooks. By default the left icon closes
 * the activity and neither icon has an image.
 */
package com.tordabex.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import butterknife.BindView;

import com.tordabex.myapplication.R;
import com.tordabex.widget.TitleBar;

/**
 * 自定义标题栏
 */

public abstract class BaseTitleActivity<T> extends BaseActivity {

    @BindView(R.id.nav_title_bar)
    protected TitleBar mTitleBar;


    @Override
    protected void onBindViewBefore() {
        // The stub is replaced by the layout from getContentLayoutId; a ViewStub can be inflated
        // only once, so this runs once per activity.
        ViewStub stub = findViewById(R.id.lay_content);
        stub.setLayoutResource(getContentLayoutId());
        stub.inflate();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_base_title;
    }

    protected abstract int getContentLayoutId();

    @Override
    protected boolean initBundle(Bundle bundle) {
        return super.initBundle(bundle);
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        mTitleBar = findViewById(R.id.nav_title_bar);
        // The title comes from getTitleRes, which every subclass must supply.
        mTitleBar.setTitle(getTitleRes());
        mTitleBar.setLeftIcon(getLeftIconRes());
        mTitleBar.setRightIcon(getRightIconRes());
        mTitleBar.setLeftIconOnClickListener(getLeftIconClickListener());
        mTitleBar.setRightIconOnClickListener(getRightIconClickListener());
    }

    @Override
    protected void initData() {
        super.initData();
    }

    protected abstract int getTitleRes();

    protected View.OnClickListener getLeftIconClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
    }

    /**
     * A default of 0 is passed straight to the title bar; subclasses return a drawable id to show
     * an icon.
     */
    protected int getRightIconRes() {
        return 0;
    }

    protected View.OnClickListener getRightIconClickListener() {
        return null;
    }

    /**
     * 0 by default; subclasses return a drawable id to show a left icon.
     */
    protected int getLeftIconRes() {
        return 0;
    }
}
