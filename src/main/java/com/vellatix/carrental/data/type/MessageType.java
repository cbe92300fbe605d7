package com.vellatix.carrental.data.type;

import com.vellatix.carrental.R;

public class MessageType {

    /**
     * Values 1–3 match IntentType's SYS, PECCANCY and OPERATE; 4–6 exist only here.
     */
    public static final int SYS = 1;
    public static final int PECCANCY = 2;
    public static final int OPERATE = 3;
    public static final int OVERSPEED = 4;
    public static final int OUTFENCE = 5;
    public static final int MAINTAIN = 6;

    /**
     * Unknown types get peccancy text, while both image lookups fall back to the system icons, so
     * text and icon can disagree.
     */
    public static int getTypeStr(int status) {
        int statusStr = R.string.peccancy;
        switch (status) {
            case SYS:
                statusStr = R.string.system;
                break;
            case PECCANCY:
                statusStr = R.string.peccancy;
                break;
            case OPERATE:
                statusStr = R.string.operate;
                break;
            case OVERSPEED:
                statusStr = R.string.over_speed;
                break;
            case OUTFENCE:
                statusStr = R.string.out_fence;
                break;
            case MAINTAIN:
                statusStr = R.string.maintain;
                break;
        }
        return statusStr;
    }

    /**
     * The big and little lookups must list the same types. A type added to only one of them falls
     * back to the system image in the other.
     */
    public static int getTypeBigImg(int status) {
        int statusImgId = R.drawable.message_system_big;
        switch (status) {
            case SYS:
                statusImgId = R.drawable.message_system_big;
                break;
            case PECCANCY:
                statusImgId = R.drawable.message_peccancy_big;
                break;
            case OPERATE:
                statusImgId = R.drawable.message_operate_big;
                break;
            case OVERSPEED:
                statusImgId = R.drawable.message_overspeed_big;
                break;
            case OUTFENCE:
                statusImgId = R.drawable.message_outfence_big;
                break;
            case MAINTAIN:
                statusImgId = R.drawable.message_maintain_big;
                break;
        }
        return statusImgId;
    }

    public static int getTypeLittleImg(int status) {
        int statusImgId = R.drawable.message_system_little;
        switch (status) {
            case SYS:
                statusImgId = R.drawable.message_system_little;
                break;
            case PECCANCY:
                statusImgId = R.drawable.message_peccancy_little;
                break;
            case OPERATE:
                statusImgId = R.drawable.message_operate_little;
                break;
            case OVERSPEED:
                statusImgId = R.drawable.message_overspeed_little;
                break;
            case OUTFENCE:
                statusImgId = R.drawable.message_outfence_little;
                break;
            case MAINTAIN:
                statusImgId = R.drawable.message_maintain_little;
                break;
        }
        return statusImgId;
    }

}
