/*
 * Lays out nine quads as a 3x3 grid over the unit square and lets callers stretch that grid as a
 * nine-slice in UV space. The static block fills shared UV, position and index buffers once
 * through appendQuad. createVertex pairs the shared position and index buffers with a UV buffer of
 * each vertex's own from newUvBuffer. fillGridRect then rewrites that UV buffer so the four corner
 * cells keep a fixed size while the edge and centre cells span the rest of the width and height.
 */
package mesh;

import JAVARuntime.Point3;

import buffers.IndexBuffer;
import buffers.UvBuffer;
import buffers.UvBuffer2;

import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;

import mathutil.MathUtils;
import scene.buffer.BufferFactory;

/** Builds a 3x3 collection of grid squares. */
public class GridMeshBuilder {

    /**
     * Nine quads of four vertices give 36, and 18 is two triangle entries for each quad.
     */
    public static final int VERTEX_COUNT = 9 * 4;
    public static final int INDEX_COUNT = 9 * 2;

    public static final UvBuffer2 uvBuffer = BufferFactory.vertexBuffer3D(VERTEX_COUNT);
    public static final UvBuffer positionBuffer = BufferFactory.vertexBuffer2D(VERTEX_COUNT);
    public static final IndexBuffer indexBuffer = BufferFactory.indexBuffer(INDEX_COUNT);

    /**
     * Writes one cell's corners in the order (0,0), (s,0), (0,s), (s,s), shifted by offset, to
     * both the UV and position buffers. It then writes two triangles indexed from vid. corner,
     * cornerCopy and triangle are scratch objects reused across calls. For vid 8 the triangles are
     * (8,9,10) and (9,11,10), and 12 is returned.
     */
    public static int appendQuad(Vector2 corner, Vector3 normal, Vector2 cornerCopy, Point3 triangle, Vector2 offset, int vid){
        int v1, v2, v3, v4;

        corner.setAll(0f);
        corner.addLocal(offset);
        uvBuffer.put(corner);
        cornerCopy.setFrom(corner);
        positionBuffer.put(cornerCopy);
        v1 = 0;

        corner.set(cellSize(), 0f);
        corner.addLocal(offset);
        uvBuffer.put(corner);
        cornerCopy.setFrom(corner);
        positionBuffer.put(cornerCopy);
        v2 = 1;

        corner.set(0f, cellSize());
        corner.addLocal(offset);
        uvBuffer.put(corner);
        cornerCopy.setFrom(corner);
        positionBuffer.put(cornerCopy);
        v3 = 2;

        corner.set(cellSize(), cellSize());
        corner.addLocal(offset);
        uvBuffer.put(corner);
        cornerCopy.setFrom(corner);
        positionBuffer.put(cornerCopy);
        v4 = 3;

        // triangle indices are local to the quad and shifted by its first vertex
        triangle.set(v1, v2, v3);
        triangle.sumLocal((float) vid);
        indexBuffer.put(triangle);
        triangle.set(v2, v4, v3);
        triangle.sumLocal((float) vid);
        indexBuffer.put(triangle);
        return vid + 4;

    }

    static {
        // Writes start at the beginning of each buffer, so the order below fixes the cell ids:
        // cell k sits at offset (k % 3, k / 3) times one third.
        uvBuffer.setPosition(0);
        positionBuffer.setPosition(0);
        indexBuffer.setPosition(0);

        Vector2 corner = new Vector2();
        Vector3 normal = new Vector3(0f, 0f, -1f);
        Vector2 cornerCopy = new Vector2();
        Point3 triangle = new Point3();
        Vector2 offset = new Vector2();

        int vid = 0;

        offset.setAll(0f); vid = appendQuad(corner, normal, cornerCopy, triangle, offset, vid);
        offset.set(cellSize(), 0); vid = appendQuad(corner, normal, cornerCopy, triangle, offset, vid);
        offset.set(cellSize() * 2, 0); vid = appendQuad(corner, normal, cornerCopy, triangle, offset, vid);

        offset.set(0, cellSize()); vid = appendQuad(corner, normal, cornerCopy, triangle, offset, vid);
        offset.set(cellSize(), cellSize()); vid = appendQuad(corner, normal, cornerCopy, triangle, offset, vid);
        offset.set(cellSize() * 2, cellSize()); vid = appendQuad(corner, normal, cornerCopy, triangle, offset, vid);

        offset.set(0, cellSize() * 2); vid = appendQuad(corner, normal, cornerCopy, triangle, offset, vid);
        offset.set(cellSize(), cellSize() * 2); vid = appendQuad(corner, normal, cornerCopy, triangle, offset, vid);
        offset.set(cellSize() * 2, cellSize() * 2); vid = appendQuad(corner, normal, cornerCopy, triangle, offset, vid);
    }

    public static int baseIndex(int cellId){
        // Each cell has four vertices, so cell 4 starts at vertex 16 and cell 8 at vertex 32.
        return cellId * 4;
    }

    public static float cellSize(){
        // This is one third of the unit square, about 0.3333 as a float.
        return (float)1/3;
    }

    public static int getVertexCount() {
        return VERTEX_COUNT;
    }

    public static int getIndexCount() {
        return INDEX_COUNT;
    }

    public static IndexBuffer getIndexBuffer() {
        return indexBuffer;
    }

    public static UvBuffer getPositionBuffer() {
        return positionBuffer;
    }

    public static UvBuffer2 getUvBuffer() {
        return uvBuffer;

    }

    public static Vertex createVertex(){
        Vertex v = new Vertex();
        v.setUvBuffer(newUvBuffer().getBuffer());
        // Only the UV buffer belongs to one vertex. Positions and indices are the shared static
        // buffers, so every Vertex built here has the same geometry.
        v.setPositionBuffer(positionBuffer.getBuffer());
        v.setIndexBuffer(indexBuffer.getBuffer());
        return v;
    }

    /**
     * Builds a UV buffer of its own with the same cell layout as uvBuffer, so each vertex keeps
     * its own grid sizes.
     */
    private static UvBuffer2 newUvBuffer(){
        UvBuffer2 uv = BufferFactory.vertexBuffer3D(VERTEX_COUNT);
        uv.setPosition(0);
        Vector2 corner = new Vector2();
        for (int cell = 0; cell < 9; cell++) {
            // Column comes from cell % 3 and row from cell / 3; cell 5 gives ox 2/3 and oy 1/3.
            float ox = cellSize() * (cell % 3);
            float oy = cellSize() * (cell / 3);
            for (int c = 0; c < 4; c++) {
                // c % 2 picks the far x edge and c / 2 the far y edge, matching appendQuad's
                // corner order. Cell 5 with c 3 gives (1, 2/3).
                corner.set(ox + (c % 2) * cellSize(), oy + (c / 2) * cellSize());
                uv.put(corner);
            }
        }
        return uv;
    }

    public static void fillSquareGrid(NativeFloatBuffer uv, int width, int height, int lines){
        // Uses the same line count on both axes.
        fillGridRect(uv, width, height, lines, lines);
    }

    public static void fillGridRect(NativeFloatBuffer uv, int width, int height, int colLines, int rowLines){
        // MathUtils.clampInt gets colLines with bounds 0 and width / 2 + 1. With width 12 and 4
        // lines, gridX is 4 and the columns run 0-4, 4-8 and 8-12.
        int gridX = MathUtils.clampInt(0, colLines, (width / 2) + 1);
        int gridY = MathUtils.clampInt(0, rowLines, (height / 2) + 1);

        // Each vertex takes three floats, with x at vid*3 and y at vid*3+1. Coordinates that are 0
        // in the starting layout, such as the left x of cells 0, 3 and 6, are never written. The
        // buffer must therefore start from newUvBuffer's layout.
        int vid = baseIndex(0);
        uv.put((vid + 1) * 3, gridX);
        uv.put((vid + 3) * 3, gridX);
        uv.put(((vid + 2) * 3) + 1, gridY);
        uv.put(((vid + 3) * 3) + 1, gridY);

        vid = baseIndex(1);
        uv.put(vid * 3, gridX);
        uv.put((vid + 2) * 3, gridX);
        uv.put((vid + 1) * 3, width - gridX);
        uv.put((vid + 3) * 3, width - gridX);
        uv.put(((vid + 2) * 3) + 1, gridY);
        uv.put(((vid + 3) * 3) + 1, gridY);

        vid = baseIndex(2);
        uv.put(vid * 3, width - gridX);
        uv.put((vid + 2) * 3, width - gridX);
        uv.put((vid + 1) * 3, width);
        uv.put((vid + 3) * 3, width);
        uv.put(((vid + 2) * 3) + 1, gridY);
        uv.put(((vid + 3) * 3) + 1, gridY);

        vid = baseIndex(3);
        uv.put((vid + 1) * 3, gridX);
        uv.put((vid + 3) * 3, gridX);
        uv.put((vid * 3) + 1, gridY);
        uv.put(((vid + 1) * 3) + 1, gridY);
        uv.put(((vid + 2) * 3) + 1, height - gridY);
        uv.put(((vid + 3) * 3) + 1, height - gridY);

        // The centre cell spans gridX to width - gridX and gridY to height - gridY. It stretches
        // with the size, while the corner cells keep gridX by gridY.
        vid = baseIndex(4);
        uv.put(vid * 3, gridX);
        uv.put(((vid + 1) * 3), width - gridX);
        uv.put(((vid + 2) * 3), gridX);
        uv.put(((vid + 3) * 3), width - gridX);
        uv.put((vid * 3) + 1, gridY);
        uv.put(((vid + 1) * 3) + 1, gridY);
        uv.put(((vid + 2) * 3) + 1, height - gridY);
        uv.put(((vid + 3) * 3) + 1, height - gridY);

        vid = baseIndex(5);
        uv.put((vid * 3), width - gridX);
        uv.put(((vid + 1) * 3), width);
        uv.put(((vid + 2) * 3), width - gridX);
        uv.put(((vid + 3) * 3), width);
        uv.put((vid * 3) + 1, gridY);
        uv.put(((vid + 1) * 3) + 1, gridY);
        uv.put(((vid + 2) * 3) + 1, height - gridY);
        uv.put(((vid + 3) * 3) + 1, height - gridY);

        vid = baseIndex(6);
        uv.put((vid+1) * 3, gridX);
        uv.put((vid + 3) * 3, gridX);
        uv.put((vid * 3) + 1, height - gridY);
        uv.put(((vid + 1) * 3) + 1, height - gridY);
        uv.put(((vid + 2) * 3) + 1, height);
        uv.put(((vid + 3) * 3) + 1, height);

        vid = baseIndex(7);
        uv.put(vid * 3, gridX);
        uv.put(((vid + 1) * 3), width - gridX);
        uv.put(((vid + 2) * 3), gridX);
        uv.put(((vid + 3) * 3), width - gridX);
        uv.put((vid*3) + 1, height - gridY);
        uv.put(((vid + 1) * 3) + 1, height - gridY);
        uv.put(((vid + 2) * 3) + 1, height);
        uv.put(((vid + 3) * 3) + 1, height);

        vid = baseIndex(8);
        uv.put(vid * 3, width - gridX);
        uv.put((vid + 2) * 3, width - gridX);
        uv.put((vid + 1) * 3, width);
        uv.put((vid + 3) * 3, width);
        uv.put((vid * 3) + 1, height - gridY);
        uv.put(((vid + 1) * 3) + 1, height - gridY);
        uv.put(((vid + 2) * 3) + 1, height);
        uv.put(((vid + 3) * 3) + 1, height);
    }

    public static void fillGridCells(NativeFloatBuffer uv, int width, int height){
        // Uses integer thirds: width 100 gives 33, so the columns run 0-33, 33-67 and 67-100.
        fillGridRect(uv, width, height, width / 3, height / 3);
    }

}
