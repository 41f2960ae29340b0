/*
 * Binds the three password fields and the submit button of UpdatePwdActivity. Each field is found
 * by id in the root after the parent binds the title bar, and the button gets a debounced listener
 * that calls onClickLoginSubmit. unbind nulls the fields, detaches the listener and throws if the
 * binding was already cleared.
 */
package com.tordabex.user.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tordabex.base.BaseTitleActivity_ViewBinding;
import com.tordabex.myapplication.R;

public class UpdatePwdActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private UpdatePwdActivity target;

  private View view7f090099;

  public UpdatePwdActivity_ViewBinding(UpdatePwdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UpdatePwdActivity_ViewBinding(UpdatePwdActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mOldPwd = Utils.findRequiredViewAsType(source, R.id.et_oldpwd, "field 'mOldPwd'", EditText.class);
    target.mPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'mPwd'", EditText.class);
    target.mResPwd = Utils.findRequiredViewAsType(source, R.id.et_respwd, "field 'mResPwd'", EditText.class);
    // The button is not stored on the activity; it is looked up only to receive the listener, and
    // the lookup throws if the id is missing.
    view = Utils.findRequiredView(source, R.id.bt_login_submit, "method 'onClickLoginSubmit'");
    // Kept here because the activity holds no reference to the button, and unbind needs one to
    // remove the listener.
    view7f090099 = view;
    // Quick repeated taps are dropped, so one tap sends at most one password change request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLoginSubmit();
      }
    });
  }

  @Override
  public void unbind() {
    UpdatePwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOldPwd = null;
    target.mPwd = null;
    target.mResPwd = null;

    // Detaching the listener drops the button's reference back to the activity through the
    // anonymous listener.
    view7f090099.setOnClickListener(null);
    view7f090099 = null;

    super.unbind();
  }
}
