package com.valrerix.engine.Engines.Graphics.Utils;

import com.valrerix.engine.Engines.Graphics.OGL.OGLES;

/**
 * The blend states the renderers switch between.
 */
public class BlendUtils {

    public static void enableBlend() {
        OGLES.glEnable(OGLES.GL_BLEND);
    }

    public static void disableBlend() {
        OGLES.glDisable(OGLES.GL_BLEND);
    }

    /**
     * Alpha blending: source over destination by source alpha.
     */
    public static void setNormalBlend() {
        OGLES.glBlendFunc(OGLES.GL_SRC_ALPHA, OGLES.GL_ONE_MINUS_SRC_ALPHA);
    }

    public static void setTransparentBlend() {
        OGLES.glBlendFunc(OGLES.GL_SRC_ALPHA, OGLES.GL_ONE_MINUS_SRC_ALPHA);
    }

    /**
     * Adds the source color to what is drawn.
     */
    public static void setAdditiveBlend() {
        OGLES.glBlendFunc(OGLES.GL_ONE, OGLES.GL_ONE);
    }

    /**
     * Adds the source color weighted by its alpha.
     */
    public static void setAdditiveTransparentBlend() {
        OGLES.glBlendFunc(OGLES.GL_SRC_ALPHA, OGLES.GL_ONE);
    }
}
