/*
 * Holds a 4x4 matrix as sixteen separate float fields, i0 to i15, that map one-to-one to array
 * indices 0 to 15. Data goes in through the constructor and comes back out in the same order
 * through toArray.
 */
package com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Transform;

public class MatrixArray {
    public float i0;
    public float i1;
    public float i2;
    public float i3;
    public float i4;
    public float i5;
    public float i6;
    public float i7;
    public float i8;
    public float i9;
    public float i10;
    public float i11;
    public float i12;
    public float i13;
    public float i14;
    public float i15;

    /**
     * Requires at least 16 elements or an ArrayIndexOutOfBoundsException is thrown; any elements
     * after index 15 are ignored.
     */
    public MatrixArray(float[] m) {
        i0 = m[0];
        i1 = m[1];
        i2 = m[2];
        i3 = m[3];
        i4 = m[4];
        i5 = m[5];
        i6 = m[6];
        i7 = m[7];
        i8 = m[8];
        i9 = m[9];
        i10 = m[10];
        i11 = m[11];
        i12 = m[12];
        i13 = m[13];
        i14 = m[14];
        i15 = m[15];
    }

    /**
     * Each call returns a new array, so changes to it do not affect the fields.
     */
    public float[] toArray() {
        return new float[]{
                i0,
                i1,
                i2,
                i3,
                i4,
                i5,
                i6,
                i7,
                i8,
                i9,
                i10,
                i11,
                i12,
                i13,
                i14,
                i15
        };
    }
}
