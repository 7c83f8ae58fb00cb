/*
 * After each edit, rewrites the field from its digits, keeping at most four and adding a slash
 * after the second.
 */
package uk.co.belbemex.bookingapplibrary;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Formats an expiry date as it is typed: up to four digits shown as "MM/YY".
 */
public class ClsTFShortDate implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String Digits = s.toString().replaceAll("[^0-9]", "");
        if (Digits.length() > 4) Digits = Digits.substring(0, 4);
        // The slash appears only with a third digit: "12" stays "12", "123" becomes "12/3" and
        // "122599" becomes "12/25".
        String Date = Digits.length() > 2 ? Digits.substring(0, 2) + "/" + Digits.substring(2) : Digits;
        if (!Date.contentEquals(s)) s.replace(0, s.length(), Date);
    }
}
