/*
 * Plain pair of a class file string and a dex file string, stored as given.
 */
package com.valrerix.engine.Core.Components.JCompiller;

public class CompiledClass {
    public String classFile;
    public String dexFile;

    public CompiledClass(String classFile,String dexFile){
        this.classFile = classFile;
        this.dexFile = dexFile;
    }
}
