package com.vellatix.carrental.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Static list of Activities, shared across the process and added to in call order.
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
     * Returns the first Activity added; throws IndexOutOfBoundsException while the list is empty.
     */
    public static Activity getAc() {
        return mList.get(0);
    }

}
