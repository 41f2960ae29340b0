/*
 * Sets MyCourseHolder's four text view fields from an item layout, and clears them on unbind.
 * unbind works once per binding and throws if called again.
 */
package com.tordabex.user.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tordabex.myapplication.R;

public class MyCourseHolder_ViewBinding implements Unbinder {
  private MyCourseHolder target;

  public MyCourseHolder_ViewBinding(MyCourseHolder target, View source) {
    this.target = target;

    // Connects view id mykecheng4 to the field mykecheng3; the two names differ.
    target.mykecheng3 = Utils.findRequiredViewAsType(source, R.id.mykecheng4, "field 'mykecheng3'", TextView.class);
    target.hour_num = Utils.findRequiredViewAsType(source, R.id.hour_num, "field 'hour_num'", TextView.class);
    target.read_num = Utils.findRequiredViewAsType(source, R.id.read_num, "field 'read_num'", TextView.class);
    target.yue_num = Utils.findRequiredViewAsType(source, R.id.yue_num, "field 'yue_num'", TextView.class);
  }

  @Override
  public void unbind() {
    MyCourseHolder target = this.target;
    // Calling unbind again throws, since the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mykecheng3 = null;
    target.hour_num = null;
    target.read_num = null;
    target.yue_num = null;
  }
}
