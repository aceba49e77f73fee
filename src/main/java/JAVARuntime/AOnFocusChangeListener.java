package JAVARuntime;

import android.view.View;

/**
 * Adapter that A-views give to the platform: it forwards each event to onFocusChangeEvent.
 */
public abstract class AOnFocusChangeListener implements View.OnFocusChangeListener {

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        onFocusChangeEvent(view, hasFocus);
    }

    public abstract void onFocusChangeEvent(View view, boolean hasFocus);
}
