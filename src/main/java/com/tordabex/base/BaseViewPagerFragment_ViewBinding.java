/*
 * Butter Knife binder for BaseViewPagerFragment that builds on the title-fragment binder: the
 * parent constructor binds the title bar, then this one binds the tab strip and pager from the
 * same view. unbind clears these two fields before delegating to the parent and throws if called
 * twice.
 */
package com.tordabex.base;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.tordabex.myapplication.R;
import com.google.android.material.tabs.TabLayout;

public class BaseViewPagerFragment_ViewBinding extends BaseTitleFragment_ViewBinding {
  private BaseViewPagerFragment target;

  public BaseViewPagerFragment_ViewBinding(BaseViewPagerFragment target, View source) {
    super(target, source);
    this.target = target;

    target.mTabNav = Utils.findRequiredViewAsType(source, R.id.tab_nav, "field 'mTabNav'", TabLayout.class);
    // Throws if base_viewPager is missing or not a ViewPager.
    target.mBaseViewPager = Utils.findRequiredViewAsType(source, R.id.base_viewPager, "field 'mBaseViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    BaseViewPagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabNav = null;
    target.mBaseViewPager = null;

    // The parent unbind then clears mTitleBar and its own target.
    super.unbind();
  }
}
