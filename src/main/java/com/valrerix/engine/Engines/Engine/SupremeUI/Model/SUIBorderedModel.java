/*
 * Builds, once, a nine-slice mesh: a 3×3 grid of quads over the unit square, each of side 1/3,
 * with UVs equal to the positions. scale rewrites the x and y values of a copy of these vertices
 * so that the corner quads keep a fixed border size while the middle stretches. Quads are stored
 * row by row along y, with quad index = row * 3 + column, four vertices per quad and three floats
 * per vertex.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Model;

import JAVARuntime.Point3;

import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Native.Adapters.Point3Buffer;
import com.valrerix.engine.Engines.Native.Adapters.Vector2Buffer;
import com.valrerix.engine.Engines.Native.Adapters.Vector3Buffer;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.BufferUtils;
import com.valrerix.engine.Engines.Utils.Mathematicals.Mathf;

public class SUIBorderedModel {
    /**
     * Nine quads times four vertices; the triangle count is nine times two.
     */
    private static final int TOTAL_VERTICES = 36;
    private static final int TOTAL_TRIANGLES = 18;

    /**
     * The static buffers keep the unit-grid layout; callers get their own buffers through
     * newVertex.
     */
    private static final Vector3Buffer vertices = BufferUtils.createVector3Buffer(TOTAL_VERTICES);
    private static final Vector2Buffer uvs = BufferUtils.createVector2Buffer(TOTAL_VERTICES);
    private static final Point3Buffer triangles = BufferUtils.createPoint3Buffer(TOTAL_TRIANGLES);

    static {
        // Resets the write position so the puts that follow fill each buffer from the start.
        vertices.position(0);
        uvs.position(0);
        triangles.position(0);
        int lastVertices = 0;
        Vector2 v = new Vector2();
        Vector3 v3 = new Vector3(0, 0, -1);
        Vector2 uv = new Vector2();
        Point3 t = new Point3();
        Vector2 pos = new Vector2();

        // Each call returns the next free vertex index (0, 4, 8, …), so the triangles of each quad
        // point at that quad's own vertices.
        pos.set(0);
        lastVertices = constructAQuad(v, v3, uv, t, pos, lastVertices);

        pos.set(getStep(), 0);
        lastVertices = constructAQuad(v, v3, uv, t, pos, lastVertices);

        pos.set(getStep() * 2, 0);
        lastVertices = constructAQuad(v, v3, uv, t, pos, lastVertices);

        pos.set(0, getStep());
        lastVertices = constructAQuad(v, v3, uv, t, pos, lastVertices);

        pos.set(getStep(), getStep());
        lastVertices = constructAQuad(v, v3, uv, t, pos, lastVertices);

        pos.set(getStep() * 2, getStep());
        lastVertices = constructAQuad(v, v3, uv, t, pos, lastVertices);

        pos.set(0, getStep() * 2);
        lastVertices = constructAQuad(v, v3, uv, t, pos, lastVertices);

        pos.set(getStep(), getStep() * 2);
        lastVertices = constructAQuad(v, v3, uv, t, pos, lastVertices);

        pos.set(getStep() * 2, getStep() * 2);
        // The ninth quad fills the buffers to 36 vertices, so its returned index is not needed.
        constructAQuad(v, v3, uv, t, pos, lastVertices);
    }

    /**
     * Writes the quad's corners in the order (0,0), (step,0), (0,step), (step,step), each moved by
     * pos. scale depends on this order: offset 0 is bottom-left, 1 right, 2 up, 3 diagonal.
     */
    private static int constructAQuad(Vector2 v, Vector3 v3, Vector2 uv, Point3 t, Vector2 pos, int lastVertices){
        v.set(0);
        v.addLocal(pos);
        vertices.put(v);
        uv.set(v);
        uvs.put(uv);

        v.set(getStep(), 0);
        v.addLocal(pos);
        vertices.put(v);
        uv.set(v);
        uvs.put(uv);

        v.set(0, getStep());
        v.addLocal(pos);
        vertices.put(v);
        uv.set(v);
        uvs.put(uv);

        v.set(getStep(), getStep());
        v.addLocal(pos);
        vertices.put(v);
        uv.set(v);
        uvs.put(uv);

        // Two triangles, 0-1-2 and 1-3-2, share the 1-2 diagonal; the fifth quad (lastVertices 16)
        // gets 16-17-18 and 17-19-18.
        t.set(0, 1, 2);
        t.sumLocal(lastVertices);
        triangles.put(t);

        t.set(1, 3, 2);
        t.sumLocal(lastVertices);
        triangles.put(t);
        // Returns the index where the next quad's vertices begin.
        return lastVertices + 4;
    }

    public static Vector3Buffer getVertices() {
        return vertices;
    }

    public static Vector2Buffer getUvs() {
        return uvs;
    }

    public static Point3Buffer getTriangles() {
        return triangles;
    }

    /**
     * Gives each Vertex buffers made from the static ones through deepClone and copy, so scale can
     * change them per element.
     */
    public static Vertex newVertex() {
        Vertex vertex = new Vertex();
        vertex.setVertices(vertices.deepClone());
        vertex.setUVs(uvs.deepClone());
        vertex.setTriangles(triangles.copy());
        return vertex;
    }

    public static void scaleWithoutBorder(NativeFloatBuffer vertices, int sx, int sy) {
        // The border is a third of each size under integer division; sx 100 gives bx 33, so
        // columns fall at 0, 33, 67, 100.
        scale(vertices, sx, sy, sx / 3, sy / 3);
    }

    public static void scale(NativeFloatBuffer vertices, int sx, int sy, int b) {
        scale(vertices, sx, sy, b, b);
    }

    public static void scale(NativeFloatBuffer vertices, int sx, int sy, int bx, int by) {
        // Borders are kept between 0 and half the size; sx 10 allows at most 5.
        bx = Mathf.clamp(0, bx, sx / 2);
        by = Mathf.clamp(0, by, sy / 2);

        // Quad#0
        int i = determineInitialVerticeOfQuad(0);
        // For each quad, a to d name vertex float offsets: (vertex index) * 3 is x and +1 is y.
        // Only values that change are written; x or y values that are 0 in the unit grid stay 0.
        int a = (i + 1) * 3;
        int b = (i + 3) * 3;
        int c = (i + 2) * 3;

        // The bottom-left corner quad spans 0..bx and 0..by.
        vertices.set(a, bx);
        vertices.set(b, bx);
        vertices.set(c + 1, by);
        vertices.set(b + 1, by);

        //Quad#1
        i = determineInitialVerticeOfQuad(1);
        // Quads 1 and 2 finish the bottom row: x runs bx..sx-bx and then sx-bx..sx, and the top y
        // of each is by.
        int d = (i + 2) * 3;
        b = (i + 3) * 3;
        a = (i + 0) * 3;

        vertices.set(a, bx);
        vertices.set(d, bx);
        // The offset a + 3 is the x of vertex 1, the quad's bottom-right corner.
        vertices.set(a + 3, sx - bx);
        vertices.set(b, sx - bx);
        vertices.set(d + 1, by);
        vertices.set(b + 1, by);

        //Quad#2
        i = determineInitialVerticeOfQuad(2);
        d = (i + 2) * 3;
        b = (i + 3) * 3;
        a = (i + 0) * 3;

        vertices.set(a, sx - bx);
        vertices.set(d, sx - bx);
        vertices.set(a + 3, sx);
        vertices.set(b, sx);
        vertices.set(d + 1, by);
        vertices.set(b + 1, by);

        //Quad#3
        i = determineInitialVerticeOfQuad(3);
        // The middle row (quads 3 to 5) spans y by..sy-by; with sx 100, sy 60 and a border of 10,
        // the grid lines fall at x 0, 10, 90, 100 and y 0, 10, 50, 60.
        d = (i + 1) * 3;
        b = (i + 3) * 3;
        a = (i + 0) * 3;
        c = (i + 2) * 3;

        vertices.set(d, bx);
        vertices.set(b, bx);
        vertices.set(a + 1, by);
        vertices.set(d + 1, by);
        vertices.set(c + 1, sy - by);
        vertices.set(b + 1, sy - by);

        //Quad#4
        i = determineInitialVerticeOfQuad(4);
        a = (i + 0) * 3;
        d = (i + 1) * 3;
        c = (i + 2) * 3;
        b = (i + 3) * 3;

        // The centre quad is the only one with all four corners moved, so it stretches in both
        // directions.
        vertices.set(a, bx);
        vertices.set(c, bx);
        vertices.set(d, sx - bx);
        vertices.set(b, sx - bx);
        vertices.set(a + 1, by);
        vertices.set(d + 1, by);
        vertices.set(c + 1, sy - by);
        vertices.set(b + 1, sy - by);

        //Quad#5
        i = determineInitialVerticeOfQuad(5);
        a = (i + 0) * 3;
        d = (i + 1) * 3;
        c = (i + 2) * 3;
        b = (i + 3) * 3;

        vertices.set(a, sx - bx);
        vertices.set(c, sx - bx);
        vertices.set(d, sx);
        vertices.set(b, sx);
        vertices.set(a + 1, by);
        vertices.set(d + 1, by);
        vertices.set(c + 1, sy - by);
        vertices.set(b + 1, sy - by);

        //Quad#6
        i = determineInitialVerticeOfQuad(6);
        d = (i + 1) * 3;
        b = (i + 3) * 3;
        a = (i + 0) * 3;
        c = (i + 2) * 3;

        // The top row (quads 6 to 8) spans y sy-by..sy.
        vertices.set(d, bx);
        vertices.set(b, bx);
        vertices.set(a + 1, sy - by);
        vertices.set(d + 1, sy - by);
        vertices.set(c + 1, sy);
        vertices.set(b + 1, sy);

        //Quad#7
        i = determineInitialVerticeOfQuad(7);
        a = (i + 0) * 3;
        d = (i + 1) * 3;
        c = (i + 2) * 3;
        b = (i + 3) * 3;

        vertices.set(a, bx);
        vertices.set(c, bx);
        vertices.set(d, sx - bx);
        vertices.set(b, sx - bx);
        vertices.set(a + 1, sy - by);
        vertices.set(d + 1, sy - by);
        vertices.set(c + 1, sy);
        vertices.set(b + 1, sy);

        //Quad#8
        i = determineInitialVerticeOfQuad(8);
        a = (i + 0) * 3;
        d = (i + 1) * 3;
        c = (i + 2) * 3;
        b = (i + 3) * 3;

        vertices.set(a, sx - bx);
        vertices.set(c, sx - bx);
        vertices.set(d, sx);
        vertices.set(b, sx);
        vertices.set(a + 1, sy - by);
        vertices.set(d + 1, sy - by);
        vertices.set(c + 1, sy);
        vertices.set(b + 1, sy);
    }

    public static int determineInitialVerticeOfQuad(int index) {
        // Quad 5 starts at vertex 20, so its x is at float 60.
        return 4 * index;
    }

    public static float getStep() {
        // Side of one cell of the unit 3×3 grid.
        return 1f / 3f;
    }

    public static int getTotalTriangles() {
        return TOTAL_TRIANGLES;
    }

    public static int getTotalVertices() {
        return TOTAL_VERTICES;
    }
}
