/*
 * Pairs a class-file string with its matching dex-file string; both fields stay publicly writable.
 */
package com.valrerix.engine.Core.Components.JCompiler;

public class CompiledClass {
    public String classFile;
    public String dexFile;

    public CompiledClass(String classFile, String dexFile) {
        this.classFile = classFile;
        this.dexFile = dexFile;
    }
}
