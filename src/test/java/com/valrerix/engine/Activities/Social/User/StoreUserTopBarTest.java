package com.valrerix.engine.Activities.Social.User;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.valrerix.backend.TestAccounts;
import com.valrerix.engine.Activities.Social.MarketPlace.MarketPlace;
import com.valrerix.engine.Activities.Utils.UserProfile.UserProfile;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The store's user bar shows the signed-in user, and its profile entry loads that user's profile
 * from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreUserTopBarTest {

    @Test
    public void profileOfSignedInUserOpens() throws Exception {
        TestAccounts.signIn("profiled");
        String name = Core.settingsController.userController.getUsername();
        MarketPlace store = Robolectric.buildActivity(MarketPlace.class).setup().get();
        assertEquals(name, ((TextView) store.findViewById(R.id.usertopbar).findViewById(R.id.username)).getText().toString());

        store.findViewById(R.id.profile).performClick();
        TestAccounts.await(() -> UserProfile.info != null);
        assertEquals(name, UserProfile.info.userName);
    }
}
