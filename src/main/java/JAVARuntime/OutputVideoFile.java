/*
 * Makes OutputVideoFile, a file-path object, usable by the serialization and inspector layers. Two
 * static factories each wrap an anonymous handler: genericInterface builds a GenericInterface and
 * inspectorController builds an InspectorController. Both handlers save an instance as a Variable
 * of type File that holds only its path. Both rebuild an instance by passing that Variable's
 * string value to the path constructor, so a saved file survives only as its path string. The
 * PFile superclass keeps the path itself.
 */
package JAVARuntime;

import serialization.InspectorController;
import serialization.InspectorHandler;
import serialization.GenericInterfaceHandler;
import serialization.SerializationContext;
import serialization.GenericInterface;

import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;

import text.NameNormalizer;


import annotations.Exposed;

@ClassCategory(cat = {"Files", "Video"})
public class OutputVideoFile extends PFile {

    @Exposed
    public OutputVideoFile(String path) {
        super(path);
    }

    public OutputVideoFile() {
        super();
    }

    /* ========================= [Statics] ========================= */

    @Exposed
    private static String FILE_FORMAT = ".ivo";

    @Exposed
    public static GenericInterface genericInterface() {
        // The class is captured once in a final local so the anonymous handler can report it from
        // getCls and getFullName.
        final Class cls = OutputVideoFile.class;
        return new GenericInterface(new GenericInterfaceHandler() {
            @Override
            public Object newInstance(SerializationContext sc) {
                return new OutputVideoFile();
            }

            @Override
            public Object restore(Variable var, SerializationContext sc) {
                // Only a Variable tagged File is accepted; any other type yields null rather than
                // an exception, so callers must handle a null result.
                return var.type == Variable.Type.File ? new OutputVideoFile(var.str_value) : null;
            }

            @Override
            public Variable save(String name, Object obj, SerializationContext sc) {
                // The cast throws ClassCastException for a non-null object of another type, while
                // a null obj passes the cast and takes the empty-path branch below.
                final PFile file = (OutputVideoFile) obj;
                // A null object is still saved as a File variable, this time with an empty string,
                // so its type stays File and restore still accepts it.
                return file != null ? new Variable(name, file.getFilePath(), Variable.Type.File) : new Variable(name, "", Variable.Type.File);
            }

            @Override
            public Class getCls() {
                return cls;
            }

            @Override
            public String getFullName() {
                return cls.getName();
            }

            @Override
            public boolean isRestorable() {
                return true;
            }
        });
    }

    @Exposed
    public static InspectorController inspectorController() {
        final Class cls = OutputVideoFile.class;
        return new InspectorController(new InspectorHandler() {
            @Override
            public String getSimpleName(SerializationContext sc) {
                return cls.getSimpleName();
            }

            @Override
            public boolean match(String name, SerializationContext sc) {
                // The requested name is compared with the fully qualified class name, not the
                // simple name returned above, after both pass through NameNormalizer.
                if (NameNormalizer.normalize(cls.getName()).equals(NameNormalizer.normalize(name))) {
                    return true;
                }
                return false;
            }

            @Override
            public Object newInstance(SerializationContext sc) {
                return new OutputVideoFile();
            }

            @Override
            public Object restore(Variable var, SerializationContext sc) {
                // Same rule as the generic handler's restore and save, so a variable written by
                // either handler restores through the other.
                return var.type == Variable.Type.File ? new OutputVideoFile(var.str_value) : null;
            }

            @Override
            public Variable save(String name, Object obj, SerializationContext sc) {
                final PFile file = (OutputVideoFile) obj;
                return file != null ? new Variable(name, file.getFilePath(), Variable.Type.File) : new Variable(name, "", Variable.Type.File);
            }

            @Override
            public boolean isRestorable() {
                return true;
            }
        });
    }

    /* ========================= [Methods] ========================= */

    @Override
    public String toString(){
        // Returns the fully qualified class name, not the file path.
        return this.getClass().getName();
    }

}
