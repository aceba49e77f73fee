/*
 * Wraps a runtime brush object and passes intensity queries to it, with no texture or alpha table
 * of its own and no caching or release.
 */
package com.valrerix.engine.Engines.Engine.Brush;

import com.valrerix.engine.Engines.Engine.Texture.TextureInstance;
import com.valrerix.engine.Engines.Native.Base.NativeFloatBuffer;

public class JavaBrush extends Brush {

    public JAVARuntime.Brush brush;

    public JavaBrush(JAVARuntime.Brush brush){
        this.brush = brush;
    }

    /**
     * Coordinates go to the wrapped brush unclamped; the base class clamps them to 0..1.
     */
    @Override
    public float getIntensity(float x, float y) {
        return brush.getIntensity(x, y);
    }

    @Override
    public NativeFloatBuffer getAlphaMatrix() {
        return null;
    }

    @Override
    public TextureInstance getTexture() {
        return null;
    }

    @Override
    public void invalidateTexture() {

    }
}
