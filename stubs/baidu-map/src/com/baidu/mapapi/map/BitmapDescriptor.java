// Stand-in for the Baidu map SDK's BitmapDescriptor: keeps the drawable resource id of a marker
// icon; after recycle() the map draws the marker as a plain dot instead.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    final int resourceId;
    boolean recycled;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public void recycle() {
        recycled = true;
    }
}
