/*
 * Maps the integer relation codes HIRE, RENT, LOAN and OTHER to Android string resources. It
 * offers a resource id, a localized label resolved through a Context, and a label for the matching
 * monthly money field.
 */
package com.vellatix.carrental.data.type;

import android.content.Context;

import com.vellatix.carrental.R;

public class Relation {
    public static final int HIRE = 1;
    public static final int RENT = 2;
    public static final int LOAN = 3;
    public static final int OTHER = 4;

    /**
     * Every code other than 1 to 3, including OTHER, keeps the initial relation_other id, so the
     * result is always a usable string resource.
     */
    public static int getRelationStr(int type) {
        int resId = R.string.relation_other;
        switch (type) {
            case Relation.HIRE:
                resId = R.string.relation_hire;
                break;
            case Relation.RENT:
                resId = R.string.relation_rent;
                break;
            case Relation.LOAN:
                resId = R.string.relation_loan;
                break;
            default:
                break;
        }
        return resId;
    }

    /**
     * Resolves the id from the overload above, so unknown codes also show the "other" label.
     */
    public static String getRelationStr(Context context, int type) {
        return context.getString(getRelationStr(type));
    }

    /**
     * Only HIRE, RENT and LOAN have a money label; OTHER and any unknown code return an empty
     * string.
     */
    public static String getRelationMoneyStr(Context context, int type){
        String str = "";
        switch (type) {
            case Relation.HIRE:
                str = context.getString(R.string.hire_month_money);
                break;
            case Relation.RENT:
                str = context.getString(R.string.rent_month_money);
                break;
            case Relation.LOAN:
                str = context.getString(R.string.loan_month_money);
                break;
        }
        return str;
    }
}
