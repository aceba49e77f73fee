/*
 * Holds a named attribute with separate getter and setter Method records, each starting unnamed
 * and not present, plus an optional type that starts null.
 */
package com.valrerix.engine.Core.Components.JCompiler.Classes;

public class Attribute {

    public final Method get = new Method();
    public final Method set = new Method();

    public Class type = null;
    public final String simulatedName;

    public Attribute(String simulatedName) {
        this.simulatedName = simulatedName;
    }

    public String getSimulatedName() {
        return simulatedName;
    }

    public Method getGet() {
        return get;
    }

    public Method getSet() {
        return set;
    }
}
