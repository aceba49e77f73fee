/*
 * Decides, for each File, whether a directory listing keeps it as an entry.
 */
package com.valrerix.engine.Utils.FilePicker;

import java.io.File;

public interface ListFilter {
    boolean include(File file);
}
