// Stand-in for Google Maps (play-services-maps): a camera move to a point at a zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng Target;
    final float Zoom;

    CameraUpdate(LatLng target, float zoom) {
        Target = target;
        Zoom = zoom;
    }
}
