/*
 * Holds the name, full name, type and optional Caller of a lookup match; the constructor leaves
 * caller null, and toString prints one line separated by " | ".
 */
package com.valrerix.engine.Engines.Engine.NodeScript.JavaCommunication.Core;

import com.valrerix.engine.Engines.Engine.NodeScript.Executors.Variables.Variable;

public class CDSearchResult {
    public String name, fullName;
    public Variable.Type type;
    public Caller caller;

    public CDSearchResult(String name, String fullName, Variable.Type type) {
        this.name = name;
        this.fullName = fullName;
        this.type = type;
    }

    @Override
    public String toString() {
        return name + " | " + fullName + " | " + type + " \n";
    }
}
