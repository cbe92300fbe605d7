/*
 * Defines marriage codes and turns a code into localized text through a Context.
 */
package com.vellatix.carrental.data.type;

import android.content.Context;

import com.vellatix.carrental.R;

public class MarriageType {
    public static final int MARRIED = 1;
    public static final int UNMARRIED = 2;

    public static String getTypeStr(Context context, int type) {
        String str;
        // UNMARRIED falls through to the default, so any value but MARRIED, for example 0, gives
        // unmarried text; the result is never null.
        switch (type) {
            case MARRIED:
                str = context.getString(R.string.married);
                break;
            case UNMARRIED:
            default:
                str = context.getString(R.string.unmarried);
                break;
        }
        return str;
    }
}
