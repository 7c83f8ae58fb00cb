// Stand-in for Stripe's Android SDK (com.stripe:stripe-android): a card as typed, with the checks
// a card must pass before it is tokenized (Luhn number, 3 or 4 digit CVC, expiry not past).
package com.stripe.android.model;

import java.util.Calendar;

public final class Card {
    private final String Number;
    private final int ExpMonth;
    private final int ExpYear;
    private final String Cvc;

    /** A two-digit year is taken as 20xx. */
    public Card(String number, Integer expMonth, Integer expYear, String cvc) {
        Number = number == null ? "" : number.replaceAll("[\\s-]", "");
        ExpMonth = expMonth == null ? 0 : expMonth;
        ExpYear = expYear == null ? 0 : expYear < 100 ? 2000 + expYear : expYear;
        Cvc = cvc == null ? "" : cvc.trim();
    }

    public boolean validateNumber() {
        if (!Number.matches("[0-9]{12,19}")) return false;
        int sum = 0;
        for (int i = 0; i < Number.length(); i++) {
            int d = Number.charAt(Number.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    public boolean validateCVC() {
        return Cvc.matches("[0-9]{3,4}");
    }

    /** Valid through the end of its month. */
    public boolean validateExpiryDate() {
        if (ExpMonth < 1 || ExpMonth > 12) return false;
        Calendar now = Calendar.getInstance();
        int thisMonth = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
        return ExpYear * 12 + ExpMonth >= thisMonth;
    }

    public boolean validateCard() {
        return validateNumber() && validateCVC() && validateExpiryDate();
    }

    public String getLast4() {
        return Number.length() < 4 ? Number : Number.substring(Number.length() - 4);
    }
}
