/*
 * Mask element with an optional texture and optional circular settings, which stay null until
 * initCircular. It owns a vertex model that its update methods rebuild from the current pixel
 * width and height.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Element;

import com.valrerix.engine.Engines.Engine.SupremeUI.Model.SUIVertex;
import com.valrerix.engine.Engines.Engine.Texture.TextureInstance;

public class SUIMaskElement extends SUIElement {
    public TextureInstance texture;
    public CircularMaskOptions circular = null;

    private final SUIVertex vertex = new SUIVertex();

    public SUIMaskElement initCircular() {
        this.circular = new CircularMaskOptions();
        return this;
    }

    public void updateWithoutBorder() {
        this.vertex.updateWithoutBorder(this.getW(), this.getH());
    }

    public void updateVertex(int borderRow, int borderCol) {
        this.vertex.update(this.getW(), this.getH(), borderRow, borderCol);
    }

    public void updateVertex(int id) {
        // Uses the same id for both border row and border column.
        this.vertex.update(this.getW(), this.getH(), id, id);
    }

    @Override
    public SUIVertex getVertex() {
        return this.vertex;
    }
}
