// Stand-in for Google Maps' SupportMapFragment (play-services-maps builds on AndroidX fragments and
// draws through the Play services app, neither of which this app has): a support-library
// fragment whose view is a text of the map's markers and camera.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {
    private final GoogleMap Map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Map.View = new TextView(inflater.getContext());
        Map.Show();
        return Map.View;
    }

    /** As on a device, the callback comes later, on the main thread. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(Map));
    }
}
