/*
 * Holds a version-one UI rectangle from saved data, its four edges, rotation and layer, and
 * upgrade passes them unchanged to a new UIRect.
 */
package com.valrerix.engine.Engines.Engine.VOS.ComponentsV1;

import com.google.gson.annotations.Expose;
import com.valrerix.engine.Engines.Engine.VOS.ComponentsV2.UI.UIRect;
import com.valrerix.engine.Engines.Engine.Quaternion.Quaternion;

import java.io.Serializable;

@Deprecated
public class V1LoaderUIRect implements Serializable {
    @Expose
    public int left = 100;
    @Expose
    public int right = 200;
    @Expose
    public int top = 100;
    @Expose
    public int bottom = 200;
    /**
     * Starts from Quaternion.zero() so a rect without a saved rotation still hands UIRect a
     * non-null value; edges start at 100 and 200.
     */
    @Expose
    public Quaternion rotation = Quaternion.zero();
    @Expose
    public int layer;

    public UIRect upgrade() {
        return new UIRect(left, right, top, bottom, rotation, layer);
    }
}
