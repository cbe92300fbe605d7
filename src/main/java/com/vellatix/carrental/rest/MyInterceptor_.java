/*
 * Subclass of MyInterceptor that is created only through getInstance_, and each call returns a
 * fresh instance. init_ fills the inherited mApp field from MyApplication_.getInstance(), both in
 * the constructor and again whenever rebind supplies a new Context.
 */
package com.vellatix.carrental.rest;

import android.content.Context;

import com.vellatix.carrental.MyApplication_;

public final class MyInterceptor_
    extends MyInterceptor
{

    private Context context_;

    private MyInterceptor_(Context context) {
        context_ = context;
        init_();
    }

    public static MyInterceptor_ getInstance_(Context context) {
        return new MyInterceptor_(context);
    }

    public static MyInterceptor_ getInstance_(Context context, Object rootFragment) {
        return getInstance_(context);
    }

    /**
     * This runs from the constructor, so mApp is already set before any caller receives the
     * instance.
     */
    private void init_() {
        mApp = MyApplication_.getInstance();
    }

    public void rebind(Context context) {
        context_ = context; 
        init_();
    }

}
