/*
 * Connects MyCourseDetailHolder's nine view fields to the views in an item layout in the
 * ButterKnife manner. The constructor finds each id in the source view, checks its type and stores
 * it in the matching field of the target. unbind sets the same fields back to null and drops the
 * target, so it works once per binding.
 */
package com.tordabex.user.holder;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tordabex.myapplication.R;

public class MyCourseDetailHolder_ViewBinding implements Unbinder {
  private MyCourseDetailHolder target;

  public MyCourseDetailHolder_ViewBinding(MyCourseDetailHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is not a
    // TextView; the quoted field name is used in that error message.
    target.type = Utils.findRequiredViewAsType(source, R.id.type, "field 'type'", TextView.class);
    target.kecheng = Utils.findRequiredViewAsType(source, R.id.kecheng, "field 'kecheng'", TextView.class);
    target.xianshang = Utils.findRequiredViewAsType(source, R.id.xianshang, "field 'xianshang'", LinearLayout.class);
    target.kcshijian = Utils.findRequiredViewAsType(source, R.id.kcshijian, "field 'kcshijian'", TextView.class);
    target.kexiao = Utils.findRequiredViewAsType(source, R.id.kexiao, "field 'kexiao'", TextView.class);
    target.kxje = Utils.findRequiredViewAsType(source, R.id.kxje, "field 'kxje'", TextView.class);
    target.dz = Utils.findRequiredViewAsType(source, R.id.dz, "field 'dz'", TextView.class);
    target.laoshilist = Utils.findRequiredViewAsType(source, R.id.laoshilist, "field 'laoshilist'", GridView.class);
    target.imgdz = Utils.findRequiredViewAsType(source, R.id.imgdz, "field 'imgdz'", ImageView.class);
  }

  @Override
  public void unbind() {
    MyCourseDetailHolder target = this.target;
    // A second unbind on the same binding throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are cleared, so even a partial run leaves the
    // binding unusable.
    this.target = null;

    target.type = null;
    target.kecheng = null;
    target.xianshang = null;
    target.kcshijian = null;
    target.kexiao = null;
    target.kxje = null;
    target.dz = null;
    target.laoshilist = null;
    target.imgdz = null;
  }
}
