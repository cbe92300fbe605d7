/*
 * Defines order state codes plus an ALL value and maps them to string resource ids.
 */
package com.vellatix.carrental.data.type;

import com.vellatix.carrental.R;

public class OrdersListType {
    /**
     * ALL is -1, outside the real states 1 to 4, so it can stand for no filter.
     */
    public static final int ALL = -1;
    /** 已创建 */
    public static final int CREAT = 1;
    /** 已出车*/
    public static final int GOOUT = 2;
    /** 已完成*/
    public static final int FINISH = 3;
    /** 已取消*/
    public static final int CANCEL = 4;



    /**
     * The default is orders_state_all, so ALL and any unknown value, for example 0, give the same
     * label.
     */
    public static int getTypeStr(int status){
        int str = R.string.orders_state_all;
        switch (status){
            case CREAT:
                str = R.string.orders_state_creat;
                break;
            case GOOUT:
                str = R.string.orders_state_goout;
                break;
            case FINISH:
                str = R.string.orders_state_finish;
                break;
            case CANCEL:
                str = R.string.orders_state_cancel;
                break;
        }
        return str;
    }
}
