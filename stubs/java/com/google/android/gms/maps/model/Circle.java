// Stand-in for Google Maps' Circle: a circle on the stand-in GoogleMap, made by
// GoogleMap.addCircle, which passes the map's public circles list; remove() takes it out of it.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {

    private final String id;
    private final List<Circle> layer;
    private final LatLng center;
    private final double radius;
    private final int fillColor;
    private final int strokeColor;
    private final float strokeWidth;

    public Circle(String id, CircleOptions options, List<Circle> layer) {
        this.id = id;
        this.layer = layer;
        center = options.getCenter();
        radius = options.getRadius();
        fillColor = options.getFillColor();
        strokeColor = options.getStrokeColor();
        strokeWidth = options.getStrokeWidth();
    }

    public String getId() {
        return id;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void remove() {
        layer.remove(this);
    }
}
