/*
 * Pools scratch textures: emit returns a destroyed map when one is queued and otherwise makes a
 * new w by h map, destroy queues a map for reuse, and turnOff empties the queue, with every access
 * to the shared list synchronized.
 */
package org.ValreRix.Atlas;

import com.valrerix.engine.Engines.Engine.Texture.ScratchTexture;
import com.valrerix.engine.Engines.Engine.Texture.TextureInstance;

import java.util.ArrayList;
import java.util.List;

public class LightMap {
    private static final List<LightMap> garbagePhotons = new ArrayList<>();

    /**
     * w and h are used only when the pool is empty.
     */
    public static LightMap emit(int w, int h) {
        synchronized (garbagePhotons) {
            if (!garbagePhotons.isEmpty())
                return garbagePhotons.remove(0);
        }

        return new LightMap(w, h);
    }

    public static void turnOff() {
        synchronized (garbagePhotons) {
            garbagePhotons.clear();
        }
    }

    private final TextureInstance textureInstance;

    private LightMap(int w, int h) {
        textureInstance = new ScratchTexture(w, h);
    }

    public TextureInstance getTextureInstance() { return textureInstance; }

    public void destroy() {
        synchronized (garbagePhotons) {
            garbagePhotons.add(this);
        }
    }
}
