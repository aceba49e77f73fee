package JAVARuntime;

import android.view.DragEvent;
import android.view.View;

/**
 * Adapter that A-views give to the platform: it forwards each event to onDragEvent.
 */
public abstract class AOnDragListener implements View.OnDragListener {

    @Override
    public boolean onDrag(View view, DragEvent event) {
        return onDragEvent(view, event);
    }

    public abstract boolean onDragEvent(View view, DragEvent event);
}
