/*
 * Defines car status codes 0 to 5 and maps each one to a string resource id.
 */
package com.vellatix.carrental.data.type;

import com.vellatix.carrental.R;

public class CarStatus {
    /** 在库 */
    public static final int IN_STORE = 0;
    /** 租赁中 */
    public static final int RENT = 1;
    /** 维修 */
    public static final int REPAIR = 2;
    /** 保养 */
    public static final int MAINTAIN = 3;
    /** 年检 */
    public static final int INSPECT = 4;
    /** 私用 */
    public static final int PRIVATE_USE = 5;

    /**
     * An unknown status shows as in store, the default.
     */
    public static int getCarStatusStr(int status) {
        // The default is the same id as the IN_STORE case; changing what an unknown status shows
        // means changing this line, not that case. The result is an R.string id, not text.
        int carStatus = R.string.car_status_in_store;
        switch (status) {
            case IN_STORE:
                carStatus = R.string.car_status_in_store;
                break;
            case RENT:
                carStatus = R.string.car_status_rent;
                break;
            case REPAIR:
                carStatus = R.string.car_status_repair;
                break;
            case MAINTAIN:
                carStatus = R.string.car_status_maintain;
                break;
            case INSPECT:
                carStatus = R.string.car_status_inspect;
                break;
            case PRIVATE_USE:
                carStatus = R.string.car_status_private_use;
                break;
        }
        return carStatus;
    }
}
