/*
 * A view-pager fragment whose title bar is hidden once the widgets are set up, and which gives 0
 * as its title resource.
 */
package com.tordabex.base;

import android.view.View;

public abstract class BaseDetailViewPagerFragment extends BaseViewPagerFragment{
	
	@Override
	protected void initWidget(View root) {
		super.initWidget(root);
		mTitleBar.setVisibility(View.GONE);
	}

	@Override
	protected int getTitleRes() {
		return 0;
	}

}
