/*
 * Butter Knife binder that sets BaseTitleActivity's title bar field from a view tree and clears it
 * on unbind. The one-argument constructor binds against the window's decor view, and unbind can
 * run only once.
 */
package com.tordabex.base;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tordabex.myapplication.R;
import com.tordabex.widget.TitleBar;

public class BaseTitleActivity_ViewBinding implements Unbinder {
  private BaseTitleActivity target;

  public BaseTitleActivity_ViewBinding(BaseTitleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BaseTitleActivity_ViewBinding(BaseTitleActivity target, View source) {
    this.target = target;

    // Throws if nav_title_bar is missing or is not a TitleBar, naming the field in the message.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.nav_title_bar, "field 'mTitleBar'", TitleBar.class);
  }

  @Override
  public void unbind() {
    BaseTitleActivity target = this.target;
    // The first unbind nulls target, so a second one throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
  }
}
