// Stand-in for the Baidu map SDK's MapStatusUpdate: a change to apply to the map's status (zoom by
// a step, or move to a new status). BaiduMap clamps the resulting zoom.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {

    final float zoomBy;
    final MapStatus status;

    MapStatusUpdate(float zoomBy, MapStatus status) {
        this.zoomBy = zoomBy;
        this.status = status;
    }

    MapStatus applyTo(MapStatus current) {
        if (status == null) {
            return new MapStatus(current.target, current.zoom + zoomBy);
        }
        return new MapStatus(status.target != null ? status.target : current.target,
                Float.isNaN(status.zoom) ? current.zoom : status.zoom);
    }
}
