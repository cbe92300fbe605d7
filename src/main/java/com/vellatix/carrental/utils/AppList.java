package com.vellatix.carrental.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Static list of Activities, shared across the process: added to in call order, and each removed
 * again when it is destroyed.
 */
public class AppList {
    public static List<Activity> mList = new ArrayList<Activity>();

    /**
     * 添加Activity到容器中
     */
    public static List<Activity> addActivity(Activity ac) {
        mList.add(ac);
        return mList;
    }

    /**
     * 从容器中移除Activity，在其销毁时调用
     */
    public static void removeActivity(Activity ac) {
        mList.remove(ac);
    }

    /**
     * Returns the earliest added Activity not yet removed; throws IndexOutOfBoundsException while
     * the list is empty.
     */
    public static Activity getAc() {
        return mList.get(0);
    }

}
