/*
 * Backs a list whose rows share one layout. getView asks ViewHolder for a recycled or new row,
 * passes it with the item to the subclass's convert, and returns the holder's view.
 */
package com.tordabex.user.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tordabex.user.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a ListView/GridView whose rows all use one layout; a subclass fills a row in
 * convert(holder, item).
 */
public abstract class ListViewAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected final int mLayoutId;

    public ListViewAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        // A null list becomes an empty ArrayList, so getCount returns 0 instead of failing.
        mDatas = datas != null ? datas : new ArrayList<T>();
        mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable once items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T item);
}
