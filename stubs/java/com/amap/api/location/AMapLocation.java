// Stand-in for the old AMap location SDK's AMapLocation: an android.location.Location plus the
// AMap extras. It copies a Location that android.location.LocationManager knows; city and city code
// are read from that Location's extras under the keys "city" and "citycode" (null when absent),
// since the stand-in has no geocoding server.
package com.amap.api.location;

import android.location.Location;
import android.os.Bundle;

public class AMapLocation extends Location {

    public static final String EXTRA_CITY = "city";
    public static final String EXTRA_CITY_CODE = "citycode";

    private final AMapLocException exception = new AMapLocException(AMapLocException.ERROR_CODE_NONE);
    private final String city;
    private final String cityCode;

    public AMapLocation(Location location) {
        super(location);
        Bundle extras = location.getExtras();
        city = extras != null ? extras.getString(EXTRA_CITY) : null;
        cityCode = extras != null ? extras.getString(EXTRA_CITY_CODE) : null;
    }

    public AMapLocException getAMapException() {
        return exception;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }
}
