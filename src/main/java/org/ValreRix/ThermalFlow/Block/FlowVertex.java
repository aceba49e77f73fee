package org.ValreRix.ThermalFlow.Block;

import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;

/**
 * The flat quad a block slice or icon is drawn with: four corners on z = 0 from (0, 0) to (w, h),
 * two triangles facing +z. update grows it by border on every side so neighbouring slices meet
 * without a gap; the vertices are rewritten only when a size changes.
 */
public class FlowVertex {
    private final Vertex vertex;
    private float w = -1, h = -1, border = -1;

    public FlowVertex() {
        vertex = new Vertex(new NativeFloatBuffer(4 * 3), new NativeFloatBuffer(4 * 3), new NativeFloatBuffer(4 * 2), new NativeIntBuffer(new int[]{0, 1, 2, 0, 2, 3}));
        for (int i = 0; i < 4; i++) vertex.getNormals().set(i * 3 + 2, 1);
        float[] uvs = {0, 0, 1, 0, 1, 1, 0, 1};
        for (int i = 0; i < uvs.length; i++) vertex.getUVs().set(i, uvs[i]);
        updateWithoutBorder(1, 1);
    }

    public Vertex getVertex() {
        return vertex;
    }

    public void update(float w, float h, int border) {
        if (this.w == w && this.h == h && this.border == border) return;
        this.w = w;
        this.h = h;
        this.border = border;
        float[] corners = {-border, -border, w + border, -border, w + border, h + border, -border, h + border};
        for (int i = 0; i < 4; i++) {
            vertex.getVertices().set(i * 3, corners[i * 2]);
            vertex.getVertices().set(i * 3 + 1, corners[i * 2 + 1]);
            vertex.getVertices().set(i * 3 + 2, 0);
        }
        vertex.pendingRecalculateBoundingBox = true;
    }

    public void updateWithoutBorder(float w, float h) {
        update(w, h, 0);
    }
}
