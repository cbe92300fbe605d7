/*
 * Subclass of MyRestTemplate that is created only through getInstance_, and each call returns a
 * new instance. init_ assigns the inherited mApp field from MyApplication_.getInstance(), both at
 * construction and again whenever rebind replaces the stored Context.
 */
package com.vellatix.carrental.rest;

import android.content.Context;

import com.vellatix.carrental.MyApplication_;

public final class MyRestTemplate_
    extends MyRestTemplate
{

    private Context context_;

    private MyRestTemplate_(Context context) {
        context_ = context;
        init_();
    }

    public static MyRestTemplate_ getInstance_(Context context) {
        return new MyRestTemplate_(context);
    }

    public static MyRestTemplate_ getInstance_(Context context, Object rootFragment) {
        return getInstance_(context);
    }

    /**
     * This is called from the constructor and from rebind, so mApp is set before the template is
     * handed out.
     */
    private void init_() {
        mApp = MyApplication_.getInstance();
    }

    public void rebind(Context context) {
        context_ = context; 
        init_();
    }

}
