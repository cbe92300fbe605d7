// Stand-in for the Baidu map SDK's Marker: an icon at a position, turned by a rotation in degrees
// (counter-clockwise); changes redraw the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    private LatLng position;
    final BitmapDescriptor icon;
    final float anchorX;
    final float anchorY;
    private float rotate;

    Marker(LatLng position, BitmapDescriptor icon, float anchorX, float anchorY, float rotate) {
        this.position = position;
        this.icon = icon;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.rotate = rotate;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        if (map != null) {
            map.changed();
        }
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
        if (map != null) {
            map.changed();
        }
    }
}
