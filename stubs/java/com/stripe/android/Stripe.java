// Stand-in for Stripe's Android SDK (com.stripe:stripe-android), whose service cannot be reached
// here: it checks the publishable key and the card itself and mints a token id for a good card.
package com.stripe.android;

import android.content.Context;

import com.stripe.android.exception.StripeException;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.util.UUID;

public class Stripe {
    private final String Key;

    public Stripe(Context context, String publishableKey) {
        Key = publishableKey == null ? "" : publishableKey;
    }

    public Token createTokenSynchronous(Card card) throws StripeException {
        if (!Key.startsWith("pk_")) throw new StripeException("Invalid API Key provided");
        if (!card.validateNumber()) throw new StripeException("Your card number is incorrect.");
        if (!card.validateExpiryDate()) throw new StripeException("Your card's expiration date is incorrect.");
        if (!card.validateCVC()) throw new StripeException("Your card's security code is incorrect.");
        // The token id is random and local, whereas the SDK gets it from Stripe's servers over the
        // network.
        return new Token("tok_" + UUID.randomUUID().toString().replace("-", "").substring(0, 24));
    }
}
