/*
 * Supplies file icon hooks whose defaults all decline: supportFile and applyIcon return false and
 * getIconForFile returns null.
 */
package JAVARuntime;

import android.widget.ImageView;

/**
 * Apply a custom Icon to any file
 */

@ClassCategory(cat = "Files")
public class FilesPanelCustomIcon {
    public FilesPanelCustomIcon() {
    }

    @MethodArgs({"file", "imageViw"})
    public boolean applyIcon(File file, ImageView imageView) {
        return false;
    }

    @MethodArgs("file")
    public boolean supportFile(File file) {
        return false;
    }

    @MethodArgs("file")
    public File getIconForFile(File file) {
        return null;
    }
}
