package JAVARuntime;

import android.view.ContextMenu;
import android.view.View;

/**
 * Adapter that A-views give to the platform: it forwards each event to onCreateContextMenuEvent.
 */
public abstract class AOnCreateContextMenuListener implements View.OnCreateContextMenuListener {

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        onCreateContextMenuEvent(menu, view, menuInfo);
    }

    public abstract void onCreateContextMenuEvent(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo);
}
