/*
 * Defines audit status codes 0 to 3 and maps a code to a display string id and to a color string.
 */
package com.vellatix.carrental.data.type;

import com.vellatix.carrental.R;

public class AuditStatus {

    public static final int UNCOMPLETE = 0;
    public static final int WAIT = 1;
    public static final int SUCCESS = 2;
    public static final int FAILED = 3;

    /**
     * The starting value is un_complete, so UNCOMPLETE and any unknown code, for example 7, both
     * give it.
     */
    public static int getAuditStatusStr(int status) {
        int statusStr = R.string.un_complete;
        switch (status) {
            case WAIT:
                statusStr = R.string.wait;
                break;
            case SUCCESS:
                statusStr = R.string.success;
                break;
            case FAILED:
                statusStr = R.string.failed;
                break;
        }
        return statusStr;
    }

    /**
     * Only SUCCESS changes the color; every other code, known or not, returns the first string.
     */
    public static String getAuditStatusColor(int status) {
        String color = "#ff4636";
        switch (status) {
            case SUCCESS:
                color = "#03a333";
                break;
        }
        return color;
    }
}
