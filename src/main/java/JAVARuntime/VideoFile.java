/*
 * Wraps a video file path so it can be saved, restored and shown in the inspector through two
 * handler factories. Each factory returns a new handler. Its save writes the path into a
 * File-typed Variable, and its restore builds a new instance from that Variable's string, so
 * nothing but the path survives a round trip. The inspector handler also decides which names refer
 * to this class, and the generic handler reports the class and its full name.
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
        cat = {"Files", "Video"}
)
public class VideoFile extends PFile {
    @Exposed
    private static String FILE_FORMAT = ".imv";

    public VideoFile() {
    }

    @Exposed
    public static GenericInterface genericInterface() {
        final Class thisClass = VideoFile.class;
        return new GenericInterface(new GenericInterfaceHandler() {
            @Override
            public Object newInstance(SerializationContext context) {
                return new VideoFile();
            }

            @Override
            public Object restore(Variable variable, SerializationContext context) {
                // Restoring from a Variable of any type other than File gives null.
                return variable.type == Variable.Type.File ? new VideoFile(variable.str_value) : null;
            }

            @Override
            public Variable save(String name, Object object, SerializationContext context) {
                VideoFile file = (VideoFile)object;
                // Saving null writes a File Variable with an empty path instead of returning null.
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
        final Class thisClass = VideoFile.class;
        return new InspectorController(new InspectorHandler() {
            @Override
            public String getSimpleName(SerializationContext context) {
                return thisClass.getSimpleName();
            }

            @Override
            public boolean match(String name, SerializationContext context) {
                // Matching uses the normalized forms of both the full class name and the given
                // name, so spellings that NameNormalizer maps to the same text count as this
                // class.
                return NameNormalizer.normalize(thisClass.getName()).equals(NameNormalizer.normalize(name));
            }

            @Override
            public Object newInstance(SerializationContext context) {
                return new VideoFile();
            }

            @Override
            public Object restore(Variable variable, SerializationContext context) {
                return variable.type == Variable.Type.File ? new VideoFile(variable.str_value) : null;
            }

            @Override
            public Variable save(String name, Object object, SerializationContext context) {
                VideoFile file = (VideoFile)object;
                return file != null ? new Variable(name, file.getFilePath(), Variable.Type.File) : new Variable(name, "", Variable.Type.File);
            }

            @Override
            public boolean isRestorable() {
                return true;
            }
        });
    }

    @Exposed
    public VideoFile(String path) {
        super(path);
    }

    @Override
    public String toString() {
        // Gives the runtime class's fully qualified name rather than the path, so two files with
        // different paths print the same.
        return this.getClass().getName();
    }
}
