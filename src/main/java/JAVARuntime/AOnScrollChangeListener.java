package JAVARuntime;

import android.view.View;

/**
 * Adapter that A-views give to the platform: it forwards each event to onScrollChangeEvent.
 */
public abstract class AOnScrollChangeListener implements View.OnScrollChangeListener {

    @Override
    public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        onScrollChangeEvent(view, scrollX, scrollY, oldScrollX, oldScrollY);
    }

    public abstract void onScrollChangeEvent(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
}
