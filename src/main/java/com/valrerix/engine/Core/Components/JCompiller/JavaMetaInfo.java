/*
 * Mutable record for one Java source. The path, meta text and class name come from the
 * constructor. It also holds empty lists for compiled classes and compiler outputs, status flags
 * that start false, a try counter at zero and a listener.
 */
package com.valrerix.engine.Core.Components.JCompiller;

import java.util.LinkedList;
import java.util.List;

public class JavaMetaInfo {
    public List<CompiledClass> classes = new LinkedList<CompiledClass>();
    public List<CompilerOutput> compilerOutputs = new LinkedList<CompilerOutput>();
    public boolean compiled = false;
    public boolean compileErrors = false;
    public boolean deleted = false;
    public int lastTryQuantity = 0;
    public String filePath;
    public String meta;
    public String className;

    public JavaMetaListener javaMetaListener;

    public JavaMetaInfo(String filePath,String meta,String className){
        this.filePath = filePath;
        this.meta = meta;
        this.className = className;
    }
}
