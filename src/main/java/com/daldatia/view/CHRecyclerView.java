/*
 * A RecyclerView that follows skin changes. A SkinCompatBackgroundHelper reads the background from
 * the XML attributes, records any resource set later through setBackgroundResource, and reapplies
 * it when applySkin is called.
 */
package com.daldatia.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import skin.support.widget.SkinCompatBackgroundHelper;
import skin.support.widget.SkinCompatSupportable;

public class CHRecyclerView extends RecyclerView implements SkinCompatSupportable {

    private SkinCompatBackgroundHelper mBackgroundHelper;

    public CHRecyclerView(Context context) {
        this(context,null);
    }

    public CHRecyclerView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public CHRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBackgroundHelper = new SkinCompatBackgroundHelper(this);
        mBackgroundHelper.loadFromAttributes(attrs, defStyleAttr);
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
        // The helper stays null until the constructor assigns it, so calls that come before that
        // skip recording.
        if (mBackgroundHelper != null) {
            mBackgroundHelper.onSetBackgroundResource(resid);
        }
    }

    @Override
    public void applySkin() {
        if (mBackgroundHelper != null) {
            mBackgroundHelper.applySkin();
        }
    }

}
