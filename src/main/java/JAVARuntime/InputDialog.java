package JAVARuntime;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import com.valrerix.engine.Activities.Main.Core.Main;

/**
 * A dialog asking the user for a line of text; it opens when constructed (on the UI thread) and
 * answers through the listener. Nothing opens while no activity is running.
 */
@ClassCategory(cat = "Dialogs")
public class InputDialog {

    @MethodArgs({"title", "text", "doneButton", "cancelButton", "listener"})
    public InputDialog(String title, String text, String doneButton, String cancelButton, InputDialogListener listener) {
        final Activity activity = Main.getActivity();
        if (activity == null) return;
        activity.runOnUiThread(() -> {
            final EditText editText = new EditText(activity);
            editText.setText(text);
            new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setView(editText)
                    .setPositiveButton(doneButton, (dialog, which) -> listener.onFinish(editText.getText().toString()))
                    .setNegativeButton(cancelButton, (dialog, which) -> listener.onCancel())
                    .setOnCancelListener(dialog -> listener.onCancel())
                    .show();
        });
    }
}
