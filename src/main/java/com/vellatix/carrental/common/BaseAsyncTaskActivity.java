/*
 * Abstract BaseActivity subclass with Param and Result type parameters, whose onCreate only defers
 * to BaseActivity's setup.
 */
package com.vellatix.carrental.common;

import android.os.Bundle;

public abstract class BaseAsyncTaskActivity<Param, Result> extends BaseActivity {

    private static final String TAG = BaseAsyncTaskActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
