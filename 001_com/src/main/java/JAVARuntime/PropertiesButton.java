package JAVARuntime;

/**
 * A button shown in the inspector for a field of this type; pressing it runs the listener.
 */
@ClassCategory(cat = "Inspector")
public class PropertiesButton {

    private final transient PropertiesButtonListener listener;

    @MethodArgs("listener")
    public PropertiesButton(PropertiesButtonListener listener) {
        this.listener = listener;
    }

    public PropertiesButtonListener getListener() {
        return listener;
    }

    /**
     * Runs the listener, as a press of the button does.
     */
    public void click() {
        if (listener != null) listener.onClicked();
    }
}
