/*
 * Pairs an internal path with a simulated one whose double slashes collapse.
 */
package com.valrerix.engine.Core.Components.JCompiler;

public class ZipContent {
    public String internalDir;
    public String simulatedDir;

    public ZipContent(String internalDir, String simulatedDir) {
        this.internalDir = internalDir;
        // replace is not repeated, so "///" becomes "//".
        this.simulatedDir = simulatedDir.replace("//", "/");
    }
}
