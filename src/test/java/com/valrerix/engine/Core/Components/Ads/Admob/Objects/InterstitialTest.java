/*
 * Loads an Interstitial inside a plain Robolectric activity, shows it, and checks that its
 * RequestListener hears onSuccess and nothing else.
 */
package com.valrerix.engine.Core.Components.Ads.Admob.Objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    /** An interstitial shown and dismissed as usual reports success to the caller. */
    @Test
    public void dismissedAdReportsSuccess() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Interstitial interstitial = new Interstitial("unit", "test_interstitial", 1000, activity, 50000);
        interstitial.load();
        // Runs the queued main-thread tasks so the load's callbacks finish before isLoaded is
        // read.
        ShadowLooper.idleMainLooper();
        assertTrue(interstitial.isLoaded());

        // Callback names are appended in order, so if both callbacks fired the result would read
        // successerror and fail the equality check.
        StringBuilder outcome = new StringBuilder();
        interstitial.show(activity, new RequestListener() {
            @Override
            public void onSuccess() {
                outcome.append("success");
            }

            @Override
            public void onError() {
                outcome.append("error");
            }
        });
        // Lets the show and dismiss callbacks run before the outcome is read.
        ShadowLooper.idleMainLooper();
        assertEquals("success", outcome.toString());
    }
}
