// Stand-in for Stripe's Android SDK (com.stripe:stripe-android): a card token.
package com.stripe.android.model;

public final class Token {
    private final String Id;

    public Token(String id) {
        Id = id;
    }

    public String getId() {
        return Id;
    }
}
