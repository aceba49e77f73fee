/*
 * Pairs a texture string with an integer index, both public and mutable.
 */
package com.valrerix.engine.Engines.Engine.Material;

public class MaterialTextureSchedule {

    public String ntex;
    public int index;

    public MaterialTextureSchedule(String ntex, int index) {
        this.ntex = ntex;
        this.index = index;
    }
}
