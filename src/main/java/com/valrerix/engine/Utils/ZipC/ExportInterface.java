/*
 * Callback that decides, per file, whether that file is included.
 */
package com.valrerix.engine.Utils.ZipC;

import java.io.File;

public interface ExportInterface {
    boolean includeFile(File file);
}
