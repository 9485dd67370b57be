// Stand-in for the purchase Google Play in-app billing returns (see Billing).
package com.torradex.mibarrio.app.utils;

/**
 * A purchase as billing returns it; the app reads only its token, which may be null.
 */
public class Purchase {

    private final String token;

    public Purchase(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
