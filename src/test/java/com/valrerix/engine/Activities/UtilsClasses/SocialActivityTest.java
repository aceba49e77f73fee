/*
 * Checks that PlusActivity, when it is declared to handle orientation and screen-size changes
 * itself, still lets onConfigurationChanged reach Activity's own implementation. The test patches
 * the activity's package info, rotates the configuration, and reads the framework's mCalled flag
 * by reflection.
 */
package com.valrerix.engine.Activities.UtilsClasses;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

import com.valrerix.engine.Activities.Social.MarketPlace.Activities.PlusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SocialActivityTest {

    /** A rotation the screen handles itself reaches the platform's handler, as the platform demands. */
    @Test
    public void rotationReachesThePlatformHandler() throws Exception {
        // setup runs create through resume, so the rotation below reaches a resumed activity.
        ActivityController<PlusActivity> controller = Robolectric.buildActivity(PlusActivity.class).setup();
        PlusActivity screen = controller.get();
        ActivityInfo info = screen.getPackageManager().getActivityInfo(screen.getComponentName(), 0);
        // With both flags in configChanges, Robolectric delivers the rotation to
        // onConfigurationChanged on the live activity instead of recreating it;
        // addOrUpdateActivity registers the changed info.
        info.configChanges |= ActivityInfo.CONFIG_ORIENTATION | ActivityInfo.CONFIG_SCREEN_SIZE;
        shadowOf(screen.getPackageManager()).addOrUpdateActivity(info);

        Configuration rotated = new Configuration(screen.getResources().getConfiguration());
        // Flips whichever orientation is current, so the new configuration always differs from the
        // old one.
        rotated.orientation = rotated.orientation == Configuration.ORIENTATION_PORTRAIT
                ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        // The platform clears this flag, calls onConfigurationChanged and fails unless the chain set it.
        ReflectionHelpers.setField(screen, "mCalled", false);
        controller.configurationChange(rotated);
        // True only if the override chain called through to Activity.onConfigurationChanged, which
        // sets mCalled.
        assertTrue(ReflectionHelpers.<Boolean>getField(screen, "mCalled"));
    }
}
