/*
 * Binds shipinList of a LookCourseActivity after the base binding has bound the inherited views,
 * and in unbind clears shipinList before delegating to the base unbind. The one-argument
 * constructor uses the window's decor view as the lookup root.
 */
package com.tordabex.myapplication;

import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import com.tordabex.base.BaseTitleActivity_ViewBinding;

public class LookCourseActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private LookCourseActivity target;

  public LookCourseActivity_ViewBinding(LookCourseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LookCourseActivity_ViewBinding(LookCourseActivity target, View source) {
    super(target, source);

    this.target = target;

    target.shipinList = Utils.findRequiredViewAsType(source, R.id.shipinList, "field 'shipinList'", ListView.class);
  }

  @Override
  public void unbind() {
    LookCourseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shipinList = null;

    super.unbind();
  }
}
