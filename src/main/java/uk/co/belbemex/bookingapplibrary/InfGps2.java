/*
 * Implemented by whatever must react when ClsGps2 publishes a new position.
 */
package uk.co.belbemex.bookingapplibrary;

/**
 * Told by ClsGps2 when the published position changes; FromUpdate is true for a GPS fix.
 */
public interface InfGps2 {
    void LocationChanged(boolean FromUpdate);
}
