package JAVARuntime;

import android.view.View;

/**
 * Add a button to the File Selection Dialog.
 */

@ClassCategory(cat = "Files")
public class FilesPanelFileMenu {
    /**
     * Transient, so the label is left out of Java serialization; both onClick overloads do nothing
     * in this class.
     */
    private transient String menu;

    /**
     * @param menu is the string used to show it on the GUI.
     */
    @MethodArgs("menu")
    public FilesPanelFileMenu(String menu) {
        this.menu = menu;
    }

    public String getMenu() {
        return this.menu;
    }

    /**
     * @param menu is the string used to show it on the GUI.
     */
    @MethodArgs("menu")
    public void setMenu(String menu) {
        // Null is stored as given, unchecked.
        this.menu = menu;
    }

    /**
     * @param file the selected file
     */
    @MethodArgs("file")
    public void onClick(File file) {

    }

    /**
     * @param file the selected file
     * @param view   the inner view
     */
    @MethodArgs("file")
    public void onClick(File file, View view) {

    }
}
