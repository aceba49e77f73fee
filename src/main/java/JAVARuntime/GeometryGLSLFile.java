/*
 * Represents a geometry shader file path (.gglsl) as a PFile. It also supplies an
 * InspectorController that tells the serialization layer how to name, match, create, save and
 * restore this type. Saving writes the file path into a File-typed Variable, and restoring reads
 * that path back into a new GeometryGLSLFile. The handler captures only the class object, so it
 * holds no per-instance state.
 */
package JAVARuntime;

import serialization.InspectorController;
import serialization.InspectorHandler;
import serialization.SerializationContext;

import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;

import text.NameNormalizer;


import annotations.Exposed;

@ClassCategory(cat = {"Shaders", "Files"})
public class GeometryGLSLFile extends PFile {

    @Exposed
    private static String FILE_FORMAT = ".gglsl";

    public GeometryGLSLFile() {
    }

    @MethodArgs({"path"})
    @Exposed
    public GeometryGLSLFile(String path) {
        super(path);
    }

    @Exposed
    public static InspectorController inspectorController() {
        final Class<GeometryGLSLFile> thisClass = GeometryGLSLFile.class;
        return new InspectorController(new InspectorHandler() {
            @Override
            public String getSimpleName(SerializationContext context) {
                return thisClass.getSimpleName();
            }

            @Override
            public boolean match(String type, SerializationContext context) {
                // Both names pass through NameNormalizer before being compared, so the stored type
                // string must equal this class's full name only in normalized form.
                if (NameNormalizer.normalize(thisClass.getName()).equals(NameNormalizer.normalize(type)))
                    return true;
                return false;
            }

            @Override
            public Object newInstance(SerializationContext context) {
                return new GeometryGLSLFile();
            }

            @Override
            public Object restore(Variable variable, SerializationContext context) {
                // A variable of any type other than File restores as null instead of throwing.
                if (variable.type == Variable.Type.File) return new GeometryGLSLFile(variable.str_value);
                return null;
            }

            @Override
            public Variable save(String fieldName, Object object, SerializationContext context) {
                // The cast lets null through to the check below, but a non-null object of another
                // class would throw ClassCastException.
                GeometryGLSLFile script = (GeometryGLSLFile) object;

                if (script != null) {
                    return new Variable(fieldName, script.getFilePath(), Variable.Type.File);
                }

                // A null object still saves as a File variable with an empty path, so the field
                // name stays in the output.
                return new Variable(fieldName, "", Variable.Type.File);
            }

            @Override
            public boolean isRestorable() {
                return true;
            }
        });
    }

    @Override
    public String toString() {
        return getClass().getName();
    }
}
