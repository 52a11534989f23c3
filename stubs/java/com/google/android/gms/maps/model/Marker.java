// Stand-in for Google Maps' Marker: a marker on the stand-in GoogleMap, made by
// GoogleMap.addMarker, which passes the map's public markers list as the layer the marker lives in.
// remove() takes it out of that list; showInfoWindow() marks it as the one marker whose info window
// is shown (the others in the layer are marked hidden), as on a real map; a removed marker's window
// shows nowhere and leaves the map's windows as they are.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final String id;
    private final List<Marker> layer;
    private LatLng position;
    private BitmapDescriptor icon;
    private String title;
    private String snippet;
    private boolean draggable;
    private boolean visible = true;
    private boolean infoWindowShown;

    public Marker(String id, MarkerOptions options, List<Marker> layer) {
        this.id = id;
        this.layer = layer;
        position = options.getPosition();
        icon = options.getIcon();
        title = options.getTitle();
        draggable = options.isDraggable();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void showInfoWindow() {
        if (!layer.contains(this)) {
            return;
        }
        for (Marker other : layer) {
            other.infoWindowShown = false;
        }
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public void remove() {
        infoWindowShown = false;
        layer.remove(this);
    }
}
