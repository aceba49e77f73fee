/*
 * init must run first: it builds the billing client with this object as the purchase listener and
 * tracks the connection in connected. downloadProductList fills the shared productList from the
 * store, and startBuy opens the store's payment sheet for one of those products. The store answers
 * through onPurchasesUpdated, which passes each completed purchase to verify for the backend post;
 * verify also uses the context saved by init.
 */
package com.valrerix.engine.Core.Components.GIAP;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.Utils.Post.PostAsync;
import com.valrerix.engine.Utils.Post.objects.PostInterface;
import com.valrerix.engine.Utils.Post.objects.PostParameters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Google Play in-app purchases: connects the billing client, loads the products of ProductDic and
 * starts a purchase. A purchase counts only after the backend verifies its token; the backend then
 * grants the coins or Plus, which the user controller reads back with getInfo.
 */
public class GIAP implements PurchasesUpdatedListener {

    /**
     * Null until init or the first downloadProductList runs; startBuy does nothing while it is
     * null.
     */
    private BillingClient billingClient;
    private Context context;
    /**
     * True only after setup answers OK, and false again once the service disconnects.
     */
    private boolean connected = false;
    /**
     * Filled only by the downloadProductList callback; getProductList hands out this same list, so
     * readers see it cleared and refilled on each download.
     */
    private final List<Product> productList = new ArrayList<>();

    public void init(Context context) {
        this.context = context;
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                connected = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
                Log.d("GIAP", "Billing setup: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
            }

            @Override
            public void onBillingServiceDisconnected() {
                connected = false;
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }

    public List<Product> getProductList() {
        return productList;
    }

    /**
     * Replaces the product list with the store's details of every ProductDic code; the listener
     * hears the end whether or not products came back.
     */
    public void downloadProductList(Context context, DownloadListener listener) {
        // Lets a download run before init; the client is then built with this context, which
        // verify also uses later.
        if (billingClient == null) init(context);
        List<QueryProductDetailsParams.Product> query = new ArrayList<>();
        for (ProductItem item : ProductDic.products) {
            // A "PREMIUM" item is queried as a subscription and any other kind as a one-time
            // product, so plus_monthly goes as SUBS and coins_100 as INAPP.
            query.add(QueryProductDetailsParams.Product.newBuilder().setProductId(item.getCode())
                    .setProductType(item.getType().equals("PREMIUM") ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP).build());
        }
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(query).build(),
                (billingResult, details) -> {
                    // Cleared before the check, so a failed query leaves the list empty instead of
                    // keeping the previous products.
                    productList.clear();
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && details != null) {
                        for (ProductDetails productDetails : details) productList.add(new Product(productDetails));
                    }
                    // Called on success and failure alike; callers tell them apart by whether
                    // getProductList is empty.
                    if (listener != null) listener.OnFinish();
                });
    }

    public void startBuy(Activity activity, Product product) {
        // A product without store details cannot start a flow, so the call returns quietly.
        if (billingClient == null || product == null || product.getSkuDetails() == null) return;
        BillingFlowParams params = BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(product.getSkuDetails()).build())).build();
        // The outcome is not returned here; it arrives in onPurchasesUpdated.
        billingClient.launchBillingFlow(activity, params);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A cancelled or failed flow, or an OK with no purchases, grants nothing.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) return;
        for (Purchase purchase : purchases) {
            // Pending purchases are skipped; only the PURCHASED state reaches the backend.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) verify(purchase);
        }
    }

    private void verify(Purchase purchase) {
        HashMap<String, String> map = new HashMap<>();
        // Only the first product id is sent; a purchase with none sends an empty string.
        map.put("product", purchase.getProducts().isEmpty() ? "" : purchase.getProducts().get(0));
        map.put("purchasetoken", purchase.getPurchaseToken());
        // The user's session entries go in last, so a key they share with product or purchasetoken
        // replaces it.
        map.putAll(Core.settingsController.userController.getPostToken(context));
        new PostAsync(new PostInterface() {
            @Override
            public void processFinish(String result) {
                // Refreshes the user info so the granted coins or Plus show up; the reply text
                // itself is not read.
                Core.settingsController.userController.getInfo(context);
            }

            @Override
            public void processError(String error) {
                Log.e("GIAP", "Purchase not verified: " + error);
            }
        }).execute(new PostParameters(Core.settingsController.serverPreferences.getUrl("backend/view/users/", "verifyPurchase.php"), map, context));
    }
}
