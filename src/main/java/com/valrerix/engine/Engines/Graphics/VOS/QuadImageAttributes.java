/*
 * Holds the position and UV attribute locations found by QuadImage.attributes(); a negative value
 * marks one the shader lacks.
 */
package com.valrerix.engine.Engines.Graphics.VOS;

public class QuadImageAttributes {
    public int position, uv;

    public QuadImageAttributes(int position, int uv) {
        this.position = position;
        this.uv = uv;
    }
}
