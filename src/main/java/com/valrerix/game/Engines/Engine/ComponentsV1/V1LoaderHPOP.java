/*
 * Legacy HPOP record that converts to the newer HPOP from its nested mesh renderer record and a
 * file path.
 */
package com.valrerix.game.Engines.Engine.ComponentsV1;

import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP;

import java.io.Serializable;

import serialization.SerializedField;

@Deprecated
public class V1LoaderHPOP implements Serializable {

    @SerializedField
    private float objectSize = 1f;
    @SerializedField
    private float minimalDistance = 10f;
    @SerializedField
    private boolean fovCulling;
    @SerializedField
    private float fovcBias;
    @SerializedField
    private boolean alternateSkip;
    @SerializedField
    private String hpopFilePath;
    @SerializedField
    private V1LoaderMeshRenderer meshRenderer;

    /**
     * Converts the nested mesh renderer and pairs it with hpopFilePath, so meshRenderer must be
     * set before this call. The size, distance and culling fields are not passed on.
     */
    public HPOP toHPOP() {
        return new HPOP(meshRenderer.toModelRenderer(), hpopFilePath);
    }

}
