/*
 * Reports the current screen size in pixels for scripts. When a game view is active, its rect is
 * read as a fraction of the display; otherwise the full display size is used. getWidth and
 * getHeight forward to width and height, and ratio combines the two.
 */
package JAVARuntime;

import app.world.DisplayUtils;

import com.valrerix.engine.Activities.Editor.Panels.GameView.GameView;
import com.valrerix.engine.Activities.Editor.Panels.GameView.StaticCalls;

@ClassCategory(cat = "Platform")
public final class Screen {
    public static int getHeight() {
        return height();
    }

    public static int getWidth() {
        return width();
    }

    /**
     * With an active view, the rect height is scaled by getScreenHeight and truncated; without
     * one, that value is returned as is.
     */
    public static int height() {
        StaticCalls view = GameView.staticCalls;
        if (view != null) {
            // For example, a rect height of 0.5 on a 1080-pixel display gives 540, and 0.333 on
            // 1000 gives 333 after truncation.
            return (int) (view.getRect().getH() * DisplayUtils.getScreenHeight());
        } else {
            return DisplayUtils.getScreenHeight();
        }
    }

    public static float ratio() {
        // Width is cast to float first, so the division keeps its fraction: 1920 by 1080 gives
        // about 1.78. A zero height yields Infinity or NaN instead of an exception.
        return (float) width() / height();
    }

    public static int width() {
        StaticCalls view = GameView.staticCalls;
        if (view != null) {
            // Uses the same fraction-of-display scaling as height, applied to the rect width.
            return (int) (view.getRect().getW() * DisplayUtils.getScreenWidth());
        } else {
            return DisplayUtils.getScreenWidth();
        }
    }

    private Screen() {
    }
}
