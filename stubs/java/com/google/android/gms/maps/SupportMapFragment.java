// Stand-in for Google Maps' SupportMapFragment as a support-library (android.support.v4) Fragment.
// Its view is a stand-in MapView (an empty FrameLayout) made in onCreateView. getMap() gives that
// view's GoogleMap, or null before the first view exists (as in onAttach), like the old API.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    private MapView mapView;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(inflater.getContext());
        mapView.onCreate(savedInstanceState);
        return mapView;
    }

    public final GoogleMap getMap() {
        return mapView != null ? mapView.map : null;
    }
}
