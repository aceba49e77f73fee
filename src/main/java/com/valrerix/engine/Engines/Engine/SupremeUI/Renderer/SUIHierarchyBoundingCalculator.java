/*
 * Walks a render hierarchy depth-first and collects every element's rotated vertices into one
 * shared Dimensions box, with each vertex's z shifted by the element's layer, then reports only
 * the z extent. A hierarchy's own elements are visited before its child hierarchies, and null
 * elements and null children are skipped. The box, temp vector, matrix and quaternion are reused
 * fields, so calls on one instance must not overlap.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Renderer;

import com.valrerix.engine.Engines.Engine.SupremeUI.Element.SUIElement;
import com.valrerix.engine.Engines.Engine.SupremeUI.Hierarchy.SUIRenderHierarchy;
import com.valrerix.engine.Engines.Engine.Vector.Dimensions;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;

import com.jme3.math.Matrix4f;
import com.jme3.math.Quaternion;
import com.jme3.math.Vector3f;

public class SUIHierarchyBoundingCalculator {
    private final Dimensions dimensions = new Dimensions();
    private float boundingRectMinZ = 0, boundingRectMaxZ;

    private final Vector3f tempVector3f = new Vector3f();
    private final Matrix4f tempMatrix4f = new Matrix4f();
    private final Quaternion tempQuat = new Quaternion();
    private final Vector2 bounds = new Vector2();

    /**
     * Returns the same Vector2 instance on every call, with x as the minimum z and y as the
     * maximum z; a caller that keeps a result must copy it before calling again.
     */
    public Vector2 calculateHierarchyBounding(SUIRenderHierarchy hierarchy) {
        dimensions.reset();
        dimensions.initialized = true;
        calculateChildBounding(hierarchy);
        boundingRectMinZ = dimensions.getMin()[2];
        boundingRectMaxZ = dimensions.getMax()[2];
        bounds.x = boundingRectMinZ;
        bounds.y = boundingRectMaxZ;
        return bounds;
    }

    private void calculateChildBounding(SUIRenderHierarchy hierarchy) {
        int a;
        SUIElement element;
        for (a = 0; a < hierarchy.elements.size(); a++) {
            element = hierarchy.elements.get(a);
            if(element != null) {
                calculateChildImageBounding(element);
            }
        }

        for (a = 0; a < hierarchy.childHierarchies.size(); a++) {
            SUIRenderHierarchy c = hierarchy.childHierarchies.get(a);
            if(c != null) {
                calculateChildBounding(c);
            }
        }

    }

    private void calculateChildImageBounding(SUIElement element) {
        if(element == null) {
            return;
        }

        // An element without geometry still adds one point at x 0, y 0, so its layer alone widens
        // the z range.
        if(element.getVertex() == null) {
            dimensions.update(0, 0, element.getLayer());
            return;
        }

        // The matrix carries only the element's rotation, with no x/y translation, and a null
        // rotation falls back to identity.
        tempMatrix4f.loadIdentity();
        tempMatrix4f.setScale(1, 1, 1);
        com.valrerix.engine.Engines.Engine.Quaternion.Quaternion q = element.getRotation();
        if(q == null) {
            q = com.valrerix.engine.Engines.Engine.Quaternion.Quaternion.identity();
        }
        tempQuat.set(q.getX(), q.getY(), q.getZ(), q.getW());
        tempMatrix4f.setRotationQuaternion(tempQuat);

        NativeFloatBuffer vData = element.getVertex().getVertices();
        // Vertex data is read as packed x,y,z triples, and each triple is rotated in place. For
        // example, an unrotated vertex at z 0 on layer 5 extends the range to include 5.
        for (int a = 0; a < vData.capacity(); a += 3) {
            tempVector3f.x = vData.get(a + 0);
            tempVector3f.y = vData.get(a + 1);
            tempVector3f.z = vData.get(a + 2);

            tempMatrix4f.mult(
                    tempVector3f,
                    tempVector3f
            );

            dimensions.update(
                    tempVector3f.x,
                    tempVector3f.y,
                    tempVector3f.z + element.getLayer()
            );
        }
    }
}
