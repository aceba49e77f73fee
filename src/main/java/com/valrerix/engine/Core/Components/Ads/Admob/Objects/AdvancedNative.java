/*
 * Loads an AdMob native ad for one ad unit id and binds it into a layout. autoPrepare chains the
 * two steps: load builds an AdLoader and requests an ad, and each ad it delivers goes to
 * displayNativeAd with the given view. displayNativeAd fills whichever asset views the layout
 * contains, registers them on the NativeAdView, and attaches the ad last.
 */
package com.valrerix.engine.Core.Components.Ads.Admob.Objects;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.valrerix.engine.R;

public class AdvancedNative {

    public boolean loading = false;
    public boolean loaded = false;

    public String id;
    public String adName;

    public AdvancedNative(String id, String adName) {
        this.id = id;
        this.adName = adName;
    }

    /**
     * Only a loaded-ad listener is registered, so a failed load leaves the view untouched.
     */
    public void autoPrepare(Context context, final View view){
        load(context, new AdLoadListener() {
            @Override
            public void onLoad(NativeAd nativeAd) {
                displayNativeAd(view, nativeAd);
            }
        });
    }

    /**
     * Each call builds a new AdLoader and sends a fresh AdRequest; loadListener receives the ad on
     * success, and nothing is reported on failure.
     */
    public void load(Context context, final AdLoadListener loadListener){
        AdLoader adLoader = new AdLoader.Builder(context, id)
        .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                loadListener.onLoad(nativeAd);
            }
        })
        .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }




    public void displayNativeAd(View parent, NativeAd nativeAd) {
        // parent must contain a NativeAdView with id ad_view. Each asset below is looked up inside
        // it and bound only when the layout has that child, so layouts can omit any of them.
        NativeAdView ad_view = parent.findViewById(R.id.ad_view);
        TextView headline = ad_view.findViewById(R.id.ad_headline);
        if (headline != null) {
            headline.setText(nativeAd.getHeadline());
            ad_view.setHeadlineView(headline);
        }
        ImageView icon = ad_view.findViewById(R.id.ad_icon);
        if (icon != null) {
            // The icon and rating views are registered even when the ad has no icon or rating, and
            // they keep whatever the layout shows by default.
            if (nativeAd.getIcon() != null) {
                icon.setImageDrawable(nativeAd.getIcon().getDrawable());
            }
            ad_view.setIconView(icon);
        }
        TextView advertiser = ad_view.findViewById(R.id.ad_advertiser);
        if (advertiser != null) {
            advertiser.setText(nativeAd.getAdvertiser());
            ad_view.setAdvertiserView(advertiser);
        }

        RatingBar stars = ad_view.findViewById(R.id.ad_stars);
        if (stars != null) {
            if (nativeAd.getStarRating() != null) {
                stars.setRating(nativeAd.getStarRating().floatValue());
            }
            ad_view.setStarRatingView(stars);
        }
        TextView body = ad_view.findViewById(R.id.ad_body);
        if (body != null) {
            body.setText(nativeAd.getBody());
            ad_view.setBodyView(body);
        }

        TextView price = ad_view.findViewById(R.id.ad_price);
        if (price != null) {
            price.setText(nativeAd.getPrice());
            ad_view.setPriceView(price);
        }

        TextView store = ad_view.findViewById(R.id.ad_store);
        if (store != null) {
            store.setText(nativeAd.getStore());
            ad_view.setStoreView(store);
        }

        Button cta = ad_view.findViewById(R.id.ad_call_to_action);
        if (cta != null) {
            cta.setText(nativeAd.getCallToAction());
            ad_view.setCallToActionView(cta);
        }
        MediaView media = ad_view.findViewById(R.id.ad_media);
        // The SDK fills the media content once the ad is attached, so only the view is registered
        // here.
        if (media != null) {
            ad_view.setMediaView(media);
        }
        // Attached after all asset views are registered, so the SDK binds them to this ad.
        ad_view.setNativeAd(nativeAd);
    }
}
