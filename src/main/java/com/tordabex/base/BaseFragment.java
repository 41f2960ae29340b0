package com.tordabex.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

/**
 * Base for fragments. onCreateView runs a fixed sequence of hooks, like BaseActivity: layout,
 * pre-bind, ButterKnife binding, widgets, then data. The arguments go to initBundle in onCreate.
 */
public abstract class BaseFragment extends Fragment {

    protected View mRoot;
    protected Context mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set from here on to the host, so the hooks below never see null.
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when no arguments were set, and initBundle then gets null.
        initBundle(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        mRoot = inflater.inflate(getLayoutId(), container, false);
        onBindViewBefore(mRoot);
        // Like BaseActivity, the binding is kept for the fragment's life (never unbound), so
        // callbacks that outlive the view still find their fields.
        ButterKnife.bind(this, mRoot);
        initWidget(mRoot);
        // Runs on every onCreateView, so again each time the view is recreated (e.g. coming back
        // from the back stack).
        initData();
        return mRoot;
    }

    protected void initBundle(Bundle bundle) {
    }

    protected abstract int getLayoutId();

    protected void onBindViewBefore(View root) {
    }

    protected void initWidget(View root) {
    }

    protected void initData() {
    }
}
