/*
 * Wraps a file path as a world-file object and supplies two handler factories that turn it into a
 * file-typed Variable and back. The generic interface and the inspector controller behave the same
 * way. Each builds empty instances with the no-argument constructor. Each restores a WorldFile
 * from the variable's string value only when the variable's type is File. Each saves the stored
 * path under the given name, writing an empty path for null. The inspector handler also matches a
 * requested class name by comparing normalized forms of that name and this class's full name.
 */
package JAVARuntime;

import text.NameNormalizer;
import serialization.InspectorController;
import serialization.InspectorHandler;
import serialization.GenericInterface;
import serialization.GenericInterfaceHandler;
import serialization.SerializationContext;
import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;
import annotations.Exposed;

@ClassCategory(cat = {"World", "Files"})
public class WorldFile extends PFile {
    @Exposed
    private static String FILE_FORMAT = ".world";
    public WorldFile() {}

    @Exposed
    public WorldFile(String filePath) {
        super(filePath);
    }

    @Override
    public String toString() {
        // Uses the runtime class, so a subclass prints its own qualified name and the path is
        // never shown.
        return getClass().getName();
    }

    @Exposed
    public static GenericInterface genericInterface() {
        // Kept in a final local so the anonymous handler can read it; getCls and getFullName both
        // report WorldFile.
        final Class<WorldFile> thisClass = WorldFile.class;
        return new GenericInterface(new GenericInterfaceHandler() {
            @Override
            public Object newInstance(SerializationContext ok) {
                return new WorldFile();
            }

            @Override
            public Object restore(Variable variable, SerializationContext ok) {
                // Any variable type other than File restores to null, so callers must handle a
                // null result.
                if (variable.type == Variable.Type.File) {
                    return new WorldFile(variable.str_value);
                } else {
                    return null;
                }
            }

            @Override
            public Variable save(String name, Object ok, SerializationContext ok2) {
                // A non-WorldFile argument makes the cast throw ClassCastException, while null
                // passes the cast and reaches the else branch.
                WorldFile worldFile = (WorldFile)ok;
                if (worldFile != null) {
                    return new Variable(name, worldFile.getFilePath(), Variable.Type.File);
                } else {
                    // Null is still saved as a File variable, so a later restore builds a
                    // WorldFile from the empty path instead of returning null.
                    return new Variable(name, "", Variable.Type.File);
                }
            }

            @Override
            public Class getCls() {
                return thisClass;
            }

            @Override
            public String getFullName() {
                return thisClass.getName();
            }

            @Override
            public boolean isRestorable() {
                return true;
            }
        });
    }

    @Exposed
    public static InspectorController inspectorController() {
        final Class thisClass = WorldFile.class;
        return new InspectorController(new InspectorHandler() {

            @Override
            public String getSimpleName(SerializationContext ok) {
                return thisClass.getSimpleName();
            }

            @Override
            public boolean match(String fromClsName, SerializationContext ok) {
                String className = thisClass.getName();
                // Both names go through the same normalizer, and the match succeeds only when the
                // two normalized strings are equal.
                String classNameNormalized = NameNormalizer.normalize(className);
                String fromClsNameNormalized = NameNormalizer.normalize(fromClsName);

                if (classNameNormalized.equals(fromClsNameNormalized)) {
                    return true;
                }
                return false;
            }

            @Override
            public Object newInstance(SerializationContext ok) {
                // The no-argument constructor leaves any path state at whatever the superclass
                // provides.
                return new WorldFile();
            }

            @Override
            public Object restore(Variable variable, SerializationContext ok) {
                // Same rule as the generic handler: only File-typed variables produce a WorldFile.
                if (variable.type == Variable.Type.File) {
                    return new WorldFile(variable.str_value);
                } else {
                    return null;
                }
            }

            @Override
            public Variable save(String name, Object ok, SerializationContext ok2) {
                WorldFile worldFile = (WorldFile)ok;
                if (worldFile != null) {
                    return new Variable(name, worldFile.getFilePath(), Variable.Type.File);
                } else {
                    return new Variable(name, "", Variable.Type.File);
                }
            }

            @Override
            public boolean isRestorable() {
                return true;
            }
        });
    }

}
