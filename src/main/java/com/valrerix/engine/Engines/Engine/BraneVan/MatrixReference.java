/*
 * Mutable box around a float array, so several holders can share one matrix.
 */
package com.valrerix.engine.Engines.Engine.BraneVan;

public class MatrixReference {
    public float[] matrix;

    public MatrixReference(float[] matrix) {
        this.matrix = matrix;
    }
}
