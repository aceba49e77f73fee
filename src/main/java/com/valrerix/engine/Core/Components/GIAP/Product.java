/*
 * Turns a billing library ProductDetails into display fields: a title with a trailing
 * parenthesised suffix removed, the one-time-purchase currency code and formatted price, the
 * product id, and an icon found by looking that id up in ProductDic. All fields are set once in
 * the constructor, and a null details object leaves the strings null and the icon 0.
 */
package com.valrerix.engine.Core.Components.GIAP;

import com.android.billingclient.api.ProductDetails;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Product {
    private ProductDetails skuDetails;
    private String tittle, currency, cost, id;
    private int icon;

    public Product(ProductDetails skuDetails) {
        this.skuDetails = skuDetails;

        if (skuDetails != null) {


            // The pattern needs a single space, then "(", at least one character and ")" at the
            // very end, so "Gold Pack (My Game)" becomes "Gold Pack" while "Gold(Pack)" is left
            // unchanged.
            final Pattern regex = Pattern.compile("(?> \\(.+?\\))$", Pattern.CASE_INSENSITIVE); // e.g. "FORTNITE (BATTLE ROYALE BUNDLE)"
            final Matcher m = regex.matcher(skuDetails.getTitle());
            this.tittle = m.replaceAll("");

            // With no one-time offer, currency and cost stay null.
            if (skuDetails.getOneTimePurchaseOfferDetails() != null) {

                this.currency = skuDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                this.cost = skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
            }
            this.id = skuDetails.getProductId();

            //Find icon
            final ProductItem productItem = ProductDic.findFromCode(skuDetails.getProductId());
            // An id unknown to ProductDic keeps icon at its default 0.
            if (productItem != null) {
                this.icon = productItem.getIcon();
            }

        }
    }

    public ProductDetails getSkuDetails() {
        return skuDetails;
    }

    public String getTittle() {
        return tittle;
    }

    public String getCost() {
        return cost;
    }

    public String getCurrency() {
        return currency;
    }

    public int getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

}
