/* Stand-in for the AppLovin MAX SDK (not served here): only the members the app calls. It keeps the privacy flags the app sets and reports initialization at once; it serves no ads. */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    AppLovinSdkConfiguration() {
    }
}
