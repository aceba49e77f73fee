/*
 * Wraps one Vertex from GridMeshBuilder and rewrites only its UV buffer when the requested layout
 * changes. lastCell, cols and rows cache the last request, so repeating the same values does no
 * work.
 */
package mesh;

import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;

/** Owns a grid mesh and updates its layout from a target size. */
public class GridMesh {

    public final Vertex vertex = GridMeshBuilder.createVertex();
    /**
     * It starts at -9999 so that the first update with a real size fills the UVs.
     */
    public final Vector2 lastCell = new Vector2(-9999f);
    public int cols = 4;
    public int rows = 4;

    public NativeIntBuffer getIndexBuffer() {
        return vertex.getIndexBuffer();
    }

    public NativeFloatBuffer getPositionBuffer() {
        return vertex.getPositionBuffer();
    }

    public Vertex getVertex() {
        return vertex;
    }

    public NativeFloatBuffer getUvBuffer() {
        return vertex.getUvBuffer();
    }

    public void update(int width, int height, int size){
        updateGrid(width, height, size, size);
    }

    public void updateGrid(int width, int height, int colLines, int rowLines){
        if(lastCell.isEqual(width, height) && cols == colLines && rows == rowLines) return;
        lastCell.set(width, height);
        cols = colLines;
        rows = rowLines;
        GridMeshBuilder.fillGridRect(vertex.getUvBuffer(), width, height, colLines, rowLines);
    }

    public void resetGrid(int width, int height){
        // The -99999 in cols and rows marks the cell-derived layout, so a later updateGrid with
        // real line counts never matches it and refills.
        if(lastCell.isEqual(width, height) && cols == -99999 && rows == -99999) return;
        lastCell.set(width, height);
        cols = -99999;
        rows = -99999;
        GridMeshBuilder.fillGridCells(vertex.getUvBuffer(), width, height);
    }
}
