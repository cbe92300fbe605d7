/*
 * Turns a driver verification status code into a label resource, a localized string and a text
 * color, all keyed by the same three constants.
 */
package com.vellatix.carrental.data.type;

import android.content.Context;

import com.vellatix.carrental.R;

public class VerifyStatus {
    public static final int VERIFYING = 1;
    public static final int PASSED = 2;
    public static final int REJECTED = 3;

    /**
     * Unknown codes map to R.string.other, so the Context overload below always has a resource to
     * resolve.
     */
    public static int getVerifyString(int status) {
        int resId;
        switch (status) {
            case VERIFYING:
                resId = R.string.verfying;
                break;
            case PASSED:
                resId = R.string.passed;
                break;
            case REJECTED:
                resId = R.string.rejected;
                break;
            default:
                resId = R.string.other;
                break;
        }
        return resId;
    }

    public static String getVerifyString(Context context, int status) {
        return context.getString(getVerifyString(status));
    }

    /**
     * There is no default branch, so any status outside 1 to 3 returns 0, which as an ARGB color
     * int is fully transparent.
     */
    public static int getVerifyStringColor(Context context, int status) {
        int color = 0;
        switch (status) {
            case VERIFYING:
                color = context.getResources().getColor(R.color.verifying);
                break;
            case PASSED:
                color = context.getResources().getColor(R.color.passed);
                break;
            case REJECTED:
                color = context.getResources().getColor(R.color.rejected);
                break;
        }
        return color;
    }
}
