/*
 * Connects each @BindView field of a MyTaskHolder to its view in the inflated row and can later
 * clear them. The constructor looks up every field by id under the source view with Butterknife's
 * required-view lookup, which fails when an id is absent or the view has another type. unbind
 * drops the holder reference first and then nulls every field.
 */
package com.tordabex.user.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tordabex.myapplication.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyTaskHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. unbind sets it to null, which is how a second unbind is detected.
   */
  private MyTaskHolder target;

  public MyTaskHolder_ViewBinding(MyTaskHolder target, View source) {
    this.target = target;

    target.online = Utils.findRequiredViewAsType(source, R.id.online, "field 'online'", TextView.class);
    target.kechengname = Utils.findRequiredViewAsType(source, R.id.kechengname, "field 'kechengname'", TextView.class);
    target.laoshitx = Utils.findRequiredViewAsType(source, R.id.laoshitx, "field 'laoshitx'", CircleImageView.class);
    target.laoshixm = Utils.findRequiredViewAsType(source, R.id.laoshixm, "field 'laoshixm'", TextView.class);
    target.fbsj = Utils.findRequiredViewAsType(source, R.id.fbsj, "field 'fbsj'", TextView.class);
    target.fbnr = Utils.findRequiredViewAsType(source, R.id.fbnr, "field 'fbnr'", TextView.class);
    target.tijiao = Utils.findRequiredViewAsType(source, R.id.tijiao, "field 'tijiao'", TextView.class);
    target.onlinebg = Utils.findRequiredViewAsType(source, R.id.onlinebg, "field 'onlinebg'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.bzbj = Utils.findRequiredViewAsType(source, R.id.bzbj, "field 'bzbj'", TextView.class);
  }

  @Override
  public void unbind() {
    MyTaskHolder target = this.target;
    // A repeated unbind throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.online = null;
    target.kechengname = null;
    target.laoshitx = null;
    target.laoshixm = null;
    target.fbsj = null;
    target.fbnr = null;
    target.tijiao = null;
    target.onlinebg = null;
    target.mRecyclerView = null;
    target.bzbj = null;
  }
}
