/*
 * Lets a material asset be referenced by its file path. Two exposed factories build handlers that
 * the serialization layer calls. Both handlers create empty instances, save an instance as a
 * File-typed Variable holding its path, and rebuild an instance from that path on restore. The
 * inspector handler also recognises its class by a normalized name.
 */
package JAVARuntime;

import serialization.InspectorController;
import serialization.InspectorHandler;
import serialization.GenericInterface;
import serialization.GenericInterfaceHandler;
import serialization.SerializationContext;
import annotations.Exposed;
import text.NameNormalizer;

import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;

@ClassCategory(cat = {"Material", "Files"})
public class MaterialFile extends PFile {
    // Extension string for material files, marked @Exposed.
    @Exposed
    private static String FILE_FORMAT = ".mat";

    public com.valrerix.engine.Engines.Engine.Material.Material cache;

    public MaterialFile() {
    }

    @Exposed
    public static GenericInterface genericInterface() {
        // Anonymous handler for generic serialization; it shares its save and restore logic with
        // the inspector handler below.
        return new GenericInterface(new GenericInterfaceHandler() {
            @Override
            public Object newInstance(SerializationContext serializationContext) {
                return new MaterialFile();
            }

            @Override
            public Variable save(String fieldName, Object instance, SerializationContext serializationContext) {
                MaterialFile materialFile = (MaterialFile) instance;
                // A null field still becomes a File-typed Variable, with an empty path, so the
                // saved slot keeps its type.
                if (materialFile != null) {
                    return new Variable(fieldName, materialFile.getFilePath(), Variable.Type.File);
                }

                return new Variable(fieldName, "", Variable.Type.File);
            }

            @Override
            public Object restore(Variable variable, SerializationContext serializationContext) {
                // Only File-typed variables are turned back into a MaterialFile, built from the
                // stored path; a variable of any other type restores as null.
                if (variable.type == Variable.Type.File)
                    return new MaterialFile(variable.str_value);
                return null;
            }

            @Override
            public Class getCls() {
                return MaterialFile.class;
            }

            @Override
            public boolean isRestorable() {
                return true;
            }

            @Override
            public String getFullName() {
                return MaterialFile.class.getName();
            }
        });
    }

    @Exposed
    public static InspectorController inspectorController() {
        // Inspector-side handler. Its save and restore match the generic handler's, and it adds
        // name matching and a simple display name.
        return new InspectorController(new InspectorHandler() {
            @Override
            public boolean match(String className, SerializationContext serializationContext) {
                // Compares both class names after normalization
                if (NameNormalizer.normalize(MaterialFile.class.getName()).equals(NameNormalizer.normalize(className)))
                    return true;
                // For example, a className that differs only in ways NameNormalizer removes still
                // matches.
                return false;
            }

            @Override
            public String getSimpleName(SerializationContext serializationContext) {
                return MaterialFile.class.getSimpleName();
            }

            @Override
            public Object newInstance(SerializationContext serializationContext) {
                return new MaterialFile();
            }

            @Override
            public Variable save(String fieldName, Object instance, SerializationContext serializationContext) {
                MaterialFile materialFile = (MaterialFile) instance;
                if (materialFile != null) {
                    return new Variable(fieldName, materialFile.getFilePath(), Variable.Type.File);
                }

                return new Variable(fieldName, "", Variable.Type.File);
            }

            @Override
            public Object restore(Variable variable, SerializationContext serializationContext) {
                if (variable.type == Variable.Type.File)
                    return new MaterialFile(variable.str_value);
                return null;
            }

            @Override
            public boolean isRestorable() {
                return true;
            }
        });
    }


    // Constructor used by restore; the path is passed straight to PFile.
    @Exposed
    public MaterialFile(String path) {
        super(path);
    }

    @Override
    public String toString() {
        // Returns the fully qualified class name rather than the path, so every instance prints
        // the same text.
        return getClass().getName();
    }
}
