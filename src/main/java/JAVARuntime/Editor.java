package JAVARuntime;

import android.content.res.Resources;
import android.view.View;

/**
 * Views by their string id, the name of their id resource (e.g. "title" for @+id/title).
 */
@ClassCategory(cat = "Editor")
public final class Editor {

    private Editor() {
    }

    /**
     * The view with that id inside view (or view itself); null when there is none.
     */
    @MethodArgs({"view", "id"})
    public static <T extends View> T findViewByID(View view, String id) {
        int resId = view.getResources().getIdentifier(id, "id", view.getContext().getPackageName());
        if (resId == 0) return null;
        return (T) view.findViewById(resId);
    }

    /**
     * The name of the view's id resource; null when the view has no id or a generated one.
     */
    @MethodArgs("view")
    public static String getIdOf(View view) {
        if (view.getId() == View.NO_ID) return null;
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
