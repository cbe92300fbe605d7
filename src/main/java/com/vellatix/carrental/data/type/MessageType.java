/*
 * Defines message category codes 1 to 6 and maps each code to a label string id, a large icon and
 * a small icon. The three methods switch over the same six codes, so a new category needs a case
 * in each of them.
 */
package com.vellatix.carrental.data.type;

import com.vellatix.carrental.R;

public class MessageType {

    /**
     * SYS, PECCANCY and OPERATE share their values with IntentType's codes.
     */
    public static final int SYS = 1;
    public static final int PECCANCY = 2;
    public static final int OPERATE = 3;
    public static final int OVERSPEED = 4;
    public static final int OUTFENCE = 5;
    public static final int MAINTAIN = 6;

    /**
     * Unknown codes fall back to the peccancy label, while both icon methods fall back to the
     * system icon. For example, code 0 shows the peccancy label with the system icon.
     */
    public static int getTypeStr(int type) {
        int strId = R.string.peccancy;
        switch (type) {
            case SYS:
                strId = R.string.system;
                break;
            case PECCANCY:
                strId = R.string.peccancy;
                break;
            case OPERATE:
                strId = R.string.operate;
                break;
            case OVERSPEED:
                strId = R.string.over_speed;
                break;
            case OUTFENCE:
                strId = R.string.out_fence;
                break;
            case MAINTAIN:
                strId = R.string.maintain;
                break;
        }
        return strId;
    }

    /**
     * Starts from the system icon, so the SYS case and any unknown code give the same drawable.
     */
    public static int getTypeBigImg(int type) {
        int imgId = R.drawable.message_system_big;
        switch (type) {
            case SYS:
                imgId = R.drawable.message_system_big;
                break;
            case PECCANCY:
                imgId = R.drawable.message_peccancy_big;
                break;
            case OPERATE:
                imgId = R.drawable.message_operate_big;
                break;
            case OVERSPEED:
                imgId = R.drawable.message_overspeed_big;
                break;
            case OUTFENCE:
                imgId = R.drawable.message_outfence_big;
                break;
            case MAINTAIN:
                imgId = R.drawable.message_maintain_big;
                break;
        }
        return imgId;
    }

    /**
     * Mirrors getTypeBigImg case by case, returning the small drawable for each code instead.
     */
    public static int getTypeLittleImg(int type) {
        int imgId = R.drawable.message_system_little;
        switch (type) {
            case SYS:
                imgId = R.drawable.message_system_little;
                break;
            case PECCANCY:
                imgId = R.drawable.message_peccancy_little;
                break;
            case OPERATE:
                imgId = R.drawable.message_operate_little;
                break;
            case OVERSPEED:
                imgId = R.drawable.message_overspeed_little;
                break;
            case OUTFENCE:
                imgId = R.drawable.message_outfence_little;
                break;
            case MAINTAIN:
                imgId = R.drawable.message_maintain_little;
                break;
        }
        return imgId;
    }

}
