package JAVARuntime;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Window;

import com.valrerix.engine.Activities.Main.Core.Main;

/**
 * A dialog with a title, a message and up to two buttons, for modules and scripts. It is set up
 * first and opened with show (on the UI thread); a button runs its listener and the listener
 * decides when to dismiss. Nothing opens while no activity is running.
 */
@ClassCategory(cat = "Dialogs")
public class PopupDialog {

    private final int widthPercent;
    private String name;
    private String message;
    private String confirmText, cancelText;
    private PopupDialogListener confirmListener, cancelListener;
    private AlertDialog dialog;

    /**
     * @param widthPercent the dialog's width in percent of the screen width; 0 or less keeps the
     *                     system's width
     */
    @MethodArgs("widthPercent")
    public PopupDialog(int widthPercent) {
        this.widthPercent = widthPercent;
    }

    @MethodArgs("name")
    public void setName(String name) {
        this.name = name;
    }

    @MethodArgs("message")
    public void setMessage(String message) {
        this.message = message;
    }

    @MethodArgs({"text", "listener"})
    public void setConfirmButton(String text, PopupDialogListener listener) {
        this.confirmText = text;
        this.confirmListener = listener;
    }

    @MethodArgs({"text", "listener"})
    public void setCancelButton(String text, PopupDialogListener listener) {
        this.cancelText = text;
        this.cancelListener = listener;
    }

    public void show() {
        final Activity activity = Main.getActivity();
        if (activity == null) return;
        activity.runOnUiThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(name).setMessage(message);
            // The buttons don't close the dialog on their own: the listener calls dismiss.
            if (confirmText != null) builder.setPositiveButton(confirmText, null);
            if (cancelText != null) builder.setNegativeButton(cancelText, null);
            dialog = builder.create();
            dialog.setOnShowListener(d -> {
                if (confirmText != null) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                        if (confirmListener != null) confirmListener.onClicked();
                    });
                }
                if (cancelText != null) {
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> {
                        if (cancelListener != null) cancelListener.onClicked();
                    });
                }
            });
            dialog.show();
            Window window = dialog.getWindow();
            if (window != null && widthPercent > 0) {
                DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
                window.setLayout(metrics.widthPixels * widthPercent / 100, window.getAttributes().height);
            }
        });
    }

    public void dismiss() {
        final Activity activity = Main.getActivity();
        if (activity == null || dialog == null) return;
        activity.runOnUiThread(() -> {
            if (dialog != null) dialog.dismiss();
        });
    }
}
