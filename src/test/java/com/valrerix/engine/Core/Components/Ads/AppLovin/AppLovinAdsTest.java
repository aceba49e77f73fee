/*
 * Writes ads.config and terms.config JSON under the auth settings, runs AppLovinAds.init, and
 * reads back the privacy flags that the AppLovin SDK holds for the context. The first test grants
 * consent, do-not-sell and age restriction; the second writes only a refusal and expects neither
 * consent nor age restriction.
 */
package com.valrerix.engine.Core.Components.Ads.AppLovin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.valrerix.engine.Core.Core;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** AppLovin starts with the user's saved ads and terms choices. */
@RunWith(RobolectricTestRunner.class)
public class AppLovinAdsTest {

    @Test
    public void savedChoicesReachTheSdk() {
        Context context = RuntimeEnvironment.getApplication();
        // ads is a string value, HasConsent here, while doNotSell is a separate boolean in the
        // same file.
        Core.classExporter.exportSettingJson("auth", "ads.config", "{\"ads\":\"HasConsent\",\"doNotSell\":true}", context);
        // Age restriction comes from a different file, terms.config, not from ads.config.
        Core.classExporter.exportSettingJson("auth", "terms.config", "{\"ageRestricted\":true}", context);
        AppLovinAds.init(context);
        assertTrue(AppLovinPrivacySettings.hasUserConsent(context));
        assertTrue(AppLovinPrivacySettings.isDoNotSell(context));
        assertTrue(AppLovinPrivacySettings.isAgeRestrictedUser(context));
    }

    @Test
    public void refusedOrMissingChoicesGiveNoConsent() {
        Context context = RuntimeEnvironment.getApplication();
        Core.classExporter.exportSettingJson("auth", "ads.config", "{\"ads\":\"NoConsent\"}", context);
        AppLovinAds.init(context);
        // NoConsent must give false; do-not-sell is not checked in this test.
        assertFalse(AppLovinPrivacySettings.hasUserConsent(context));
        assertFalse(AppLovinPrivacySettings.isAgeRestrictedUser(context));
    }
}
