/*
 * Holds a version-one aspect ratio entry from saved data; upgrade builds a UIAspectRatio from it.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV1;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIAspectRatio;

import java.io.Serializable;

@Deprecated
public class V1LoaderUIAspectRatio implements Serializable {

    @Expose
    public float proportion = 1;
    @Expose
    public boolean controlDirection;



    public UIAspectRatio upgrade() {

        // The arguments pass controlDirection before proportion, the reverse of field order;
        // proportion starts at 1.
        return new UIAspectRatio(controlDirection, proportion);
    }
}
