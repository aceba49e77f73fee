package JAVARuntime;

/**
 * Add an entry to the menu of an object in the Objects panel. The menu path may have folders,
 * e.g. "Tools/Align".
 */
@ClassCategory(cat = "Editor")
public class ObjectsPanelMenu {
    private transient String menu;

    /**
     * @param menu is the string used to show it on the GUI.
     */
    @MethodArgs("menu")
    public ObjectsPanelMenu(String menu) {
        this.menu = menu;
    }

    public String getMenu() {
        return this.menu;
    }

    @MethodArgs("menu")
    public void setMenu(String menu) {
        this.menu = menu;
    }

    /**
     * @param object the object whose menu was used
     */
    @MethodArgs("object")
    public void onClick(SpatialObject object) {

    }
}
