package JAVARuntime;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrerix.engine.Activities.Main.Core.Main;

/**
 * Makes plain Android views for a script's panels, on the app's context.
 */
@ClassCategory(cat = "Layouts")
public final class LayoutInflator {

    private LayoutInflator() {
    }

    private static Context context() {
        return Main.getContext();
    }

    /**
     * A linear layout with Android's default (horizontal) orientation.
     */
    public static LinearLayout newLinearLayout() {
        return new LinearLayout(context());
    }

    public static Button newButton() {
        return new Button(context());
    }

    public static TextView newTextView() {
        return new TextView(context());
    }

    public static ImageView newImageView() {
        return new ImageView(context());
    }
}
