package JAVARuntime;

import android.view.MotionEvent;
import android.view.View;

/**
 * Adapter that A-views give to the platform: it forwards each event to onGenericMotionEvent.
 */
public abstract class AOnGenericMotionListener implements View.OnGenericMotionListener {

    @Override
    public boolean onGenericMotion(View view, MotionEvent event) {
        return onGenericMotionEvent(view, event);
    }

    public abstract boolean onGenericMotionEvent(View view, MotionEvent event);
}
