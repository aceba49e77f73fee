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
        readScale();
    }

    /**
     * Reads a float[16]; rowMajor false means the column-major OpenGL layout.
     */
    public void set(float[] matrix, boolean rowMajor) {
        m.set(matrix, rowMajor);
        readScale();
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

    /**
     * The matrix of the transform's global position, rotation and scale, each part left out
     * (as identity) when its flag is false.
     */
    public void setTransform(Transform transform, boolean position, boolean rotation, boolean scale) {
        if (rotation) {
            setTransform(transform.getGlobalPosition(), transform.getGlobalRotation());
        } else {
            m.loadIdentity();
            Vector3 p = transform.getGlobalPosition();
            m.m03 = p.x;
            m.m13 = p.y;
            m.m23 = p.z;
        }
        if (!position) {
            m.m03 = m.m13 = m.m23 = 0;
        }
        if (scale) {
            Vector3 s = transform.getGlobalScale();
            m.m00 *= s.x; m.m10 *= s.x; m.m20 *= s.x;
            m.m01 *= s.y; m.m11 *= s.y; m.m21 *= s.y;
            m.m02 *= s.z; m.m12 *= s.z; m.m22 *= s.z;
        }
        readScale();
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
     * Transforms the point (x, y, z) (w = 1) into store.
     */
    public Vector3 multQuick(float x, float y, float z, Vector3 store) {
        store.x = m.m00 * x + m.m01 * y + m.m02 * z + m.m03;
        store.y = m.m10 * x + m.m11 * y + m.m12 * z + m.m13;
        store.z = m.m20 * x + m.m21 * y + m.m22 * z + m.m23;
        return store;
    }

    /**
     * Transforms the point vec (w = 1) into store and divides by the resulting w, as a projection
     * matrix needs.
     */
    public Vector3 multProj(Vector3 vec, Vector3 store) {
        float w = m.m30 * vec.x + m.m31 * vec.y + m.m32 * vec.z + m.m33;
        multQuick(vec, store);
        if (w != 0) {
            store.x /= w;
            store.y /= w;
            store.z /= w;
        }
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

    /**
     * store = this * in; in and store may be the same matrix.
     */
    public Matrix4 multQuick(Matrix4 in, Matrix4 store) {
        m.mult(in.m, store.m);
        return store;
    }

    // ---- translation and scale (TRS without rotation), as colliders build their matrices ----

    /**
     * The axis scales of this matrix, i.e. the lengths of its first three columns. The methods
     * below refresh them; a value set by hand is applied to the matrix by the next writeTo,
     * multiply, setTranslation or scale getter.
     */
    public float scaleX = 1, scaleY = 1, scaleZ = 1;
    private float appliedScaleX = 1, appliedScaleY = 1, appliedScaleZ = 1;

    /**
     * Reads a column-major float[16] (the android.opengl.Matrix layout).
     */
    public Matrix4(float[] columnMajor) {
        set(columnMajor, false);
        readScale();
    }

    public void reset() {
        m.loadIdentity();
        readScale();
    }

    /**
     * The matrix that scales by scale and then moves by translation.
     */
    public void setTRS(Vector3 translation, Vector3 scale) {
        m.loadIdentity();
        m.m00 = scale.x;
        m.m11 = scale.y;
        m.m22 = scale.z;
        m.m03 = translation.x;
        m.m13 = translation.y;
        m.m23 = translation.z;
        readScale();
    }

    public void setTranslationScale(Vector3 translation, Vector3 scale) {
        setTRS(translation, scale);
    }

    /**
     * Replaces the translation and keeps the rest of the matrix.
     */
    public void setTranslation(float x, float y, float z) {
        applyScale();
        m.m03 = x;
        m.m13 = y;
        m.m23 = z;
    }

    /**
     * Gives all three axes the length scale, keeping their directions and the translation.
     */
    public void setUniformScale(float scale) {
        scaleX = scaleY = scaleZ = scale;
        applyScale();
    }

    /**
     * out = this * other; other and out may be this matrix.
     */
    public void multiply(Matrix4 other, Matrix4 out) {
        applyScale();
        other.applyScale();
        m.mult(other.m, out.m);
        out.readScale();
    }

    /**
     * Writes this matrix into out as a column-major float[16] and returns out.
     */
    public float[] writeTo(float[] out) {
        applyScale();
        m.fillFloatArray(out, true);
        return out;
    }

    public Vector3 getTranslation() {
        return new Vector3(m.m03, m.m13, m.m23);
    }

    public Vector3 getScaleVector() {
        return new Vector3(getScaleX(), getScaleY(), getScaleZ());
    }

    public float getScaleX() {
        applyScale();
        return columnLength(m.m00, m.m10, m.m20);
    }

    public float getScaleY() {
        applyScale();
        return columnLength(m.m01, m.m11, m.m21);
    }

    public float getScaleZ() {
        applyScale();
        return columnLength(m.m02, m.m12, m.m22);
    }

    private static float columnLength(float a, float b, float c) {
        return (float) Math.sqrt(a * a + b * b + c * c);
    }

    private void readScale() {
        appliedScaleX = scaleX = columnLength(m.m00, m.m10, m.m20);
        appliedScaleY = scaleY = columnLength(m.m01, m.m11, m.m21);
        appliedScaleZ = scaleZ = columnLength(m.m02, m.m12, m.m22);
    }

    /**
     * Rescales each axis column whose scale field was changed since it was last read or applied.
     * A column of length 0 has no direction and stays as it is.
     */
    private void applyScale() {
        if (scaleX != appliedScaleX) {
            float length = columnLength(m.m00, m.m10, m.m20);
            if (length > 0) {
                float f = scaleX / length;
                m.m00 *= f;
                m.m10 *= f;
                m.m20 *= f;
            }
            appliedScaleX = scaleX;
        }
        if (scaleY != appliedScaleY) {
            float length = columnLength(m.m01, m.m11, m.m21);
            if (length > 0) {
                float f = scaleY / length;
                m.m01 *= f;
                m.m11 *= f;
                m.m21 *= f;
            }
            appliedScaleY = scaleY;
        }
        if (scaleZ != appliedScaleZ) {
            float length = columnLength(m.m02, m.m12, m.m22);
            if (length > 0) {
                float f = scaleZ / length;
                m.m02 *= f;
                m.m12 *= f;
                m.m22 *= f;
            }
            appliedScaleZ = scaleZ;
        }
    }

    public Vector3 toTranslationVector(Vector3 store) {
        store.x = m.m03;
        store.y = m.m13;
        store.z = m.m23;
        return store;
    }
}
