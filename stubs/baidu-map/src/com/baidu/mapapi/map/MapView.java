// Stand-in for the Baidu map SDK's MapView: a FrameLayout holding one BaiduMap. It draws no tiles:
// a plain background (light for the normal map, dark green for satellite), the polylines, the
// markers' icons and the scale bar, in a simple flat projection around the map's centre. The info
// window's view is a child placed above its point. A tap calls the map click listener with the
// point under the finger (performClick() alone reports the centre).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

/**
 * Unlike the SDK's MapView, nothing here renders map tiles or keeps a renderer alive. onDraw
 * paints a flat background colour chosen by the map type, then all polylines, then all markers, so
 * markers always sit on top of lines.
 */
public class MapView extends FrameLayout {

    private final BaiduMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SparseArray<Drawable> icons = new SparseArray<Drawable>();
    private Point scalePosition;
    private boolean scaleShown;
    private float touchX = Float.NaN;
    private float touchY = Float.NaN;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
        setWillNotDraw(false);
        setClickable(true);
    }

    public BaiduMap getMap() {
        return map;
    }

    // The stand-in has no renderer thread or cache, so the lifecycle calls have nothing to do.
    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
    }

    public void setScaleControlPosition(Point position) {
        scalePosition = position;
        invalidate();
    }

    public void showScaleControl(boolean show) {
        scaleShown = show;
        invalidate();
    }

    // No zoom buttons are drawn by the stand-in.
    public void showZoomControls(boolean show) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        map.onViewAttached();
    }

    /**
     * Unlike the SDK's MapView, dragging and pinching do nothing here. Only ACTION_UP counts, as a
     * tap at that point, so the map cannot be panned or zoomed by touch, only through
     * setMapStatus.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            touchX = event.getX();
            touchY = event.getY();
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        LatLng point = Float.isNaN(touchX) ? map.getMapStatus().target : latLngAt(touchX, touchY);
        touchX = Float.NaN;
        touchY = Float.NaN;
        map.onClick(point);
        return true;
    }

    void onMapChanged() {
        placeInfoView();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placeInfoView();
    }

    private void placeInfoView() {
        InfoWindow window = map.infoWindow;
        if (window == null) {
            return;
        }
        PointF p = pointOf(window.position);
        window.view.setTranslationX(p.x - window.view.getMeasuredWidth() / 2f);
        window.view.setTranslationY(p.y - window.view.getMeasuredHeight() + window.yOffset);
    }

    private float pixelsPerDegree() {
        return (float) (256 * Math.pow(2, map.getMapStatus().zoom) / 360.0);
    }

    private PointF pointOf(LatLng point) {
        LatLng target = map.getMapStatus().target;
        float scale = pixelsPerDegree();
        return new PointF(getWidth() / 2f + (float) (point.longitude - target.longitude) * scale,
                getHeight() / 2f - (float) (point.latitude - target.latitude) * scale);
    }

    private LatLng latLngAt(float x, float y) {
        LatLng target = map.getMapStatus().target;
        float scale = pixelsPerDegree();
        return new LatLng(target.latitude - (y - getHeight() / 2f) / scale,
                target.longitude + (x - getWidth() / 2f) / scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(map.getMapType() == BaiduMap.MAP_TYPE_SATELLITE
                ? Color.rgb(47, 79, 58) : Color.rgb(242, 239, 233));
        for (Overlay overlay : map.overlays) {
            if (overlay instanceof Polyline) {
                drawPolyline(canvas, (Polyline) overlay);
            }
        }
        for (Overlay overlay : map.overlays) {
            if (overlay instanceof Marker) {
                drawMarker(canvas, (Marker) overlay);
            }
        }
        if (scaleShown && scalePosition != null) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            paint.setColor(Color.BLACK);
            // The scale bar is a fixed 100 px black line with no distance label, whatever the
            // zoom, unlike the SDK's scale control.
            canvas.drawLine(scalePosition.x, scalePosition.y, scalePosition.x + 100, scalePosition.y, paint);
        }
    }

    private void drawPolyline(Canvas canvas, Polyline line) {
        if (line.getPoints().isEmpty()) {
            return;
        }
        Path path = new Path();
        for (int i = 0; i < line.getPoints().size(); i++) {
            PointF p = pointOf(line.getPoints().get(i));
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(line.width);
        paint.setColor(line.color);
        canvas.drawPath(path, paint);
    }

    private void drawMarker(Canvas canvas, Marker marker) {
        if (marker.getPosition() == null) {
            return;
        }
        PointF p = pointOf(marker.getPosition());
        Drawable icon = marker.icon == null || marker.icon.recycled ? null : iconFor(marker.icon.resourceId);
        canvas.save();
        canvas.rotate(-marker.getRotate(), p.x, p.y);
        if (icon != null) {
            int w = icon.getIntrinsicWidth();
            int h = icon.getIntrinsicHeight();
            int left = Math.round(p.x - marker.anchorX * w);
            int top = Math.round(p.y - marker.anchorY * h);
            icon.setBounds(left, top, left + w, top + h);
            icon.draw(canvas);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            canvas.drawCircle(p.x, p.y, 12, paint);
        }
        canvas.restore();
    }

    private Drawable iconFor(int resourceId) {
        Drawable icon = icons.get(resourceId);
        if (icon == null) {
            icon = getContext().getDrawable(resourceId);
            icons.put(resourceId, icon);
        }
        return icon;
    }
}
