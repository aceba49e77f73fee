/*
 * Represents a vertex file by its path and supplies two handlers that convert it to and from a
 * File-typed Variable holding only that path. The anonymous handlers built by genericInterface and
 * inspectorController behave alike in save, restore and newInstance. save stores the path, or an
 * empty string for null, and restore builds a new VertexFile from the stored string only when the
 * Variable's type is File. The inspector handler also matches a type name against this class by
 * normalized name.
 */
package JAVARuntime;

import serialization.GenericInterface;
import serialization.GenericInterfaceHandler;
import serialization.InspectorController;
import serialization.InspectorHandler;
import serialization.SerializationContext;
import text.NameNormalizer;
import annotations.Exposed;

import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;

@ClassCategory(cat = "Files")
public class VertexFile extends PFile {
    @Exposed
    public VertexFile(String path) {
        super(path);
    }

    /**
     * Implicitly calls PFile's no-argument constructor and sets no path here. The newInstance
     * methods below use this constructor.
     */
    public VertexFile() {
    }

    @Exposed
    private static String FILE_FORMAT = ".vertex|.vtx";

    @Exposed
    public static GenericInterface genericInterface() {
        // Captured by the anonymous handler, so its methods report VertexFile rather than the
        // handler's own class.
        final Class thisClass = VertexFile.class;
        return new GenericInterface(new GenericInterfaceHandler() {
            @Override
            public Class getCls() {
                return thisClass;
            }

            @Override
            public String getFullName() {
                return thisClass.getName();
            }

            @Override
            public Variable save(String name, Object object, SerializationContext ctx) {
                // A null object passes the cast and produces a File Variable with an empty path. A
                // non-null object of any other type throws ClassCastException.
                PFile file = (VertexFile) object;
                if (file != null) {
                    return new Variable(name, file.getFilePath(), Variable.Type.File);
                }
                return new Variable(name, "", Variable.Type.File);
            }

            @Override
            public Object restore(Variable var, SerializationContext ctx) {
                // Any other Variable type restores to null instead of to a file.
                if (var.type == Variable.Type.File)
                    return new VertexFile(var.str_value);
                return null;
            }

            @Override
            public boolean isRestorable() {
                return true;
            }

            @Override
            public Object newInstance(SerializationContext ctx) {
                return new VertexFile();
            }
        });
    }

    @Exposed
    public static InspectorController inspectorController() {
        final Class thisClass = VertexFile.class;
        return new InspectorController(new InspectorHandler() {
            // Compares the normalized class names
            @Override
            public boolean match(String name, SerializationContext ctx) {
                if (NameNormalizer.normalize(thisClass.getName()).equals(NameNormalizer.normalize(name)))
                    return true;
                return false;
            }

            @Override
            public String getSimpleName(SerializationContext ctx) {
                // Returns the unqualified name, for example VertexFile.
                return thisClass.getSimpleName();
            }

            @Override
            public Variable save(String name, Object object, SerializationContext ctx) {
                // Same cast rule as the generic handler: null gives an empty path, and a
                // non-VertexFile throws ClassCastException.
                PFile file = (VertexFile) object;
                if (file != null) {
                    return new Variable(name, file.getFilePath(), Variable.Type.File);
                }
                return new Variable(name, "", Variable.Type.File);
            }

            @Override
            public Object restore(Variable var, SerializationContext ctx) {
                if (var.type == Variable.Type.File)
                    return new VertexFile(var.str_value);
                return null;
            }

            @Override
            public boolean isRestorable() {
                return true;
            }

            @Override
            public Object newInstance(SerializationContext ctx) {
                return new VertexFile();
            }
        });
    }

    @Override
    public String toString() {
        // Returns the fully qualified class name rather than the file path, so instances of one
        // class print the same text whatever their path.
        return this.getClass().getName();
    }
}
