package JAVARuntime;

import android.view.View;

/**
 * Adapter that A-views give to the platform: it forwards each event to onClickEvent.
 */
public abstract class AOnClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        onClickEvent(view);
    }

    public abstract void onClickEvent(View view);
}
