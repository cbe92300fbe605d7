package com.vellatix.carrental.rest;

import android.util.Log;

import org.androidannotations.annotations.EBean;
import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;

/**
 * Rest客户端的异常处理：只记录日志，不抛出。<br>
 * The failed call then returns null, which callers treat as an error through
 * BaseResponse.hasError ("网络不给力，请稍后再试。").
 */
@EBean
public class MyErrorHandler implements RestErrorHandler {
    private static final String TAG = MyErrorHandler.class.getSimpleName();

    @Override
    public void onRestClientExceptionThrown(NestedRuntimeException e) {
        Log.e(TAG, "rest client error", e);
    }
}
