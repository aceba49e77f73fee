package JAVARuntime;

import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;

import serialization.InspectorController;
import serialization.InspectorHandler;
import serialization.SerializationContext;
import text.NameNormalizer;

import java.util.HashMap;

/**
 * A map of texts by text key that a script can keep in a field; the inspector saves and restores
 * it with the script as one list of named values.
 */
@ClassCategory(cat = "Inspector")
public class Map2 extends HashMap<String, String> {

    public Map2() {
    }

    /**
     * The inspector's entry for Map2 (listed in ClassInspectorDic). Saved as a list of String variables named by their keys; a null map is not saved.
     */
    public static InspectorController inspectorController() {
        final Class thisClass = Map2.class;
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
                return new Map2();
            }

            @Override
            public Object restore(Variable variable, SerializationContext context) {
                if (variable.type != Variable.Type.List || variable.list_value == null) return null;
                Map2 map = new Map2();
                for (Variable entry : variable.list_value) {
                    if (entry != null) map.put(entry.name, entry.str_value);
                }
                return map;
            }

            @Override
            public Variable save(String name, Object object, SerializationContext context) {
                Map2 map = (Map2) object;
                if (map == null) return null;
                java.util.List<Variable> entries = new java.util.ArrayList<>();
                for (java.util.Map.Entry<String, String> entry : map.entrySet()) {
                    entries.add(new Variable(entry.getKey(), entry.getValue()));
                }
                return new Variable(name, entries);
            }

            @Override
            public boolean isRestorable() {
                return true;
            }
        });
    }
}
