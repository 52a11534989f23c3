// Stand-in for Google Maps' OnMapReadyCallback (play-services-maps is not served for the support library).
// Called by MapView.getMapAsync once the stand-in map exists.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
