package com.rentavia.vwo.fragment.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.rentavia.vwo.R;
import com.rentavia.vwo.activity.lang.MainActivity;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.RentaviaCommonConstants;
import com.rentavia.vwo.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MapHelper {
    private static final float DEFAULT_MAP_ZOOM = 18;
    private static final String TAG = "MapHelper";
    private final int mapWidth;
    private final int mapHeight;

    public interface MapType {

        int MAP_BAIDU = 1;
        int MAP_GAODE = 2;
        int MAP_GOOGLE = 3;

    }

    private MapView mapView;
    private AMap aMap;

    private com.google.android.gms.maps.MapView mapViewG;
    private GoogleMap gMap;

    Context context;
    private boolean isNormalType = true;

    private Map<String, RentaviaMarker> markeres = new HashMap<>();
    boolean isZh;

    public MapHelper(Context context) {
        mapWidth = AndroidUtil.getScreenWidth(context);
        int heightWithTab = AndroidUtil.getScreenHeight(context);
        int statusBarHeight = AndroidUtil.getStatusBarHeight(context);
        float titleBarHeight = context.getResources().getDimension(R.dimen.width_41);
        mapHeight = (int) (heightWithTab - statusBarHeight - titleBarHeight ) ;
        this.context = context;
        int mType = currentMapType();
        if (mType == MapType.MAP_GAODE) {
            mapView = new MapView(context);
            aMap = mapView.getMap();
            aMap.getUiSettings().setZoomControlsEnabled(false);
            EventBus.getDefault().postSticky(new MapLoadSucc());
        } else if (mType == MapType.MAP_GOOGLE) {
            mapViewG = new com.google.android.gms.maps.MapView(context);
            mapViewG.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    LogUtil.i(TAG,"MapHelper.onMapReady->MapHelper");
                    gMap = googleMap;
                    gMap.getUiSettings().setZoomControlsEnabled(false);
                    MapsInitializer.initialize(context);
                    EventBus.getDefault().postSticky(new MapLoadSucc());
                }
            });
        }
    }

    class MapLoadSucc {}

    private static int currentMapType() {
        boolean isZh = AndroidUtil.isZh(RentaviaCommonConstants.context);
        int mType;
        if(isZh){
            mType = MapType.MAP_GAODE;
        }else {
            mType = MapType.MAP_GOOGLE;
        }
        return mType;
    }

    public View getMapView(){
        if (mapView != null) {
            return mapView;
        }else if (mapViewG != null) {
            return mapViewG;
        }
        return null;
    }
    public void switchMapType() {

        if (aMap != null) {
            if (isNormalType) {
                aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
            } else {
                aMap.setMapType(AMap.MAP_TYPE_NORMAL);
            }
        } else if (gMap != null) {
            if (isNormalType) {
                gMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
            } else {
                gMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
        }
        isNormalType = !isNormalType;
    }

    /** Runs the task now if the map is ready, else once Google's map is (it loads asynchronously). */
    public void whenLoaded(final Runnable task) {
        if (aMap != null || gMap != null) {
            task.run();
        } else if (mapViewG != null) {
            mapViewG.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    gMap = googleMap;
                    task.run();
                }
            });
        }
    }

    public RentaviaMarker createNewMarker(Bitmap bitmap, double[] location, int index, RentaviaMarker.MarkerType markerType) {
        RentaviaMarker marker =  null;
        if (aMap != null) {
            LatLng latlng = new LatLng(location[0], location[1]);
            MarkerOptions markerOptions = new MarkerOptions().position(
                    latlng)
                    .draggable(false)
                    .icon(BitmapDescriptorFactory
                            .fromBitmap(bitmap));
            markerOptions.title("" + index);
            Marker m = aMap.addMarker(markerOptions);
            marker = new RentaviaMarker(m);
            marker.setMarkerType(markerType);
        } else if (gMap != null) {
            com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(location[0],location[1]);
            com.google.android.gms.maps.model.MarkerOptions options = new com.google.android.gms.maps.model.MarkerOptions().position(latLng)
                    .draggable(false)
                    .icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(bitmap));
            options.title(""+index);
            com.google.android.gms.maps.model.Marker m = gMap.addMarker(options);
            marker = new RentaviaMarker(m);
            marker.setMarkerType(markerType);
        }
        markeres.put(marker.getId(),marker);
        return marker;
    }

    public double[] getCameralTarget() {
        double[] latlng = null;
        if (aMap != null) {
            LatLng latLng = aMap.getCameraPosition().target;
            latlng = new double[] {
                    latLng.latitude, latLng.longitude
            };
        } else if (gMap != null) {
            com.google.android.gms.maps.model.LatLng latLng = gMap.getCameraPosition().target;
            latlng = new double[]{
                    latLng.latitude, latLng.longitude
            };
        }
        return latlng;
    }

    public Point toScreenLocation(double[] latlng) {
        Point point = null;
        if (aMap != null) {
            LatLng latLng = new LatLng(latlng[0], latlng[1]);
            point = aMap.getProjection().toScreenLocation(latLng);
        } else if (gMap != null) {
            com.google.android.gms.maps.model.LatLng gLatlng = new com.google.android.gms.maps.model.LatLng(latlng[0],latlng[1]);
            point = gMap.getProjection().toScreenLocation(gLatlng);
        }
        return point;
    }

    public double[] fromScreenLocation(Point point) {
        double[] latlng = null;
        if (aMap != null) {
            LatLng latLng = aMap.getProjection().fromScreenLocation(point);
            latlng = new double[] {latLng.latitude, latLng.longitude};
        } else if (gMap != null) {
            com.google.android.gms.maps.model.LatLng latLng = gMap.getProjection().fromScreenLocation(point);
            latlng = new double[]{latLng.latitude, latLng.longitude};
        }
        return latlng;
    }
    public boolean inScreen(double[] latlng) {
        Point p = toScreenLocation(latlng);
        int x = p.x;
        int y = p.y;
        int mapHeight = getMapHeight();
        boolean isWidthIn = (x > 0 && x < mapWidth);
        return isWidthIn && (y > 0 && y < mapHeight);
    }

    public int getMapWidth() {
        return mapWidth;
    }

    public int getMapHeight() {
        return mapHeight - MainActivity.tabHeight;
    }

    public void setOnCameraChangeListener(final CameraChangeListener onCameraChangeListener) {
        if (aMap != null) {
            aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    onCameraChangeListener.onCameraChange(new double[]{cameraPosition.target.latitude,cameraPosition.target.longitude});
                }

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {
                    onCameraChangeListener.onCameraChangeFinish(new double[]{cameraPosition.target.latitude,cameraPosition.target.longitude});
                }
            });
        } else if (gMap != null) {
            gMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(com.google.android.gms.maps.model.CameraPosition cameraPosition) {
                    onCameraChangeListener.onCameraChange(new double[]{cameraPosition.target.latitude,cameraPosition.target.longitude});
                }
            });
        }
    }

    public void onGoogleInfoWindowClickListener(final OnGoogleInfoWindowClickListener onGoogleInfoWindowClickListener) {
        if (gMap != null) {
            gMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(com.google.android.gms.maps.model.Marker marker) {
                    RentaviaMarker rentaviaMarker = markeres.get(marker.getId());
                    onGoogleInfoWindowClickListener.onGoogleInfoWindowClickListener(rentaviaMarker);
                }
            });
        }
    }

    public void setOnMarkerClickListener(final OnMarkerClickListener onMarkerClickListener) {
        if (aMap != null) {
            aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    RentaviaMarker rentaviaMarker = markeres.get(marker.getId());
                    return onMarkerClickListener.onMarkerClick(rentaviaMarker);
                }
            });
        } else if (gMap != null) {

            gMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
                    RentaviaMarker rentaviaMarker = markeres.get(marker.getId());
                    return onMarkerClickListener.onMarkerClick(rentaviaMarker);
                }
            });
        }
    }

    public void setOnMapClickListener(final OnMapClickListener onMapClickListener) {
        if (aMap != null) {
            aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    double[] location = {
                            latLng.latitude, latLng.longitude
                    };
                    onMapClickListener.onMapClick(location);
                }
            });
        } else if (gMap != null) {
            gMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override
                public void onMapClick(com.google.android.gms.maps.model.LatLng latLng) {
                    double[] location = {
                            latLng.latitude, latLng.longitude
                    };
                    onMapClickListener.onMapClick(location);
                }
            });
        }
    }

    public void setOnInfoWindowClickListener(final OnInfoWindowClickListener onInfoWindowClickListener) {
        if (aMap != null) {
            aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    RentaviaMarker rentaviaMarker = markeres.get(marker.getId());
                    onInfoWindowClickListener.onInfoWindowClick(rentaviaMarker);
                }
            });
        } else if (gMap != null) {
            gMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(com.google.android.gms.maps.model.Marker marker) {
                    RentaviaMarker rentaviaMarker = markeres.get(marker.getId());
                    onInfoWindowClickListener.onInfoWindowClick(rentaviaMarker);
                }
            });
        }
    }

    public final void setInfoWindowAdapter(final InfoWindowAdapter infoWindowAdapter) {
        if (aMap != null) {
            aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    RentaviaMarker rentaviaMarker = markeres.get(marker.getId());
                    return infoWindowAdapter.getInfoWindow(rentaviaMarker);
                }

                @Override
                public View getInfoContents(Marker marker) {
                    RentaviaMarker rentaviaMarker = markeres.get(marker.getId());
                    return infoWindowAdapter.getInfoWindow(rentaviaMarker);
                }
            });
        } else if (gMap != null) {
            gMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                @Override
                public View getInfoWindow(com.google.android.gms.maps.model.Marker marker) {
                    RentaviaMarker rentaviaMarker = markeres.get(marker.getId());
                    return infoWindowAdapter.getInfoWindow(rentaviaMarker);
                }

                @Override
                public View getInfoContents(com.google.android.gms.maps.model.Marker marker) {
                    RentaviaMarker rentaviaMarker = markeres.get(marker.getId());
                    return infoWindowAdapter.getInfoWindow(rentaviaMarker);
                }
            });
        }
    }

    /**
     * 改变地图到指定经纬度
     *
     * @param pos
     */
    public void changeLatLng(double[] pos) {
        if (aMap != null) {
            LatLng latLng = new LatLng(pos[0], pos[1]);
            com.amap.api.maps2d.CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(latLng);
            aMap.moveCamera(cameraUpdate);
        } else if (gMap != null) {
            com.google.android.gms.maps.model.LatLng latLng = new com.google.android.gms.maps.model.LatLng(pos[0], pos[1]);
            com.google.android.gms.maps.CameraUpdate cameraUpdate = com.google.android.gms.maps.CameraUpdateFactory.newLatLng(latLng);
            gMap.moveCamera(cameraUpdate);
        }
    }

    /**
     * 改变缩放级别
     * @param zoom
     */
    public void changeZoom(float zoom) {
        if (aMap != null) {
            com.amap.api.maps2d.CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(zoom);
            aMap.moveCamera(cameraUpdate);
        } else if (gMap != null) {
            com.google.android.gms.maps.CameraUpdate cameraUpdate = com.google.android.gms.maps.CameraUpdateFactory.zoomTo(zoom);
            gMap.moveCamera(cameraUpdate);
        }
    }

    public interface OnGoogleInfoWindowClickListener{
        void onGoogleInfoWindowClickListener(RentaviaMarker rentaviaMarker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(RentaviaMarker rentaviaMarker);

    }

    public interface OnMapClickListener {
        void onMapClick(double[] location);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(RentaviaMarker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(RentaviaMarker marker);
    }

    public interface CameraChangeListener {
        void onCameraChange(double[] location);
        void onCameraChangeFinish(double[] location);
    }

    public void invalidate() {
        if (aMap != null) {
            aMap.invalidate();
        } else if (gMap != null) {
        }
    }

    public void clear(){
        markeres.clear();
        if (aMap != null) {
            aMap.clear();
        } else if (gMap != null) {
            gMap.clear();
        }
    }

    public static int getMapType(){
        return currentMapType();
    }

    public void onCreate(@Nullable Bundle savedInstanceState){
        if (mapView != null) {
            mapView.onCreate(savedInstanceState);
        }else if (mapViewG != null){
            mapViewG.onCreate(savedInstanceState);
        }
    }
    public void onResume(){
        if (mapView != null) {
            mapView.onResume();
            aMap.getUiSettings().setZoomControlsEnabled(false);
        }else if (mapViewG != null){
            mapViewG.onResume();
        }
    }
    public void onPause(){
        if (mapView != null) {
            mapView.onPause();
        }else if (mapViewG != null){
            mapViewG.onPause();
        }
    }
    public void onSaveInstanceState(Bundle outState){
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }else if (mapViewG != null){
            mapViewG.onSaveInstanceState(outState);
        }
    }
    public void onDestroy(){
        if (mapView != null) {
            mapView.onDestroy();
        }else if (mapViewG != null){
            mapViewG.onDestroy();
        }
    }

}
