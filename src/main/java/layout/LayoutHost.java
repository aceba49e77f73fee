package layout;

import android.graphics.Rect;
import android.view.View;

import com.valrerix.engine.Engines.Engine.SupremeUI.Components.SUIRect;

public interface LayoutHost {

    /**
     * Either the rect or the layout may be null. LayoutManager skips child views for which either
     * is null.
     */
    SUIRect getRect();

    LayoutBehaviour getLayout();

    /**
     * Writes the bounds of {@code child} into {@code bounds}
     */
    void applyLayout(View child, Rect bounds);
}
