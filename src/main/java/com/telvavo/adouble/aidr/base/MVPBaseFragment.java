package com.telvavo.adouble.aidr.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Base of the tab pages: creates the page's presenter.
 */
public abstract class MVPBaseFragment<V, P> extends Fragment {
    protected P presenter;

    protected abstract P createPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
    }
}
