/*
 * Binds MainActivity's btn0, btn2 and relativeLayout fields to the views with ids btn_0, btn_2 and
 * rl_all, found under the given root or, with the one-argument constructor, under the window's
 * decor view, after the parent binds its own fields. unbind clears the three fields once, throws
 * IllegalStateException on a second call, then unbinds the parent.
 */
package com.tordabex.myapplication;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.tordabex.base.BaseTitleActivity_ViewBinding;

public class MainActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    super(target, source);

    this.target = target;

    target.btn0 = Utils.findRequiredViewAsType(source, R.id.btn_0, "field 'btn0'", RadioButton.class);
    target.btn2 = Utils.findRequiredViewAsType(source, R.id.btn_2, "field 'btn2'", RadioButton.class);
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_all, "field 'relativeLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn0 = null;
    target.btn2 = null;
    target.relativeLayout = null;

    super.unbind();
  }
}
