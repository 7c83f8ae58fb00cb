// Stand-in for Google Maps (play-services-maps): no tiles are drawn; the map's view lists its
// markers (title and position) and where the camera points.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class GoogleMap {
    private final List<MarkerOptions> Markers = new ArrayList<>();
    private CameraUpdate Camera;
    TextView View;

    /**
     * Returns nothing, unlike the library's addMarker, which returns the added Marker.
     */
    public void addMarker(MarkerOptions options) {
        Markers.add(options);
        Show();
    }

    public void moveCamera(CameraUpdate update) {
        Camera = update;
        Show();
    }

    public void clear() {
        Markers.clear();
        Show();
    }

    void Show() {
        if (View == null) return;
        StringBuilder sb = new StringBuilder();
        for (MarkerOptions m : Markers) {
            sb.append("Marker ").append(m.getTitle());
            if (m.getIcon() != null) {
                sb.append(" (").append(View.getResources().getResourceEntryName(m.getIcon().ResId)).append(')');
            }
            sb.append(" at ").append(Text(m.getPosition())).append('\n');
        }
        if (Camera != null) sb.append("Camera at ").append(Text(Camera.Target)).append(" zoom ").append(Camera.Zoom);
        View.setText(sb.toString().trim());
    }

    private static String Text(LatLng p) {
        return String.format(Locale.ROOT, "%.4f,%.4f", p.latitude, p.longitude);
    }
}
