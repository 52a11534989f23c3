// Stand-in for Google Maps' BitmapDescriptor: names a marker image. Exactly one of the public
// fields is set: resourceId (a drawable id, else 0) or bitmap (else null).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    public final int resourceId;
    public final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }
}
