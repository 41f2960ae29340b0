/*
 * Looks up nine required views by id under a source view and assigns each to a field of the given
 * IndexFragment, then sets those same fields back to null in unbind. The constructor must run
 * before the fragment touches these fields, and unbind works once per binding because it also
 * clears its own target reference.
 */
package com.tordabex.myapplication;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tordabex.util.ListViewForScrollView;
import com.tordabex.widget.TitleBar;

public class IndexFragment_ViewBinding implements Unbinder {
  private IndexFragment target;

  public IndexFragment_ViewBinding(IndexFragment target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing or the view is not of the named class, and the quoted
    // field name is used in that error.
    target.cal = Utils.findRequiredViewAsType(source, R.id.cal, "field 'cal'", CustomCalendar.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.index_title_bar, "field 'mTitleBar'", TitleBar.class);
    target.mMainRefresh = Utils.findRequiredViewAsType(source, R.id.main_refresh, "field 'mMainRefresh'", SwipeRefreshLayout.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.curlist, "field 'listView'", ListViewForScrollView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", LinearLayout.class);
    target.cdate = Utils.findRequiredViewAsType(source, R.id.curdate, "field 'cdate'", TextView.class);
    target.sumnum = Utils.findRequiredViewAsType(source, R.id.sumnum, "field 'sumnum'", TextView.class);
    target.week = Utils.findRequiredViewAsType(source, R.id.week, "field 'week'", TextView.class);
    target.zanwu = Utils.findRequiredViewAsType(source, R.id.zanwu, "field 'zanwu'", TextView.class);
  }

  @Override
  public void unbind() {
    IndexFragment target = this.target;
    // A second unbind finds the target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cal = null;
    target.mTitleBar = null;
    target.mMainRefresh = null;
    target.listView = null;
    target.list = null;
    target.cdate = null;
    target.sumnum = null;
    target.week = null;
    target.zanwu = null;
  }
}
