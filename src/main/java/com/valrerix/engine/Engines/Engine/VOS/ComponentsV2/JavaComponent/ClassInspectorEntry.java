/*
 * Wraps a single ClassInterface so it can be stored in an inspector table.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.JavaComponent;

public class ClassInspectorEntry {

    public ClassInterface classInterface;

    public ClassInspectorEntry(ClassInterface classInterface){
        this.classInterface = classInterface;
    }
}
