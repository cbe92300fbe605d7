// Stand-in for the Baidu map SDK's BMapManager: getContext() returns the application context given
// to SDKInitializer.initialize, or null before that call.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

    static Context context;

    public static Context getContext() {
        return context;
    }
}
