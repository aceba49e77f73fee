package com.valrerix.engine.Activities.Social.User;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.valrerix.backend.TestAccounts;
import com.valrerix.engine.Activities.Main.Activities.EditorActivity;
import com.valrerix.engine.Activities.Main.Activities.EditorActivityLandScape;
import com.valrerix.engine.Activities.Social.MarketPlace.Activities.MPPublishActivity;
import com.valrerix.engine.Activities.Utils.UserProfile.UserProfile;
import com.valrerix.engine.Core.Components.Settings.Server.UserSystem.OnCoinsUpdate;
import com.valrerix.engine.Core.Components.Settings.Server.UserSystem.UserController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The editor activity's user bar: a signed-out user registers through its sign-in entry and is
 * then shown signed in; the bar asks the backend nothing more while idle, and its profile entry
 * loads the user's profile. A seller who signs in after the bar is made publishes from it. On a
 * dense screen the bar opens to its own height.
 */
@RunWith(RobolectricTestRunner.class)
// The first test starts signed out: the app keeps the user that a test before it signed in.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StoreUserTopBarTest {

    static <T extends Activity> T next(Class<T> screen) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void registersFromTheBarAndStaysQuiet() throws Exception {
        TestAccounts.standIn();
        UserController user = Core.settingsController.userController;
        user.logoff();
        EditorActivity activity = Robolectric.buildActivity(EditorActivityLandScape.class).setup().get();
        TextView name = activity.findViewById(R.id.usertopbar).findViewById(R.id.username);
        assertEquals("Sign in", name.getText().toString());

        name.performClick();
        next(Login.class).findViewById(R.id.registerButton).performClick();
        Register register = next(Register.class);
        String chosen = "maker" + System.nanoTime() % 1000000;
        ((EditText) register.findViewById(R.id.username)).setText(chosen);
        ((EditText) register.findViewById(R.id.password)).setText("s3cret");
        ((EditText) register.findViewById(R.id.cpassword)).setText("s3cret");
        ((CheckBox) register.findViewById(R.id.aggre)).setChecked(true);
        register.findViewById(R.id.loginButton).performClick();
        TestAccounts.await(() -> chosen.contentEquals(name.getText()));
        assertEquals(chosen, name.getText().toString());

        // Each bar update asks for the coins again; with nothing changed no listener hears of it.
        int[] heard = {0};
        TestAccounts.await(() -> false);
        user.onCoinsUpdateList.add(new OnCoinsUpdate() {
            public void update(String coins) {
                heard[0]++;
            }

            public void updateUser() {
                heard[0]++;
            }
        });
        TestAccounts.await(() -> heard[0] > 0);
        assertEquals(0, heard[0]);

        name.performClick();
        activity.findViewById(R.id.profile).performClick();
        TestAccounts.await(() -> UserProfile.info != null);
        assertEquals(chosen, UserProfile.info.userName);
    }

    @Test
    public void sellerSigningInOpensPublishing() throws Exception {
        TestAccounts.standIn();
        Core.settingsController.userController.logoff();
        EditorActivity activity = Robolectric.buildActivity(EditorActivityLandScape.class).setup().get();
        TestAccounts.seller("seller");
        activity.findViewById(R.id.username).performClick();
        activity.findViewById(R.id.openmarketplaceupload).performClick();
        next(MPPublishActivity.class);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void userBarOpensToItsHeightOnADenseScreen() throws Exception {
        TestAccounts.signIn("reader");
        EditorActivity activity = Robolectric.buildActivity(EditorActivityLandScape.class).setup().get();
        activity.findViewById(R.id.username).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.userbar_opensize),
                activity.findViewById(R.id.userbar).getLayoutParams().height);
    }
}
