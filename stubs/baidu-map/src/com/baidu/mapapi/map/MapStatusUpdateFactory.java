// Stand-in for the Baidu map SDK's MapStatusUpdateFactory: zoomIn/zoomOut change the zoom by one
// level, zoomTo sets it, newMapStatus moves to the given target and zoom.
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate zoomIn() {
        return new MapStatusUpdate(1f, null);
    }

    public static MapStatusUpdate zoomOut() {
        return new MapStatusUpdate(-1f, null);
    }

    public static MapStatusUpdate zoomTo(float zoom) {
        return new MapStatusUpdate(0f, new MapStatus(null, zoom));
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(0f, status);
    }
}
