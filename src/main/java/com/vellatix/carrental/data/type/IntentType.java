/*
 * Holds action strings for message broadcasts and maps a message category code to its read action.
 */
package com.vellatix.carrental.data.type;

public class IntentType {


    /**
     * getTypeStr never returns this action or NEW_MESSAGE.
     */
    public static final String MESSAGE_REFRESH = "com.vellatix.carrental.message.refresh";

    /** recyleView 分类显示*/
    public static final String NEW_MESSAGE = "com.vellatix.carrental.message.NEW_MESSAGE";
    /** 系统消息*/
    public static final String READ_SYS_MESSAGE = "com.vellatix.carrental.message.READ_SYS_MESSAGE";
    /** 违章预警*/
    public static final String READ_PECCANCY_MESSAGE = "com.vellatix.carrental.message.READ_PECCANCY_MESSAGE";

    /** 经营提醒*/
    public static final String READ_OPERATE_MESSAGE = "com.vellatix.carrental.message.READ_OPERATE_MESSAGE";

    /**
     * These codes have the same values as SYS, PECCANCY and OPERATE in MessageType.
     */
    public static final int SYS = 1;
    public static final int PECCANCY = 2;
    public static final int OPERATE = 3;

    /**
     * An unknown code, for example 4, falls back to READ_SYS_MESSAGE, the same as SYS.
     */
    public static String getTypeStr(int type) {
        String str = READ_SYS_MESSAGE;
        switch (type) {
            case SYS:
                str = READ_SYS_MESSAGE;
                break;
            case PECCANCY:
                str = READ_PECCANCY_MESSAGE;
                break;
            case OPERATE:
                str = READ_OPERATE_MESSAGE;
                break;
        }
        return str;
    }





}
