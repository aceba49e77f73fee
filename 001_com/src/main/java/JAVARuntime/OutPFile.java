package JAVARuntime;

import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;

import serialization.InspectorController;
import serialization.InspectorHandler;
import serialization.SerializationContext;
import text.NameNormalizer;

/**
 * A project file to be written (an export's save location): a PFile whose path need not exist yet.
 */
@ClassCategory(cat = "Files")
public class OutPFile extends PFile {

    public OutPFile() {
    }

    @MethodArgs("path")
    public OutPFile(String path) {
        super(path);
    }

    /**
     * The inspector's entry for OutPFile (listed in ClassInspectorDic), saved as PFile's is: a File
     * variable holding the path, empty for a null file.
     */
    public static InspectorController inspectorController() {
        final Class thisClass = OutPFile.class;
        return new InspectorController(new InspectorHandler() {
            @Override
            public String getSimpleName(SerializationContext context) {
                return thisClass.getSimpleName();
            }

            @Override
            public boolean match(String className, SerializationContext context) {
                return NameNormalizer.normalize(thisClass.getName()).equals(NameNormalizer.normalize(className));
            }

            @Override
            public Object newInstance(SerializationContext context) {
                return new OutPFile();
            }

            @Override
            public Object restore(Variable variable, SerializationContext context) {
                return variable.type == Variable.Type.File ? new OutPFile(variable.str_value) : null;
            }

            @Override
            public Variable save(String name, Object object, SerializationContext context) {
                OutPFile file = (OutPFile) object;
                return new Variable(name, file != null && file.getFilePath() != null ? file.getFilePath() : "", Variable.Type.File);
            }

            @Override
            public boolean isRestorable() {
                return true;
            }
        });
    }
}
