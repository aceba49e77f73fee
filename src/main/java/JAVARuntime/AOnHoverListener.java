package JAVARuntime;

import android.view.MotionEvent;
import android.view.View;

/**
 * Adapter that A-views give to the platform: it forwards each event to onHoverEvent.
 */
public abstract class AOnHoverListener implements View.OnHoverListener {

    @Override
    public boolean onHover(View view, MotionEvent event) {
        return onHoverEvent(view, event);
    }

    public abstract boolean onHoverEvent(View view, MotionEvent event);
}
