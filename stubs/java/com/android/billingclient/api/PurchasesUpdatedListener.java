/* Stand-in for the Google Play Billing library, which is not served here: only the members the app calls. There is no Play Store on this host, so the client answers BILLING_UNAVAILABLE: no products, no purchases, nothing is ever paid. */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
