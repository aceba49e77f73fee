/*
 * Static helpers that change 4x4 matrices stored as float[16] in place, mostly through
 * android.opengl.Matrix. The rotate overloads turn a quaternion into a rotation matrix in a
 * scratch array and then post-multiply the target by it through multiply. That scratch comes
 * either from the caller or from ROTATION_MATRIX_TL. multiply uses a second per-thread buffer,
 * TMP_OUTPUT, on API levels below 23, so the two buffers never hold the same data during one
 * rotate call.
 */
package com.valrerix.engine.Engines.Utils.Mathematicals;

import android.opengl.Matrix;
import android.os.Build;

import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import javax.vecmath.Quat4f;

public class MatrixUtils {

    /**
     * A per-thread 16-float scratch array that receives the quaternion's rotation matrix in the
     * rotate overloads that take no tmp. Each thread gets its own array, so callers on different
     * threads don't overwrite each other's scratch.
     */
    private static final ThreadLocal<float[]> ROTATION_MATRIX_TL = new ThreadLocal<float[]>(){
        @Override
        protected float[] initialValue() {
            return new float[16];
        }
    };
    /**
     * A per-thread scratch array used only by multiply below API 23. It must stay separate from
     * ROTATION_MATRIX_TL, because rotate passes that buffer into multiply as matrix2.
     */
    private static final ThreadLocal<float[]> TMP_OUTPUT = new ThreadLocal<float[]>(){
        @Override
        protected float[] initialValue() {
            return new float[16];
        }
    };

    public static void setIdentity(float[] input){
        Matrix.setIdentityM(input, 0);
    }

    public static void translate(float[] o, Vector3 v){
        Matrix.translateM(o, 0, v.getX(), v.getY(), v.getZ());
    }

    public static void translate(float[] r, float f){
        Matrix.translateM(r,0, f, f, f);
    }

    public static void translate(float[] r, float x, float y, float z){
        Matrix.translateM(r,0, x, y, z);
    }

    /**
     * Sets r = r × R, where R is the quaternion's rotation. The swapYZ flag of the conversion is
     * passed as true.
     */
    public static void rotate(float[] r, Quaternion q){

        float[] tmp = ROTATION_MATRIX_TL.get();
        Mathf.convertQuaternionToMatrix4f(q, tmp, true);
        multiply(r, r, tmp);
    }

    public static void rotate(float[] r, Quat4f q){

        float[] tmp = ROTATION_MATRIX_TL.get();
        Mathf.convertQuaternionToMatrix4f(q, tmp, true);
        multiply(r, r, tmp);
    }

    /**
     * Same as the overload above, but the caller chooses the swapYZ flag that is passed to the
     * quaternion conversion.
     */
    public static void rotate(float[] r, Quaternion q, boolean swapYZ){

        float[] tmp = ROTATION_MATRIX_TL.get();
        Mathf.convertQuaternionToMatrix4f(q, tmp, swapYZ);
        multiply(r, r, tmp);
    }

    public static void rotate(float[] r, Quat4f q, boolean swapYZ){

        float[] tmp = ROTATION_MATRIX_TL.get();
        Mathf.convertQuaternionToMatrix4f(q, tmp, swapYZ);
        multiply(r, r, tmp);
    }

    /**
     * Works like the ROTATION_MATRIX_TL overloads, except that the caller supplies the 16-float
     * scratch array, which is overwritten.
     */
    public static void rotate(float[] r, float[] tmp, Quaternion q){

        Mathf.convertQuaternionToMatrix4f(q, tmp, true);
        multiply(r, r, tmp);
    }

    public static void rotate(float[] r, float[] tmp, Quat4f q){

        Mathf.convertQuaternionToMatrix4f(q, tmp, true);
        multiply(r, r, tmp);
    }

    public static void rotate(float[] r, float[] tmp, Quaternion q, boolean swapYZ){

        Mathf.convertQuaternionToMatrix4f(q, tmp, swapYZ);
        multiply(r, r, tmp);
    }

    public static void rotate(float[] r, float[] tmp, Quat4f q, boolean swapYZ){

        Mathf.convertQuaternionToMatrix4f(q, tmp, swapYZ);
        multiply(r, r, tmp);
    }

    public static void scale(float[] o, Vector3 v){
        Matrix.scaleM(o, 0, v.getX(), v.getY(), v.getZ());
    }

    public static void scale(float[] r, float f){
        Matrix.scaleM(r, 0, f, f, f);
    }

    public static void scale(float[] r, float x, float y, float z){
        Matrix.scaleM(r, 0, x, y, z);
    }

    /**
     * Sets output = matrix1 × matrix2. Below API 23, matrix1 is first copied into TMP_OUTPUT, so
     * output can be the same array as matrix1, as every rotate overload passes it.
     */
    public static void multiply(float[] output, float[] matrix1, float[] matrix2){
        if(Build.VERSION.SDK_INT < 23){
            float[] tmpOutput = TMP_OUTPUT.get();
            MatrixUtils.copy(matrix1, tmpOutput);
            Matrix.multiplyMM(output, 0, tmpOutput, 0, matrix2, 0);
        }else{
            Matrix.multiplyMM(output, 0, matrix1, 0, matrix2, 0);
        }
    }

    /**
     * Multiplies in place, output = output × matrix, with the same API-level handling as the
     * three-argument overload.
     */
    public static void multiply(float[] output, float[] matrix){
        if(Build.VERSION.SDK_INT < 23){
            float[] tmpOutput = TMP_OUTPUT.get();
            MatrixUtils.copy(output, tmpOutput);
            Matrix.multiplyMM(output, 0, tmpOutput, 0, matrix, 0);
        }else{
            Matrix.multiplyMM(output, 0, output, 0, matrix, 0);
        }
    }

    public static void invert(float[] input, float[] inverseOutput){
        Matrix.setIdentityM(inverseOutput, 0);
        Matrix.invertM(inverseOutput, 0, input, 0);
    }

    /**
     * Copies input.length elements, so output must be at least as long as input.
     */
    public static void copy(float[] input, float[] output){
        System.arraycopy(input, 0, output, 0, input.length);
    }

    /**
     * Returns false if either argument is null. Only the first input.length elements are compared
     * with exact !=, so a longer in whose prefix matches still counts as equal, and any NaN makes
     * the result false.
     */
    public static boolean equals(float[] input, float[] in){
        if(input == null || in == null) return false;

        for(int i = 0; i < input.length; i++) if(input[i] != in[i]) return false;

        return true;
    }

    /**
     * Returns a new array of the same length, so later changes to either array do not affect the
     * other.
     */
    public static float[] cloneMatrix(float[] input){
        float[] a = new float[input.length];
        copy(input, a);
        return a;
    }

    /**
     * Writes the elements in array order, each followed by a space, so the string ends with a
     * trailing space.
     */
    public static String toStringInline(float[] matrix){
        StringBuilder sb = new StringBuilder();

        for(int i = 0; i < matrix.length; i++){
            sb.append(matrix[i]).append(" ");
        }

        return sb.toString();
    }

    /**
     * Puts each element on its own line rather than one matrix row per line.
     */
    public static String toString(float[] matrix){
        StringBuilder sb = new StringBuilder();

        for(int i = 0; i < matrix.length; i++){
            if(i > 0) sb.append("\n");
            sb.append(matrix[i]).append(" ");
        }

        return sb.toString();
    }
}
