package com.valrerix.engine.Utils.ProjectFile;

import java.util.LinkedList;
import java.util.List;

/**
 * Helpers over PFile trees.
 */
public class PFileUtils {

    /**
     * Sets each file to depth and its children, level by level, below it.
     */
    public static void changeDepth(int depth, List<PFile> files) {
        for (PFile file : files) {
            file.getSettings().depth = depth;
            changeDepth(depth + 1, file.getFiles());
        }
    }

    public static void setShadow(boolean shadow, List<PFile> files) {
        for (PFile file : files) {
            file.getSettings().shadow = shadow;
            setShadow(shadow, file.getFiles());
        }
    }

    /**
     * A deep copy of the tree; the extras are shared.
     */
    public static List<PFile> clone(List<PFile> files) {
        List<PFile> copy = new LinkedList<>();
        for (PFile file : files) {
            PFile c = new PFile(file.path, file.name, clone(file.getFiles()), file.getSettings().copy(), file.type);
            c.alerts.addAll(file.alerts);
            c.setExtra(file.getExtra());
            copy.add(c);
        }
        return copy;
    }
}
