package JAVARuntime;

import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;

import serialization.InspectorController;
import serialization.InspectorHandler;
import serialization.SerializationContext;
import text.NameNormalizer;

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

    /**
     * The inspector's entry for PropertiesButton (listed in ClassInspectorDic): the inspector shows
     * the field as a button that runs the listener. A button holds code, so it is not saved: save
     * gives null and the field keeps the button the script makes.
     */
    public static InspectorController inspectorController() {
        final Class thisClass = PropertiesButton.class;
        return new InspectorController(new InspectorHandler() {
            @Override
            public String getSimpleName(SerializationContext context) {
                return thisClass.getSimpleName();
            }

            @Override
            public boolean match(String className, SerializationContext context) {
                return NameNormalizer.normalize(thisClass.getName()).equals(NameNormalizer.normalize(className));
            }

            @Override
            public Object newInstance(SerializationContext context) {
                return null;
            }

            @Override
            public Object restore(Variable variable, SerializationContext context) {
                return null;
            }

            @Override
            public Variable save(String name, Object object, SerializationContext context) {
                return null;
            }

            @Override
            public boolean isRestorable() {
                return false;
            }
        });
    }
}
