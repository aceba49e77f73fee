/*
 * Textured, tinted element that owns a vertex model sized from its pixel rect. updateVertex and
 * updateWithoutBorder rebuild that model from the current width and height, so they are called
 * after a size change. getVertex returns the model.
 */
package com.valrerix.engine.Engines.Engine.SupremeUI.Element;

import com.valrerix.engine.Engines.Engine.Color.ColorINT;
import com.valrerix.engine.Engines.Engine.SupremeUI.Model.SUIVertex;
import com.valrerix.engine.Engines.Engine.Texture.TextureInstance;

public class SUIImageElement extends SUIElement {
    private final SUIVertex vertex = new SUIVertex();
    public TextureInstance texture;
    public ColorINT color;

    public SUIImageElement() {

    }

    public SUIImageElement(TextureInstance texture) {
        this.texture = texture;
    }

    public void updateVertex(int id) {
        // id is passed as a single index, where the mask element's one-argument overload repeats
        // it.
        this.vertex.update(this.getW(), this.getH(), id);
    }

    public void updateWithoutBorder() {
        this.vertex.updateWithoutBorder(this.getW(), this.getH());
    }

    @Override
    public SUIVertex getVertex() {
        return this.vertex;
    }
}
