package com.valrerix.engine.Engines.Engine.Vector;

import com.jme3.math.Matrix4f;
import com.valrerix.engine.Engines.Engine.ObjectOriented.Transform.Transform;

/**
 * A 4x4 matrix held in a jME Matrix4f (m.mRC is row R, column C), with overloads for engine
 * vectors and for float[16] arrays in the column-major android.opengl.Matrix layout. The "Quick"
 * forms skip null checks.
 */
public class Matrix4 {

    public final Matrix4f m = new Matrix4f();

    public Matrix4() {
    }

    public void loadIdentity() {
        m.loadIdentity();
    }

    /**
     * Reads a float[16]; rowMajor false means the column-major OpenGL layout.
     */
    public void set(float[] matrix, boolean rowMajor) {
        m.set(matrix, rowMajor);
    }

    public void set(Matrix4 other) {
        m.set(other.m);
    }

    public void fillFloatArray(float[] out, boolean columnMajor) {
        m.fillFloatArray(out, columnMajor);
    }

    public Matrix4 invertLocal() {
        m.invertLocal();
        return this;
    }

    /**
     * Writes the inverse of this into store and returns store.
     */
    public Matrix4 invert(Matrix4 store) {
        m.invert(store.m);
        return store;
    }

    /**
     * A new identity matrix as a column-major float[16].
     */
    public static float[] getIdentityMatrix() {
        return new float[]{1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    }

    public void setCollumMajor(float[] matrix) {
        if (matrix != null) setCollumMajorQuick(matrix);
    }

    public void setCollumMajorQuick(float[] matrix) {
        set(matrix, false);
    }

    public void setTransform(Transform transform) {
        setCollumMajor(transform.getTmpGlobalMatrix());
    }

    /**
     * The matrix that rotates by rotation and then moves by position.
     */
    public void setTransform(Vector3 position, com.valrerix.engine.Engines.Engine.Quaternion.Quaternion rotation) {
        float[] matrix = new float[16];
        com.valrerix.engine.Engines.Utils.Mathematicals.Mathf.convertQuaternionToMatrix4f(rotation, matrix, false);
        matrix[12] = position.x;
        matrix[13] = position.y;
        matrix[14] = position.z;
        setCollumMajorQuick(matrix);
    }

    public void fillColumnMajorFloatArray(float[] out) {
        fillFloatArray(out, true);
    }

    /**
     * out = M * this, where M is the column-major float[16].
     */
    public void multCollumMajorMatrix(float[] matrix, Matrix4 out) {
        Matrix4f left = new Matrix4f();
        left.set(matrix, false);
        left.mult(this.m, out.m);
    }

    /**
     * Transforms the point vec (w = 1) into store; vec and store may be the same vector.
     */
    public Vector3 mult(Vector3 vec, Vector3 store) {
        if (vec == null || store == null) return store;
        return multQuick(vec, store);
    }

    public Vector3 multQuick(Vector3 vec, Vector3 store) {
        float vx = vec.x, vy = vec.y, vz = vec.z;
        store.x = m.m00 * vx + m.m01 * vy + m.m02 * vz + m.m03;
        store.y = m.m10 * vx + m.m11 * vy + m.m12 * vz + m.m13;
        store.z = m.m20 * vx + m.m21 * vy + m.m22 * vz + m.m23;
        return store;
    }

    /**
     * Transforms the direction vec (w = 0, translation ignored) into store.
     */
    public Vector3 multNormal(Vector3 vec, Vector3 store) {
        if (vec == null || store == null) return store;
        return multNormalQuick(vec, store);
    }

    public Vector3 multNormalQuick(Vector3 vec, Vector3 store) {
        float vx = vec.x, vy = vec.y, vz = vec.z;
        store.x = m.m00 * vx + m.m01 * vy + m.m02 * vz;
        store.y = m.m10 * vx + m.m11 * vy + m.m12 * vz;
        store.z = m.m20 * vx + m.m21 * vy + m.m22 * vz;
        return store;
    }

    public Vector3 toTranslationVector(Vector3 store) {
        store.x = m.m03;
        store.y = m.m13;
        store.z = m.m23;
        return store;
    }
}
