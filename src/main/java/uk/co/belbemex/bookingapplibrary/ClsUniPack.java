/*
 * Builds and parses the one-line packets that pass between the app and the server. Fields keep
 * their insertion order, so Packet writes them in the order of each name's first PackHeader. A
 * repeated name replaces the value but keeps its place.
 */
package uk.co.belbemex.bookingapplibrary;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A packet of named fields. On the wire it is one line, "name=value&name=value", each name and
 * value URL-encoded so values may hold line breaks, '&' and '='.
 */
public class ClsUniPack {

    private final Map<String, String> Fields = new LinkedHashMap<>();

    public ClsUniPack() {
    }

    /**
     * Reads a line in the wire form; a part without '=' is a field with an empty value.
     */
    public ClsUniPack(String Line) {
        for (String Part : Line.split("&")) {
            // Empty parts, from "&&", a leading or trailing '&' or an empty line, are skipped.
            if (Part.isEmpty()) continue;
            int eq = Part.indexOf('=');
            String Name = eq < 0 ? Part : Part.substring(0, eq);
            PackHeader(Decode(Name), eq < 0 ? "" : Decode(Part.substring(eq + 1)));
        }
    }

    public void PackHeader(String Name, String Value) {
        Fields.put(Name, Value == null ? "" : Value);
    }

    public void PackHeader(String Name, int Value) {
        PackHeader(Name, Integer.toString(Value));
    }

    public String SeekData(String Name) {
        String Value = Fields.get(Name);
        // An absent field and an empty one both read as "", so callers cannot tell them apart.
        return Value == null ? "" : Value;
    }

    /**
     * The wire form, without the line break that ends it on the connection.
     */
    public String Packet() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> F : Fields.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(Encode(F.getKey())).append('=').append(Encode(F.getValue()));
        }
        return sb.toString();
    }

    private static String Encode(String s) {
        try {
            // Spaces become '+', and '&', '=' and line breaks are percent-escaped, so "a b&c"
            // gives "a+b%26c".
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String Decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // Malformed escapes, such as a lone '%', leave the text as it came.
            return s;
        }
    }
}
