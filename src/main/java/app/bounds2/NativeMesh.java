/*
 * Triangle mesh held in native vertex and index buffers. Bounds are either scanned from the vertex
 * floats or supplied by the caller. Drawing walks the index buffer three entries at a time and
 * hands each triangle to TriangleDrawer.
 */
package app.bounds2;

import drawing.Canvas;
import drawing.DrawVisitor;
import drawing.TriangleDrawer;

import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;

public class NativeMesh extends Shape {
    public final NativeFloatBuffer vertexBuffer;
    public final NativeIntBuffer indexBuffer;

    public NativeMesh(NativeFloatBuffer vertexBuffer, NativeIntBuffer indexBuffer, int index, float scale) {
        super(index, scale, computeBounds(vertexBuffer));
        this.vertexBuffer = vertexBuffer;
        this.indexBuffer = indexBuffer;
    }

    /**
     * Uses the given bounds as they are and skips the vertex scan.
     */
    public NativeMesh(NativeFloatBuffer vertexBuffer, NativeIntBuffer indexBuffer, float[] bounds, int index, float scale) {
        super(index, scale, bounds);
        this.vertexBuffer = vertexBuffer;
        this.indexBuffer = indexBuffer;
    }

    public static float[] computeBounds(NativeFloatBuffer vertexBuffer) {
        // Seeded from the first vertex, so the buffer must hold at least three floats; vertices
        // are read as consecutive x, y, z triples.
        float[] res = {vertexBuffer.get(0), vertexBuffer.get(1), vertexBuffer.get(2), vertexBuffer.get(0), vertexBuffer.get(1), vertexBuffer.get(2)};

        // Starts at 3 because vertex 0 already fills the seed; for example floats (0,0,0, 2,-1,5)
        // give (0,-1,0, 2,0,5).
        for (int i = 3; i < vertexBuffer.size(); i += 3) {
            res[0] = Math.min(res[0], vertexBuffer.get(i));
            res[1] = Math.min(res[1], vertexBuffer.get(i + 1));
            res[2] = Math.min(res[2], vertexBuffer.get(i + 2));
            res[3] = Math.max(res[3], vertexBuffer.get(i));
            res[4] = Math.max(res[4], vertexBuffer.get(i + 1));
            res[5] = Math.max(res[5], vertexBuffer.get(i + 2));
        }

        return res;
    }

    @Override
    public void draw(Canvas graphics, DrawVisitor visitor) {
        // Each triple of indices names one triangle's vertices. The scale is floored to a whole
        // number of canvas cells: scale 2.5 with cellSize 1 gives 2, and any positive scale below
        // cellSize gives 0.
        for (int i = 0; i < indexBuffer.size(); i += 3) {
            TriangleDrawer.drawTriangle(graphics, vertexBuffer, indexBuffer.get(i), indexBuffer.get(i + 1), indexBuffer.get(i + 2), index, (int) Math.floor(scale / graphics.cellSize), visitor);
        }
    }
}
