/*
 * Titled fragment that shows a tab strip over a ViewPager of child fragments described by
 * PagerInfo entries. initWidget builds a BaseViewPagerAdapter from getPagers, links the tabs to
 * the pager and selects page 0. The adapter remembers the current page, so onTabReselect can pass
 * a reselect on to that page when it is a list fragment or another pager fragment.
 */
package com.tordabex.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.tordabex.myapplication.R;
import com.google.android.material.tabs.TabLayout;

public abstract class BaseViewPagerFragment extends BaseTitleFragment {

  @BindView(R.id.base_viewPager)
  protected ViewPager mBaseViewPager;

  @BindView(R.id.tab_nav)
  protected TabLayout mTabNav;

  @Override
  protected int getContentLayoutId() {
    return R.layout.fragment_base_view_pager;
  }

  @Override
  protected void initBundle(Bundle bundle) {
    super.initBundle(bundle);
  }

  @Override
  protected void initWidget(View root) {
    super.initWidget(root);
    // The child fragment manager makes the pages children of this fragment.
    BaseViewPagerAdapter adapter = new BaseViewPagerAdapter(getChildFragmentManager(), getPagers());
    mBaseViewPager.setAdapter(adapter);
    mTabNav.setupWithViewPager(mBaseViewPager);
    mBaseViewPager.setCurrentItem(0, true);
  }

  @Override
  protected void initData() {
    super.initData();
  }

  protected abstract PagerInfo[] getPagers();

  public void onTabReselect() {
    // getCurFragment is null until the pager sets a primary item; instanceof on null is false, so
    // nothing happens then.
    Fragment fragment = ((BaseViewPagerAdapter) mBaseViewPager.getAdapter()).getCurFragment();
    if (fragment instanceof BaseRecyclerViewFragment)
      ((BaseRecyclerViewFragment) fragment).onTabReselect();
    // A nested pager fragment forwards the reselect on to its own current page.
    if (fragment instanceof BaseViewPagerFragment)
      ((BaseViewPagerFragment) fragment).onTabReselect();
  }

  public void changeTitle(int index, String title) {
    // getTabAt returns null for an index outside the tab count, so index must be in range.
    TabLayout.Tab tab = mTabNav.getTabAt(index);
    tab.setText(title);
  }

  public class BaseViewPagerAdapter extends FragmentPagerAdapter {

    private PagerInfo[] mInfoList;
    private Fragment mCurFragment;

    public BaseViewPagerAdapter(FragmentManager fm, PagerInfo[] pagerInfos) {
      super(fm);
      this.mInfoList = pagerInfos;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
      super.setPrimaryItem(container, position, object);
      // Records the page the pager reports as current, for onTabReselect.
      if (object instanceof Fragment)
        mCurFragment = (Fragment) object;
    }

    public Fragment getCurFragment() {
      return mCurFragment;
    }

    @Override
    public Fragment getItem(int position) {
      PagerInfo info = mInfoList[position];
      // Creates a new fragment from the class name and args each time the pager asks for one.
      return Fragment.instantiate(getContext(), info.fragmentClass.getName(), info.args);
    }

    @Override
    public int getCount() {
      return mInfoList.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return mInfoList[position].title;
    }

    @Override
    public int getItemPosition(Object object) {
      // POSITION_NONE makes the pager treat each page as stale on notifyDataSetChanged, so all
      // pages are rebuilt.
      return POSITION_NONE;
    }
  }

  /**
   * One tab: its title, the fragment class to instantiate, and the arguments given to it.
   */
  public static class PagerInfo {
    private String title;
    private Class<?> fragmentClass;
    private Bundle args;

    public PagerInfo(String title, Class<?> fragmentClass, Bundle args) {
      this.title = title;
      this.fragmentClass = fragmentClass;
      this.args = args;
    }
  }

}
