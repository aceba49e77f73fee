/*
 * Base editor panel for Android views, with empty lifecycle hooks for subclasses to override and
 * static helpers that pass view lookups to Editor.
 */
package JAVARuntime;

import android.view.View;

@ClassCategory(
        cat = {"Editor"}
)
public class ViewPanel extends EditorPanel {

    // A plain cast, so any object that is not a View throws ClassCastException.
    public static View toView(Object obj) {
        return (View) obj;
    }

    public View onAttach() {
        // Returns null unless a subclass overrides it.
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

    @MethodArgs({"view", "id"})
    public static <T extends View> T findViewByID(View view, String id) {
        return Editor.findViewByID(view, id);
    }

    @MethodArgs({"view"})
    public static String getIdOf(View view) {
        return Editor.getIdOf(view);
    }
}
