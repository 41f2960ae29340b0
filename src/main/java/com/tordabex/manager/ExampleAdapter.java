package com.tordabex.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tordabex.myapplication.R;

import java.util.List;

/**
 * The editable list of recordings (homework being written): the rows of ExampleDetailAdapter
 * (tap to play) with their delete button shown.
 */
public class ExampleAdapter extends ExampleDetailAdapter {

    public ExampleAdapter(Context context, List<Record> records) {
        super(context, records);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Set on every call because rows are reused through convertView.
        view.findViewById(R.id.ad_del).setVisibility(View.VISIBLE);
        return view;
    }
}
