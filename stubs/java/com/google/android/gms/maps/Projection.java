// Stand-in for Google Maps' Projection: a linear mapping between degrees and screen pixels around
// the camera target, which sits at the centre of the map's view. At zoom z one degree spans
// 256 * 2^z / 360 pixels on both axes (latitude is not Mercator-stretched); y grows southwards.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {

    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    private double pixelsPerDegree() {
        return 256.0 * Math.pow(2, camera.zoom) / 360.0;
    }

    public Point toScreenLocation(LatLng location) {
        double scale = pixelsPerDegree();
        double x = width / 2.0 + (location.longitude - camera.target.longitude) * scale;
        double y = height / 2.0 - (location.latitude - camera.target.latitude) * scale;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double scale = pixelsPerDegree();
        double lng = camera.target.longitude + (point.x - width / 2.0) / scale;
        double lat = camera.target.latitude - (point.y - height / 2.0) / scale;
        return new LatLng(lat, lng);
    }
}
