package JAVARuntime;

import android.view.MotionEvent;
import android.view.View;

/**
 * Adapter that A-views give to the platform: it forwards each event to onTouchEvent.
 */
public abstract class AOnTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return onTouchEvent(view, event);
    }

    public abstract boolean onTouchEvent(View view, MotionEvent event);
}
