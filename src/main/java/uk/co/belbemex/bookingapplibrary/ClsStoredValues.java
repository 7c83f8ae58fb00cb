/*
 * Wraps one SharedPreferences file so that absent keys read as 0 or as empty text, without a
 * default at each call.
 */
package uk.co.belbemex.bookingapplibrary;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept across launches in the private preferences of the given name.
 */
public class ClsStoredValues {

    private final SharedPreferences Prefs;

    public ClsStoredValues(Context Mi, String Name) {
        Prefs = Mi.getSharedPreferences(Name, Context.MODE_PRIVATE);
    }

    public int LoadIntValue(String Key) {
        return Prefs.getInt(Key, 0);
    }

    public String LoadValue(String Key) {
        return Prefs.getString(Key, "");
    }

    public void SaveValue(String Key, String Value) {
        // commit writes before it returns, so a value saved here is stored when the call ends.
        Prefs.edit().putString(Key, Value).commit();
    }

    public void SaveValue(String Key, int Value) {
        Prefs.edit().putInt(Key, Value).commit();
    }
}
