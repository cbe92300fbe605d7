// Stand-in for the Baidu map SDK's SDKInitializer: no native code and no API key; initialize only
// keeps the application context that BMapManager.getContext() returns.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
        BMapManager.context = context.getApplicationContext();
    }
}
