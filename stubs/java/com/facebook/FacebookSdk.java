/* Stand-in for the Facebook SDK, which is not served here: only the members the app calls. It only records the switches the app sets; no events leave this host. */
package com.facebook;

public final class FacebookSdk {
    private static boolean autoInitEnabled, fullyInitialized, autoLogAppEventsEnabled, advertiserIDCollectionEnabled;

    public static void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    public static void fullyInitialize() {
        fullyInitialized = true;
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEventsEnabled = enabled;
    }

    public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
        advertiserIDCollectionEnabled = enabled;
    }

    public static boolean getAutoLogAppEventsEnabled() {
        return autoLogAppEventsEnabled;
    }
}
