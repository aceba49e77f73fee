package JAVARuntime;

import android.view.View;

/**
 * Base of a panel a script adds to the editor. The editor calls onAttach for the panel's view,
 * onBindView / onUnbindView as it is shown and hidden, updateUI while it is visible,
 * minimizedUpdate while it is minimized and onDetach when it is removed.
 */
@ClassCategory(cat = "Editor")
public class EditorPanel {

    public View onAttach() {
        return null;
    }

    public void onBindView() {
    }

    public void onUnbindView() {
    }

    public void onDetach() {
    }

    public void updateUIVisible() {
    }

    public void updateUI() {
    }

    public void minimizedUpdate() {
    }
}
