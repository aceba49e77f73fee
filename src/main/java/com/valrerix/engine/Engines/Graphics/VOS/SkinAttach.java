/*
 * Holds a skinning setup: an animation on/off flag, two attribute slot indices and a texture
 * count, all four set together by the constructor.
 */
package com.valrerix.engine.Engines.Graphics.VOS;

public class SkinAttach {

    public int idsAttribute = -1,
            weigthsAttribute = -1,
            texturesCount = 0;

    public boolean enableAnimation;

    public SkinAttach(boolean enableAnimation, int idsAttribute, int weigthsAttribute, int texturesCount) {
        this.enableAnimation = enableAnimation;
        this.idsAttribute = idsAttribute;
        this.weigthsAttribute = weigthsAttribute;
        this.texturesCount = texturesCount;
    }

}
