/*
 * Walks the earn-coins page. Signed in with no loaded project, the test builds the editor
 * activity, creates ads through AdmobAds, opens the earn page and drains the main looper. tile()
 * finds the TextView with the given label and returns the iconforeground view under the same
 * parent. The test clicks that view, confirms the SweetAlert dialog, and then polls the user's
 * coin count.
 */
package com.valrerix.engine.Activities.Social.MarketPlace.Fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrerix.backend.TestAccounts;
import com.valrerix.engine.Activities.Main.Activities.EditorActivity;
import com.valrerix.engine.Activities.Main.Activities.EditorActivityLandScape;
import com.valrerix.engine.Core.Components.ProjectController.ProjectController;
import com.valrerix.engine.Core.Components.Ads.Admob.AdmobAds;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Earn coins (the editor activity's page): tapping a rewarded-ad tile and saying yes shows the ad from the ads stand-in, and
 * its reward credits 5 coins to the signed-in user on the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class EarnFragmentTest {

    static View tile(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return ((View) view.getParent()).findViewById(R.id.iconforeground);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tile(((ViewGroup) view).getChildAt(i), text);
                // The first match in depth-first order wins; null means no label matched, and the
                // click below would then throw.
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void adTileRewardsTheViewer() throws Exception {
        TestAccounts.signIn("viewer");
        ProjectController.setLoadedProjectName(null);
        EditorActivity activity = Robolectric.buildActivity(EditorActivityLandScape.class).setup().get();
        // Ads are created before the page opens, so they exist by the time the tile is tapped.
        AdmobAds.createAds(activity);
        activity.findViewById(R.id.page_earn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        tile(activity.findViewById(R.id.editor_page_container), "Watch an ad").performClick();
        // Clicking the latest SweetAlert dialog's confirm button answers yes.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // getCoins yields text, so "5" is compared as a string and polled until the reward is
        // credited.
        TestAccounts.await(() -> "5".equals(Core.settingsController.userController.getCoins()));
        assertEquals("5", Core.settingsController.userController.getCoins());
    }
}
