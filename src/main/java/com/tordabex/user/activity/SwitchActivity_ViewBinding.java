/*
 * Binds SwitchActivity's curlist field to the required list view in its layout and clears it on
 * unbind, which throws if called a second time.
 */
package com.tordabex.user.activity;

import android.view.View;

import butterknife.internal.Utils;

import com.tordabex.base.BaseTitleActivity_ViewBinding;
import com.tordabex.myapplication.R;
import com.tordabex.util.ListViewForScrollView;

public class SwitchActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private SwitchActivity target;

  public SwitchActivity_ViewBinding(SwitchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SwitchActivity_ViewBinding(SwitchActivity target, View source) {
    super(target, source);

    this.target = target;

    // Binding fails here if the layout has no curlist view of this type.
    target.curlist = Utils.findRequiredViewAsType(source, R.id.curlist, "field 'curlist'", ListViewForScrollView.class);
  }

  @Override
  public void unbind() {
    SwitchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.curlist = null;

    // Base bindings are released after curlist.
    super.unbind();
  }
}
