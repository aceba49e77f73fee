package JAVARuntime;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A module's entry in the "Open with" menu of the project files, shown for files of one format.
 * Each entry gets its own item id, by which the click is routed back to its module.
 */
@ClassCategory(cat = "Editor")
public class ContextMenu {

    /**
     * Type of an entry that opens a file with the module.
     */
    public static final int OPEN_WITH = 336;

    private static final AtomicInteger nextItemID = new AtomicInteger(1);

    private final String fileFormat;
    private final String buttonname;
    private final int type;
    private final int itemID;

    @MethodArgs({"fileFormat", "buttonName"})
    public ContextMenu(String fileFormat, String buttonName) {
        this.fileFormat = fileFormat;
        this.buttonname = buttonName;
        this.type = OPEN_WITH;
        this.itemID = nextItemID.getAndIncrement();
    }

    public String getFileFormat() {
        return fileFormat;
    }

    public String getButtonname() {
        return buttonname;
    }

    public int getType() {
        return type;
    }

    public int getItemID() {
        return itemID;
    }
}
