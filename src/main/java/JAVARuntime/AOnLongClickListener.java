package JAVARuntime;

import android.view.View;

/**
 * Adapter that A-views give to the platform: it forwards each event to onLongClickEvent.
 */
public abstract class AOnLongClickListener implements View.OnLongClickListener {

    @Override
    public boolean onLongClick(View view) {
        return onLongClickEvent(view);
    }

    public abstract boolean onLongClickEvent(View view);
}
