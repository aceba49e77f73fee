package JAVARuntime;

import android.view.View;

/**
 * Add a button to the Directory Selection Dialog.
 */

@ClassCategory(cat = "Files")
public class FilesPanelDirectoryMenu {
    /**
     * Transient, so the label is left out of Java serialization; both onClick overloads do nothing
     * in this class.
     */
    private transient String menu;

    /**
     * @param menu is the string used to show it on the GUI.
     */
    @MethodArgs("menu")
    public FilesPanelDirectoryMenu(String menu) {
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
     * @param folder the selected folder
     */
    @MethodArgs("folder")
    public void onClick(File folder) {

    }

    /**
     * @param folder the selected folder
     * @param view   the inner view
     */
    @MethodArgs("folder")
    public void onClick(File folder, View view) {

    }
}
