/*
 * Defines peccancy settlement codes and maps a code to a label id and a color string.
 */
package com.vellatix.carrental.data.type;

import com.vellatix.carrental.R;

public class PeccancyStatus {

    public static final int WAIT_SETTLE = 0;
    public static final int SETTLED = 1;

    /**
     * An unknown code gives the WAIT_SETTLE label.
     */
    public static int getTypeStr(int status) {
        int str = R.string.wait_settle;
        switch (status) {
            case WAIT_SETTLE:
                str = R.string.wait_settle;
                break;
            case SETTLED:
                str = R.string.settled;
                break;
        }
        return str;
    }

    /**
     * An unknown code gives the same color as SETTLED, while getTypeStr gives the WAIT_SETTLE
     * label, so code 2 shows the wait label in the settled color.
     */
    public static String getColor(int status) {
        String str = "#03a333";
        switch (status) {
            case WAIT_SETTLE:
                str = "#ff5252";
                break;
            case SETTLED:
                str = "#03a333";
                break;
        }
        return str;
    }
}
