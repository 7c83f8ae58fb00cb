// Stand-in for Google Maps (play-services-maps): what a marker shows and where.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng Position;
    private String Title;
    private BitmapDescriptor Icon;

    public MarkerOptions position(LatLng latLng) {
        // A null position is kept here, while Maps' MarkerOptions throws IllegalArgumentException
        // for it.
        Position = latLng;
        return this;
    }

    public MarkerOptions title(String title) {
        Title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        Icon = icon;
        return this;
    }

    public LatLng getPosition() {
        return Position;
    }

    public BitmapDescriptor getIcon() {
        return Icon;
    }

    public String getTitle() {
        return Title;
    }
}
