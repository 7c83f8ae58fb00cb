/*
 * Builds one car's record from a comma-separated line of car number, latitude, longitude and
 * status.
 */
package uk.co.belbemex.bookingapplibrary;

public class ClsCarData {

    public int CarNum;
    public float Lat;
    public float Lon;
    public boolean Busy;
    public String Stat;

    public ClsCarData(String Inp) {
        String[] sp = Inp.split(",");
        CarNum = BookMe.VAL(sp[0]);
        Lat = BookMe.VALF(sp[1]);
        Lon = BookMe.VALF(sp[2]);
        Stat = sp[3];
        // Only an exact "B" sets Busy; any other status leaves it false.
        if (Stat.compareTo("B") == 0) Busy = true;
    }
}
