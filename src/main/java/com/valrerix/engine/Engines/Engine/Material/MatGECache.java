/*
 * Mutable holder of per-material state: a MaterialEntriesCache plus fields for projection and view
 * matrices, light count, ambient colour and fog settings.
 */
package com.valrerix.engine.Engines.Engine.Material;

import com.valrerix.engine.Engines.Engine.Renders.RenderPass.MaterialEntriesCache;
import com.valrerix.engine.Engines.Engine.VOS.World.Settings.LigthSettings;

public class MatGECache {

    public MaterialEntriesCache materialEntriesCache = new MaterialEntriesCache();
    /**
     * Both arrays hold 16 floats, one 4x4 matrix each.
     */
    public float[] lastSentProjectionMatrix = new float[16], lastSentViewMatrix = new float[16];
    public boolean sentAnyLightQuantity;
    public int lastSentLightQuantity, lastSentAmbientColor;
    public LigthSettings.FogType lastSentFogType;
    public int lastSentFogColor;
    public float lastSentFogStart, lastSentFogEnd;

}
