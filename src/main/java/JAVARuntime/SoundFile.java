/*
 * Represents a sound asset path as a script-visible file and supplies two handler objects that let
 * the engine create, restore and save it. Both genericInterface and inspectorController persist a
 * SoundFile as a File-typed variable holding only its path, and rebuild it by passing that stored
 * string to the path constructor. The inspector handler also matches type names after
 * normalization, so the inspector can find this class by name.
 */
package JAVARuntime;


@ClassCategory(cat = {"Files", "Sound"})
public class SoundFile extends PFile {

    // Extensions are separated by '|'.
    @annotations.Exposed
    private static String FILE_FORMAT = ".mp3|.wav|.ogg|.3gp|.m4a|.aac|.ts|.flac|.gsm|.mid|.xmf|.ota|.imy|.rtx|.mkv|.imvs";

    // Builds the serialization handler for this type; each call returns a new handler that
    // captures SoundFile.class for getCls and getFullName.
    @annotations.Exposed
    public static serialization.GenericInterface genericInterface() {
        final Class<SoundFile> thisClass = SoundFile.class;
        return new serialization.GenericInterface(new serialization.GenericInterfaceHandler() {
            @Override
            public Class getCls() {
                return thisClass;
            }

            @Override
            public Object newInstance(serialization.SerializationContext serializationContext) {
                return new SoundFile();
            }

            @Override
            public boolean isRestorable() {
                return true;
            }

            @Override
            public Object restore(com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable variable, serialization.SerializationContext serializationContext) {
                // Only File-typed variables are restored; any other variable type yields null
                // instead of a SoundFile, so callers must handle a null result.
                if (variable.type == com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable.Type.File) {
                    return new SoundFile(variable.str_value);
                }

                return null;
            }

            @Override
            public com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable save(String name, Object object, serialization.SerializationContext serializationContext) {
                // A non-SoundFile object makes this cast throw ClassCastException, while a null
                // object passes the cast and is handled below.
                final SoundFile prefab = (SoundFile) object;

                if (prefab != null) {
                    return new com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable(name, prefab.getFilePath(), com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable.Type.File);
                }

                // A null SoundFile is still saved as a File variable with an empty path rather
                // than skipped, so the variable name is kept.
                return new com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable(name, "", com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable.Type.File);
            }

            @Override
            public String getFullName() {
                return thisClass.getName();
            }
        });
    }

    // Builds the handler the inspector uses; its restore and save use the same File-variable
    // format as genericInterface, so values written by either can be read by the other.
    @annotations.Exposed
    public static serialization.InspectorController inspectorController() {
        final Class<SoundFile> thisClass = SoundFile.class;
        return new serialization.InspectorController(new serialization.InspectorHandler() {
            @Override
            public String getSimpleName(serialization.SerializationContext serializationContext) {
                return thisClass.getSimpleName();
            }

            @Override
            public boolean match(String name, serialization.SerializationContext context) {
                // Compares the normalized fully qualified class name with the normalized given
                // name, so any differences that NameNormalizer removes do not stop a match.
                if (text.NameNormalizer.normalize(thisClass.getName()).equals(text.NameNormalizer.normalize(name))) {
                    return true;
                }

                return false;
            }

            @Override
            public Object newInstance(serialization.SerializationContext serializationContext) {
                return new SoundFile();
            }

            @Override
            public boolean isRestorable() {
                return true;
            }

            @Override
            public Object restore(com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable variable, serialization.SerializationContext serializationContext) {
                if (variable.type == com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable.Type.File) {
                    return new SoundFile(variable.str_value);
                }

                return null;
            }

            @Override
            public com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable save(String name, Object object, serialization.SerializationContext serializationContext) {
                final SoundFile prefab = (SoundFile) object;

                if (prefab != null) {
                    return new com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable(name, prefab.getFilePath(), com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable.Type.File);
                }

                return new com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable(name, "", com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable.Type.File);
            }
        });
    }

    // The path is handed to PFile, and save later reads it back through getFilePath.
    @annotations.Exposed
    public SoundFile(String path) {
        super(path);
    }

    @Override
    public String toString() {
        // Returns the runtime class name, not the path, so printing a SoundFile does not show
        // which file it refers to.
        return getClass().getName();
    }

    // Creates a SoundFile with no path; newInstance in both handlers uses it before any restore.
    public SoundFile() {
    }
}
