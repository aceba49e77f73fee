package com.valrerix.engine.Engines.Engine.Texture.Data;

import com.valrerix.engine.Engines.Engine.Texture.Utils.HeapTextureBufferCleaner;
import com.valrerix.engine.Engines.Graphics.OGL.OGLES;

/**
 * A GL texture whose pixels are kept on the Java heap. Its GL id is tracked by the static
 * cleaner: lpUpdate finds textures that were collected or marked garbage, and update deletes a few
 * of their ids per frame on the GL thread.
 */
public class HeapTexture {

    private static final HeapTextureBufferCleaner cleaner = new HeapTextureBufferCleaner(new HeapTextureBufferCleaner.CleanerListener() {
        @Override
        public void clearPointer(int pointer) {
            OGLES.glDeleteTextures(1, new int[]{pointer}, 0);
        }
    });

    static {
        cleaner.initStatic();
    }

    private boolean garbage;

    public boolean isGarbage() {
        return garbage;
    }

    public void setGarbage(boolean garbage) {
        this.garbage = garbage;
    }

    public static void update() {
        cleaner.syncUpdate();
    }

    public static void lpUpdate() {
        cleaner.asyncUpdate();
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
