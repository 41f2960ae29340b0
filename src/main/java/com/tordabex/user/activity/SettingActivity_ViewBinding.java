/*
 * Wires SettingActivity's views and click handlers to its layout, then detaches them again. The
 * constructor lets the base binding run first, looks up each required view in source, and stores
 * the typed views in the activity's fields. For six views it also keeps a reference, so unbind can
 * remove their click listeners. unbind may run once: it nulls the activity fields, drops the
 * listeners and references, and calls the base unbind last.
 */
package com.tordabex.user.activity;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tordabex.base.BaseTitleActivity_ViewBinding;
import com.tordabex.myapplication.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class SettingActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private SettingActivity target;

  private View ciPortraitView;

  private View birthView;

  private View loginSubmitView;

  private View nameView;

  private View sexView;

  private View qiehuanView;

  public SettingActivity_ViewBinding(SettingActivity target) {
    // The window's decor view is the root, so every id is searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails with this description when the id is absent, so a layout missing any
    // of these views breaks binding at once instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.ci_portrait, "field 'mTx' and method 'ci_portrait'");
    target.mTx = Utils.castView(view, R.id.ci_portrait, "field 'mTx'", CircleImageView.class);
    ciPortraitView = view;
    // DebouncingOnClickListener drops repeat clicks that come in quick succession, so a double tap
    // calls ci_portrait only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ci_portrait();
      }
    });
    // Unlike the other ids, this one comes from the com.wangxiaosdk package's R class, so the
    // inflated layout must contain a view with that id.
    target.mName = Utils.findRequiredViewAsType(source, com.wangxiaosdk.R.id.tv_name, "field 'mName'", TextView.class);
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'mPhone'", TextView.class);
    target.mSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'mSex'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_birth, "field 'mBirth' and method 'birth'");
    target.mBirth = Utils.castView(view, R.id.tv_birth, "field 'mBirth'", TextView.class);
    birthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.birth();
      }
    });
    target.datePicker = Utils.findRequiredViewAsType(source, R.id.datePicker1, "field 'datePicker'", DatePicker.class);
    target.curAccount = Utils.findRequiredViewAsType(source, R.id.cur_account, "field 'curAccount'", TextView.class);
    target.mMainRefresh = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mMainRefresh'", SwipeRefreshLayout.class);
    // A view bound only for a click, such as this button, gets no activity field; the binding
    // keeps it itself so unbind can reach it.
    view = Utils.findRequiredView(source, R.id.bt_login_submit, "method 'onClickLoginSubmit'");
    loginSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLoginSubmit();
      }
    });
    view = Utils.findRequiredView(source, R.id.name, "method 'name'");
    nameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.name();
      }
    });
    view = Utils.findRequiredView(source, R.id.sex, "method 'sex'");
    sexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sex();
      }
    });
    view = Utils.findRequiredView(source, R.id.qiehuan, "method 'qiehuan'");
    qiehuanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.qiehuan();
      }
    });
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind is refused with an exception, since the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTx = null;
    target.mName = null;
    target.mPhone = null;
    target.mSex = null;
    target.mBirth = null;
    target.datePicker = null;
    target.curAccount = null;
    target.mMainRefresh = null;

    // Removing the listeners stops the views from holding the anonymous classes, which capture the
    // activity.
    ciPortraitView.setOnClickListener(null);
    ciPortraitView = null;
    birthView.setOnClickListener(null);
    birthView = null;
    loginSubmitView.setOnClickListener(null);
    loginSubmitView = null;
    nameView.setOnClickListener(null);
    nameView = null;
    sexView.setOnClickListener(null);
    sexView = null;
    qiehuanView.setOnClickListener(null);
    qiehuanView = null;

    // Base bindings are released last, after this subclass has cleared its own.
    super.unbind();
  }
}
