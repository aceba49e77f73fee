/*
 * Copies a 16-float matrix into separate fields and back, so toArray returns a new array in the
 * same element order as the source.
 */
package com.valrerix.engine.Engines.Engine.ObjectOriented.Transform;

public class MatrixArray {
    public float i0, i1, i2, i3, i4, i5, i6, i7, i8, i9, i10, i11, i12, i13, i14, i15;

    /**
     * Reads only indices 0 to 15. A shorter array throws ArrayIndexOutOfBoundsException, and any
     * extra elements are ignored.
     */
    public MatrixArray(float[] f) {
        i0 = f[0];
        i1 = f[1];
        i2 = f[2];
        i3 = f[3];
        i4 = f[4];
        i5 = f[5];
        i6 = f[6];
        i7 = f[7];
        i8 = f[8];
        i9 = f[9];
        i10 = f[10];
        i11 = f[11];
        i12 = f[12];
        i13 = f[13];
        i14 = f[14];
        i15 = f[15];
    }

    public float[] toArray() {
        return new float[]{
                i0, i1, i2, i3,
                i4, i5, i6, i7,
                i8, i9, i10, i11,
                i12, i13, i14, i15
        };
    }
}
