package JAVARuntime;

import android.widget.ImageView;

import com.valrerix.engine.Utils.ImageUtils;

/**
 * Helpers for the views of a script's panels.
 */
@ClassCategory(cat = "Layouts")
public final class LayoutUtils {

    private LayoutUtils() {
    }

    /**
     * Shows the project's image file (a texture) in the image view.
     */
    @MethodArgs({"imageView", "file"})
    public static void setImage(ImageView imageView, PFile file) {
        ImageUtils.setFromFile(imageView, file.getAbsolutePath(), imageView.getContext());
    }
}
