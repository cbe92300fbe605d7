package com.vellatix.carrental.common.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 通用确认对话框：一段内容，下方取消和确定两个按钮。<br>
 * builder() makes a new dialog; the setters fill it and return this, so a call chain ends with
 * show(). The buttons only call their listeners; the listeners decide whether to dismiss.
 */
public class CommonDialog {
    private Context mContext;
    private Dialog mDialog;
    private TextView mContentTv;
    private TextView mCancelBtn;
    private TextView mConfirmBtn;

    public CommonDialog(Context context) {
        mContext = context;
    }

    public CommonDialog builder() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        mContentTv = new TextView(mContext);
        mContentTv.setGravity(Gravity.CENTER);
        mContentTv.setTextColor(Color.BLACK);
        mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        int padding = dp(24);
        mContentTv.setPadding(padding, padding, padding, padding);
        root.addView(mContentTv, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        View line = new View(mContext);
        line.setBackgroundColor(Color.LTGRAY);
        root.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(mContext);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        mCancelBtn = makeButton(Color.GRAY);
        mConfirmBtn = makeButton(Color.rgb(0, 161, 229));
        buttons.addView(mCancelBtn, new LinearLayout.LayoutParams(0, dp(48), 1));
        View divider = new View(mContext);
        divider.setBackgroundColor(Color.LTGRAY);
        buttons.addView(divider, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
        buttons.addView(mConfirmBtn, new LinearLayout.LayoutParams(0, dp(48), 1));
        root.addView(buttons, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        return this;
    }

    public CommonDialog setContent(String content) {
        mContentTv.setText(content);
        return this;
    }

    public CommonDialog setCancelString(String text) {
        mCancelBtn.setText(text);
        return this;
    }

    public CommonDialog setConfirmString(String text) {
        mConfirmBtn.setText(text);
        return this;
    }

    public CommonDialog setOnCancelClickListener(View.OnClickListener listener) {
        mCancelBtn.setOnClickListener(listener);
        return this;
    }

    public CommonDialog setOnConfirmClickListener(View.OnClickListener listener) {
        mConfirmBtn.setOnClickListener(listener);
        return this;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    private TextView makeButton(int textColor) {
        TextView button = new TextView(mContext);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(textColor);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return button;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }
}
