/*
 * Defines driver license class codes and maps them to display text in two ways: localized text
 * through a Context, or a bare string resource id. Both overloads map the same codes to the same
 * resource ids, so a new class must be added to both.
 */
package com.vellatix.carrental.data.type;

import android.content.Context;

import com.vellatix.carrental.R;

public class LicenseType {
    /**
     * Codes run from 1 to 9 in the order A1, A2, A3, B1, B2, C1, C2, C3, C4, for example B2 = 5.
     */
    public static final int A1 = 1;
    public static final int A2 = 2;
    public static final int A3 = 3;
    public static final int B1 = 4;
    public static final int B2 = 5;
    public static final int C1 = 6;
    public static final int C2 = 7;
    public static final int C3 = 8;
    public static final int C4 = 9;

    /**
     * An unknown code, for example 0 or 10, returns null, and context is not used in that case.
     */
    public static String getTypeStr(Context context, int type) {

        String str = null;
        switch (type) {
            case A1:
                str = context.getString(R.string.license_a1);
                break;
            case A2:
                str = context.getString(R.string.license_a2);
                break;
            case A3:
                str = context.getString(R.string.license_a3);
                break;
            case B1:
                str = context.getString(R.string.license_b1);
                break;
            case B2:
                str = context.getString(R.string.license_b2);
                break;
            case C1:
                str = context.getString(R.string.license_c1);
                break;
            case C2:
                str = context.getString(R.string.license_c2);
                break;
            case C3:
                str = context.getString(R.string.license_c3);
                break;
            case C4:
                str = context.getString(R.string.license_c4);
                break;

        }
        return str;
    }



    /**
     * Unlike the Context overload, an unknown code here returns R.string.other rather than null,
     * so callers of this one get no null.
     */
    public static int getTypeStr(int type) {
        int strId = R.string.other;
        switch (type) {
            case A1:
                strId = R.string.license_a1;
                break;
            case A2:
                strId = R.string.license_a2;
                break;
            case A3:
                strId = R.string.license_a3;
                break;
            case B1:
                strId = R.string.license_b1;
                break;
            case B2:
                strId = R.string.license_b2;
                break;
            case C1:
                strId = R.string.license_c1;
                break;
            case C2:
                strId = R.string.license_c2;
                break;
            case C3:
                strId = R.string.license_c3;
                break;
            case C4:
                strId = R.string.license_c4;
                break;

        }
        return strId;
    }
}
