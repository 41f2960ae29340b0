/*
 * Butter Knife binder that sets BaseTitleFragment's title bar from the fragment's view and nulls
 * it on unbind; a second unbind throws.
 */
package com.tordabex.base;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tordabex.myapplication.R;
import com.tordabex.widget.TitleBar;

public class BaseTitleFragment_ViewBinding implements Unbinder {
  private BaseTitleFragment target;

  public BaseTitleFragment_ViewBinding(BaseTitleFragment target, View source) {
    this.target = target;

    // Throws if nav_title_bar is missing or not a TitleBar, naming the field in the message.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.nav_title_bar, "field 'mTitleBar'", TitleBar.class);
  }

  @Override
  public void unbind() {
    BaseTitleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
  }
}
