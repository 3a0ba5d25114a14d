/*
 * Gives each tab a fixed lifecycle. onAttach keeps the host as context, and onCreateView inflates
 * getLayoutId, binds the annotated views, then calls initViews and initData in that order.
 * onDestroyView unbinds and clears rootView before calling the onViewDestroyed hook.
 */
package com.tc.shuicheng.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * A tab: inflates its layout, binds its views, then initViews and initData.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The host activity.
     */
    protected Context context;
    protected View rootView;
    private Unbinder unbinder;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    /**
     * Runs after the view is gone.
     */
    protected void onViewDestroyed() {
    }

    /**
     * True before the first onCreateView and after onDestroyView; callbacks that arrive late check
     * it before touching bound views, which are null once unbound.
     */
    public boolean isViewDestroyed() {
        return rootView == null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        initViews();
        initData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        rootView = null;
        onViewDestroyed();
    }
}
