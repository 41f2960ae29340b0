/*
 * Fills the six @BindView fields of a QuestionHolder from the row view by id. Butterknife's
 * required-view lookup fails if a view is missing or of another type. unbind clears all six fields
 * again.
 */
package com.tordabex.user.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tordabex.myapplication.R;

public class QuestionHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. unbind sets it to null, which is how a repeated unbind is detected.
   */
  private QuestionHolder target;

  public QuestionHolder_ViewBinding(QuestionHolder target, View source) {
    this.target = target;

    target.fabucontent1 = Utils.findRequiredViewAsType(source, R.id.fabucontent1, "field 'fabucontent1'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.fabushijian = Utils.findRequiredViewAsType(source, R.id.fabushijian, "field 'fabushijian'", TextView.class);
    target.huifukuang = Utils.findRequiredViewAsType(source, R.id.huifukuang, "field 'huifukuang'", LinearLayout.class);
    target.huifu = Utils.findRequiredViewAsType(source, R.id.huifu, "field 'huifu'", TextView.class);
    target.shijian = Utils.findRequiredViewAsType(source, R.id.shijian, "field 'shijian'", TextView.class);
  }

  @Override
  public void unbind() {
    QuestionHolder target = this.target;
    // Unbinding twice throws rather than clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fabucontent1 = null;
    target.mRecyclerView = null;
    target.fabushijian = null;
    target.huifukuang = null;
    target.huifu = null;
    target.shijian = null;
  }
}
