// Stand-in for the Baidu map SDK's MapStatusUpdate: a change to apply to the map's status (zoom by
// a step, zoom to a level, or move to a new status). BaiduMap clamps the resulting zoom.
package com.baidu.mapapi.map;

public final class MapStatusUpdate {

    static final int ZOOM_BY = 1;
    static final int ZOOM_TO = 2;
    static final int NEW_STATUS = 3;

    final int kind;
    final float zoom;
    final MapStatus status;

    MapStatusUpdate(int kind, float zoom, MapStatus status) {
        this.kind = kind;
        this.zoom = zoom;
        this.status = status;
    }

    MapStatus applyTo(MapStatus current) {
        switch (kind) {
            case ZOOM_BY:
                return new MapStatus(current.target, current.zoom + zoom);
            case ZOOM_TO:
                return new MapStatus(current.target, zoom);
            default:
                return new MapStatus(status.target != null ? status.target : current.target,
                        Float.isNaN(status.zoom) ? current.zoom : status.zoom);
        }
    }
}
