/*
 * Defines fuel type codes and turns a code into localized text through a Context.
 */
package com.vellatix.carrental.data.type;

import android.content.Context;

import com.vellatix.carrental.R;

public class OilType {
    /** 92 */
    public static final int TYPE_92 = 1;
    /** 95 */
    public static final int TYPE_95 = 2;
    /** 98*/
    public static final int TYPE_98 = 3;
    /** 柴油*/
    public static final int TYPE_DIESEL = 4;
    /** 气*/
    public static final int TYPE_GAS = 5;
    /** 电*/
    public static final int TYPE_ELECTRIC = 6;

    /**
     * An unknown code, for example 0 or 7, returns null without using context.
     */
    public static String getTypeStr(Context context, int type) {
        String str = null;
        switch (type) {
            case TYPE_92:
                str = context.getString(R.string.oil_type_92);
                break;
            case TYPE_95:
                str = context.getString(R.string.oil_type_95);
                break;
            case TYPE_98:
                str = context.getString(R.string.oil_type_98);
                break;
            case TYPE_DIESEL:
                str = context.getString(R.string.oil_type_diesel);
                break;
            case TYPE_GAS:
                str = context.getString(R.string.oil_type_gas);
                break;
            case TYPE_ELECTRIC:
                str = context.getString(R.string.oil_type_elec);
                break;
        }
        return str;

    }
}
