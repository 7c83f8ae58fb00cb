// Stand-in for Google Maps (play-services-maps): a marker icon, here just its drawable resource.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    /**
     * Maps' BitmapDescriptor exposes no resource id.
     */
    public final int ResId;

    BitmapDescriptor(int resId) {
        ResId = resId;
    }
}
