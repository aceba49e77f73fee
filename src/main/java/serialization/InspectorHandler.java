package serialization;

import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;

/**
 * Lets the inspector show, create, save and restore fields of one scripting type. match tells
 * whether a field's class name belongs to the type.
 */
public interface InspectorHandler {

    /**
     * The short name shown for the type.
     */
    String getSimpleName(SerializationContext context);

    boolean match(String className, SerializationContext context);

    Object newInstance(SerializationContext context);

    Object restore(Variable variable, SerializationContext context);

    Variable save(String name, Object object, SerializationContext context);

    boolean isRestorable();
}
