// Stand-in for the Baidu map SDK's BitmapDescriptorFactory: a descriptor only records the
// resource id; MapView loads the drawable when it draws the marker.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
