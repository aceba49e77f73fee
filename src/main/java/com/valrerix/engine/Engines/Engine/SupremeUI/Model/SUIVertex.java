/*
 * Holds one nine-slice Vertex and rescales its positions through SUIBorderedModel only when the
 * size or border changes. The last size and border are kept so repeated calls with the same values
 * do no work.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Model;

import com.valrerix.engine.Engines.Engine.Vector.Vector2;
import com.valrerix.engine.Engines.Engine.Vertex.Vertex;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;
import com.valrerix.engine.Engines.Native.Base.NativeIntBuffer;

public class SUIVertex {
    private final Vertex vertex = SUIBorderedModel.newVertex();
    /**
     * -9999 matches no real size, so the first update always rescales.
     */
    private final Vector2 scale = new Vector2(-9999);
    private int bx = 4, by = 4;

    public SUIVertex() {
    }

    public void updateWithoutBorder(int width, int height) {
        // After a borderless update bx and by hold -99999; a repeat with the same size is skipped,
        // but moving from a bordered update always rescales.
        if (!scale.equally(width, height) || bx != -99999 || by != -99999) {
            scale.set(width, height);
            bx = -99999;
            by = -99999;
            SUIBorderedModel.scaleWithoutBorder(vertex.getVertices(), width, height);
        }
    }

    public void update(int width, int height, int border) {
        update(width, height, border, border);
    }

    public void update(int width, int height, int bx, int by) {
        // Rescales only when width, height or either border differs from the last call.
        if (!scale.equally(width, height) || this.bx != bx || this.by != by) {
            scale.set(width, height);
            this.bx = bx;
            this.by = by;
            SUIBorderedModel.scale(vertex.getVertices(), width, height, bx, by);
        }
    }

    public Vertex getVertex() {
        return vertex;
    }

    public NativeFloatBuffer getVertices() {
        return vertex.getVertices();
    }

    public NativeFloatBuffer getUVs() {
        return vertex.getUVs();
    }

    public NativeIntBuffer getTriangles() {
        return vertex.getTriangles();
    }
}
