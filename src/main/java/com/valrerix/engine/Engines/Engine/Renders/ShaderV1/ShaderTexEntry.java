/*
 * Pairs a display title with a shader handle name, both as plain public strings.
 */
package com.valrerix.engine.Engines.Engine.Renders.ShaderV1;

public class ShaderTexEntry {
    public String tittle;
    public String handle;

    public ShaderTexEntry(String tittle, String handle) {
        this.tittle = tittle;
        this.handle = handle;
    }
}
