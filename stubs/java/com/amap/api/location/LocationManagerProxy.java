// Stand-in for the old AMap location SDK's LocationManagerProxy (the device's location).
// requestLocationData delivers, once, the location android.location.LocationManager last knows for
// the provider (under Robolectric: what ShadowLocationManager was given), posted to the main looper
// as an AMapLocation; it delivers nothing when none is known or location access is refused.
// Providers: "lbs" (AMap's cell/Wi-Fi positioning) reads "network"; "gps" and "network" read
// themselves; null takes the newer of the "gps" and "network" fixes.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {

    private static final String LBS_PROVIDER = "lbs";

    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<AMapLocationListener, List<Runnable>> pending =
            new HashMap<AMapLocationListener, List<Runnable>>();

    private LocationManagerProxy(Context context) {
        locationManager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void requestLocationData(String provider, long minTime, float minDistance,
            final AMapLocationListener listener) {
        Location last = lastKnown(provider);
        if (last == null) {
            return;
        }
        final AMapLocation location = new AMapLocation(last);
        final List<Runnable> runs = pendingFor(listener);
        Runnable delivery = new Runnable() {
            @Override
            public void run() {
                runs.remove(this);
                listener.onLocationChanged(location);
            }
        };
        runs.add(delivery);
        mainHandler.post(delivery);
    }

    public void removeUpdates(AMapLocationListener listener) {
        List<Runnable> runs = pending.remove(listener);
        if (runs != null) {
            for (Runnable r : runs) {
                mainHandler.removeCallbacks(r);
            }
        }
    }

    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
        pending.clear();
    }

    private List<Runnable> pendingFor(AMapLocationListener listener) {
        List<Runnable> runs = pending.get(listener);
        if (runs == null) {
            runs = new ArrayList<Runnable>();
            pending.put(listener, runs);
        }
        return runs;
    }

    private Location lastKnown(String provider) {
        if (locationManager == null) {
            return null;
        }
        try {
            if (provider == null) {
                Location gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                Location network = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (gps == null) {
                    return network;
                }
                if (network == null) {
                    return gps;
                }
                return gps.getTime() >= network.getTime() ? gps : network;
            }
            String name = LBS_PROVIDER.equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
            return locationManager.getLastKnownLocation(name);
        } catch (SecurityException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
