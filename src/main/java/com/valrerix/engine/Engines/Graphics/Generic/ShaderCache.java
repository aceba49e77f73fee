package com.valrerix.engine.Engines.Graphics.Generic;

/**
 * What was last sent to one program, so repeated uploads of the same values can be skipped.
 */
public class ShaderCache {
    public final float[] lastSentProjectionMatrix = new float[16];
    public final float[] lastSentViewMatrix = new float[16];
    public int lastSentMatID = -1;
}
