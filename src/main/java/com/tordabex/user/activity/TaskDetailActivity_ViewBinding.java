/*
 * Binds the task detail screen's views onto a TaskDetailActivity and wires its submit button to
 * saveQuestion. The constructor looks up every view by id inside the given root and writes each
 * one into the matching activity field, so those fields are usable only after construction. unbind
 * reverses this: it nulls every field, removes the click listener and then lets the parent binding
 * clear its own part. A binding instance can be unbound only once.
 */
package com.tordabex.user.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tordabex.base.BaseTitleActivity_ViewBinding;
import com.tordabex.myapplication.R;
import com.tordabex.user.holder.MyGridView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds the activity and the clickable button between construction and unbind, so unbind can clear
 * both.
 */
public class TaskDetailActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private TaskDetailActivity target;

  /**
   * Keeps the submit button itself, not just the activity's field, so unbind can detach the
   * listener even after the field is nulled.
   */
  private View view7f090099;

  /**
   * Uses the window's decor view as the root, so any view in the activity's content can be found;
   * the activity must already have its content view set.
   */
  public TaskDetailActivity_ViewBinding(TaskDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The parent constructor runs first and binds the title-bar views shared with other screens;
   * this one adds the task-specific views.
   */
  public TaskDetailActivity_ViewBinding(TaskDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if the id is absent from the root, and the quoted text names the field in
    // that error, so a layout missing any of these views fails here rather than later with a null
    // field.
    target.tasktitle1 = Utils.findRequiredViewAsType(source, R.id.tasktitle1, "field 'tasktitle1'", TextView.class);
    target.lstx = Utils.findRequiredViewAsType(source, R.id.lstx, "field 'lstx'", CircleImageView.class);
    target.lsxm = Utils.findRequiredViewAsType(source, R.id.lsxm, "field 'lsxm'", TextView.class);
    target.lsfbsj = Utils.findRequiredViewAsType(source, R.id.lsfbsj, "field 'lsfbsj'", TextView.class);
    target.xstx = Utils.findRequiredViewAsType(source, R.id.xstx, "field 'xstx'", CircleImageView.class);
    target.xsxm = Utils.findRequiredViewAsType(source, R.id.xsxm, "field 'xsxm'", TextView.class);
    target.lsfbnr = Utils.findRequiredViewAsType(source, R.id.lsfbnr, "field 'lsfbnr'", TextView.class);
    target.mLaoShirecycler = Utils.findRequiredViewAsType(source, R.id.laoshirecycler, "field 'mLaoShirecycler'", RecyclerView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.tijiaoshijian = Utils.findRequiredViewAsType(source, R.id.tijiaoshijian, "field 'tijiaoshijian'", TextView.class);
    target.xstjnr = Utils.findRequiredViewAsType(source, R.id.xstjnr, "field 'xstjnr'", TextView.class);
    target.pingfen = Utils.findRequiredViewAsType(source, R.id.pingfen, "field 'pingfen'", LinearLayout.class);
    target.pingyu = Utils.findRequiredViewAsType(source, R.id.pingyu, "field 'pingyu'", TextView.class);
    target.yi = Utils.findRequiredViewAsType(source, R.id.yi, "field 'yi'", ImageView.class);
    target.er = Utils.findRequiredViewAsType(source, R.id.er, "field 'er'", ImageView.class);
    target.san = Utils.findRequiredViewAsType(source, R.id.san, "field 'san'", ImageView.class);
    target.si = Utils.findRequiredViewAsType(source, R.id.si, "field 'si'", ImageView.class);
    target.wu = Utils.findRequiredViewAsType(source, R.id.wu, "field 'wu'", ImageView.class);
    target.lsbgzy = Utils.findRequiredViewAsType(source, R.id.lsbgzy, "field 'lsbgzy'", LinearLayout.class);
    target.pglstx = Utils.findRequiredViewAsType(source, R.id.pglstx, "field 'pglstx'", CircleImageView.class);
    target.pglsxm = Utils.findRequiredViewAsType(source, R.id.pglsxm, "field 'pglsxm'", TextView.class);
    target.pgsj = Utils.findRequiredViewAsType(source, R.id.pgsj, "field 'pgsj'", TextView.class);
    target.yidianping = Utils.findRequiredViewAsType(source, R.id.yidianping, "field 'yidianping'", LinearLayout.class);
    target.mMainRefresh = Utils.findRequiredViewAsType(source, R.id.main_refresh, "field 'mMainRefresh'", SwipeRefreshLayout.class);
    target.mEmLvRecodeList = Utils.findRequiredViewAsType(source, R.id.em_lv_recodeList, "field 'mEmLvRecodeList'", MyGridView.class);
    target.ytj_show = Utils.findRequiredViewAsType(source, R.id.ytj_show, "field 'ytj_show'", LinearLayout.class);
    target.xs_tijiao = Utils.findRequiredViewAsType(source, R.id.xs_tijiao, "field 'xs_tijiao'", LinearLayout.class);
    // The button is first found as a plain View so the same reference can serve both as the field
    // and as the click target.
    view = Utils.findRequiredView(source, R.id.bt_login_submit, "field 'bt_login_submit' and method 'saveQuestion'");
    target.bt_login_submit = Utils.castView(view, R.id.bt_login_submit, "field 'bt_login_submit'", Button.class);
    view7f090099 = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a double tap calls saveQuestion once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveQuestion();
      }
    });
  }

  @Override
  public void unbind() {
    // Copies the target to a local first, because the field is cleared before the views are
    // released.
    TaskDetailActivity target = this.target;
    // A second unbind finds the target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every view field keeps the activity from referring to views that belong to a
    // torn-down layout.
    target.tasktitle1 = null;
    target.lstx = null;
    target.lsxm = null;
    target.lsfbsj = null;
    target.xstx = null;
    target.xsxm = null;
    target.lsfbnr = null;
    target.mLaoShirecycler = null;
    target.mRecyclerView = null;
    target.tijiaoshijian = null;
    target.xstjnr = null;
    target.pingfen = null;
    target.pingyu = null;
    target.yi = null;
    target.er = null;
    target.san = null;
    target.si = null;
    target.wu = null;
    target.lsbgzy = null;
    target.pglstx = null;
    target.pglsxm = null;
    target.pgsj = null;
    target.yidianping = null;
    target.mMainRefresh = null;
    target.mEmLvRecodeList = null;
    target.ytj_show = null;
    target.xs_tijiao = null;
    target.bt_login_submit = null;

    // Removing the listener breaks the link from the button back to the activity through the
    // anonymous listener.
    view7f090099.setOnClickListener(null);
    view7f090099 = null;

    // The parent runs last, after this class has released its own views.
    super.unbind();
  }
}
