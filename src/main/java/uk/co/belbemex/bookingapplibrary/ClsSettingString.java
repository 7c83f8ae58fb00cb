/*
 * Parses a settings string once into a map, then answers whether a key is switched on and what
 * value follows its flag.
 */
package uk.co.belbemex.bookingapplibrary;

import java.util.HashMap;
import java.util.Map;

/**
 * A settings string of entries "KEY=flag[,value]" separated by ';', flag 1 enabling the entry,
 * e.g. "SCD=1,pk_test_123;CP=0;ACC=1". Valid once at least one entry is read.
 */
public class ClsSettingString {

    public boolean Valid;
    private final Map<String, String> Settings = new HashMap<>();

    public ClsSettingString(String Setting) {
        if (Setting == null) return;
        for (String Entry : Setting.split(";")) {
            int eq = Entry.indexOf('=');
            // Parts without '=' or with an empty name are skipped, a repeated key keeps its last
            // value, and names and values are trimmed.
            if (eq > 0) Settings.put(Entry.substring(0, eq).trim(), Entry.substring(eq + 1).trim());
        }
        Valid = !Settings.isEmpty();
    }

    public Boolean isEnabled(String Key) {
        return Get(Key).startsWith("1");
    }

    /**
     * The value after the flag, "" when the entry has none or is absent.
     */
    public String GetSetting(String Key) {
        String v = Get(Key);
        int c = v.indexOf(',');
        // Only the first comma splits, so "X=1,a,b" gives "a,b" and "CP=0" gives "".
        return c < 0 ? "" : v.substring(c + 1);
    }

    private String Get(String Key) {
        String v = Settings.get(Key);
        return v == null ? "" : v;
    }
}
