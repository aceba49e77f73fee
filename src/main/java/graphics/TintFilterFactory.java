/*
 * Builds a PorterDuff color filter from a tint list, using the color the list gives for the
 * drawable's current state. Returns null when either the tint or the mode is missing.
 */
package graphics;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

/**
 * A helper for creating color filters for drawables.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class TintFilterFactory {

    @Nullable
    public static PorterDuffColorFilter createFilter(Drawable drawable,
                                                     @Nullable ColorStateList tint,
                                                     @Nullable PorterDuff.Mode tintMode) {
        if (tint != null && tintMode != null) {
            // If the tint list has no color for the drawable's state array, the filter uses
            // transparent.
            final int color = tint.getColorForState(drawable.getState(), Color.TRANSPARENT);
            return new PorterDuffColorFilter(color, tintMode);
        }
        return null;
    }
}
