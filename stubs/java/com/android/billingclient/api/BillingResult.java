/* Stand-in for the Google Play Billing library, which is not served here: only the members the app calls. There is no Play Store on this host, so the client answers BILLING_UNAVAILABLE: no products, no purchases, nothing is ever paid. */
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
