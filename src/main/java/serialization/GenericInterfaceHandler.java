package serialization;

import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;

/**
 * Creates, saves and restores one scripting type (for example a project file handle) for the
 * serializer. save turns a value into a named Variable; restore turns that Variable back.
 */
public interface GenericInterfaceHandler {

    Object newInstance(SerializationContext context);

    Object restore(Variable variable, SerializationContext context);

    Variable save(String name, Object object, SerializationContext context);

    /**
     * The type handled.
     */
    Class getCls();

    /**
     * The full class name of the type handled.
     */
    String getFullName();

    /**
     * Whether restore can rebuild a value from what save wrote.
     */
    boolean isRestorable();
}
