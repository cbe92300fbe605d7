/*
 * Dialog showing ten precomputed strings in a repayment detail layout: the constructor stores the
 * list and centres the window, onCreate inflates dialog_repayment_detail_merge, binds ten text
 * views and fills them by list position, and the dismiss button closes the dialog.
 */
package com.vellatix.carrental.financial;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.vellatix.carrental.R;

import java.util.ArrayList;

public class MergeShowExpressionDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    ImageButton dialog_dismiss;
    TextView tv_totle_num,load_money,car_money,load_proportion,load_time,load_rate,load_cost,load_time_get,load_rate_get,money;
    /**
     * Read by position: index 0 goes to tv_totle_num and index 9 to money, so the caller must
     * supply at least ten entries in the order initview reads them.
     */
    private ArrayList<String> list;

    public MergeShowExpressionDialog(Context context, int themeResId, ArrayList<String> list) {
        super(context, themeResId);
        mContext=context;
        this.list=list;
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Set in the constructor, before any show call, so the dialog opens in the middle of the
        // screen.
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    protected MergeShowExpressionDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_repayment_detail_merge);
        dialog_dismiss= (ImageButton) findViewById(R.id.dialog_dismiss);
        tv_totle_num = (TextView) findViewById(R.id.tv_totle_num);
        load_money = (TextView) findViewById(R.id.load_money);//贷款额

        car_money = (TextView) findViewById(R.id.car_money);//车价
        load_proportion = (TextView) findViewById(R.id.load_proportion);//贷款比例
        load_time = (TextView) findViewById(R.id.load_time);//贷款时间
        load_rate = (TextView) findViewById(R.id.load_rate);//贷款利率
        load_cost = (TextView) findViewById(R.id.load_cost);//贷款服务费
        load_time_get = (TextView) findViewById(R.id.load_time_get);//收费期数
        load_rate_get = (TextView) findViewById(R.id.load_rate_get);//手续费率
        money = (TextView) findViewById(R.id.money);

        // Runs only after every findViewById above, since initview writes straight into these
        // fields and would hit null views if called earlier.
        initview(list);
        dialog_dismiss.setOnClickListener(this);

    }

    /**
     * Throws IndexOutOfBoundsException when the list has fewer than ten entries; any entries past
     * index 9 are ignored.
     */
    public void initview(ArrayList<String> list) {
        tv_totle_num.setText(list.get(0));
        load_money.setText(list.get(1));
        car_money.setText(list.get(2));
        load_proportion.setText(list.get(3));
        load_time.setText(list.get(4));
        load_rate.setText(list.get(5));
        load_cost.setText(list.get(6));
        load_time_get.setText(list.get(7));
        load_rate_get.setText(list.get(8));
        money.setText(list.get(9));
    }


    /**
     * Registered only on dialog_dismiss, so the clicked view is not checked.
     */
    @Override
    public void onClick(View v) {
        dismiss();

    }
}
