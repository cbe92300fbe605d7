/*
 * Defines gender codes and maps a code to a string resource id.
 */
package com.vellatix.carrental.data.type;

import com.vellatix.carrental.R;

public class Gender {
    public static final int MALE = 1;
    public static final int FEMALE = 2;

    /**
     * The default is male, so any value other than FEMALE, for example 0, gives male.
     */
    public static int getTypeStr(int type) {
        int str = R.string.male;
        switch (type) {
            case MALE:
                str = R.string.male;
                break;
            case FEMALE:
                str = R.string.female;
                break;

        }
        return str;
    }
}
