/*
 * Shows a web page in a WebView, loading the URL passed in the "privacyUrl" intent extra during
 * initData. The remaining overrides supply the layout, a back icon that finishes the activity, and
 * the Gson type the base detail activity uses for its Result<Map> data.
 */
package com.tordabex.myapplication;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import butterknife.BindView;

import com.tordabex.base.BaseDetailActivity;
import com.tordabex.common.result.Result;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class PrivacyActivity extends BaseDetailActivity<Map> {

    @BindView(R.id.about)
    WebView about;

    @Override
    protected Type getType() {
        // The anonymous TypeToken subclass keeps the generic argument, so Gson gets Result<Map>
        // rather than the erased Result.
        return new TypeToken<Result<Map>>() {}.getType();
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
        about.loadUrl(getIntent().getStringExtra("privacyUrl"));
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_me_privacy;
    }

    @Override
    protected int getTitleRes() {
        return 0;
    }

    @Override
    protected int getLeftIconRes() {
        return R.drawable.selector_nav_back_light;
    }

    @Override
    protected View.OnClickListener getLeftIconClickListener() {
        // The back icon simply closes this screen.
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        };
    }

    public static void show(Context context) {
        context.startActivity(new Intent(context, PrivacyActivity.class));
    }

    @Override
    protected void setData(Result<Map> mapResult) {
        mapResult.getData();
    }
}
