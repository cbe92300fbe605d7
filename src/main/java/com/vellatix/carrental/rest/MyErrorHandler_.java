/*
 * Subclass of MyErrorHandler that is created only through the static getInstance_ factories. Each
 * call returns a new instance holding the given Context, and rebind swaps that Context and reruns
 * the empty init_ hook.
 */
package com.vellatix.carrental.rest;

import android.content.Context;

public final class MyErrorHandler_
    extends MyErrorHandler
{

    private Context context_;

    private MyErrorHandler_(Context context) {
        context_ = context;
        init_();
    }

    public static MyErrorHandler_ getInstance_(Context context) {
        return new MyErrorHandler_(context);
    }

    /**
     * The rootFragment argument is ignored, so this overload behaves exactly like the
     * single-argument factory.
     */
    public static MyErrorHandler_ getInstance_(Context context, Object rootFragment) {
        return getInstance_(context);
    }

    private void init_() {
        ;
    }

    public void rebind(Context context) {
        context_ = context; 
        init_();
    }

}
