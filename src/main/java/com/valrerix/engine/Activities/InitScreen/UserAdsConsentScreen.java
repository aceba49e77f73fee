package com.valrerix.engine.Activities.InitScreen;

import android.content.Context;

import com.google.gson.annotations.Expose;

/**
 * The user's stored ads choices. Nothing in the app shows this screen; its terms are read from
 * "auth/ads.config" in the settings folder.
 */
public class UserAdsConsentScreen {

    /**
     * Never returns null. A missing or unreadable file yields fresh Terms (no consent).
     */
    public static Terms getTerms(Context context) {
        Terms terms = UserTermsConsentScreen.load("ads.config", Terms.class, context);
        return terms != null ? terms : new Terms();
    }

    public static class Terms {
        public enum Ads {HasConsent, NoConsent}

        @Expose
        public Ads ads = Ads.NoConsent;
        @Expose
        public boolean doNotSell;

        public Ads getAds() {
            return ads;
        }

        public boolean isDoNotSell() {
            return doNotSell;
        }
    }
}
