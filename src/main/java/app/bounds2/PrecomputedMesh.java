/*
 * Mesh held in native vertex and index buffers, with bounds from NativeMesh.computeBounds or from
 * the caller. It hands both whole buffers to ShapeDrawer.drawPrecomputedMesh in a single call
 * instead of walking the triangles itself.
 */
package app.bounds2;

import drawing.Canvas;
import drawing.DrawVisitor;
import drawing.ShapeDrawer;

import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;

public class PrecomputedMesh extends Shape {
    public final NativeFloatBuffer vertexBuffer;
    public final NativeIntBuffer indexBuffer;

    public PrecomputedMesh(NativeFloatBuffer vertexBuffer, NativeIntBuffer indexBuffer, int index, float scale) {
        super(index, scale, NativeMesh.computeBounds(vertexBuffer));
        this.vertexBuffer = vertexBuffer;
        this.indexBuffer = indexBuffer;
    }

    /**
     * The given bounds are stored as they are, with no check against the vertices.
     */
    public PrecomputedMesh(NativeFloatBuffer vertexBuffer, NativeIntBuffer indexBuffer, float[] bounds, int index, float scale) {
        super(index, scale, bounds);
        this.vertexBuffer = vertexBuffer;
        this.indexBuffer = indexBuffer;
    }

    @Override
    public void draw(Canvas graphics, DrawVisitor visitor) {
        ShapeDrawer.drawPrecomputedMesh(graphics, vertexBuffer, indexBuffer, index, (int) Math.floor(scale / graphics.cellSize), visitor);
    }
}
