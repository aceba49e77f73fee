package JAVARuntime;

/**
 * A file as scripts see it: a java.io.File, so it works wherever a java.io.File is expected.
 */
@ClassCategory(cat = "Files")
public class File extends java.io.File {

    @MethodArgs("path")
    public File(String path) {
        super(path);
    }

    @MethodArgs({"parent", "child"})
    public File(String parent, String child) {
        super(parent, child);
    }
}
