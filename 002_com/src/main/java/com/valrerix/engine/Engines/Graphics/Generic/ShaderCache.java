package com.valrerix.engine.Engines.Graphics.Generic;

/**
 * What was last sent to one program, so repeated uploads of the same values can be skipped.
 */
public class ShaderCache {
    public final float[] lastSentProjectionMatrix = new float[16];
    public final float[] lastSentViewMatrix = new float[16];
    public int lastSentMatID = -1;

    /**
     * Forgets what was sent, for example after the program was rebuilt.
     */
    public void reset() {
        java.util.Arrays.fill(lastSentProjectionMatrix, 0);
        java.util.Arrays.fill(lastSentViewMatrix, 0);
        lastSentMatID = -1;
    }
}
