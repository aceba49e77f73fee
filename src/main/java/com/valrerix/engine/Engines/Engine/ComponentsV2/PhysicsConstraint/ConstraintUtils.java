/*
 * Converts an object's position, a given global point and the object's forward direction into the
 * space of its masterParent by multiplying with the inverse of the parent's transform. Each method
 * writes its result into a vector the caller supplies instead of returning a new one. The scratch
 * matrices are kept per thread, so calls on different threads never share them.
 */
package com.valrerix.engine.Engines.Engine.ComponentsV2.PhysicsConstraint;

import com.valrerix.engine.Engines.Engine.ObjectOriented.GameObject.GameObject;
import com.valrerix.engine.Engines.Engine.Vector.Matrix4;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

public class ConstraintUtils {

    /**
     * Scratch matrices are reused on each call to avoid allocating a Matrix4 every time;
     * ThreadLocal gives each thread its own copies.
     */
    private static final ThreadLocal<Matrix4> inverseParentMatrixTL = new ThreadLocal<Matrix4>() {
        @Override
        protected Matrix4 initialValue() {
            return new Matrix4();
        }
    };

    private static final ThreadLocal<Matrix4> myGlobalMatrixTL = new ThreadLocal<Matrix4>() {
        @Override
        protected Matrix4 initialValue() {
            return new Matrix4();
        }
    };

    private static final ThreadLocal<Matrix4> myHierarchyMatrixTL = new ThreadLocal<Matrix4>() {
        @Override
        protected Matrix4 initialValue() {
            return new Matrix4();
        }
    };

    public static void calculateHierarchyPosition(final Vector3 localPosition, final GameObject me) {

        final Matrix4 inverseParentMatrix = inverseParentMatrixTL.get();
        final Matrix4 myGlobalMatrix = myGlobalMatrixTL.get();
        final Matrix4 myHierarchyMatrix = myHierarchyMatrixTL.get();

        //set local
        inverseParentMatrix.setTransform(me.masterParent.transform, true, true, false);
        // Inverted in place; multiplying it by the object's global matrix gives the object's
        // matrix relative to the parent, and the translation part of that product is the position
        // written out.
        inverseParentMatrix.invertLocal();

        //get global
        me.transform.getGlobalMatrix(myGlobalMatrix);

        /*
        Mult both to get local
         */
        inverseParentMatrix.multQuick(myGlobalMatrix, myHierarchyMatrix);

        //set final value
        myHierarchyMatrix.toTranslationVector(localPosition);

    }

    /**
     * Uses the same inverted parent matrix as above, but applies it to the supplied global point
     * instead of to the object's own matrix.
     */
    public static void convertToHierarchyPosition(final Vector3 globalPosition, final GameObject me, final Vector3 localPosition) {
        final Matrix4 inverseParentMatrix = inverseParentMatrixTL.get();
        //set local
        inverseParentMatrix.setTransform(me.masterParent.transform, true, true, false);
        inverseParentMatrix.invertLocal();

        //set final value
        inverseParentMatrix.multQuick(globalPosition, localPosition);
    }

    public static void calculateHierarchyForward(final Vector3 outHierarchyForward, final GameObject me) {
        final Matrix4 inverseParentMatrix = inverseParentMatrixTL.get();

        //set local
        inverseParentMatrix.setTransform(me.masterParent.transform, false, true, false);
        inverseParentMatrix.invertLocal();

        //set final value
        inverseParentMatrix.multQuick(me.transform.forwardX(), me.transform.forwardY(), me.transform.forwardZ(), outHierarchyForward);
        // Normalized so the caller gets a unit-length direction whatever length the matrix product
        // left it with.
        outHierarchyForward.normalizeLocal();
    }

}
