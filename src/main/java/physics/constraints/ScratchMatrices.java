package physics.constraints;

import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import com.valrerix.engine.Engines.Engine.Vector.Matrix4;

/**
 * Per-thread scratch matrices used to avoid allocations in the helpers below.
 */
public class ScratchMatrices {
    /**
     * Each thread gets its own matrices, so the helpers can run on several threads without sharing
     * scratch state. All helpers reuse matrixStack on the calling thread, so one call's matrix
     * contents do not survive the next call.
     */
    public static final ThreadLocal<Matrix4> matrixStack        = new ThreadLocal<Matrix4>() {
        @Override
        public Matrix4 initialValue() { return new Matrix4(); }
    };
    public static final ThreadLocal<Matrix4> tempMatrixA        = new ThreadLocal<Matrix4>() {
        @Override
        public Matrix4 initialValue() { return new Matrix4(); }
    };
    public static final ThreadLocal<Matrix4> tempMatrixB        = new ThreadLocal<Matrix4>() {
        @Override
        public Matrix4 initialValue() { return new Matrix4(); }
    };

    /**
     * Transforms the object's position by the inverted matrix of its parent and normalizes the result
     *
     * @param result Receives the computed vector
     * @param bottom The object whose position is used
     */
    public static void getLocalPosition(Vector3 result, GameObject bottom){
        // Requires bottom.parent to be non-null, because its transform is read.
        Matrix4 currentMatrix = matrixStack.get();

        currentMatrix.setFromTransform(bottom.parent.transform, false, true, false);
        currentMatrix.invert();

        currentMatrix.transformPoint(bottom.transform.X(), bottom.transform.Y(), bottom.transform.Z(), result);

        // Only the direction remains. The result always has length 1, whatever the distance from
        // the parent.
        result.normalizeSelf();
    }

    /**
     * Uses all three scratch matrices, so the parent inverse, the object's matrix and the product
     * stay separate. Requires bottom.parent to be non-null.
     */
    public static void getLocalVector(Vector3 result, GameObject bottom){
        Matrix4 currentMatrix = matrixStack.get();
        Matrix4 tempA = tempMatrixA.get();
        Matrix4 tempB = tempMatrixB.get();

        currentMatrix.setFromTransform(bottom.parent.transform, true, true, false);
        currentMatrix.invert();

        bottom.transform.getMatrix(tempA);

        currentMatrix.multiply(tempA, tempB);
        tempB.extractTo(result);
    }

    /**
     * Applies the inverted matrix of the object's parent to the given vectors
     *
     * @param result First vector passed to the matrix
     * @param bottom The object whose parent matrix is used
     * @param rotation Second vector passed to the matrix
     */
    public static void getLocalDirection(Vector3 result, GameObject bottom, Vector3 rotation){
        Matrix4 currentMatrix = matrixStack.get();

        currentMatrix.setFromTransform(bottom.parent.transform, true, true, false);
        currentMatrix.invert();

        currentMatrix.transformDirection(result, rotation);
    }

}
