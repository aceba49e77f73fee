/*
 * Deprecated loader for an old HPOP component's settings; upgrade converts the nested mesh
 * renderer first, then builds the HPOP from it and the stored values.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV1;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.HPOP.HPOP;

import java.io.Serializable;

@Deprecated
public class V1LoaderHPOP implements Serializable {
    @Expose
    private V1LoaderMeshRenderer meshRenderer;
    @Expose
    private String hpopFilePath;
    @Expose
    private float objectSize = 1;
    @Expose
    private boolean fovCulling;
    @Expose
    private float fovcBias;
    @Expose
    private float minimalDistance = 10;
    @Expose
    private boolean alternateSkip;

    public HPOP upgrade(){
        // meshRenderer must be non-null here, or this throws a NullPointerException.
        return new HPOP(meshRenderer.upgrade(), hpopFilePath, objectSize, fovCulling, fovcBias, minimalDistance);
    }
}
