/*
 * Test screen that shows a map with a marker at the device's GPS position and a second marker
 * beside it. Ready finds the map fragment in the layout and requests the map asynchronously.
 * onMapReady then places both markers and moves the camera.
 */
package uk.co.belbemex.bookingapplibrary;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * TEST * TEST * TEST
 * Testing Map
 */



public class ScrMapTest extends Scr implements OnMapReadyCallback {

    private GoogleMap mMap;


    @Override
    public int layout() {
        return R.layout.testmap;
    }


    @Override
    public void Ready() {
        // The layout must contain the R.id.map fragment, because the lookup result is used without
        // a check.
        SupportMapFragment mapFragment = (SupportMapFragment) Mi.getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }



    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // Add 2 markers and then zoom into the first.

        ClsGps2 Gp = Mi.GPS;
        float zoomTo = 15;


        LatLng M1 = new LatLng(Gp.LatitudeF, Gp.LongitudeF);
        mMap.addMarker(new MarkerOptions()
                .position(M1)
                .title("I'm Here")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pinman)));

        // The second marker has the same latitude and sits 0.002 degrees of longitude east of the
        // first.
        LatLng M2 = new LatLng(Gp.LatitudeF, Gp.LongitudeF + 0.002f);
        mMap.addMarker(new MarkerOptions()
                .position(M2)
                .title("Car")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.pincar)));


        // Jumps to zoom level 15 on the first marker without animation.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(M1, zoomTo));
    }



    @Override
    public String ScrName() {
        return "Map Test";
    }
}
