/* Stand-in for the AppLovin MAX SDK (not served here): only the members the app calls. It keeps the privacy flags the app sets and reports initialization at once; it serves no ads. */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    private static boolean hasUserConsent, doNotSell, ageRestrictedUser;

    public static void setHasUserConsent(boolean value, Context context) {
        hasUserConsent = value;
    }

    public static void setDoNotSell(boolean value, Context context) {
        doNotSell = value;
    }

    public static void setIsAgeRestrictedUser(boolean value, Context context) {
        ageRestrictedUser = value;
    }

    public static boolean hasUserConsent(Context context) {
        return hasUserConsent;
    }

    public static boolean isDoNotSell(Context context) {
        return doNotSell;
    }

    public static boolean isAgeRestrictedUser(Context context) {
        return ageRestrictedUser;
    }
}
