/*
 * Represents a vertex GLSL shader file by its path, and supplies two handler objects that let the
 * serialization layer and the inspector create, save and restore it. Both handlers store the
 * object as a File-typed Variable holding the path and rebuild it from that path, so the path is
 * the only state that round-trips. Each factory method builds a new handler on every call. Their
 * create, save and restore logic is the same; the inspector handler adds name matching, and the
 * generic one reports the class.
 */
package JAVARuntime;

import serialization.GenericInterface;
import serialization.GenericInterfaceHandler;
import serialization.InspectorController;
import serialization.InspectorHandler;
import serialization.SerializationContext;

import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;

import annotations.Exposed;
import text.NameNormalizer;

@ClassCategory(
        cat = {"Shaders"}
)
public class VertexGLSLFile extends PFile {
    @Exposed
    private static String FILE_FORMAT = ".vglsl";

    public VertexGLSLFile() {
    }

    @Exposed
    public static GenericInterface genericInterface() {
        // Captured by the anonymous handler so its class lookups refer to this exact class.
        final Class thisClass = VertexGLSLFile.class;
        return new GenericInterface(new GenericInterfaceHandler() {
            @Override
            public Object newInstance(SerializationContext context) {
                return new VertexGLSLFile();
            }

            @Override
            public Object restore(Variable variable, SerializationContext context) {
                // Only a File-typed Variable is accepted, and its str_value becomes the path; a
                // Variable of any other type yields null.
                return variable.type == Variable.Type.File ? new VertexGLSLFile(variable.str_value) : null;
            }

            @Override
            public Variable save(String name, Object object, SerializationContext context) {
                VertexGLSLFile file = (VertexGLSLFile)object;
                // A null object still produces a File Variable with an empty path, so save never
                // returns null; a non-null object of another class fails the cast above.
                return file != null ? new Variable(name, file.getFilePath(), Variable.Type.File) : new Variable(name, "", Variable.Type.File);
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
        final Class thisClass = VertexGLSLFile.class;
        return new InspectorController(new InspectorHandler() {
            @Override
            public String getSimpleName(SerializationContext context) {
                return thisClass.getSimpleName();
            }

            @Override
            public boolean match(String name, SerializationContext context) {
                // Both the full class name and the given name pass through NameNormalizer before
                // comparing, so a name matches whenever it normalizes to the same text, not only
                // on exact equality.
                return NameNormalizer.normalize(thisClass.getName()).equals(NameNormalizer.normalize(name));
            }

            @Override
            public Object newInstance(SerializationContext context) {
                return new VertexGLSLFile();
            }

            @Override
            public Object restore(Variable variable, SerializationContext context) {
                return variable.type == Variable.Type.File ? new VertexGLSLFile(variable.str_value) : null;
            }

            @Override
            public Variable save(String name, Object object, SerializationContext context) {
                VertexGLSLFile file = (VertexGLSLFile)object;
                return file != null ? new Variable(name, file.getFilePath(), Variable.Type.File) : new Variable(name, "", Variable.Type.File);
            }

            @Override
            public boolean isRestorable() {
                return true;
            }
        });
    }

    @Exposed
    public VertexGLSLFile(String path) {
        super(path);
    }

    @Override
    public String toString() {
        return this.getClass().getName();
    }
}
