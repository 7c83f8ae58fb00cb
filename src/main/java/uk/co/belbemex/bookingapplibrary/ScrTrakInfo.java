/*
 * Shows the live job's state, car and ETA as text, and its car as a map marker. The map arrives
 * asynchronously: Ready asks the layout's map fragment for it, and until onMapReady stores it,
 * Refresh updates only the text. Every Update, whatever its code, redraws both.
 */
package uk.co.belbemex.bookingapplibrary;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Follows a live job (Mi.JobLive): its state, its car and ETA, and the car on the map while
 * ShowCarOnMap, redrawn on every update.
 */
public class ScrTrakInfo extends Scr implements OnMapReadyCallback {

    private GoogleMap mMap;

    @Override
    public int layout() {
        return R.layout.trakinfo;
    }

    @Override
    public void Ready() {
        SupportMapFragment mapFragment = (SupportMapFragment) Mi.getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Draws at once, so the marker need not wait for the next update.
        Refresh();
    }

    @Override
    public void Update(int AppUpdate) {
        Refresh();
    }

    @Override
    public void Refresh() {
        ClsJob Job = Mi.JobLive;
        setText(R.id.tvTkStat, Job.StatText());
        String Car = "Car " + Job.CarNum;
        if (Mi.MyETA != null && !Mi.MyETA.isEmpty()) Car = Car + ", ETA " + Mi.MyETA;
        setText(R.id.tvTkCar, Car);
        if (mMap == null) return;
        // Cleared first, so the map holds only the newest car marker, and none once ShowCarOnMap
        // turns false.
        mMap.clear();
        if (Job.ShowCarOnMap) {
            mMap.addMarker(new MarkerOptions()
                    .position(Job.CarLocPoint)
                    .title(Car)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.pincar)));
            // The camera jumps to the car at zoom 15 each time, without animating.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(Job.CarLocPoint, 15));
        }
    }

    @Override
    public String ScrName() {
        return "Track Your Car";
    }
}
