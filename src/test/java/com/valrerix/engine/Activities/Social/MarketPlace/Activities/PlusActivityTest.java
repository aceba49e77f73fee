package com.valrerix.engine.Activities.Social.MarketPlace.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.LinearLayout;

import com.valrerix.backend.TestAccounts;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Without Play billing the Plus screen still shows its offer row, with no product to buy, and the
 * user stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PlusActivityTest {

    @Test
    public void offerShownUnpaidWithoutBilling() {
        TestAccounts.signIn("buyer");
        Core.giap.init(RuntimeEnvironment.getApplication());
        PlusActivity screen = Robolectric.buildActivity(PlusActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Core.giap.isConnected());
        assertEquals(1, ((LinearLayout) screen.findViewById(R.id.content)).getChildCount());
        // only the leading spacer: no purchasable tile
        assertEquals(1, ((LinearLayout) screen.findViewById(R.id.categorypackages)).getChildCount());
        assertFalse(Core.settingsController.userController.isPlus());
    }
}
