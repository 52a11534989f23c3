/*
 * Wraps either an AMap 2D marker or a Google Maps marker behind one API. Each constructor fills
 * exactly one of the two marker fields and copies the marker's id, position, snippet, title and
 * info-window flag into local fields. Each setter updates the local copy and forwards the change
 * to whichever marker is present, checking the AMap one first. setInfoWindowShown also swaps in
 * the optional show or hide bitmap before it opens or closes the info window.
 */
package com.rentavia.vwo.fragment.main;

import android.graphics.Bitmap;

import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

/**
 * 对Amap的Marker和Google的Marker做一层封装
 */

public class RentaviaMarker {

    /**
     * Set only by the AMap constructor and null otherwise. Each forwarding method tests it before
     * gMarker.
     */
    private Marker aMarker;
    private com.google.android.gms.maps.model.Marker gMarker;

    private String id;
    //此marker当前位置
    private double[] location;
    private String snippet;
    private String title;
    /**
     * A cached flag. It is read from the marker only at construction and afterwards changes only
     * through setInfoWindowShown.
     */
    private boolean infoWindowShown;
    /**
     * Applied by setInfoWindowShown. When this field or windowHideIcon is null, the matching
     * toggle leaves the current icon unchanged.
     */
    private Bitmap windowShowIcon;
    private Bitmap windowHideIcon;

    private MarkerType markerType;

    public MarkerType getMarkerType() {
        return markerType;
    }

    public void setMarkerType(MarkerType markerType) {
        this.markerType = markerType;
    }

    public RentaviaMarker(Marker marker) {
        aMarker = marker;
        id = marker.getId();
        LatLng position = marker.getPosition();
        // Index 0 holds the latitude and index 1 the longitude; setLocation expects the same
        // layout.
        location = new double[2];
        location[0] = position.latitude;
        location[1] = position.longitude;
        snippet = marker.getSnippet();
        title = marker.getTitle();
        infoWindowShown = marker.isInfoWindowShown();

    }

    public RentaviaMarker(com.google.android.gms.maps.model.Marker marker) {
        gMarker = marker;
        id = marker.getId();
        com.google.android.gms.maps.model.LatLng position = marker.getPosition();
        location = new double[2];
        location[0] = position.latitude;
        location[1] = position.longitude;
        snippet = marker.getSnippet();
        title = marker.getTitle();
        infoWindowShown = marker.isInfoWindowShown();
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the stored array itself, so changing its entries alters the cached location without
     * moving the map marker.
     */
    public double[] getLocation() {
        return location;
    }

    public String getSnippet() {
        return snippet;
    }

    public String getTitle() {
        return title;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public Marker getaMarker() {
        return aMarker;
    }

    public com.google.android.gms.maps.model.Marker getgMarker() {
        return gMarker;
    }

    /**
     * Stores the caller's array reference and moves the marker. The array needs at least two
     * entries, in the order latitude then longitude.
     */
    public void setLocation(double[] location) {
        this.location = location;
        if (aMarker != null) {
            LatLng latLng = new LatLng(location[0], location[1]);
            aMarker.setPosition(latLng);
        } else if (gMarker != null) {
            com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(location[0], location[1]);
            gMarker.setPosition(latLng);
        }
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
        if (aMarker != null) {
            aMarker.setSnippet(snippet);
        } else if (gMarker != null) {
            gMarker.setSnippet(snippet);
        }
    }

    public void setInfoWindowShown(boolean infoWindowShown) {
        // The flag is set before the try block, so it changes even when the marker calls below
        // throw.
        this.infoWindowShown = infoWindowShown;
        try {
            // The icon is swapped before the info window is shown or hidden, so the window opens
            // over the matching icon.
            if (infoWindowShown && windowShowIcon != null) {
                setIcon(windowShowIcon);
            } else if (!infoWindowShown && windowHideIcon != null) {
                setIcon(windowHideIcon);
            }
            if (aMarker != null) {
                if (infoWindowShown) {
                    aMarker.showInfoWindow();
                } else {
                    aMarker.hideInfoWindow();
                }
            } else if (gMarker != null) {
                if (infoWindowShown) {
                    gMarker.showInfoWindow();
                } else {
                    gMarker.hideInfoWindow();
                }
            }
        } catch (Exception e) {

        }
    }

    public void setTitle(String title) {
        this.title = title;
        if (aMarker != null) {
            aMarker.setTitle(title);
        } else if (gMarker != null) {
            gMarker.setTitle(title);
        }
    }

    /**
     * Converts the bitmap with the matching library's BitmapDescriptorFactory; it does nothing if
     * neither marker is set.
     */
    public void setIcon(Bitmap bitmap) {
        if (aMarker != null) {
            aMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
        } else if (gMarker != null) {
            gMarker.setIcon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(bitmap));
        }
    }

    public void setInfoWindowShowIcon(Bitmap windowShowIcon) {
        this.windowShowIcon = windowShowIcon;
    }

    public void setInfoWindowHideIcon(Bitmap windowHideIcon) {
        this.windowHideIcon = windowHideIcon;
    }

    /**
     * AMap 2D markers are destroyed and Google markers are removed. The cached fields and the
     * marker references stay in this object.
     */
    public void destroy() {
        if (aMarker != null) {
            aMarker.destroy();
        } else if (gMarker != null) {
            gMarker.remove();
        }
    }

    public void setVisible(boolean visible) {
        if (aMarker != null) {
            aMarker.setVisible(visible);
        } else if (gMarker != null) {
            gMarker.setVisible(visible);
        }
    }

    public enum MarkerType {
        TYPE_IN_MAP, TYPE_IN_EDGE, TYPE_MOBILE_LOCATION
    }
}
