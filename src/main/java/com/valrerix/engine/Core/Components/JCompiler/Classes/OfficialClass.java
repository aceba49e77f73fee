/*
 * Wraps a reflected class, caching its full and simple names and building its simulated attributes
 * once, at construction.
 */
package com.valrerix.engine.Core.Components.JCompiler.Classes;

public class OfficialClass {
    private final Class cls;
    private final SimulatedAttributes simulatedAttributes = new SimulatedAttributes();
    private String fullName;
    private String simpleName;

    public OfficialClass(Class cls) {

        this.cls = cls;
        this.fullName = cls != null ? cls.getName() : null;
        this.simpleName = cls != null ? cls.getSimpleName() : null;

        // With a null class both names stay null and createSimulations is skipped, so toString
        // also returns null.
        if (cls != null) simulatedAttributes.createSimulations(cls);
    }

    public Class getCls() {
        return cls;
    }

    public String getFullName() {
        return fullName;
    }

    public String getSimpleName() {
        return simpleName;
    }

    public SimulatedAttributes getSimulatedAttributes() {
        return simulatedAttributes;
    }

    @Override
    public String toString() {
        return getSimpleName();
    }
}
