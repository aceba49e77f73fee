/*
 * One Robolectric test drives a script's input dialog twice over a plain activity that is set as
 * the start context. It edits the text and presses the positive button, then opens a fresh dialog
 * and presses the negative button, checking after each what the listener stored.
 */
package JAVARuntime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.valrerix.engine.Activities.Main.Core.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A script's input dialog opens over the running activity with the given text; Done hands the
 * edited text to the listener, Cancel reports a cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class InputDialogTest {

    @Test
    public void doneGivesEditedTextCancelGivesCancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Main.setStartContext(activity);
        // One slot holds the last result. "<cancel>" marks onCancel so it cannot be mistaken for
        // typed text.
        final String[] got = new String[1];
        InputDialogListener listener = new InputDialogListener() {
            @Override
            public void onFinish(String text) {
                got[0] = text;
            }

            @Override
            public void onCancel() {
                got[0] = "<cancel>";
            }
        };

        new InputDialog("Name", "cube", "Done", "Cancel", listener);
        // Runs the work posted to the main looper, so the dialog is showing before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("sphere");
        // Editing the text alone hands nothing to the listener.
        assertNull(got[0]);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs any callback posted by the click before the result is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("sphere", got[0]);

        // The second dialog starts from "cube" again and only its negative button is pressed, so
        // the result changes from "sphere" to "<cancel>".
        new InputDialog("Name", "cube", "Done", "Cancel", listener);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("<cancel>", got[0]);
    }
}
