package JAVARuntime;

/**
 * Called when the user presses a PropertiesButton in the inspector.
 */
@ClassCategory(cat = "Inspector")
public interface PropertiesButtonListener {
    void onClicked();
}
