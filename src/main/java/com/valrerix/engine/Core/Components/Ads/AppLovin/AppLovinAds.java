/*
 * Applies the user's stored ad-consent, do-not-sell and age-restriction choices to AppLovin's
 * privacy settings, then starts the AppLovin SDK with MAX mediation.
 */
package com.valrerix.engine.Core.Components.Ads.AppLovin;

import android.content.Context;
import android.util.Log;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.valrerix.engine.Activities.InitScreen.UserAdsConsentScreen;
import com.valrerix.engine.Activities.InitScreen.UserTermsConsentScreen;

public abstract class AppLovinAds {
    public static void init(Context context){
        // Consent is true only when the stored ads choice is exactly HasConsent, and any other
        // choice sends false. All three flags are set before initializeSdk so the SDK starts with
        // them.
        AppLovinPrivacySettings.setHasUserConsent(UserAdsConsentScreen.getTerms(context).getAds() == UserAdsConsentScreen.Terms.Ads.HasConsent, context);
        AppLovinPrivacySettings.setDoNotSell(UserAdsConsentScreen.getTerms(context).isDoNotSell(), context);
        AppLovinPrivacySettings.setIsAgeRestrictedUser(UserTermsConsentScreen.getTerms(context).isAgeRestricted(), context);

        AppLovinSdk.getInstance(context).setMediationProvider("max" );
        AppLovinSdk.initializeSdk(context, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
                Log.d("AppLovin", "Initialized success");
            }
        });
    }
}
