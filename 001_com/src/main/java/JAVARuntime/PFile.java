package JAVARuntime;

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
}
