package JAVARuntime;

import android.app.Activity;

import com.valrerix.engine.Activities.Main.Core.Main;

/**
 * Short messages shown over the app.
 */
@ClassCategory(cat = "Dialogs")
public class Toast {

    /**
     * Shows the text; duration 0 is short, any other value long. Nothing shows while no activity
     * is running.
     */
    @MethodArgs({"text", "duration"})
    public static void showText(String text, int duration) {
        final Activity activity = Main.getActivity();
        if (activity == null) return;
        activity.runOnUiThread(() -> android.widget.Toast.makeText(activity, text,
                duration == 0 ? android.widget.Toast.LENGTH_SHORT : android.widget.Toast.LENGTH_LONG).show());
    }
}
