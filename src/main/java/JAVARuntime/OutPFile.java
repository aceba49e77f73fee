package JAVARuntime;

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
}
