/*
 * Tracks the device position from the network and GPS location providers and publishes one
 * combined position to a single registered listener. Start asks the LocationManager for updates
 * from each enabled provider, then fills the combined fields from the newest last-known fix. Each
 * provider's listener stores its fix in its own NET or GPS fields. It copies them into the shared
 * public fields only when the position changes at four decimal places. A changed GPS fix is always
 * published, but network fixes are held back while GPS is locked. Satellite counts come from a
 * separate GPS status listener, and Stop removes all three listeners.
 */
package uk.co.belbemex.bookingapplibrary;

import android.content.Context;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.util.Iterator;

public class ClsGps2 {

    /** Signal States **/
    public enum SigState {NoDevice, SecurityLocked, Disabled, Unknown, Ready, NoSats, NoLock, Locked}

    /**
     * GPoint and the unprefixed fields below hold the published position, which is whichever
     * provider was copied in last or a seeded last-known fix; the NET and GPS groups keep each
     * provider's latest fix apart.
     */
    public LatLng GPoint;
    private LatLng GPSGPoint;
    private LatLng NETGPoint;

    public String Latitude;
    public String Longitude;
    public double LatitudeF;
    public double LongitudeF;
    public float Bearing;
    public float Speed;
    public float Accuracy;
    public int SatCount;

    public String NETLatitude;
    public String NETLongitude;
    public double NETLatitudeF;
    public double NETLongitudeF;
    public float NETBearing;
    public float NETSpeed;
    public float NETAccurate;

    public String GPSLatitude;
    public String GPSLongitude;
    public double GPSLatitudeF;
    public double GPSLongitudeF;
    public float GPSBearing;
    public float GPSSpeed;
    public float GPSAccurate;

    public boolean NETEnabled;
    public boolean GPSEnabled;

    public SigState GPSStatus;
    public SigState NETStatus;

    /**
     * "Non" after clearing, then "NET", "GPS" or "Last" for a seeded last-known fix.
     */
    public String Provider;
    /**
     * Source of the published position: 0 none, 1 network, 2 GPS; Update turns 2 into the
     * listener's true argument.
     */
    private int Prov;
    /**
     * Stays -1 until the first satellite status event is counted; UsedSatellites becomes SatCount
     * on the next published GPS fix.
     */
    public int Satellites = -1;
    public int UsedSatellites = -1;

    /** GPS LOCATION DATA **/

    final LocationManager locationManager;

    /**
     * Only one listener is kept and registering again replaces it; it should be set before Start,
     * since every published fix calls it directly.
     */
    private InfGps2 mListener = null;

    /**
     * Empty strings rather than null are needed because the listeners compare new text with
     * NETLatitude, GPSLatitude and their longitudes using contentEquals, which throws on null. The
     * F, bearing and speed fields of each provider group are left unchanged.
     */
    private void ClearData(){
        Latitude = "";
        Longitude = "";
        LatitudeF = 0;
        LongitudeF = 0;
        GPSStatus = SigState.Unknown;
        NETStatus = SigState.Unknown;
        NETLongitude = "";
        NETLatitude = "";
        GPSLongitude = "";
        GPSLatitude = "";
        Provider = "Non";
        Prov = 0;
        Accuracy = 0;
        SatCount=0;
    }

    /**
     * Looks up the platform location service; the other constructor takes a LocationManager
     * directly. Both end in ClearData so the comparison strings are set before any callback.
     */
    ClsGps2(Context c) {
        locationManager = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE); // GET GPS HAR SERVICE
        ClearData();
    }

    ClsGps2(LocationManager l) {
        locationManager = l; // GET GPS HAR SERVICE
        ClearData();
    }

    /**
     * NoSats has no case and, like anything unmatched, yields "Unknown"; NoLock reads as
     * "Searching".
     */
    public String SigText(SigState s){
        switch(s){
            case Disabled  :
                return "Disabled" ;
            case Ready  :
                return "Ready";
            case Unknown  :
                return "Unknown" ;
            case NoDevice  :
                return "No Device" ;
            case NoLock  :
                return "Searching" ;
            case Locked  :
                return "Locked" ;
            case SecurityLocked  :
                return "Security Locked" ;
        }
        return "Unknown";
    }

    public void registerListener(InfGps2 listener) {

        mListener = listener;
    }

    /**
     * Network updates are requested at most every 5000 ms and GPS updates as often as they come,
     * both with no minimum distance. A SecurityException marks that provider SecurityLocked and
     * not enabled, and a switched-off provider is marked Disabled. The last-known fix is read last
     * so the public fields hold a position before the first live fix; false asks for all
     * providers, enabled or not.
     */
    public void Start() {
        Log.i("ClsGPS","STARTING GPS2");

        

        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            NETEnabled = true;
            try {

                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 0, locationListenerN);
            } catch (SecurityException se) {
                NETEnabled = false;
                NETStatus = SigState.SecurityLocked;
            }
        } else {
            NETEnabled = false;
            NETStatus = SigState.Disabled;
            Log.e("ClsGPS","No NET Location");
        }

        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            GPSEnabled = true;
            try {
                // The status listener is added in the same try, so a SecurityException from either
                // call leaves GPS marked SecurityLocked.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListenerG);
                locationManager.addGpsStatusListener(gpsStatusListener);
            } catch (SecurityException se) {
                GPSEnabled = false;
                GPSStatus = SigState.SecurityLocked;
            }
        } else {
            GPSEnabled = false;
            GPSStatus = SigState.Disabled;
            Log.e("ClsGPS","No GPS");
        }
        getLastKnownLoaction(false);
    }




    /**
     * Walks every provider and keeps the newest last-known fix by time; with >= a later provider
     * with an equal time replaces an earlier one. Each accepted fix goes straight into the
     * published fields with Provider "Last" and zero bearing, speed and satellites, but Prov is
     * unchanged and the listener is not called. The text is compared with the network fields, so
     * at Start, while NETLatitude is still empty, any fix qualifies.
     */
    private void getLastKnownLoaction(boolean enabledOnly) {
        Location l=null;
        long laston=0;
        for (String provider : locationManager.getProviders(enabledOnly)) {
            try {
            l = locationManager.getLastKnownLocation(provider);
            } catch (SecurityException se) {
            }
            if (l != null && l.getTime()>=laston) {
                laston=l.getTime();
                double mLatitude;
                double mLongitude;
                mLatitude = l.getLatitude();
                mLongitude = l.getLongitude();
                String lngLatText = String.format("%.4f", mLatitude);
                String lngLongText = String.format("%.4f", mLongitude);
                NETGPoint = new LatLng(mLatitude, mLongitude);
                if ((!lngLatText.contentEquals(NETLatitude)) || (!lngLongText.contentEquals(NETLongitude))) {
                    Log.e("ClsGPS","Better Last Prov="+provider+" Lat="+lngLatText);
                    Latitude = lngLatText;
                    Longitude = lngLongText;
                    LatitudeF = mLatitude;
                    LongitudeF = mLongitude;
                    NETAccurate = l.getAccuracy();
                    GPoint = NETGPoint;
                    Bearing = 0;
                    Speed = 0;
                    Accuracy = l.getAccuracy();
                    SatCount = 0;
                    Provider = "Last";
                }
            }
        }

    }



    /**
     * Only the two statuses are reset; positions, Prov and the enabled flags keep their last
     * values.
     */
    public void Stop() {
        Log.i("ClsGPS","STOPPING GPS2");
        /** Call the removeUpdates() method of LocationManager to stop listening for location updates **/
        locationManager.removeUpdates(locationListenerN);
        locationManager.removeUpdates(locationListenerG);
        locationManager.removeGpsStatusListener(gpsStatusListener);
        GPSStatus=SigState.Unknown;
        NETStatus=SigState.Unknown;
    }

    /**
     * Tells the listener a fix was published: true means the combined fields now hold a GPS fix,
     * false a network one.
     */
    private void Update(){
            Log.i("ClsGPS","Location Update");
        if (Prov==2) {
            mListener.LocationChanged(true);
        } else {
            mListener.LocationChanged(false);
        }

    }

    /**
     * SatCount is 0 here because network fixes carry no satellite count.
     */
    private void SetNetLoc(){
        GPoint=NETGPoint;
        Latitude=NETLatitude;
        Longitude=NETLongitude;
        LatitudeF=NETLatitudeF;
        LongitudeF=NETLongitudeF;
        Bearing=NETBearing;
        Speed=NETSpeed;
        Accuracy=NETAccurate;
        SatCount=0;
        Provider="NET";
        Prov=1;
        Update();
    }

    /**
     * SatCount takes the used count from the last satellite status event, which is still -1 if
     * none has arrived.
     */
    private void SetGpsLoc(){
        GPoint=GPSGPoint;
        Latitude=GPSLatitude;
        Longitude=GPSLongitude;
        LatitudeF=GPSLatitudeF;
        LongitudeF=GPSLongitudeF;
        Bearing=GPSBearing;
        Speed=GPSSpeed;
        Accuracy=GPSAccurate;
        SatCount=UsedSatellites;
        Provider="GPS";
        Prov=2;
        Update();
    }

    /**
     * Maps a LocationProvider status constant to display text; any other value gives "BAD STATE".
     */
    private String GetStatus(int s){
        String t;
        switch (s){
            case LocationProvider.AVAILABLE:
                t="Available";
                break;
            case LocationProvider.OUT_OF_SERVICE:
                t="Out Of Service";
                break;
            case LocationProvider.TEMPORARILY_UNAVAILABLE:
                t="Unavailable";
                break;
            default:
                t="BAD STATE";
                break;
        }
        return t;
    }

    LocationListener locationListenerN=new LocationListener() {
        public void onLocationChanged(Location l) {
            double mLatitude;
            double mLongitude;
            mLatitude = l.getLatitude();
            mLongitude = l.getLongitude();

            // Rounding to four decimals filters jitter: 51.50001 and 51.50004 both format as
            // 51.5000, so the second fix only replaces NETGPoint and is not published.
            String lngLatText = String.format("%.4f", mLatitude);
            String lngLongText = String.format("%.4f", mLongitude);
            NETGPoint = new LatLng(mLatitude, mLongitude);
            if ((!lngLatText.contentEquals(NETLatitude)) || (!lngLongText.contentEquals(NETLongitude))) {
                NETLatitude = lngLatText;
                NETLongitude = lngLongText;
                NETLatitudeF = mLatitude;
                NETLongitudeF = mLongitude;
                NETBearing=l.getBearing();
                NETSpeed=l.getSpeed();
                NETAccurate=l.getAccuracy();

                // After a GPS fix, network fixes are published again only while GPS has no lock.
                if (Prov != 2 || GPSStatus != SigState.Locked) SetNetLoc();
                NETStatus=SigState.Locked;
            }
            }

        // AVAILABLE counts as Locked for the network provider, while the GPS listener treats it
        // only as Ready.
        public void onStatusChanged(String pro, int s, Bundle b) {
            switch(s) {
                case LocationProvider.OUT_OF_SERVICE:
                    Log.i("ClsGPS", "NET Out Of Service");
                    NETStatus=SigState.NoLock;
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    Log.i("ClsGPS", "NET Unavailable "+pro);
                    NETStatus=SigState.NoLock;
                    break;
                case LocationProvider.AVAILABLE:
                    Log.i("ClsGPS", "NET Available "+pro);
                    NETStatus=SigState.Locked;
                    break;
            }
        }

        // Only the flag and status change; no updates are requested here, so a provider that was
        // off at Start gets none until Start runs again.
        public void onProviderEnabled(String pro) {
            NETEnabled = true;
            NETStatus=SigState.Ready;
            Log.i("ClsGPS","NET ENABLED "+pro);
        }

        public void onProviderDisabled(String pro) {
            NETEnabled = false;
            NETStatus=SigState.Disabled;
            Log.i("ClsGPS","NET DISABLED !! "+pro);
        }

    };

    LocationListener locationListenerG=new LocationListener() {
        public void onLocationChanged(Location l) {
            Bundle b=l.getExtras();
            int sats=(b==null) ? 0 : b.getInt("satellites");

            double mLatitude;
            double mLongitude;
            mLatitude = l.getLatitude();
            mLongitude = l.getLongitude();
            String lngLatText = String.format("%.4f", mLatitude);
            String lngLongText = String.format("%.4f", mLongitude);
            GPSGPoint = new LatLng(mLatitude, mLongitude);
            if ((!lngLatText.contentEquals(GPSLatitude)) || (!lngLongText.contentEquals(GPSLongitude))) {
                GPSLatitude = lngLatText;
                GPSLongitude = lngLongText;
                GPSLatitudeF = mLatitude;
                GPSLongitudeF = mLongitude;
                GPSBearing=l.getBearing();
                GPSSpeed=l.getSpeed();
                GPSAccurate=l.getAccuracy();

                SetGpsLoc();

                // Set after SetGpsLoc, so from this fix on Prov is 2 and GPSStatus Locked. That
                // stops the network listener from publishing until a GPS status change moves
                // GPSStatus away from Locked.
                GPSStatus=SigState.Locked;
            }
        }

        // OUT_OF_SERVICE and TEMPORARILY_UNAVAILABLE drop GPSStatus to NoLock, which lets network
        // fixes be published again.
        public void onStatusChanged(String pro, int s, Bundle b) {
            switch(s) {
                case LocationProvider.OUT_OF_SERVICE:
                    Log.i("ClsGPS", "GPS Out Of Service");
                    GPSStatus=SigState.NoLock;
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    Log.i("ClsGPS", "GPS Unavailable "+pro);
                    GPSStatus=SigState.NoLock;
                    break;
                case LocationProvider.AVAILABLE:
                    Log.i("ClsGPS", "GPS Available "+pro);
                    GPSStatus=SigState.Ready;
                    break;
            }
        }

        public void onProviderEnabled(String pro) {
            GPSEnabled = true;
            GPSStatus=SigState.Ready;
            Log.i("ClsGPS","GPS ENABLED "+pro);
        }

        public void onProviderDisabled(String pro) {
            GPSEnabled = false;
            GPSStatus=SigState.Disabled;
            Log.e("ClsGPS","GPS DISABLED !! "+pro);
        }

    };

    /** The following GpsStatus.Listener supplies data back from the GPS (what it is currently tracking) **/

    GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {

        // Counts satellites in view and those used in the fix on each satellite status or first
        // fix event; other events are ignored.
        public void onGpsStatusChanged(int el) {   // THIS UPDATES THE NUMBER OF SATELLITES IN VIEW AND IN USE WHENEVER IT CHANGES
            if(el == GpsStatus.GPS_EVENT_SATELLITE_STATUS || el == GpsStatus.GPS_EVENT_FIRST_FIX){
                try {
                    /** displays current number of satellites in view and number in use **/
                    GpsStatus status = locationManager.getGpsStatus(null);
                    Iterable<GpsSatellite>satellites = status.getSatellites();
                    Iterator<GpsSatellite> satI = satellites.iterator();
                    int count= 0;
                    int usedcount=0;
                    while (satI.hasNext()){
                        GpsSatellite gpsS = satI.next();
                        if (gpsS.usedInFix()) usedcount++;
                        count++;
                    }
                    // Only the stored counts change; the listener is not told, and the used count
                    // reaches SatCount on the next published GPS fix.
                    if ((Satellites!=count)||(UsedSatellites!=usedcount)){

                            Satellites = count;
                            UsedSatellites=usedcount;
                    }
                }catch (SecurityException e){
                    // A permission failure leaves both counts at 0.
                    Satellites=0;
                    UsedSatellites=0;
                }
            }
        }
    };

}
