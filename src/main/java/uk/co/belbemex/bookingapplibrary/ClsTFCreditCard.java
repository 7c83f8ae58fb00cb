/*
 * After every edit, rebuilds the field from its digits alone and puts a space before the digits at
 * positions 4, 8, 12 and so on.
 */
package uk.co.belbemex.bookingapplibrary;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Formats a card number as it is typed in blocks of four: "4242 4242 4242 4242".
 */
public class ClsTFCreditCard implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Letters and typed spaces are dropped and no length limit applies, so typing "424242"
        // gives "4242 42".
        String Digits = s.toString().replaceAll("[^0-9]", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Digits.length(); i++) {
            // i counts digits, not characters, so old spaces never shift the grouping.
            if (i > 0 && i % 4 == 0) sb.append(' ');
            sb.append(Digits.charAt(i));
        }
        // The replace calls this watcher again, which then finds nothing to change.
        if (!sb.toString().contentEquals(s)) s.replace(0, s.length(), sb);
    }
}
