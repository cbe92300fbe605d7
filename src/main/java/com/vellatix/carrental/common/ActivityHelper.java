package com.vellatix.carrental.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.vellatix.carrental.R;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * 界面辅助类：加载对话框和验证码已发送的提示框。<br>
 * Each instance keeps one loading dialog, so a second show only changes its text. The generated
 * ActivityHelper_ runs these calls on the UI thread.
 */
@EBean
public class ActivityHelper {

    @RootContext
    Context mContext;

    private ProgressDialog mLoadingDialog;

    public void showLoadingDialog(String text) {
        showDialog(text, null);
    }

    /**
     * The dialog can be cancelled (back key) only when a listener is given.
     */
    public void showLoadingDialog(String text, DialogInterface.OnCancelListener callback) {
        showDialog(text, callback);
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 提示验证码已发送到该手机号，只有一个确定按钮。
     */
    public void showAfterVerifyRequestDialog(String phone) {
        new AlertDialog.Builder(mContext)
                .setMessage(mContext.getString(R.string.verify_send_ed) + "：" + phone)
                .setPositiveButton(android.R.string.ok, null)
                .create().show();
    }

    // Both show overloads end here, so ActivityHelper_ posts each call to the UI thread only once.
    private void showDialog(String text, DialogInterface.OnCancelListener callback) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new ProgressDialog(mContext);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        mLoadingDialog.setMessage(text);
        mLoadingDialog.setCancelable(callback != null);
        mLoadingDialog.setOnCancelListener(callback);
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }
}
