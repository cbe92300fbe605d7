// Stand-in for the Baidu map SDK's OverlayOptions: the options from which BaiduMap.addOverlay
// creates a Marker (MarkerOptions) or a Polyline (PolylineOptions).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
