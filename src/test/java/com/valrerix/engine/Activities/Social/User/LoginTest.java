/*
 * Drives the Register and Login screens through their shared username, password and login-button
 * fields, then checks the shared UserController state. The one test registers a fresh name, logs
 * off, tries a wrong password and expects an error dialog with the user still logged off, then
 * logs in with the right password. Every step waits with TestAccounts.await before asserting, so
 * each check reads the outcome only after it has arrived.
 */
package com.valrerix.engine.Activities.Social.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.valrerix.backend.TestAccounts;
import com.valrerix.engine.Core.Components.Settings.Server.UserSystem.UserController;
import com.valrerix.engine.Core.Core;
import com.valrerix.engine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Register, then log in against the backend stand-in; a wrong password is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Used for both Register and Login, so it needs each screen to have username, password and
     * loginButton views with these ids; the click submits the form.
     */
    static void send(Activity screen, String name, String password) {
        ((EditText) screen.findViewById(R.id.username)).setText(name);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        screen.findViewById(R.id.loginButton).performClick();
    }

    /**
     * True when the latest dialog is a SweetAlertDialog of error type; if no dialog has been shown
     * yet, getLatestDialog gives null and the call throws.
     */
    static boolean refused() {
        return ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlertType() == SweetAlertDialog.ERROR_TYPE;
    }

    @Test
    public void registerLogInAndWrongPasswordRefused() throws Exception {
        TestAccounts.standIn();
        UserController user = Core.settingsController.userController;
        // Logging off first keeps a user signed in by an earlier test from making isLogged true
        // before the registration has happened.
        user.logoff();
        // The nanoTime remainder gives up to six digits, e.g. 12345678901 % 1000000 = 678901 and
        // the name maker678901, so a rerun is unlikely to hit a name already registered.
        String name = "maker" + System.nanoTime() % 1000000;
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        ((EditText) register.findViewById(R.id.cpassword)).setText("s3cret");
        ((CheckBox) register.findViewById(R.id.aggre)).setChecked(true);
        send(register, name, "s3cret");
        TestAccounts.await(user::isLogged);
        assertEquals(name, user.getUsername());

        user.logoff();
        send(Robolectric.buildActivity(Login.class).setup().get(), name, "wrong");
        TestAccounts.await(LoginTest::refused);
        assertTrue(refused());
        // The refusal must leave the user logged off, as the logoff above left it.
        assertFalse(user.isLogged());

        send(Robolectric.buildActivity(Login.class).setup().get(), name, "s3cret");
        TestAccounts.await(user::isLogged);
        assertTrue(user.isLogged());
    }
}
