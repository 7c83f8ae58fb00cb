/*
 * Supplies device identity. id returns a random UUID created on first use, kept in private shared
 * preferences and cached in a static field, so later calls and launches get the same value.
 * version returns an app version label. getPhoneInfo asks the telephony service for the device id
 * and line number and stores both in instance fields.
 */
package uk.co.belbemex.bookingapplibrary;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.UUID;

public class ClsDeviceID {

    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    private static String uniqueID = null;

    public String RealNumber;
    public String DevId;


    /**
     * Synchronized so that two first calls cannot each create and store a different UUID.
     */
    public static synchronized String id(Context context) {
        if (uniqueID == null) {
            SharedPreferences sharedPrefs = context.getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE);
            uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
            if (uniqueID == null) {
                uniqueID = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString(PREF_UNIQUE_ID, uniqueID);
                // commit writes the preference synchronously before the id is returned.
                editor.commit();
            }
        }
        return uniqueID;
    }

    public static String  version(Context Mi)  {
        String Version="A1.8";
        try {     String Installed = "A"+  Mi.getPackageManager().getPackageInfo( Mi.getPackageName(), 0 ).versionName;
        } catch (Exception e) {
        }
        return Version;
    }

    public String getPhoneInfo (Activity Mi)
    {
        try {
            RealNumber = "";
            Log.w("Easybook", "Finding Phone Number");
            TelephonyManager tMgr = (TelephonyManager) Mi.getSystemService(Context.TELEPHONY_SERVICE);
            // Storing the value of  IMEI code in the global  deveiceId variable.
            Log.w("Easybook", "FPN Get Number");
            try {
                DevId = tMgr.getDeviceId();
            } catch (SecurityException e) {
                DevId = "Security Locked";
            }
            try {
                RealNumber = tMgr.getLine1Number();
            } catch (SecurityException e) {
                RealNumber = "Security Locked";
            }
        } catch (Exception E) {
            Log.w("Easybook", "FPN Err " + E.getMessage());
        }
        return RealNumber;
    }




}
