package com.valrerix.engine.Activities.Editor.ConfigActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.valrerix.backend.TestAccounts;
import com.valrerix.engine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * The build settings screen saves what is typed and shows it again when reopened; its build
 * button refuses a project without a start world and sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class BuildProjectActivityTest {

    static BuildProjectActivity open() {
        return Robolectric.buildActivity(BuildProjectActivity.class).setup().get();
    }

    @Test
    public void settingsSavedAndReadBack() {
        TestAccounts.standIn(); // the first use of Core in a run fixes the server address
        EditText name = open().findViewById(R.id.launchername);
        name.setText("Rolling Ball");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Rolling Ball", ((EditText) open().findViewById(R.id.launchername)).getText().toString());
    }

    @Test
    public void buildWithoutStartWorldRefused() {
        TestAccounts.signIn("builder");
        BuildProjectActivity screen = open();
        screen.findViewById(R.id.normalLayout).findViewById(R.id.buyButton).performClick();
        assertEquals(SweetAlertDialog.ERROR_TYPE, ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlertType());
        assertFalse(screen.isFinishing());
    }
}
