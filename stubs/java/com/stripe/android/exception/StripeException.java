// Stand-in for Stripe's Android SDK (com.stripe:stripe-android), whose service cannot be reached
// here: a refused card or key.
package com.stripe.android.exception;

public class StripeException extends Exception {
    public StripeException(String message) {
        super(message);
    }
}
