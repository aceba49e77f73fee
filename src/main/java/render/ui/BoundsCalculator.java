/*
 * Measures the depth range of a UI render tree. measure resets one shared 2D bounding box,
 * collectNodes walks the group tree depth-first, and accumulateElement lays out each widget and
 * grows the box. A widget with render data adds its rotated vertices offset by its depth, and a
 * widget without it adds a single point at its depth. The minimum and maximum z come back in one
 * reused Vector2, so each call overwrites the result of the previous one.
 */
package render.ui;

import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Engine.Vector.Vector2;

import app.math.BoundingBox2;

import ui.group.ElementGroup;
import ui.group.RenderGroup;

import ui.widget.UIOutlineWidget;
import ui.widget.UIWidget;

import org.jme3.math.Matrix4f;
import org.jme3.math.Quaternion;
import org.jme3.math.Vector3f;

public class BoundsCalculator {

    public final BoundingBox2 boundingBox;
    public float minDepth;
    public float maxDepth;

    public final Vector3f point;
    public final Matrix4f transform;
    public final Quaternion rotation;

    public final Vector2 result;

    public BoundsCalculator(){
        boundingBox = new BoundingBox2();
        minDepth = 0f;
        maxDepth = 0f;

        point = new Vector3f();
        transform = new Matrix4f();
        rotation = new Quaternion();

        result = new Vector2();
    }

    public final void collectNodes(RenderGroup node) {

        // The group's outline is laid out before the group's own elements and before any child
        // group is visited, so parents are laid out ahead of their descendants; null elements and
        // null children are skipped.
        if (node instanceof ElementGroup) {
            // apply the layout of the group's outline first
            UIOutlineWidget element = ((ElementGroup) node).outline;
            if (element != null)
                element.applyLayout();
        }

        // accumulate the elements

        for (int i = 0; i < node.elements.size(); i++) {
            UIWidget element = node.elements.get(i);
            if (element != null)
                accumulateElement(element);
        }

        for (int i = 0; i < node.children.size(); i++) {
            RenderGroup child = node.children.get(i);
            if (child != null)
                collectNodes(child);
        }
    }

    public final void accumulateElement(UIWidget element) {

        element.applyLayout();

        // first calculate elements with renderData
        if (element.getRenderData() != null) {

            // The transform is rebuilt from identity for each widget, so one widget's rotation
            // never carries over to the next.
            transform.loadIdentity();

            transform.setScale(1f, 1f, 1f);

            // A missing rotation is treated as the identity, which leaves the vertices unrotated.
            com.valrerix.engine.Engines.Engine.Quaternion.Quaternion guiRotation = element.getRotation();

            if (guiRotation == null)
                guiRotation = com.valrerix.engine.Engines.Engine.Quaternion.Quaternion.identity();

            rotation.set(guiRotation.getX(), guiRotation.getY(), guiRotation.getZ(), guiRotation.getW());
            transform.setRotationQuaternion(rotation);

            NativeFloatBuffer buffer = element.getRenderData().getUvBuffer();

            // Steps by three because the buffer is read as packed x, y, z triples.
            for (int i = 0; i < buffer.size(); i = i + 3) {

                point.set(buffer.get(i), buffer.get(i + 1), buffer.get(i + 2));
                transform.mult(point, point);

                // grow the bounds by the rotated vertex
                boundingBox.addPoint(point.x, point.y, element.getDepth() + point.z);
            }
        }

        // otherwise, just apply depth
        else boundingBox.addPoint(0f, 0f, element.getDepth());

        boundingBox.update();
    }

    public Vector2 measure(RenderGroup group) {
        boundingBox.reset();
        boundingBox.active = true;

        collectNodes(group);

        // Index 2 of the min and max arrays is the z axis, which holds the accumulated depth.
        minDepth = boundingBox.getMin()[2];
        maxDepth = boundingBox.getMax()[2];

        result.x = minDepth;
        result.y = maxDepth;

        return result;
    }

}
