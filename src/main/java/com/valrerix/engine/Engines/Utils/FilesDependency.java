/*
 * Holds a list of file path strings: either a new LinkedList or the caller's own list object.
 */
package com.valrerix.engine.Engines.Utils;

import java.util.LinkedList;
import java.util.List;

public class FilesDependency {
    public List<String> files = new LinkedList<>();

    public FilesDependency() {
    }

    public FilesDependency(List<String> files) {
        this.files = files;
    }
}
