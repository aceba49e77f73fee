/*
 * Deprecated loader for saved area-trigger data; upgrade returns a newly constructed default
 * AreaTrigger.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV1;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.VOS.ObjectOriented.Physics.AreaTrigger;

import java.io.Serializable;

@Deprecated
public class V1LoaderAreaTrigger implements Serializable {
    @Expose
    public boolean movable = false;

    public AreaTrigger upgrade() {
        return new AreaTrigger();
    }
}
