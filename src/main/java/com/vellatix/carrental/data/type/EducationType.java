/*
 * Defines education levels 1 to 4 and turns a level into localized text through the given Context.
 */
package com.vellatix.carrental.data.type;

import android.content.Context;

import com.vellatix.carrental.R;

public class EducationType {
    public static final int PRIMARY_SCHOOL = 1;
    public static final int JUNIOR_SCHOOL = 2;
    public static final int SENIOR_SCHOOL = 3;
    public static final int COLLEGE = 4;

    /**
     * An unknown level, for example 0 or 5, returns null, so callers must check for null before
     * display. In that case context is never used, so a null context only fails for known levels.
     */
    public static String getTypeStr(Context context, int type) {
        String str = null;
        switch (type) {
            case PRIMARY_SCHOOL:
                str = context.getString(R.string.primary_school);
                break;
            case JUNIOR_SCHOOL:
                str = context.getString(R.string.junior_school);
                break;
            case SENIOR_SCHOOL:
                str = context.getString(R.string.senior_school);
                break;
            case COLLEGE:
                str = context.getString(R.string.college);
                break;

        }
        return str;
    }
}
