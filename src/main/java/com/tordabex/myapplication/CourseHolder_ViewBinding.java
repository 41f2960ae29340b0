/*
 * Wires the view fields of a CourseHolder to the views inside a given layout and later clears them
 * again. The constructor looks up each view by id under the source view and casts it to the
 * field's type, so the layout must contain all eleven ids with matching widget types. unbind then
 * drops every reference, and it may run only once per binding.
 */
package com.tordabex.myapplication;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.droidsonroids.gif.GifImageView;

public class CourseHolder_ViewBinding implements Unbinder {
  private CourseHolder target;

  public CourseHolder_ViewBinding(CourseHolder target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent under source or the
    // view has another type, so a layout change shows up here at bind time.
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.kecheng = Utils.findRequiredViewAsType(source, R.id.kecheng, "field 'kecheng'", TextView.class);
    target.dz = Utils.findRequiredViewAsType(source, R.id.dz, "field 'dz'", TextView.class);
    target.shijian = Utils.findRequiredViewAsType(source, R.id.shijian, "field 'shijian'", TextView.class);
    target.laoshilist = Utils.findRequiredViewAsType(source, R.id.laoshilist, "field 'laoshilist'", GridView.class);
    target.zhuangtai = Utils.findRequiredViewAsType(source, R.id.zhuangtai, "field 'zhuangtai'", TextView.class);
    // The img field is bound to the ztimg id, not to an id named img.
    target.img = Utils.findRequiredViewAsType(source, R.id.ztimg, "field 'img'", ImageView.class);
    target.gifImageView = Utils.findRequiredViewAsType(source, R.id.gifimage, "field 'gifImageView'", GifImageView.class);
    target.jiantou = Utils.findRequiredViewAsType(source, R.id.jiantou, "field 'jiantou'", ImageView.class);
    target.xianshang = Utils.findRequiredViewAsType(source, R.id.xianshang, "field 'xianshang'", LinearLayout.class);
    target.dzimg = Utils.findRequiredViewAsType(source, R.id.dzimg, "field 'dzimg'", ImageView.class);
  }

  @Override
  public void unbind() {
    CourseHolder target = this.target;
    // A second unbind call finds the target already cleared and throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.type = null;
    target.kecheng = null;
    target.dz = null;
    target.shijian = null;
    target.laoshilist = null;
    target.zhuangtai = null;
    target.img = null;
    target.gifImageView = null;
    target.jiantou = null;
    target.xianshang = null;
    target.dzimg = null;
  }
}
