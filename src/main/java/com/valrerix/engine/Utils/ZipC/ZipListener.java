/*
 * Callback invoked with a File.
 */
package com.valrerix.engine.Utils.ZipC;

import java.io.File;

public interface ZipListener {
    void onZipFile(File file);
}
