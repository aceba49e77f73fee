/*
 * Holds one ClassInterface reference, set once through the constructor.
 */
package com.valrerix.engine.Engines.Engine.ClassInspector;

public class ClassInspectorEntry {
    public ClassInterface classInterface;

    public ClassInspectorEntry(ClassInterface classInterface){
        this.classInterface = classInterface;
    }


}
