/*
 * Dialog showing seventeen precomputed strings in a repayment detail layout: the constructor
 * stores the list and centres the window, onCreate inflates dialog_repayment_detail, binds
 * seventeen text views and fills them by list position, and the dismiss button closes the dialog.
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

public class ShowExpressionDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    ImageButton dialog_dismiss;
    TextView tv_totle_num, fist_pay_for, car_pir, first_pay_ratio, cash_deposit, car_price_cash, cash_deposit_ratio, load_money_car, car_price_load
            , fist_pay_for_load, cash_deposit_load, month_num, month_money_load_rate, load_cost, load_time_get, load_rate_get, money;
    /**
     * Read by position: index 0 feeds tv_totle_num, indices 1 to 16 follow the field order in
     * initview and end with money, so at least seventeen entries are needed.
     */
    private ArrayList<String> list;

    public ShowExpressionDialog(Context context, int themeResId, ArrayList<String> list) {
        super(context, themeResId);
        mContext=context;
        this.list=list;
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Gravity is set on the window in the constructor, before any show call, so the dialog
        // opens centred.
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    protected ShowExpressionDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {

        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_repayment_detail);
        dialog_dismiss= (ImageButton) findViewById(R.id.dialog_dismiss);
        tv_totle_num = (TextView) findViewById(R.id.tv_totle_num);
        fist_pay_for = (TextView) findViewById(R.id.fist_pay_for);//首付款
        car_pir = (TextView) findViewById(R.id.car_pir);//车价
        first_pay_ratio = (TextView) findViewById(R.id.first_pay_ratio);//首付比例
        cash_deposit = (TextView) findViewById(R.id.cash_deposit);//准入保证金
        // car_pir, car_price_cash and car_price_load each read their own list entry (2, 5 and 8),
        // so the caller must repeat the value if all three should show the same price.
        car_price_cash = (TextView) findViewById(R.id.car_price_cash);//车价
        cash_deposit_ratio = (TextView) findViewById(R.id.cash_deposit_ratio);//保证金比例
        load_money_car = (TextView) findViewById(R.id.load_money_car);//贷款额
        car_price_load = (TextView) findViewById(R.id.car_price_load);//车价
        fist_pay_for_load = (TextView) findViewById(R.id.fist_pay_for_load);//首付款
        cash_deposit_load = (TextView) findViewById(R.id.cash_deposit_load);//保证金
        month_num = (TextView) findViewById(R.id.month_num);//月数
        month_money_load_rate = (TextView) findViewById(R.id.month_money_load_rate);//月贷款利率
        load_cost = (TextView) findViewById(R.id.load_cost);//贷款服务费
        load_time_get = (TextView) findViewById(R.id.load_time_get);//收费期数
        load_rate_get = (TextView) findViewById(R.id.load_rate_get);//手续费率
        money = (TextView) findViewById(R.id.money);
        // Must follow the lookups above because initview writes straight into these fields.
        initview(list);
        dialog_dismiss.setOnClickListener(this);

    }

    /**
     * Public, but it only works after onCreate has bound the views; a list shorter than seventeen
     * entries throws IndexOutOfBoundsException.
     */
    public void initview(ArrayList<String> list) {
        tv_totle_num.setText(list.get(0));
        fist_pay_for.setText(list.get(1));
        car_pir.setText(list.get(2));
        first_pay_ratio.setText(list.get(3));
        cash_deposit.setText(list.get(4));
        car_price_cash.setText(list.get(5));
        cash_deposit_ratio.setText(list.get(6));
        load_money_car.setText(list.get(7));
        car_price_load.setText(list.get(8));
        // fist_pay_for_load at index 9 and cash_deposit_load at index 10 are separate entries from
        // those at 1 and 4, so matching values must be supplied twice.
        fist_pay_for_load.setText(list.get(9));
        cash_deposit_load.setText(list.get(10));
        month_num.setText(list.get(11));
        month_money_load_rate.setText(list.get(12));
        load_cost.setText(list.get(13));
        load_time_get.setText(list.get(14));
        load_rate_get.setText(list.get(15));
        money.setText(list.get(16));
    }


    /**
     * Only the dismiss button uses this listener, so any click it receives closes the dialog.
     */
    @Override
    public void onClick(View v) {
        dismiss();

    }
}
