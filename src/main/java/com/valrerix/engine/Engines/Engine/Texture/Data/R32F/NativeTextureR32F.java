package com.valrerix.engine.Engines.Engine.Texture.Data.R32F;

import com.valrerix.engine.Engines.Engine.Texture.Utils.HeapTextureBufferCleaner;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;

/**
 * GL textures with one float channel per texel (R32F). Their GL ids are tracked like HeapTexture's
 * by a static cleaner: update deletes a few released ids per frame on the GL thread.
 */
public class NativeTextureR32F {

    private static final HeapTextureBufferCleaner cleaner = new HeapTextureBufferCleaner(new HeapTextureBufferCleaner.CleanerListener() {
        @Override
        public void clearPointer(int pointer) {
            OGLES.glDeleteTextures(1, new int[]{pointer}, 0);
        }
    });

    static {
        cleaner.initStatic();
    }

    public static void update() {
        cleaner.syncUpdate();
    }

    /**
     * The ids belonged to the lost context, so they are forgotten without a GL delete.
     */
    public static void lostContext() {
        cleaner.lostContext();
    }

    public static void surfaceDestroyed() {
        cleaner.surfaceDestroyed();
    }
}
