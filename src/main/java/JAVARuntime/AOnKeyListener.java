package JAVARuntime;

import android.view.KeyEvent;
import android.view.View;

/**
 * Adapter that A-views give to the platform: it forwards each event to onKeyEvent.
 */
public abstract class AOnKeyListener implements View.OnKeyListener {

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        return onKeyEvent(view, keyCode, event);
    }

    public abstract boolean onKeyEvent(View view, int keyCode, KeyEvent event);
}
