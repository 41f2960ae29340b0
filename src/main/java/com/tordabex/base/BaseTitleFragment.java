/*
 * Fragment version of the titled screen: fragment_base_title holds the title bar and a stub that
 * onBindViewBefore fills with the subclass content. initWidget then sets the bar's title, icons
 * and listeners from the hooks below.
 */
package com.tordabex.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import butterknife.BindView;

import com.tordabex.myapplication.R;
import com.tordabex.widget.TitleBar;

public abstract class BaseTitleFragment extends BaseFragment {
  @BindView(R.id.nav_title_bar)
  TitleBar mTitleBar;

  @Override
  protected void onBindViewBefore(View root) {
    super.onBindViewBefore(root);
    // The stub must be found in root; a ViewStub inflates only once.
    ViewStub stub = root.findViewById(R.id.lay_content);
    stub.setLayoutResource(getContentLayoutId());
    stub.inflate();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_base_title;
  }

  protected abstract int getContentLayoutId();

  @Override
  protected void initBundle(Bundle bundle) {
    super.initBundle(bundle);
  }

  @Override
  protected void initWidget(View root) {
    super.initWidget(root);
    // mTitleBar is used without a lookup, so it must already be bound when initWidget runs.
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

  /**
   * Unlike the activity version, the default left icon has no click listener.
   */
  protected View.OnClickListener getLeftIconClickListener(){
    return null;
  }

  protected int getRightIconRes() {
    return 0;
  }

  protected View.OnClickListener getRightIconClickListener() {
    return null;
  }
  protected int getLeftIconRes(){
    return 0;
  }
}
