/*
 * Defines list type codes and maps a code to a string resource id.
 */
package com.vellatix.carrental.data.type;

import com.vellatix.carrental.R;

public class BlackListType {
    public static final int ALL = -1;
    /**关注名单*/
    public static final int CONCERN = 1;
    /** 灰名单*/
    public static final int GRAY = 2;
    /** 黑名单*/
    public static final int BLACK = 3;

    /**
     * The default is item_black_list, so BLACK, ALL (-1) and any unknown value all give it.
     */
    public static int getTypeStr(int type){
        int str = R.string.item_black_list;
        switch (type){
            case CONCERN:
                str = R.string.item_concern_list;
                break;
            case GRAY:
                str = R.string.item_gray_list;
                break;
        }
        return str;
    }
}
