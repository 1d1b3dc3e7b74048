package com.telvavo.adouble.aidr.base;

import android.content.Context;
import android.os.Bundle;

/**
 * Base of the screens that host a web page: creates the screen's presenter.
 */
public abstract class MVPBaseActivity<V, P> extends BaseActivity {
    protected P presenter;

    protected abstract P createPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        presenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

    public Context getContext() {
        return this;
    }
}
