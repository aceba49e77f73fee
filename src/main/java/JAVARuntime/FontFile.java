/*
 * Adds serialization and inspector support to PFile for font files. Both factories build handlers
 * that store a FontFile as a File-typed Variable holding only its path, and rebuild it by passing
 * that path to the constructor. A saved reference therefore round-trips through its path string
 * alone. The inspector handler also recognises the class by comparing normalized names.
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

@ClassCategory(cat = "Fonts")
public class FontFile extends PFile {

    /**
     * Accepted extensions, separated by a bar: .ttf or .otf.
     */
    @Exposed
    private static String FILE_FORMAT = ".ttf|.otf";

    @Exposed
    public FontFile(String FilePath) {
        super(FilePath);
    }

    public FontFile() {
        super();
    }

    @Override
    public String toString() {
        // Returns the class's full name, JAVARuntime.FontFile, not the file path.
        return this.getClass().getName();
    }

    @Exposed
    public static GenericInterface genericInterface() {
        Class cls = FontFile.class;
        return new GenericInterface(new GenericInterfaceHandler() {
            @Override
            public Class getCls() {
                return cls;
            }

            @Override
            public Object newInstance(SerializationContext context) {
                return new FontFile();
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
                // Only File-typed variables are accepted; any other type returns null rather than
                // throwing. For example, a File variable with str_value "fonts/a.ttf" becomes new
                // FontFile("fonts/a.ttf").
                if (value.type == Variable.Type.File) {
                    return new FontFile(value.str_value);
                } else return null;
            }

            @Override
            public Variable save(String name, Object fileChanger, SerializationContext context) {
                // A null passes the cast and reaches the check below, but an object of any other
                // class throws ClassCastException here.
                FontFile file = (FontFile) fileChanger;
                if (file != null) {
                    return new Variable(name, file.getFilePath(), Variable.Type.File);
                } else
                    return new Variable(name, "", Variable.Type.File);
            }
        });
    }

    @Exposed
    public static InspectorController inspectorController() {
        Class cls = FontFile.class;
        return new InspectorController(new InspectorHandler() {
            @Override
            public String getSimpleName(SerializationContext context) {
                return cls.getSimpleName();
            }

            @Override
            public boolean match(String className, SerializationContext context) {
                // Both the full class name and the requested name go through NameNormalizer before
                // comparison, so names that normalize to the same string match.
                if (NameNormalizer.normalize(cls.getName()).equals(NameNormalizer.normalize(className))) {
                    return true;
                } else return false;
            }

            @Override
            public Object newInstance(SerializationContext context) {
                return new FontFile();
            }

            @Override
            public boolean isRestorable() {
                return true;
            }

            @Override
            public Object restore(Variable value, SerializationContext context) {
                if (value.type == Variable.Type.File) {
                    return new FontFile(value.str_value);
                } else return null;
            }

            @Override
            public Variable save(String name, Object fileChanger, SerializationContext context) {
                FontFile file = (FontFile) fileChanger;
                if (file != null) {
                    return new Variable(name, file.getFilePath(), Variable.Type.File);
                } else
                    return new Variable(name, "", Variable.Type.File);
            }
        });
    }
}
