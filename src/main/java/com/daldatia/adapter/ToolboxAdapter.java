package com.daldatia.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The toolbox grid (YSToolboxView, CHToolboxView): each cell is one of the tool widgets the view
 * has built.
 */
public class ToolboxAdapter extends BaseAdapter {

    private final List<View> mWidgets = new ArrayList<>();

    public ToolboxAdapter() {
    }

    /**
     * Copies the widgets; null gives an empty grid.
     */
    public void setData(List<? extends View> widgets) {
        mWidgets.clear();
        if (widgets != null) {
            mWidgets.addAll(widgets);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mWidgets.size();
    }

    @Override
    public View getItem(int position) {
        return mWidgets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored: each position always returns its own widget instance. A View can
        // have only one parent, and adding one that already has a parent throws
        // IllegalStateException.
        View widget = mWidgets.get(position);
        // A widget belongs to one cell; take it from a cell it was in before.
        if (widget.getParent() instanceof ViewGroup && widget.getParent() != parent) {
            ((ViewGroup) widget.getParent()).removeView(widget);
        }
        return widget;
    }
}
