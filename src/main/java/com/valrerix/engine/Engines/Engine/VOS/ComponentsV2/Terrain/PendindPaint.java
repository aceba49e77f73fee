/*
 * Carries the settings of one brush paint request at a world point: strength, diameter, smooth or
 * hard brush, the three brush textures and a texture size.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.Terrain;

import com.valrerix.engine.Engines.Engine.VOS.Texture.Texture;
import com.valrerix.engine.Engines.Engine.Vector.Vector3;

import java.util.concurrent.atomic.AtomicBoolean;

class PendindPaint {

    public Vector3 worldCoord;
    public float intensity, diameter, textureSize;
    public boolean smoothBrush;
    public Texture brushDiffuse, brushNormalMap,brushAmbientOcclusion;
    /**
     * Both flags start false; as AtomicBooleans, they can be set and read from different threads
     * without locking.
     */
    public AtomicBoolean execute = new AtomicBoolean();
    public AtomicBoolean finished = new AtomicBoolean();

    public PendindPaint(Vector3 worldCoord, float intensity, float diameter, boolean smoothBruh, Texture brushDiffuse, Texture brushNormalMap, Texture brushAmbientOcclusion, float textureSize) {
        this.worldCoord = worldCoord;
        this.intensity = intensity;
        this.diameter = diameter;
        this.smoothBrush = smoothBruh;
        this.brushDiffuse = brushDiffuse;
        this.brushNormalMap = brushNormalMap;
        this.brushAmbientOcclusion = brushAmbientOcclusion;
        this.textureSize = textureSize;
    }
}
