/*
 * Stand-in for the Baidu map SDK's MapView (com.baidu.mapapi.map), not the Baidu SDK: no map tiles
 * can be had, so this plain FrameLayout draws what its BaiduMap keeps on a blank ground, placed by
 * a Web Mercator projection around the map centre: the markers' icons, the own location as a dot
 * with its accuracy circle, and the info window's view as a child. A tap on a marker's icon goes
 * to BaiduMap.performMarkerClick.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends FrameLayout {

    private final BaiduMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View infoWindowView;
    private boolean resumed = true;
    private boolean destroyed;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        map = new BaiduMap(this);
        setWillNotDraw(false);
        setClickable(true);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
        resumed = true;
        invalidate();
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        destroyed = true;
        map.clear();
        removeAllViews();
        infoWindowView = null;
    }

    public boolean isResumed() {
        return resumed && !destroyed;
    }

    /** Called by BaiduMap whenever what it keeps changes. */
    void refresh() {
        if (destroyed) {
            return;
        }
        InfoWindow window = map.getInfoWindow();
        View view = window != null ? window.view : null;
        if (view != infoWindowView) {
            if (infoWindowView != null) {
                removeView(infoWindowView);
            }
            infoWindowView = view;
            if (view != null) {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
        }
        requestLayout();
        invalidate();
    }

    private double worldSize() {
        return 256.0 * Math.pow(2.0, map.getZoomLevel()) * getResources().getDisplayMetrics().density;
    }

    private static double mercatorX(double longitude, double world) {
        return (longitude + 180.0) / 360.0 * world;
    }

    private static double mercatorY(double latitude, double world) {
        double lat = Math.max(-85.0, Math.min(85.0, latitude));
        double rad = Math.toRadians(lat);
        return (1.0 - Math.log(Math.tan(rad) + 1.0 / Math.cos(rad)) / Math.PI) / 2.0 * world;
    }

    /** Screen position of a point for the current centre and zoom. */
    float[] toScreen(LatLng point) {
        LatLng centre = map.getTarget();
        if (centre == null) {
            centre = new LatLng(0, 0);
        }
        double world = worldSize();
        float x = (float) (getWidth() / 2.0 + mercatorX(point.longitude, world) - mercatorX(centre.longitude, world));
        float y = (float) (getHeight() / 2.0 + mercatorY(point.latitude, world) - mercatorY(centre.latitude, world));
        return new float[] { x, y };
    }

    /** Where the marker's icon is drawn: its bottom centre stands on the marker's position. */
    private RectF markerBounds(Marker marker) {
        float[] p = toScreen(marker.getPosition());
        Bitmap icon = marker.icon != null ? marker.icon.getBitmap(getContext()) : null;
        float density = getResources().getDisplayMetrics().density;
        float w = icon != null ? icon.getWidth() : 24 * density;
        float h = icon != null ? icon.getHeight() : 24 * density;
        return new RectF(p[0] - w / 2, p[1] - h, p[0] + w / 2, p[1]);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        InfoWindow window = map.getInfoWindow();
        if (window != null && infoWindowView != null && window.position != null) {
            float[] p = toScreen(window.position);
            int w = infoWindowView.getMeasuredWidth();
            int h = infoWindowView.getMeasuredHeight();
            int l = Math.round(p[0] - w / 2f);
            int t = Math.round(p[1] + window.yOffset - h);
            infoWindowView.layout(l, t, l + w, t + h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
        if (destroyed) {
            return;
        }
        MyLocationData data = map.getMyLocationData();
        if (map.isMyLocationEnabled() && data != null) {
            float[] p = toScreen(new LatLng(data.getLatitude(), data.getLongitude()));
            // accuracy is in metres; a Mercator pixel is 40075016 m / world size at the equator
            double metresPerPixel = 40075016.686 * Math.cos(Math.toRadians(data.getLatitude())) / worldSize();
            float radius = (float) (data.getAccuracy() / metresPerPixel);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.argb(0x40, 0x33, 0x88, 0xFF));
            canvas.drawCircle(p[0], p[1], radius, paint);
            paint.setColor(Color.rgb(0x33, 0x88, 0xFF));
            canvas.drawCircle(p[0], p[1], 6 * getResources().getDisplayMetrics().density, paint);
        }
        for (Marker marker : map.getMarkers()) {
            RectF bounds = markerBounds(marker);
            Bitmap icon = marker.icon != null ? marker.icon.getBitmap(getContext()) : null;
            if (icon != null && !icon.isRecycled()) {
                canvas.drawBitmap(icon, bounds.left, bounds.top, null);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.RED);
                canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.width() / 3, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (destroyed) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            List<Marker> markers = map.getMarkers();
            // the last added marker is drawn on top, so it is hit first
            for (int i = markers.size() - 1; i >= 0; i--) {
                Marker marker = markers.get(i);
                if (markerBounds(marker).contains(event.getX(), event.getY())) {
                    map.performMarkerClick(marker);
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }
}
