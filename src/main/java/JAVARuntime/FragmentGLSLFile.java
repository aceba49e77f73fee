/*
 * Adds serialization and inspector support to PFile for fragment GLSL files. Each factory returns
 * a handler whose save writes the file's path into a File-typed Variable and whose restore passes
 * that string back to the path constructor. Only the path survives a save-restore round trip. The
 * inspector handler matches a requested class name against this class after normalizing both.
 */
package JAVARuntime;

import serialization.GenericInterface;
import serialization.GenericInterfaceHandler;
import serialization.InspectorController;
import serialization.InspectorHandler;
import serialization.SerializationContext;

import text.NameNormalizer;

import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;


import annotations.Exposed;

@ClassCategory(cat = {"Shaders", "Files"})
public class FragmentGLSLFile extends PFile {
    // Single accepted extension for this file type.
    @Exposed
    private static String FILE_FORMAT = ".fglsl";

    // MethodArgs exposes the constructor parameter to scripts under the name "path".
    @Exposed
    @MethodArgs({"path"})
    public FragmentGLSLFile(String FilePath) {
        super(FilePath);
    }

    public FragmentGLSLFile() {
        super();
    }

    @Override
    public String toString() {
        // Gives the full class name, JAVARuntime.FragmentGLSLFile, regardless of which path the
        // instance holds.
        return this.getClass().getName();
    }

    @Exposed
    public static GenericInterface genericInterface() {
        // The class object is captured once, and getCls and getFullName both report it.
        Class cls = FragmentGLSLFile.class;
        return new GenericInterface(new GenericInterfaceHandler() {
            @Override
            public Class getCls() {
                return cls;
            }

            @Override
            public Object newInstance(SerializationContext context) {
                return new FragmentGLSLFile();
            }

            @Override
            public String getFullName() {
                return cls.getName();
            }

            @Override
            public boolean isRestorable() {
                return true;
            }

            @Override
            public Object restore(Variable value, SerializationContext context) {
                // Any non-File variable type restores to null. A File variable whose str_value is
                // "shaders/edge.fglsl" becomes new FragmentGLSLFile("shaders/edge.fglsl").
                if (value.type == Variable.Type.File) {
                    return new FragmentGLSLFile(value.str_value);
                } else return null;
            }

            @Override
            public Variable save(String name, Object fileChanger, SerializationContext context) {
                // A null value survives the cast; an object of another class throws
                // ClassCastException.
                FragmentGLSLFile file = (FragmentGLSLFile) fileChanger;
                if(file != null) {
                    return new Variable(name, file.getFilePath(), Variable.Type.File);
                } else return new Variable(name, "", Variable.Type.File);
            }
        });
    }

    @Exposed
    public static InspectorController inspectorController() {
        Class cls = FragmentGLSLFile.class;
        return new InspectorController(new InspectorHandler() {
            @Override
            public String getSimpleName(SerializationContext context) {
                return cls.getSimpleName();
            }

            @Override
            public boolean match(String className, SerializationContext context) {
                // Normalization is applied to both sides, so the match succeeds whenever
                // NameNormalizer maps the two names to the same string.
                if(NameNormalizer.normalize(cls.getName()).equals(NameNormalizer.normalize(className))) {
                    return true;
                }else return false;
            }

            @Override
            public Object newInstance(SerializationContext context) {
                return new FragmentGLSLFile();
            }

            @Override
            public boolean isRestorable() {
                return true;
            }

            @Override
            public Object restore(Variable value, SerializationContext context) {
                if (value.type == Variable.Type.File) {
                    // This restore is identical to the one in genericInterface, so both paths
                    // rebuild the same kind of object from the stored path.
                    return new FragmentGLSLFile(value.str_value);
                } else return null;
            }

            @Override
            public Variable save(String name, Object fileChanger, SerializationContext context) {
                FragmentGLSLFile file = (FragmentGLSLFile) fileChanger;
                if(file != null) {
                    return new Variable(name, file.getFilePath(), Variable.Type.File);
                } else return new Variable(name, "", Variable.Type.File);
            }
        });
    }
}
