/*
 * Stores one object's position, rotation, scale and static flag, and turns them into a 16-float
 * model matrix for rendering. getMatrix and copyMatrixTo share one rebuild path: start from
 * identity, translate by position, then let MatrixUtils apply rotation and scale to the same
 * array. The result stays in the matrix field, and matrixCached is set. needsUpdate lets a static
 * object skip later rebuilds until invalidateCache is called. computeMatrix builds a separate
 * rotation-only matrix and never touches that cache.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.Utils;

import android.opengl.Matrix;
import android.os.Build;

import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import com.valrerix.engine.Engines.Utils.Mathematicals.MatrixUtils;

import java.io.Serializable;

import com.google.gson.annotations.Expose;

@Deprecated
public class HPO implements Serializable {
    @Expose
    private Quaternion rotation;
    @Expose
    private Vector3 position;
    @Expose
    private Vector3 scale;
    @Expose
    private boolean Static;

    public transient float[] matrix = new float[16];
    public transient float deltaTime;
    /**
     * Created on first getRuntime call and reused afterwards.
     */
    public JAVARuntime.HPO runtime;
    /**
     * Set after each rebuild and cleared only by invalidateCache(). The setters do not clear it, so a
     * static object keeps its old matrix until invalidateCache() is called.
     */
    public transient boolean matrixCached = false;

    /**
     * Gives a static object with new position and rotation objects and a scale built from 1.0f.
     */
    public HPO() {
        this.Static = true;
        this.position = new Vector3();
        this.rotation = new Quaternion();
        this.scale = new Vector3(1.0f);
    }

    /**
     * The passed objects are kept by reference, not copied, so later edits to them change this
     * object. A static object only picks those edits up after invalidateCache.
     */
    public HPO(Vector3 position, Quaternion rotation, Vector3 scale, boolean staticc) {
        this.position = position;
        this.rotation = rotation;
        this.scale = scale;
        this.Static = staticc;
    }

    public HPO(Vector3 position, Quaternion rotation, boolean staticc) {
        this.position = position;
        this.rotation = rotation;
        this.scale = new Vector3(1.0f);
        this.Static = staticc;
    }

    public float getDeltaTime() {
        return this.deltaTime;
    }

    // Static objects rebuild their matrix only once
    public final boolean needsUpdate() {
        // Static=true with matrixCached=false gives true, so the first build happens; after it,
        // false. A non-static object always gets true and rebuilds on every call.
        return !this.Static || !this.matrixCached;
    }

    public void copyMatrixTo(float[] dst) {
        if (needsUpdate()) {
            // Scratch array handed to MatrixUtils.rotate. It is set to identity only below
            // Build.VERSION_CODES.M and otherwise keeps the zeros of a new array.
            final float[] modelMatrix = new float[16];
            if (matrix == null) {
                matrix = new float[16];
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Matrix.setIdentityM(modelMatrix, 0);
            }

            Matrix.setIdentityM(matrix, 0);
            Matrix.translateM(matrix, 0, this.position.getX(), this.position.getY(), this.position.getZ());
            MatrixUtils.rotate(matrix, modelMatrix, rotation);
            MatrixUtils.scale(matrix, this.scale);
            // Marks the matrix built; a static object reuses it from now on.
            matrixCached = true;
        }

        // dst must hold at least matrix.length (16) floats from index 0.
        System.arraycopy(matrix, 0, dst, 0, matrix.length);
    }

    public float[] getMatrix() {
        if (needsUpdate()) {
            final float[] modelMatrix = new float[16];
            if (matrix == null) {
                matrix = new float[16];
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Matrix.setIdentityM(modelMatrix, 0);
            }

            Matrix.setIdentityM(matrix, 0);
            Matrix.translateM(matrix, 0, this.position.getX(), this.position.getY(), this.position.getZ());
            MatrixUtils.rotate(matrix, modelMatrix, rotation);
            MatrixUtils.scale(matrix, this.scale);
            matrixCached = true;
        }

        // Returns the internal array itself, so a caller writing into it changes the cached matrix
        // too.
        return matrix;
    }

    /**
     * Ignores position and scale and gives a fresh array each call, holding only the rotation
     * applied to identity; matrix and matrixCached stay untouched.
     */
    public float[] computeMatrix() {
        final float[] modelMatrix = new float[16];
        final float[] resultMatrix = new float[16];

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Matrix.setIdentityM(modelMatrix, 0);
        }

        Matrix.setIdentityM(resultMatrix, 0);
        MatrixUtils.rotate(resultMatrix, modelMatrix, this.rotation);
        return resultMatrix;
    }

    public Vector3 getPosition() {
        return this.position;
    }

    public Quaternion getRotation() {
        return this.rotation;
    }

    public Vector3 getScale() {
        return this.scale;
    }

    /**
     * Call after changing a static object's position, rotation or scale, or its old matrix keeps
     * being returned.
     */
    public void invalidateCache() {
        this.matrixCached = false;
    }

    /**
     * Distance to the camera recorded by the renderers on the last frame.
     */
    public transient float lastFrameDistance;

    public float getLastFrameDistance() {
        return this.lastFrameDistance;
    }

    public void setLastFrameDistance(float lastFrameDistance) {
        this.lastFrameDistance = lastFrameDistance;
    }

    public boolean isStatic() {
        return this.Static;
    }

    public void setDeltaTime(float deltaTime) {
        this.deltaTime = deltaTime;
    }

    public void setPosition(Vector3 position) {
        this.position = position;
    }

    public void setRotation(Quaternion rotation) {
        this.rotation = rotation;
    }

    public void setScale(Vector3 scale) {
        this.scale = scale;
    }

    public void setStatic(boolean aStatic) {
        this.Static = aStatic;
    }

    /**
     * Passes this object to the wrapper once and returns the same wrapper on every later call.
     */
    public JAVARuntime.HPO getRuntime() {
        if (this.runtime == null) {
            this.runtime = new JAVARuntime.HPO(this);
        }

        return this.runtime;
    }
}
