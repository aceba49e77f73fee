/*
 * Represents an image file by its path and supplies two static factories that tell the
 * serialization and inspector layers how to create, save and restore it. Both handlers save an
 * instance as a File-typed Variable holding the path from getFilePath, and rebuild it through the
 * path constructor. A null object saves with an empty path, and a Variable of any other type
 * restores to null. The inspector handler also matches incoming class names, comparing them only
 * after both sides are normalized.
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

@ClassCategory(cat = {"Material", "Files"})
public class TextureFile extends PFile {

    // The extensions are joined by '|' in one string, and each entry keeps its leading dot, so
    // code reading it must split on '|'.
    private @Exposed static String FILE_FORMAT = ".png|.jpg|.jpeg|.bmp|.webp|.heif|.ppm|.tif|.tga|.ivo|.nse";

    public TextureFile() {

    }

    public @Exposed
    static GenericInterface genericInterface() {
        // The anonymous handler captures thisClass, so getCls and getFullName report TextureFile.
        final Class thisClass = TextureFile.class;
        return new GenericInterface(new GenericInterfaceHandler() {

            @Override
            public Object newInstance(SerializationContext context) {
                return new TextureFile();
            }

            @Override
            public Object restore(Variable variable, SerializationContext context) {
                // Only File-typed variables are accepted, and str_value holds the path written by
                // save, so save and restore carry the path across.
                if (variable.type == Variable.Type.File) {
                    return new TextureFile(variable.str_value);
                }

                return null;
            }

            @Override
            public Variable save(String name, Object object, SerializationContext context) {
                final TextureFile file = (TextureFile) object;
                if (file != null) {
                    return new Variable(name, file.getFilePath(), Variable.Type.File);
                }

                // A null object still produces a File variable under the given name, with an empty
                // string as its path.
                return new Variable(name, "", Variable.Type.File);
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

    public @Exposed
    static InspectorController inspectorController() {
        final Class thisClass = TextureFile.class;
        return new InspectorController(new InspectorHandler() {
            @Override
            public String getSimpleName(SerializationContext context) {
                return thisClass.getSimpleName();
            }

            @Override
            public boolean match(String className, SerializationContext context) {
                // Both names are passed through NameNormalizer before comparing, so className need not
                // equal the class name character for character.
                if (NameNormalizer.normalize(thisClass.getName()).equals(NameNormalizer.normalize(className)))
                    return true;
                return false;
            }

            @Override
            public boolean isRestorable() {
                return true;
            }

            @Override
            public Object newInstance(SerializationContext context) {
                return new TextureFile();
            }

            @Override
            public Object restore(Variable variable, SerializationContext context) {
                // This follows the same rule as the generic handler's restore: a variable of a
                // mismatched type returns null instead of throwing.
                if (variable.type == Variable.Type.File) {
                    return new TextureFile(variable.str_value);
                }

                return null;
            }

            @Override
            public Variable save(String name, Object object, SerializationContext context) {
                final TextureFile file = (TextureFile) object;
                if (file != null) {
                    return new Variable(name, file.getFilePath(), Variable.Type.File);
                }

                return new Variable(name, "", Variable.Type.File);
            }
        });
    }

    public @Exposed
    TextureFile(String path) {
        super(path);
    }

    @Override
    public String toString() {
        // Returns the fully qualified class name, not the file path, so every instance prints the
        // same text.
        return getClass().getName();
    }
}
