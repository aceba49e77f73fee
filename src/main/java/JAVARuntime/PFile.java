package JAVARuntime;

import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;

import serialization.InspectorController;
import serialization.InspectorHandler;
import serialization.SerializationContext;
import text.NameNormalizer;

/**
 * A project file as scripts and modules see it: the engine's project-relative PFile.
 */
@ClassCategory(cat = "Files")
public class PFile extends com.valrerix.engine.Engines.Utils.PFile {

    public PFile() {
    }

    @MethodArgs("path")
    public PFile(String path) {
        super(path);
    }

    /**
     * The inspector's entry for PFile (listed in ClassInspectorDic). Saved as a File variable holding the project path; a null file saves as an empty path.
     */
    public static InspectorController inspectorController() {
        final Class thisClass = PFile.class;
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
                return new PFile();
            }

            @Override
            public Object restore(Variable variable, SerializationContext context) {
                return variable.type == Variable.Type.File ? new PFile(variable.str_value) : null;
            }

            @Override
            public Variable save(String name, Object object, SerializationContext context) {
                PFile file = (PFile) object;
                return new Variable(name, file != null && file.getFilePath() != null ? file.getFilePath() : "", Variable.Type.File);
            }

            @Override
            public boolean isRestorable() {
                return true;
            }
        });
    }
}
