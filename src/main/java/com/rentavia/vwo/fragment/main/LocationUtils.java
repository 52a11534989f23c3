package com.rentavia.vwo.fragment.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.maps2d.CoordinateConverter;
import com.amap.api.maps2d.model.LatLng;
import com.rentavia.vwo.R;
import com.rentavia.vwo.util.AndroidUtil;
import com.rentavia.vwo.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Gets the phone's location and posts it on EventBus as double[]{lat, lng}, in the coordinates of
 * the map in use (GCJ-02 for AMap, WGS-84 for Google; see MapHelper). Callers must hold a location
 * permission.
 */
public class LocationUtils {

	private static LocationUtils instance;

	private final Context context;
	private final LocationManager locationManager;

	private LocationUtils(Context context) {
		this.context = context.getApplicationContext();
		locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized LocationUtils getInstance(Context context) {
		if (instance == null) {
			instance = new LocationUtils(context);
		}
		return instance;
	}

	/**
	 * Posts the newest last known fix of the network, gps and passive providers. Without one, a
	 * single fresh fix is requested and posted when it arrives. showFail (the user asked for the
	 * location) shows a toast when no provider is enabled.
	 */
	@SuppressLint("MissingPermission")
	public void getLocationSync(boolean showFail) {
		Location best = null;
		String[] providers = { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER, LocationManager.PASSIVE_PROVIDER };
		for (String provider : providers) {
			Location location = locationManager.getLastKnownLocation(provider);
			if (location != null && (best == null || location.getTime() > best.getTime())) {
				best = location;
			}
		}
		if (best != null) {
			post(best);
			return;
		}

		String provider = null;
		if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			provider = LocationManager.NETWORK_PROVIDER;
		} else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			provider = LocationManager.GPS_PROVIDER;
		}
		if (provider == null) {
			if (showFail) {
				ToastUtil.showToast(context, R.string.get_mobile_location_fail, 3000);
			}
			return;
		}
		locationManager.requestSingleUpdate(provider, new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				post(location);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		}, Looper.getMainLooper());
	}

	private void post(Location location) {
		double[] latLng = { location.getLatitude(), location.getLongitude() };
		// AMap (Chinese locale) draws GCJ-02; the providers give WGS-84.
		if (AndroidUtil.isZh(context)) {
			LatLng converted = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS)
					.coord(new LatLng(latLng[0], latLng[1])).convert();
			latLng = new double[] { converted.latitude, converted.longitude };
		}
		EventBus.getDefault().post(latLng);
	}
}
