// Stand-in for Google Maps (play-services-maps), which this support-library app cannot host here.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
