/*
 * Records the uniform values last sent to one shader so that unchanged ones can be skipped. The
 * sentAny flags tell a real zero from nothing sent, and reset returns everything to the unsent
 * state.
 */
package com.valrerix.engine.Engines.Engine.Renders.RenderPass;

import com.valrerix.engine.Engines.Engine.Vector.Vector3;
import com.valrerix.engine.Engines.Engine.Vector.Vector4;

public class LightCache{
    public Vector3 lastSentPosition;
    public Vector3 lastSentDirection;
    public Vector4 lastSentTypeAngle;
    public int lastSentColor;
    public boolean sentAnyColor;
    public float lastSentDiameter;
    public boolean sentAnyDiameter;
    public int lastSentAmbientColor;
    public float lastSentIntensity;
    public boolean sentAnyIntensity;
    /**
     * -99 marks that no light count has been sent yet.
     */
    public int lastSentLightQuantity = -99;
    public float[] lastSentLightSpaceMatrix = new float[16];
    public float[] lastSentProjectionMatrix = new float[16];
    public float[] lastSentViewMatrix = new float[16];

    public Vector4 lastSentLightShadowConfig = null;

    public MaterialEntriesCache materialEntriesCache = new MaterialEntriesCache();

    /**
     * Matrices and the entry cache are replaced with new objects rather than cleared, so
     * references to the old ones keep their contents.
     */
    public void reset(){
        lastSentPosition = null;
        lastSentDirection = null;
        lastSentTypeAngle = null;
        lastSentColor = 0;
        sentAnyColor = false;
        lastSentDiameter = 0;
        sentAnyDiameter = false;
        lastSentAmbientColor = 0;
        lastSentIntensity = 0;
        sentAnyIntensity = false;
        lastSentLightQuantity = -99;
        lastSentLightSpaceMatrix = new float[16];
        lastSentProjectionMatrix = new float[16];
        lastSentViewMatrix = new float[16];
        lastSentLightShadowConfig = null;

        materialEntriesCache = new MaterialEntriesCache();
    }
}
