// Stand-in for Google Maps' MapsInitializer. The stand-in map needs no set-up, so initialize only
// reports success (0, Play services' SUCCESS code).
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        return 0;
    }
}
