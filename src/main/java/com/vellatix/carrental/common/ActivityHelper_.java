/*
 * Runs ActivityHelper's dialog methods on the main thread, so callers on worker threads can show
 * or dismiss dialogs. Each override passes the superclass call to UiThreadExecutor with an empty
 * id and zero delay. getInstance_ builds a new helper on every call and copies its context into
 * the inherited mContext field. rebind swaps that context later through the same init_ step.
 */
package com.vellatix.carrental.common;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import org.androidannotations.api.UiThreadExecutor;

public final class ActivityHelper_ extends ActivityHelper
{

  private Context context_;

  private ActivityHelper_(Context context) {
    context_ = context;
    init_();
  }

  public static ActivityHelper_ getInstance_(Context context) {
    return new ActivityHelper_(context);
  }

  /**
   * Copies context_ into the inherited mContext that the superclass dialog methods use; the
   * constructor and rebind both go through here.
   */
  private void init_() {
    mContext = context_;
  }

  public void rebind(Context context) {
    context_ = context;
    init_();
  }

  public void showLoadingDialog(final String text) {
    UiThreadExecutor.runTask("", new Runnable() {
          @Override
          public void run() {
            ActivityHelper_.super.showLoadingDialog(text);
          }
        }
        , 0L);
  }

  public void showLoadingDialog(final String text, final DialogInterface.OnCancelListener callback) {
    UiThreadExecutor.runTask("", new Runnable() {
          @Override
          public void run() {
            ActivityHelper_.super.showLoadingDialog(text, callback);
          }
        }
        , 0L);
  }

  public void dismissLoadingDialog() {
    // On the main thread the dismissal runs at once instead of being queued, so it takes effect
    // before this call returns.
    if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
      super.dismissLoadingDialog();

    } else {
      UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
              ActivityHelper_.super.dismissLoadingDialog();
            }
          }
          , 0L);
    }
  }

  public void showAfterVerifyRequestDialog(final String phone) {
    UiThreadExecutor.runTask("", new Runnable() {
          @Override
          public void run() {
            ActivityHelper_.super.showAfterVerifyRequestDialog(phone);
          }
        }
        , 0L);
  }

}
